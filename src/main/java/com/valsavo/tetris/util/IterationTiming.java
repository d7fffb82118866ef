package com.valsavo.tetris.util;

import com.valsavo.tetris.window.MainPanel;

import java.util.TimerTask;

/**
 * This class is the timing mechanism that controls the main movment
 * and relays the need to repaint to the main panel.
 */
public class IterationTiming extends TimerTask
{
  private MainPanel display;

  boolean paused = false;

  /**
   * Default constructor.
   * 
   * @param display The main shape panel to repaint.
   */
  public IterationTiming(MainPanel display)
  {
    super();
    this.display = display;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run()
  {
    // While paused, pieces stop moving but the panel is still repainted on every tick.
    if (!paused)
    {
      display.moveParts();
    }
    display.repaint();
  }

  /**
   * Pause and unpause the game.  If the game is paused
   * it is unpaused and if the game is unpaused, it is
   * paused.
   */
  public void pause()
  {
    // This is not synchronized, so a toggle may first be seen by the timer thread on its next
    // tick.
    paused = !paused;
  }

  /**
   * @return true if paused, false otherwise.
   */
  public boolean isPaused()
  {
    return paused;
  }
}
