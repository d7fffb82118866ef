/*
 * Plays the game through its public hooks: key events are passed straight to Tetris and Intro,
 * panels are found among the content pane's children, and the static Tetris fields STATE, SCORE,
 * LEVEL, LINES and GAME_SPEED are set and read directly. Because those fields are static, setUp
 * resets STATE and deletes the score file before each new window. Most tests call play to start
 * and pause a game, then spawn to place a chosen piece, so pieces move only by simulated keys and
 * direct calls.
 */
package com.valsavo.tetris.window;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.sound.midi.MidiSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TetrisTest{
	
	Tetris tetris;
	MainPanel main;
	LeftPanel left;
	NextPanel next;
	BackPanel back;
	
	@Before
	public void setUp(){
		new File("samplesoft_Tetris.txt").delete();
		Tetris.STATE = Tetris.STATE_NONE;
		tetris = new Tetris();
		for(Component c : tetris.getContentPane().getComponents()){
			if(c instanceof MainPanel) main = (MainPanel)c;
			if(c instanceof LeftPanel) left = (LeftPanel)c;
			if(c instanceof NextPanel) next = (NextPanel)c;
			if(c instanceof BackPanel) back = (BackPanel)c;
		}
	}
	
	@After
	public void tearDown(){
		// Pausing stops any game a test left running before its windows are disposed.
		tetris.pause();
		for(Window w : Window.getWindows())
			w.dispose();
	}
	
	static KeyEvent key(Component c, int code, char ch){
		// The handlers are called directly, so the event is never dispatched; its source only
		// labels it.
		return new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, ch);
	}
	
	void press(int code, int times){
		for(int i = 0; i < times; i++)
			tetris.keyPressed(key(tetris, code, KeyEvent.CHAR_UNDEFINED));
	}
	
	Intro intro(){
		for(Frame f : Frame.getFrames())
			if(f instanceof Intro && f.isShowing())
				return (Intro)f;
		return null;
	}
	
	/** Leaves the splash, starts a game and pauses it, with no piece falling. */
	void play() throws Exception{
		// Space on the splash shows the game window, and a second Space on Tetris starts the game.
		intro().keyPressed(key(intro(), KeyEvent.VK_SPACE, ' '));
		press(KeyEvent.VK_SPACE, 1);
		tetris.pause();
		Thread.sleep(100);
		// -1 in movingPeice means no piece is falling, as the landing checks below also show.
		main.movingPeice = -1;
	}
	
	/** Spawns a piece through moveParts, then makes it the given one. */
	void spawn(int piece, int x, int rot){
		main.moveParts();
		main.movingPeice = piece;
		main.movingX = x;
		main.movingRot = rot;
	}
	
	@Test
	public void splashShowsFirstAndAKeyShowsTheGame(){
		assertNotNull(intro());
		assertFalse(tetris.isShowing());
		intro().keyPressed(key(intro(), KeyEvent.VK_A, 'a'));
		assertNull(intro());
		assertTrue(tetris.isShowing());
	}
	
	@Test
	public void musicResourceIsAMidiSequence() throws Exception{
		assertTrue(MidiSystem.getSequence(Tetris.class.getResource("/Korobeiniki.mid")).getTickLength() > 0);
	}
	
	@Test
	public void aKeyStartsANewGameAndTheTimerDropsThePiece() throws Exception{
		Tetris.SCORE = 900;
		Tetris.LEVEL = 3;
		Tetris.LINES = 25;
		Tetris.GAME_SPEED = 100;
		// Values left from an earlier game, including a filled grid cell, must all be reset when a
		// new game starts.
		main.grid[0][19] = 3;
		intro().keyPressed(key(intro(), KeyEvent.VK_SPACE, ' '));
		press(KeyEvent.VK_SPACE, 1);
		assertEquals(Tetris.STATE_PLAYING, Tetris.STATE);
		assertEquals(0, Tetris.SCORE + Tetris.LINES);
		assertEquals(1, Tetris.LEVEL);
		assertEquals(500, Tetris.GAME_SPEED);
		assertEquals(-1, main.grid[0][19]);
		assertFalse(main.gameOver);
		// The wait gives the game's timer time to spawn a piece and move it down at least one row.
		Thread.sleep(1300);
		tetris.pause();
		assertTrue(main.movingPeice >= 0);
		assertTrue(main.movingY >= 1);
	}
	
	@Test
	public void wallsFloorAndBlocksStopThePiece() throws Exception{
		play();
		// The straight piece, upright in rotation 0.
		spawn(2, 4, 0);
		// Ten presses overrun the 10-column board, so the upright straight piece must stop at
		// column 0 and then column 9.
		press(KeyEvent.VK_LEFT, 10);
		assertEquals(0, main.movingX);
		press(KeyEvent.VK_RIGHT, 10);
		assertEquals(9, main.movingX);
		// Lying flat does not fit against the right wall.
		press(KeyEvent.VK_UP, 1);
		// Flat, the piece is four wide, so from column 9 it would reach column 12; the turn is
		// refused and rotation stays 0.
		assertEquals(0, main.movingRot);
		press(KeyEvent.VK_LEFT, 3);
		// From column 6 the flat piece covers columns 6 to 9, so this turn is allowed.
		press(KeyEvent.VK_UP, 1);
		assertEquals(1, main.movingRot);
		// shadowY is the landing row, here the floor row 19.
		assertEquals(19, main.shadowY);
		press(KeyEvent.VK_DOWN, 19);
		assertEquals(19, main.movingY);
		// Down at the floor locks the piece into columns 6 to 9 of row 19 and leaves no falling
		// piece.
		press(KeyEvent.VK_DOWN, 1);
		assertEquals(-1, main.movingPeice);
		for(int x = 6; x < 10; x++)
			assertEquals(2, main.grid[x][19]);
		
		spawn(2, 6, 1);
		// A second flat piece over column 6 lands on the first, so its shadow is row 18.
		press(KeyEvent.VK_DOWN, 1);
		assertEquals(18, main.shadowY);
		press(KeyEvent.VK_DOWN, 20);
		assertEquals(2, main.grid[6][18]);
	}
	
	@Test
	public void fullRowsAreRemovedScoredAndRaiseTheLevel() throws Exception{
		play();
		// Rows 18 and 19 are filled except column 9, which the upright straight piece completes.
		for(int x = 0; x < 9; x++)
			main.grid[x][18] = main.grid[x][19] = 0;
		// Cells above the cleared rows must drop two rows: the 5 from row 17 to row 19 and the 4
		// from row 0 to row 2.
		main.grid[0][17] = 5;
		main.grid[3][0] = 4;
		// Two cleared lines take LINES from 8 to 10, which the checks show raises the level to 2,
		// the speed to 450 and recolours the background.
		Tetris.LINES = 8;
		spawn(2, 9, 0);
		press(KeyEvent.VK_DOWN, 20);
		tetris.pause();
		assertEquals(-1, main.grid[3][0]);
		assertEquals(4, main.grid[3][2]);
		assertEquals(300, Tetris.SCORE);
		assertEquals(10, Tetris.LINES);
		assertEquals(5, main.grid[0][19]);
		// The straight piece filled rows 16 to 19 of column 9; its two uncleared cells drop into
		// rows 18 and 19.
		assertEquals(2, main.grid[9][19]);
		assertEquals(-1, main.grid[1][19]);
		assertEquals(2, Tetris.LEVEL);
		assertEquals(450, Tetris.GAME_SPEED);
		assertNotEquals(Color.black, back.getBackground());
	}
	
	@Test
	public void piecesAreDealtInShuffledSetsAndCounted() throws Exception{
		play();
		// The game's first tick may have dealt from the set in play already.
		while(NextPanel.nextList.size() < 7)
			tetris.getNextPeice();
		// stats counts dealt pieces per kind, so two full sets must add two to each.
		int[] before = left.stats.clone();
		for(int set = 0; set < 2; set++){
			Set<Integer> dealt = new HashSet<Integer>();
			for(int i = 0; i < 7; i++){
				// The first entry of nextList is the piece shown as next and must be the one
				// getNextPeice returns.
				int shown = NextPanel.nextList.get(0);
				assertEquals(shown, tetris.getNextPeice());
				dealt.add(shown);
			}
			// Seven draws give seven different pieces, so each set holds every piece once.
			assertEquals(7, dealt.size());
		}
		for(int piece = 0; piece < 7; piece++)
			assertEquals(before[piece] + 2, left.stats[piece]);
	}
	
	@Test
	public void statsPanelDrawsEachPieceInItsOwnRow() throws Exception{
		play();
		int b = Tetris.BLOCK_SIZE;
		BufferedImage img = new BufferedImage(left.getWidth(), left.getHeight(), BufferedImage.TYPE_INT_RGB);
		left.paint(img.getGraphics());
		// Each piece's colour fills its own 2.5 block band, and only that band.
		for(int piece = 0; piece < 7; piece++){
			// Band k starts 2 + 2.5k blocks down; the scan finds the first coloured pixel three
			// pixels into it.
			int top = (int)((2 + 2.5*piece)*b);
			int x0 = b/2 + 1;
			while(img.getRGB(x0, top + 3) == Color.black.getRGB())
				x0++;
			assertTrue(x0 < 4.5*b);
			int rgb = img.getRGB(x0, top + 3);
			// Every pixel of that colour below the top two blocks must lie within the band's first
			// two blocks of height and 4.5 blocks of width.
			for(int y = 2*b; y < img.getHeight() - 1; y++)
				for(int x = 1; x < 5*b; x++)
					if(img.getRGB(x, y) == rgb)
						assertTrue(y >= top && y < top + 2*b && x <= (int)(4.5*b));
		}
	}
	
	@Test
	public void timeLeavesOutPausesAndPauseComesFromPOrLeavingTheWindow() throws Exception{
		play();
		// P toggles: play left the game paused, so this press resumes it and the next one pauses
		// again.
		tetris.keyPressed(key(tetris, KeyEvent.VK_P, 'p'));
		assertFalse(tetris.isPaused());
		Thread.sleep(200);
		tetris.keyPressed(key(tetris, KeyEvent.VK_P, 'p'));
		assertTrue(tetris.isPaused());
		Thread.sleep(600);
		tetris.unPause();
		long time = tetris.getTime();
		// Only the roughly 200 ms between the two presses counts; the 600 ms spent paused must be
		// left out.
		assertTrue("" + time, time >= 200 && time < 400);
		
		// Losing focus or being minimised pauses the game as well.
		tetris.windowDeactivated(new WindowEvent(tetris, WindowEvent.WINDOW_DEACTIVATED));
		assertTrue(tetris.isPaused());
		tetris.unPause();
		tetris.windowIconified(new WindowEvent(tetris, WindowEvent.WINDOW_ICONIFIED));
		assertTrue(tetris.isPaused());
	}
	
	@Test
	public void aBlockedSpawnEndsTheGame() throws Exception{
		play();
		// Columns 0 to 8 of the top row are filled, leaving no room for a new piece.
		for(int x = 0; x < 9; x++)
			main.grid[x][0] = 1;
		// A blocked spawn makes moveParts end the game rather than place the piece.
		main.moveParts();
		assertEquals(Tetris.STATE_NONE, Tetris.STATE);
		assertTrue(main.gameOver);
	}
}
