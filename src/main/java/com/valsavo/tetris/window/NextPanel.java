/*
 * Shows the upcoming piece and hands pieces out in batches of seven. getNextSet fills the shared
 * list with the indices 0 to 6, each once, in random order. getNext removes the head and refills
 * the list only when it empties, so paint can always read element 0.
 */
package com.valsavo.tetris.window;

import com.valsavo.tetris.model.Square;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;

public class NextPanel extends JPanel{
	
	/**
	 * Static, so every NextPanel shares one queue; each constructor replaces it with a fresh list.
	 */
	static ArrayList<Integer> nextList;
	
	public NextPanel(){
		setBackground(Color.black);
		
		nextList = new ArrayList<Integer>();
		getNextSet();
	}
	
	public void paint(Graphics g){
		super.paint(g);
		Dimension size = getSize();
		int w = size.width - 1;
		int h = size.height - 1;
		
		g.setColor(Color.white);
		g.drawRect(0,0, w, h);
		
		Font font = g.getFont();
		font = new Font(font.getName(), font.getStyle(), 28);
		g.setFont(font);
		
		g.setColor(Color.yellow);
		g.drawString("Next Piece", 20, 30);
		
		Square.drawShape(g, 2.0, 2.0, nextList.get(0), 0);
	}
	
	public int getNext(){
		int ret = nextList.remove(0);
		if(nextList.size() == 0)
			getNextSet();
		repaint();
		return ret;
	}
	
	public void getNextSet() {
		while(nextList.size() < 7){
			// Draws repeat until all seven distinct indices are in the list, so duplicates are
			// simply discarded.
			int nextPeice = (int)(Math.random()*7);
			if(!nextList.contains(nextPeice))
				nextList.add(nextPeice);
		}
	}
}
