/*
 * Shows a black splash window with the logo and centered title lines, then gives way to the frame
 * passed to the constructor. The constructor sizes, centers and shows the window at once, and
 * registers it for its own mouse, window and key events. A mouse press, a key press or a close
 * request each call next(), which hides this window and makes the main frame visible, so the main
 * frame only appears once the user reacts here.
 */
package com.valsavo.tetris.window;

import com.valsavo.tetris.util.GraphicUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;

public class Intro extends JFrame implements MouseListener, WindowListener, KeyListener
{
  /**
   * The frame that next() reveals; this class never shows it before then.
   */
  private JFrame main;

  public Intro(JFrame main)
  {
    this.main = main;
    setSize(1000, 1000);
    setLocationRelativeTo(null);
    getContentPane().setBackground(Color.black);
    addMouseListener(this);
    addWindowListener(this);
    addKeyListener(this);
    setVisible(true);
  }

  /**
   * Everything is laid out from the current window size, so a resize re-centers it. y is the top
   * offset that centers a 400 pixel tall block: a 1000 pixel tall window gives y = 300, and the
   * last line sits 30 pixels above the bottom.
   */
  public void paint(Graphics realG)
  {
    super.paint(realG);
    Graphics2D g = (Graphics2D) realG;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);
    Dimension dim = getSize();
    int y = (dim.height - 400) / 2;
    GraphicUtil.drawLogo(g, dim.width / 2, y, 1.0);
    g.setColor(Color.white);
    drawTextLine(g, dim.width, "Nimbus Games", 50, y + 150);
  
    drawTextLine(g, dim.width, "Presents", 20, y + 220);
    drawTextLine(g, dim.width, "Tetris", 50, y + 230);
    drawTextLine(g, dim.width, "Based on 'Tetris' by Alexey Pajitnov 1984", 20, y + 350);
    drawTextLine(g, dim.width, "Press any key or button to continue", 15, dim.height - 30);
  }

  /**
   * Centers text across width w at the given point size, keeping the current font's name and
   * style. The font stays set on g, so each later call starts from it. The baseline is y plus the
   * text's bounds height, so y acts roughly as the top of the line. For example, w = 1000 and a
   * 300 pixel wide string give x = 350.
   */
  public static void drawTextLine(Graphics g, int w, String text, int fontSize,
                                  int y)
  {
    Font font = g.getFont();
    g.setFont(new Font(font.getName(), font.getStyle(), fontSize));
    FontMetrics met = g.getFontMetrics();
    Rectangle2D ret = met.getStringBounds(text, g);
    g.drawString(text, (int) (w - ret.getWidth()) / 2,
                 (int) (y + ret.getHeight()));
  }

  /**
   * Several events call this, so it can run more than once; each call hides this window again and
   * shows main again.
   */
  private void next()
  {
    setVisible(false);
    main.setVisible(true);
  }

  public void mouseClicked(MouseEvent arg0)
  {
  }

  public void mouseEntered(MouseEvent arg0)
  {
  }

  public void mouseExited(MouseEvent arg0)
  {
  }

  public void mousePressed(MouseEvent arg0)
  {
    next();
  }

  public void mouseReleased(MouseEvent arg0)
  {
  }

  public void windowOpened(WindowEvent e)
  {
  }

  /**
   * A close request leads on to the main frame instead of ending the program.
   */
  public void windowClosing(WindowEvent e)
  {
    next();
  }

  public void windowClosed(WindowEvent e)
  {
  }

  public void windowIconified(WindowEvent e)
  {
  }

  public void windowDeiconified(WindowEvent e)
  {
  }

  public void windowActivated(WindowEvent e)
  {
  }

  public void windowDeactivated(WindowEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void keyPressed(KeyEvent e)
  {
    next();
  }

  public void keyReleased(KeyEvent e)
  {
  }
}
