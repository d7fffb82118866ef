/*
 * Runs and draws the playing field: a 10-by-20 grid of settled cells plus one falling piece. Each
 * moveParts tick either spawns the next piece from the owning Tetris frame, drops the active piece
 * a row, or locks it into the grid, which then clears full rows and reports the count back.
 * keyPressed moves or rotates the piece through the same checkGrid test, and both paths recompute
 * shadowY for paint.
 */
package com.valsavo.tetris.window;

import com.valsavo.tetris.model.Square;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;

public class MainPanel extends JPanel{
	/**
	 * Index into Square.data of the falling piece, or -1 when none is active; checkGrid, addToGrid
	 * and paint all test it first.
	 */
	int movingPeice = -1;
	int movingX = 4;
	int movingY = 0;
	int movingRot = 0;
	int shadowY = 0;
	
	boolean gameOver = true;
	
	/**
	 * Indexed [column][row]; -1 marks an empty cell, any other value is the index of the piece
	 * that settled there.
	 */
	int grid[][] = new int[10][20];
	
	private Tetris tetris;
	
	public MainPanel(Tetris tetris){
		this.tetris = tetris;
		
		setBackground(Color.black);
		
		reset();
		// reset clears gameOver, so it is set again here to keep the start overlay up until the
		// first key press.
		gameOver = true;
	}
	
	public void paint(Graphics g){
		super.paint(g);
		Dimension size = getSize();
		int w = size.width - 1;
		int h = size.height - 1;

		int y;
		for(y = 0; y < 20; y++)
			for(int x = 0; x < 10; x++)
				if(grid[x][y] >= 0)
					Square.draw(g, x, y, grid[x][y], false);
		
		if(movingPeice >= 0){
			// The shadow is drawn only when it lies more than two rows below the piece: with
			// movingY 5, a shadowY of 7 is skipped and 8 is drawn.
			if (shadowY > movingY + 2)
				Square.drawShape(g, movingX, shadowY, movingPeice, movingRot, true);
			Square.drawShape(g, movingX, movingY, movingPeice, movingRot);
		}
		
		if(gameOver){
			g.setColor(new Color(0,0,0, 192));
			g.fillRect(0, 0, w, h);
			y = Tetris.BLOCK_SIZE*8-8;
			drawText(g, y, "Press any key to start");
			drawText(g, y+30, "Use arrow keys");
			drawText(g, y+60, "Left - moves left");
			drawText(g, y+90, "Right - moves right");
			drawText(g, y+120, "Down - down faster");
			drawText(g, y+150, "Up - rotate");
			drawText(g, y+185, "Or 'P' to pause");
		}else if(tetris.isPaused()){
			g.setColor(new Color(0,0,0, 192));
			g.fillRect(0, 0, w, h);
			y = Tetris.BLOCK_SIZE*10 - 8;
			drawText(g, y, "Paused, Press 'P'");
		}
		g.setColor(Color.white);
		g.drawRect(0, 0, w, h);
	}
	
	private void drawText(Graphics g, int y, String text){
		Font font = g.getFont();
		font = new Font(font.getName(), font.getStyle(), 28);
		g.setFont(font);
		FontMetrics met = g.getFontMetrics();
		int w = (int)met.getStringBounds(text, g).getWidth();
		int x = (getSize().width - w)/2;
		
		g.setColor(Color.black);
		// Draws the string at every offset from -4 to +3 in both directions in black to form an
		// outline, then once in yellow on top.
		for(int j = y-4; j < y+4; j++)
			for(int i = x-4; i < x+4; i++)
				g.drawString(text, i, j);
		
		g.setColor(Color.yellow);
		g.drawString(text, x, y);
	}
	
	public void moveParts(){
		if(gameOver)
			return;
		
		if(movingPeice != -1){
			int y = movingY;
			// Slides a copy of the row down until the shape no longer fits; the row before that is
			// where the shadow lands.
			while(checkGrid(movingX, y, movingRot))
				y++;
			shadowY = y-1;
			
			if(checkGrid(movingX, movingY+1, movingRot))
				movingY++;
			else{
				addToGrid();
				movingPeice = -1;
			}
		}else{
			movingPeice = tetris.getNextPeice();
			movingX = 4;
			movingY = 0;
			movingRot = 0;
			// Puts the shadow past the bottom of the 20-row grid until the next tick or key press
			// computes it.
			shadowY = 25;
			
			if(!checkGrid(movingX, movingY, movingRot)){
				tetris.gameOver();
				gameOver = true;
			}
		}
		
		tetris.repaint();
	}
	
