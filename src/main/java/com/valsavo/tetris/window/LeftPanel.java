/*
 * Paints a bordered black panel with the seven piece shapes and, for each, its count and its share
 * of all counts as a percentage. Counts grow only through addStat, which also asks for a repaint
 * so the new numbers appear.
 */
package com.valsavo.tetris.window;

import com.valsavo.tetris.model.Square;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.NumberFormat;

import javax.swing.JPanel;

/**
 * This panel shows the pieces and their statistics.
 */
public class LeftPanel extends JPanel
{
  /**
   * Per-piece counters; row i in paint shows stats[i].
   */
  int[] stats = new int[7];

  /**
   * Default constructor, sets the background to black.
   */
  public LeftPanel()
  {
    super();
    setBackground(Color.black);
  }

  /**
   * Paints the pieces and their statistics.
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    Dimension size = getSize();
    int w = size.width - 1;
    int h = size.height - 1;
    g.setColor(Color.white);
    g.drawRect(0,0,w,h);

    Square.drawShape(g, 0.5, 2, 0, 0);
    Square.drawShape(g, 0.5, 4.5, 1, 0);
    Square.drawShape(g, 0.5, 7, 2, 1);
    Square.drawShape(g, 0.5, 9.5, 3, 3);
    Square.drawShape(g, 0.5, 12, 4, 0);
    Square.drawShape(g, 0.5, 14.5, 5, 0);
    Square.drawShape(g, 0.5, 17, 6, 0);
    
    Font font = g.getFont();
    font = new Font(font.getName(),font.getStyle(), 28);
    g.setFont(font);
    
    g.setColor(Color.yellow);
    int x = (int)(Tetris.BLOCK_SIZE * 6.3);
    
    double total = 0;
    for(int i = 0; i < stats.length; i++)
      total += stats[i];
    
    // With no counts yet, dividing by 1 makes every row read 0% instead of dividing by zero.
    if(total == 0)
      total = 1;
    
    g.drawString("Stats", 20, 30);
    
    NumberFormat nf = NumberFormat.getPercentInstance();
    FontMetrics met = g.getFontMetrics();
    int y = Tetris.BLOCK_SIZE * 3;
    for(int i = 0; i <= 6; i++)
    {
      // The formatter scales the fraction, so 3 of 4 counts gives 0.75 and shows as 75%.
      // Percentages are right-aligned 10 pixels inside the border, and counts are right-aligned at
      // x.
      String per = nf.format(stats[i]/total);
      int width = (int)met.getStringBounds(per, g).getWidth();
      g.drawString(per, w - width - 10, y);
      String stat = "" + stats[i];
      width = (int)met.getStringBounds(stat, g).getWidth();
      g.drawString(stat, x- width, y);
      // The step is a double that the compound assignment truncates to int; a block size of 25
      // adds 62, not 62.5.
      y +=  Tetris.BLOCK_SIZE * 2.5;
    }
  }

  /**
   * next must be 0 to 6, or the array access throws.
   */
  public void addStat(int next)
  {
    stats[next]++;
    repaint();
  }
}
