/*
 * Paints the lines, level, score and elapsed time as labelled rows on a bordered black panel.
 * Lines, level and score come from static fields of Tetris, and time comes from the Tetris
 * instance given to the constructor. Nothing is stored here, so every repaint shows the current
 * values.
 */
package com.valsavo.tetris.window;

import com.valsavo.tetris.util.TimeFormat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.NumberFormat;

import javax.swing.JPanel;

public class LevelPanel extends JPanel
{
  private Tetris tetris;

  public LevelPanel(Tetris tetris)
  {
    super();
    this.tetris = tetris;
    setBackground(Color.black);
  }

  /**
   * Paints the lines, level, score and elapsed time.
   * 
   * @see javax.swing.JComponent#paint(java.awt.Graphics)
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    Dimension size = getSize();
    int w = size.width - 1;
    int h = size.height - 1;
    g.setColor(Color.white);
    g.drawRect(0,0,w,h);
    
    Font font = g.getFont();
    font = new Font(font.getName(),font.getStyle(), 28);
    g.setFont(font);
    
    
    FontMetrics met = g.getFontMetrics();
    NumberFormat nf = NumberFormat.getIntegerInstance();
    nf.setGroupingUsed(true);
    
    // Rows are 45 pixels apart, and the first baseline is 45 pixels from the top.
    int lineHeight = 45; 
    // Values are right-aligned at x2, which is the width of a sample label with a seven-digit
    // score plus a 20 pixel margin, so scores of that length fit the column in this font.
    int x2 = (int)met.getStringBounds("Score 1,000,000", g).getWidth() + 20;
    int x1 = 25;
    g.setColor(Color.yellow);
    
    int y = lineHeight;
    g.drawString("Lines", x1, y);
    drawString(g, "" + Tetris.LINES, x2,  y);
    
    y += lineHeight;
    g.drawString("Level", x1, y);
    drawString(g, "" + Tetris.LEVEL, x2,  y);
    
    y += lineHeight;
    g.drawString("Score", x1, y);
    drawString(g, nf.format(Tetris.SCORE), x2,  y);
    
    // The time is in milliseconds for TimeFormat.format; 65,432 formats to 1:05.432 and is shown
    // as 1:05.
    long time = tetris.getTime();
    String sTime = TimeFormat.format(time); 
    // The milliseconds are cut off; format always includes a dot, so indexOf never returns -1
    // here. Under a second nothing is left before the dot, which reads as 0.
    sTime = sTime.substring(0, sTime.indexOf("."));
    if (sTime.length() == 0)
      sTime = "0";
    y += lineHeight;
    g.drawString("Time", x1, y);
    drawString(g, sTime, x2,y);
  }

  /**
   * Right-aligns text so it ends at x, measuring it with the graphics object's current font.
   */
  void drawString(Graphics g,String text, int x, int y)
  {    
    FontMetrics met = g.getFontMetrics();
    int textWidth = (int)met.getStringBounds(text, g).getWidth();
    g.drawString(text, x - textWidth, y);
  }
}
