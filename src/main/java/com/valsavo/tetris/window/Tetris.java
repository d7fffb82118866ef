/*
 * Builds the game window and holds shared game state in static fields: score, level, lines, play
 * state, tick period and the cell size other panels read. A key press in STATE_NONE resets
 * everything and schedules a new IterationTiming task; in play, keys toggle pause or go to
 * MainPanel. MainPanel calls back into gameOver, lineCleared and getNextPeice, which update score
 * and speed and reschedule the timer on level change. Paused spans are summed so getTime reports
 * play time only.
 */
package com.valsavo.tetris.window;

import com.valsavo.tetris.util.IterationTiming;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Timer;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.JFrame;

public class Tetris extends JFrame implements KeyListener, WindowListener{

	private static int startSpeed = 500;
	public static int GAME_SPEED = startSpeed;
	
	public static int SCORE = 0;
	public static int LEVEL = 1;
	public static int LINES = 0;
	public static int STATE = 0;
	public static int BLOCK_SIZE = 0;
	
	public static final int STATE_NONE = 0;	//The game is not being played
	public static final int STATE_PLAYING = 1;	//The game is in play
	
	private LeftPanel leftPanel = new LeftPanel();
	private NextPanel nextPanel = new NextPanel();
	private ScoresPanel scorePanel = new ScoresPanel();
	private LevelPanel levelPanel = new LevelPanel(this);
	private MainPanel mainPanel = new MainPanel(this);
	private BackPanel backPanel = new BackPanel();
	
	/**
	 * Null until the first game starts, which is why isPaused, pause and unPause check it.
	 */
	private IterationTiming iterationTiming=null;
	private Timer timer = new Timer();
	
	public static void main(String[] args){
		new Tetris();
	}
	
	public Tetris(){
		super("Tetris 11-5-2013");
			
		setSize(1024, 768);
		setLocationRelativeTo(null);
		setBackground(Color.black);
		
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addKeyListener(this);
		addWindowListener(this);
		setLayout(null);
				
		add(leftPanel);
		add(nextPanel);
		add(scorePanel);
		add(levelPanel);
		add(mainPanel);
		// With a null layout, earlier-added components are painted on top, so the background panel
		// added last stays behind the others.
		add(backPanel);
		
		new Intro(this);
		startMusic();
	}
	
