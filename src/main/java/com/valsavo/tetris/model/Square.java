package com.valsavo.tetris.model;

import com.valsavo.tetris.window.Tetris;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The seven pieces and their drawing. data[piece][rot] holds the rows of one orientation, '*' a
 * filled cell; orientation rot+1 is orientation rot turned a quarter clockwise.
 */
public class Square{
	
	public static String data[][][] = {
		// 0: T
		{{"***", " * "}, {" *", "**", " *"}, {" * ", "***"}, {"* ", "**", "* "}},
		// 1: S
		{{" **", "** "}, {"* ", "**", " *"}},
		// 2: straight, upright in orientation 0
		{{"*", "*", "*", "*"}, {"****"}},
		// 3: L, upright in orientation 0
		{{"* ", "* ", "**"}, {"***", "*  "}, {"**", " *", " *"}, {"  *", "***"}},
		// 4: J
		{{"*  ", "***"}, {"**", "* ", "* "}, {"***", "  *"}, {" *", " *", "**"}},
		// 5: Z
		{{"** ", " **"}, {" *", "**", "* "}},
		// 6: square
		{{"**", "**"}}
	};
	
	static Color colors[] = {Color.magenta, Color.green, Color.cyan, Color.orange,
							 new Color(80, 110, 255), Color.red, Color.yellow};
	
	/**
	 * Draws one square at block position (x, y); the shadow is the outline alone.
	 */
	public static void draw(Graphics g, double x, double y, int piece, boolean shadow){
		int size = Tetris.BLOCK_SIZE;
		// Fractional block positions are allowed and are truncated to whole pixels.
		int px = (int)(x*size);
		int py = (int)(y*size);
		
		// piece indexes colors, so it must be 0 to 6.
		g.setColor(colors[piece]);
		// drawRect covers one pixel more than its width, so both branches cover pixels px+1 to
		// px+size-1 and leave a one-pixel gap between squares.
		if(shadow)
			g.drawRect(px+1, py+1, size-2, size-2);
		else
			g.fillRect(px+1, py+1, size-1, size-1);
	}
	
	public static void drawShape(Graphics g, double x, double y, int piece, int rot){
		drawShape(g, x, y, piece, rot, false);
	}
	
	public static void drawShape(Graphics g, double x, double y, int piece, int rot, boolean shadow){
		// Orientations wrap, so a caller may keep counting rot up: the S piece has two, so rot 3
		// draws orientation 1, and the square always draws orientation 0.
		String shape[] = data[piece][rot % data[piece].length];
		for(int i = 0; i < shape.length; i++)
			for(int j = 0; j < shape[i].length(); j++)
				if(shape[i].charAt(j) == '*')
					draw(g, x+j, y+i, piece, shadow);
	}
}
