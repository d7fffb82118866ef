/*
 * Drives the high-score flow through a real window: a game over runs on its own thread, the name
 * dialog it opens is found and answered on the event thread, then the ScoresPanel list and the
 * saved file are checked. Each test starts with the score file deleted, so the panel begins from
 * its default list, and every window is disposed afterwards so no dialog carries into the next
 * test.
 */
package com.valsavo.tetris.window;

import static org.junit.Assert.*;

import com.valsavo.tetris.util.HighScoreEntry;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScoresPanelTest{
	
	/**
	 * The tests expect this file to hold the default name on its first line and then one
	 * date,score,name line per entry.
	 */
	File file = new File("samplesoft_Tetris.txt");
	
	@Before
	public void setUp(){
		file.delete();
	}
	
	@After
	public void tearDown(){
		for(Window w : Window.getWindows())
			w.dispose();
	}
	
	/** Ends a game with the score, answering the name dialog with the name, or Cancel for null. */
	static void gameOverAnswering(final Tetris tetris, int score, final String name) throws Exception{
		Tetris.SCORE = score;
		// gameOver runs off the test thread because it blocks in the name dialog until that is
		// answered.
		Thread game = new Thread(){
			public void run(){
				tetris.gameOver();
			}
		};
		game.start();
		JOptionPane pane = null;
		// Answered only once the game thread waits in the dialog's loop; a dialog closed sooner
		// leaves the thread blocked.
		while(pane == null || game.getState() != Thread.State.WAITING
				|| !Arrays.toString(game.getStackTrace()).contains("WaitDispatchSupport.enter")){
			Thread.sleep(50);
			// The first component of a showing dialog's content pane is taken as its JOptionPane.
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing())
					pane = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
		}
		final JOptionPane found = pane;
		// The pane is answered on the event thread, and invokeAndWait returns only after that has
		// run.
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){
				if(name != null)
					found.setInputValue(name);
				found.setValue(name != null ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
			}
		});
		// The game thread must finish within five seconds of the answer, so a dialog that did not
		// release it fails the test instead of hanging.
		game.join(5000);
		assertFalse(game.isAlive());
	}
	
	static ScoresPanel scoresOf(Tetris tetris){
		for(Object c : tetris.getContentPane().getComponents())
			if(c instanceof ScoresPanel)
				return (ScoresPanel)c;
		return null;
	}
	
	@Test(timeout = 20000)
	public void aTop10ScoreAsksForANameAndIsSaved() throws Exception{
		Tetris tetris = new Tetris();
		ScoresPanel panel = scoresOf(tetris);
		// With no file the default list stands.
		assertEquals(10, panel.scores.size());
		assertEquals(109, panel.scores.first().getScore());
		
		// The default list runs from 109 down to 101, so 105 enters the top 10, ties the 105
		// already there and pushes the 10th entry out.
		gameOverAnswering(tetris, 105, "Ann");
		assertEquals(10, panel.scores.size());
		assertEquals(101, panel.scores.last().getScore());
		int tied = 0;
		for(HighScoreEntry e : panel.scores)
			if(e.getScore() == 105)
				tied++;
		assertEquals(2, tied);
		// The answered name becomes the file's first line, followed by one line per entry: 1 + 10
		// = 11 lines.
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("Ann", lines.get(0));
		assertEquals(11, lines.size());
		assertTrue(lines.contains(new HighScoreEntry(105, "Ann").getDate() + ",105,Ann"));
		
		// A score that only ties the lowest does not qualify, so no dialog blocks here.
		panel.addScore(101);
		assertEquals(101, panel.scores.last().getScore());
		assertEquals(10, panel.scores.size());
	}
	
	@Test(timeout = 20000)
	public void cancellingTheNameDialogStoresTheDefaultName() throws Exception{
		Tetris tetris = new Tetris();
		ScoresPanel panel = scoresOf(tetris);
		// Cancel stores the default name, Name when no file existed; 500 beats every default
		// score, so it sorts first and is the first entry line in the file.
		gameOverAnswering(tetris, 500, null);
		assertEquals("Name", panel.scores.first().getName());
		assertTrue(Files.readAllLines(file.toPath()).get(1).endsWith(",500,Name"));
		// Painting once the panel has a size only checks that drawing the changed list raises
		// nothing.
		panel.setSize(300, 250);
		panel.paint(new BufferedImage(300, 250, BufferedImage.TYPE_INT_RGB).getGraphics());
	}
	
	@Test
	public void theSavedListIsReadBackWithOldDatesCutToTheDate() throws Exception{
		PrintWriter out = new PrintWriter(file);
		out.println("Bob");
		// This line has a time after the date and a comma inside the name; the test expects the
		// date cut at the time and the name kept whole.
		out.println("3-4-13  5:06 PM,700,Carl, Jr");
		out.println("5-6-14,600,Dee");
		out.close();
		ScoresPanel panel = new ScoresPanel();
		// 700 sorts before 600, so Carl's entry is first and Dee's last.
		assertEquals("Bob", panel.defaultName);
		assertEquals(2, panel.scores.size());
		HighScoreEntry first = panel.scores.first();
		assertEquals("3-4-13", first.getDate());
		assertEquals("Carl, Jr", first.getName());
		assertEquals("5-6-14", panel.scores.last().getDate());
	}
}