	private void startMusic(){
		try
		{
			URL url = this.getClass().getResource("/Korobeiniki.mid");
			Sequence sequence = MidiSystem.getSequence(url);
			Sequencer sequencer = MidiSystem.getSequencer();
			sequencer.open();
			sequencer.setSequence(sequence);
			// A loop count of -1 repeats the sequence without end; any failure is printed and the
			// game runs without music.
			sequencer.setLoopCount(-1);
			sequencer.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void doLayout(){
		super.doLayout();
		
		int space = 20;
		Dimension size = getSize();
		Insets in = getInsets();
			
		backPanel.setBounds(0, 0, size.width, size.height);
		
		// With a 1024x768 size and zero insets: BLOCK_SIZE = (768 - 40)/20 = 36, side width w =
		// (1024 - 80 - 360)/2 = 292 and right-column panel height h = (720 - 60)/3 + 7 = 227.
		BLOCK_SIZE = (size.height - in.top - in.bottom - 2*space)/20;
		int w = (size.width - in.left - in.right - 4 * space - 10*BLOCK_SIZE)/2;
		int x = space;
		int y = space;
		
		leftPanel.setBounds(x, y, w, BLOCK_SIZE*20);
		
		x += w + space;
		
		mainPanel.setBounds(x, y, BLOCK_SIZE*10+1, BLOCK_SIZE*20+1);
		
		int h = (20*BLOCK_SIZE-3*space)/3 + 7;
		
		y = space;
		x += (BLOCK_SIZE*10 + space);
		
		scorePanel.setBounds(x, y, w, h);
		
		y += h + space;
		
		nextPanel.setBounds(x, y, w, h);
		
		y += h + space;
		
		levelPanel.setBounds(x, y, w, h);
	}

	public void keyPressed(KeyEvent e) {
		// The key that starts a game is not passed on to the main panel.
		if(STATE == STATE_NONE){
			SCORE = 0;
			LEVEL = 1;
			LINES = 0;
			GAME_SPEED = startSpeed;
			mainPanel.reset();
			
			STATE = STATE_PLAYING;
			
			// A TimerTask cannot be scheduled twice, so the old task is cancelled and a fresh one
			// is made for each game.
			if(iterationTiming != null)
				iterationTiming.cancel();
			
			iterationTiming = new IterationTiming(mainPanel);
			timer.schedule(iterationTiming, 0, GAME_SPEED);
			repaint();
			
			startTime = System.currentTimeMillis();
			endTime = 0;
			pauseTime = 0l;
		}else{
			// Only lowercase 'p' toggles pause; every key, 'p' included, is still forwarded to the
			// main panel.
			if(e.getKeyChar() == 'p'){
				if(iterationTiming.isPaused())
					unPause();
				else{
					pause();
				}
			}
			
			mainPanel.keyPressed(e.getKeyCode());
		}
	}
	
	long startTime = 0l;
	long endTime = 0l;
	long pauseStartTime = 0l;
	long pauseTime = 0l;

	public void gameOver() {
		endTime = System.currentTimeMillis();
		STATE = STATE_NONE;
		scorePanel.addScore(SCORE);
	}

	public void lineCleared(int numLines) {
		if(numLines == 0)
			return;
		
		LINES += numLines;
		
		// Points by rows cleared at once: 1 row 100, 2 rows 300, 3 rows 500, 4 rows 800.
		int[] scoreList = {0, 100, 300, 500, 800};
		SCORE += scoreList[numLines];
		
		// Level rises every 10 lines: 9 lines is level 1, 10 to 19 is level 2.
		int newLevel = LINES/10+1;
		
		if(newLevel != LEVEL){
			LEVEL++;
			changeLevel();
			
			// The compound assignment truncates to int: 500 becomes 450, then 405, then 364.
			GAME_SPEED *= .9;
			
			iterationTiming.cancel();
			iterationTiming = new IterationTiming(mainPanel);
			timer.schedule(iterationTiming, 0, GAME_SPEED);
		}
		
		repaint();
	}

	private void changeLevel() {
		backPanel.setBackground(new Color((int)(Math.random()*255), 
										  (int)(Math.random()*255), 
										  (int)(Math.random()*255)));
	}

	public int getNextPeice() {
		int next = nextPanel.getNext();
		leftPanel.addStat(next);
		
		return next;
	}
	
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	
	public boolean isPaused(){
		if(iterationTiming != null)
			return iterationTiming.isPaused();
		return false;
	}
	
	public void pause(){
		// The isPaused guard keeps a repeated pause, such as deactivation after minimizing, from
		// resetting pauseStartTime.
		if(iterationTiming != null && !isPaused()){
			iterationTiming.pause();
			pauseStartTime = System.currentTimeMillis();
		}
	}
	
	public void unPause(){
		if(iterationTiming != null && isPaused()){
			iterationTiming.pause();
			pauseTime += System.currentTimeMillis() - pauseStartTime;
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {}
	
	@Override
	public void windowClosing(WindowEvent e) {}

	@Override
	public void windowClosed(WindowEvent e) {}

	@Override
	public void windowIconified(WindowEvent e) {
		pause();
	}

	@Override
	public void windowDeiconified(WindowEvent e) {}

	@Override
	public void windowActivated(WindowEvent e) {}

	@Override
	public void windowDeactivated(WindowEvent e) {
		pause();
	}
	
	public long getTime(){
		long current = System.currentTimeMillis();
		
		if(startTime == 0)
			return 0l;
		
		// After game over the clock is frozen at endTime; before any game it reads 0.
		if(STATE == STATE_NONE)
			current = endTime;
		
		return current - startTime - pauseTime;
	}
}