	public void keyPressed(int keyCode){
		if(gameOver || movingPeice == -1)
			return;
		
		if(keyCode == KeyEvent.VK_UP){
			// Rotation is taken only if the next orientation fits where the piece already is;
			// nothing is shifted to make room.
			if(checkGrid(movingX, movingY, (movingRot+1)%4)){
				movingRot++;
				movingRot %= 4;
			}
		}
		
		if(keyCode == KeyEvent.VK_LEFT){
			if(checkGrid(movingX-1, movingY, movingRot))
				movingX--;
		}
		
		if(keyCode == KeyEvent.VK_RIGHT){
			if(checkGrid(movingX+1, movingY, movingRot))
				movingX++;
		}
		
		if(keyCode == KeyEvent.VK_DOWN){
			if(checkGrid(movingX, movingY+1, movingRot))
				movingY++;
			else{
				addToGrid();
				movingPeice = -1;
			}
		}
		
		// Recomputed after every key so the shadow follows the piece; after a lock movingPeice is
		// -1, checkGrid fails at once and paint skips the shadow.
		int y = movingY;
		while(checkGrid(movingX, y, movingRot))
			y++;
		shadowY = y-1;
		repaint();
	}
	
	/*
	 * Check to see if the parts is able to be moved to the x and y
	 * with the given rotation
	 */
	private boolean checkGrid(int x, int y, int rot){
		// A negative x is rejected outright, even when the shape's leftmost columns hold no '*'.
		if(x < 0 || movingPeice < 0)
			return false;
		
		String shape[][] = Square.data[movingPeice];
		int index = rot%shape.length;
		String finalShape[] = shape[index];
		for(int i = 0; i < finalShape.length; i++){
			String row = finalShape[i];
			for(int j = 0; j < row.length(); j++){
				char c = row.charAt(j);
				// Only '*' cells are tested, so blank characters in a row may hang past the right
				// or bottom edge.
				if(c == '*'){
					if(x+j >= 10)
						return false;
					else if(y+i >= 20)
						return false;
					else if(grid[x+j][y+i] >= 0)
						return false;
				}
					
			}
		}
		return true;
	}
	
	private void addToGrid(){
		if(movingPeice == -1)
			return;
		
		String shape[][] = Square.data[movingPeice];
		int index = movingRot%shape.length;
		String finalShape[] = shape[index];
		for(int i = 0; i < finalShape.length; i++){
			String row = finalShape[i];
			for(int j = 0; j < row.length(); j++){
				char c = row.charAt(j);
				if(c == '*')
					grid[movingX+j][movingY+i] = movingPeice;
			}
		}
		
		removeLine();
	}
	
	/*
	 * Check to see if lines need to be removed for each line
	 */
	private void removeLine() {
		int numLines = 0;
		
		// Example: with rows 18 and 19 both full, row 19 is cleared, old row 18 drops into 19 and
		// is cleared too, giving numLines 2.
		int y = 19;
		while(y >= 0){
			int rowCnt = 0;
				
			for(int x = 0; x < 10; x++)
				if(grid[x][y] >= 0)
					rowCnt++;
			
			// A full row is removed by copying every row above down by one and emptying the top row. y
			// is not decremented, so the row that moved into y is checked next.
			if(rowCnt == 10){
				numLines++;
				for(int tempy = y; tempy > 0; tempy--){
					for(int x = 0; x < 10; x++){
						grid[x][tempy] = grid[x][tempy-1];
					}
				}
				for(int x = 0; x < 10; x++)
					grid[x][0] = -1;
			}else{
				y--;
			}
		}
		
		tetris.lineCleared(numLines);
	}
	
	public void reset(){
		for(int y = 0; y < 20; y++){
			for(int x = 0; x < 10; x++){
				grid[x][y] = -1;
			}
		}
		
		if(tetris.isPaused())
			tetris.unPause();
		
		gameOver = false;
	}
}
