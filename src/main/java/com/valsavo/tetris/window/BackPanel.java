package com.valsavo.tetris.window;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Fills the frame behind the other panels; Tetris.changeLevel recolours it at each new level.
 */
public class BackPanel extends JPanel{
	
	public BackPanel(){
		// This colour holds only until the first level change recolours it.
		setBackground(Color.black);
	}
}
