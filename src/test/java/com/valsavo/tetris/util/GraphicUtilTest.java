/*
 * Checks three GraphicUtil behaviours and TimeFormat through their results: where a shot's path
 * stops against ground held as one bit set per column, how an indexed image is recoloured and
 * trimmed, and how millisecond and nanosecond times are written. makeTragectory reports only
 * through the static GraphicUtil.explodePt, so each check must read that field right after the
 * call it tests.
 */
package com.valsavo.tetris.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.BitSet;

import org.junit.Test;

public class GraphicUtilTest
{
  @Test
  public void aShotExplodesOnTheGroundOrLeavesTheSide()
  {
    Dimension size = new Dimension(200, 200);
    // The ground is indexed as ground[x].get(y), a set bit marking a ground pixel in that column.
    BitSet[] ground = GraphicUtil.makeGround(size);
    Point2D start = new Point2D.Double(100, 1);

    // Angle 90 from the top middle is checked as a straight drop: the stop point must be a ground
    // pixel whose y equals what getMinY returns for column 100.
    GraphicUtil.makeTragectory(size, start, 90, 5, 1, ground);
    Point2D pt = GraphicUtil.explodePt;
    assertNotNull(pt);
    assertEquals(GraphicUtil.getMinY(ground, 100, 200), (int) pt.getY());
    assertTrue(ground[(int) pt.getX()].get((int) pt.getY()));

    // With angle 180 the path is expected to leave through a side, and explodePt must be null
    // rather than kept from the previous call.
    GraphicUtil.makeTragectory(size, start, 180, 50, 0, ground);
    assertNull(GraphicUtil.explodePt);

    // With no ground below, a straight drop falls to the bottom edge.
    BitSet[] none = new BitSet[200];
    for (int x = 0; x < 200; x++)
      none[x] = new BitSet();
    GraphicUtil.makeTragectory(size, start, 90, 5, 1, none);
    // A y of 200 is the image height, one past the last pixel row.
    assertEquals(new Point2D.Double(100, 200), GraphicUtil.explodePt);
  }

  @Test
  public void theCornerColourIsReplacedAndTheBorderCut()
  {
    byte[] r = { (byte) 255, 0 };
    byte[] g = { 0, 0 };
    byte[] b = { 0, (byte) 255 };
    BufferedImage base = new BufferedImage(33, 33, BufferedImage.TYPE_BYTE_INDEXED,
                                           new IndexColorModel(8, 2, r, g, b));
    // Every other pixel keeps sample 0, the red palette entry, so the corner is red and only (5,
    // 5) is blue.
    base.getRaster().setSample(5, 5, 0, 1);

    BufferedImage img = GraphicUtil.getColorImage(base, Color.green);
    // The 33 pixel source comes back 32 by 32, and the blue pixel set at (5, 5) is read at (4, 4),
    // so the cut row and column are the top and left ones.
    assertEquals(32, img.getWidth());
    assertEquals(32, img.getHeight());
    assertEquals(Color.green.getRGB(), img.getRGB(0, 0));
    assertEquals(Color.blue.getRGB(), img.getRGB(4, 4));
  }

  @Test
  public void timeIsFormattedByItsLargestUnit()
  {
    // 3,723,004 ms is 1 h 2 min 3 s 4 ms; without hours the minutes lead, milliseconds keep three
    // digits, and formatNano takes 5,004,000,000 ns as 5.004 s.
    assertEquals("1:02:03.004", TimeFormat.format(3723004));
    assertEquals("2:03.040", TimeFormat.format(123040));
    assertEquals("5.004", TimeFormat.formatNano(5004000000L));
  }
}
