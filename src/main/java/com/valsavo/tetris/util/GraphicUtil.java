package com.valsavo.tetris.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.BitSet;

public class GraphicUtil
{
  /**
   * Creates and draws the logo.
   * 
   * @param g The graphics object to draw on.
   * @param x The center x coordinate for the logo
   * @param y The y coordinate for the logo.
   * @param scale The scale of the drawing.
   */
  public static void drawLogo(Graphics2D g, int x, int y, double scale)
  {
    // The three arms of the logo are one path, drawn at 0, +120 and -120 degrees about the origin,
    // so its local origin is the rotation centre and becomes (x, y) on screen.
    final double angle120 = Math.PI * 2.0 / 3.0;
    final double angle60 = Math.PI * 2.0 / 6.0;
    final double angle30 = Math.PI * 2.0 / 12.0;
    // The path is built at a fixed size of 100 units per side and only scaled by the transform, so
    // all the offsets below are multiples of s.
    int s = 100;
    double sh = s * Math.sin(angle60);

    GeneralPath p = new GeneralPath();
    p.moveTo(s * 0.5, sh * 0.333);
    Point2D pt = p.getCurrentPoint();
    p.lineTo(pt.getX() - s * 1.5 * Math.cos(angle60), pt.getY() - s * 1.5 * Math.sin(angle60));
    pt = p.getCurrentPoint();
    p.lineTo(pt.getX() - s * 2.5 * Math.sin(angle30), pt.getY() + s * 2.5 * Math.cos(angle30));
    pt = p.getCurrentPoint();
    p.lineTo(pt.getX() - s * 0.5 * Math.cos(angle60), pt.getY() - s * 0.5 * Math.sin(angle60));
    pt = p.getCurrentPoint();
    p.lineTo(pt.getX() + s * 3 * Math.cos(angle60), pt.getY() - s * 3 * Math.sin(angle60));
    pt = p.getCurrentPoint();
    p.lineTo(pt.getX() + s * 2.5 * Math.sin(angle30), pt.getY() + s * 2.5 * Math.cos(angle30));
    pt = p.getCurrentPoint();
    p.closePath();

    AffineTransform tran = new AffineTransform();
    tran.translate(x, y);
    tran.scale(scale, scale);
    // Translate is set first and scale second, so the scale acts on the path before it is moved to
    // (x, y).
    Shape temp = p.createTransformedShape(tran);

    g.setColor(Color.blue);
    g.fill(temp);

    tran = new AffineTransform();
    tran.rotate(angle120);
    tran.scale(scale, scale);
    temp = p.createTransformedShape(tran);
    // Rotation and scale come first here, and the translate is a separate step after, so the arm
    // turns about its own origin and not about the screen point.
    GeneralPath gp = new GeneralPath(temp);

    tran = new AffineTransform();
    tran.translate(x, y);
    temp = gp.createTransformedShape(tran);
    g.setColor(Color.red);
    g.fill(temp);

    tran = new AffineTransform();
    tran.rotate(-angle120);
    tran.scale(scale, scale);
    temp = p.createTransformedShape(tran);
    gp = new GeneralPath(temp);
    tran = new AffineTransform();
    tran.translate(x, y);
    temp = gp.createTransformedShape(tran);
    g.setColor(Color.yellow);
    g.fill(temp);
  }

  /**
   * Replaces the upper left pixel's color with the Color newColor in an
   * IndexColorModel. The current IndexColorModel doesn't change. The return
   * color model has the new color.
   * 
   * @param baseImage An BufferedImage object with an IndexColorModel.
   * @param newColor The newColor to use.
   */
  public static BufferedImage getColorImage(BufferedImage baseImage, Color newColor)
  {
    // only the rgb part is compared, the alpha bits are dropped
    int colorToReplace = baseImage.getRGB(0, 0) & 0xFFFFFF;

    // This throws ClassCastException unless the image uses an IndexColorModel.
    IndexColorModel cm = (IndexColorModel) baseImage.getColorModel();
    // get existing color maps for red, green, blue and alpha
    byte[] reds = new byte[256];
    byte[] greens = new byte[256];
    byte[] blues = new byte[256];
    byte[] alphas = new byte[256];

    cm.getReds(reds);
    cm.getGreens(greens);
    cm.getBlues(blues);
    cm.getAlphas(alphas);

    for (int i = 0; i < 256; i++)
    {
      /*
       * i is the index in the color map to get the red, green or blue value.
       * temp turns that into a color number from 0 to 2^24 (assumes 8bit color)
       */
      int temp = ((reds[i] & 0xFF) * 256 * 256);
      temp += ((greens[i] & 0xFF) * 256);
      temp += (blues[i] & 0xFF);

      // Every palette entry whose RGB equals the corner colour is changed, not only the first, and
      // alpha is kept.
      if (temp == colorToReplace)
      {
        reds[i] = (byte) newColor.getRed();
        greens[i] = (byte) newColor.getGreen();
        blues[i] = (byte) newColor.getBlue();
      }
    }

    IndexColorModel newCm = new IndexColorModel(8, 256, reds, greens, blues, alphas);
    // The new image shares the raster of the base image, so only the palette differs and the
    // pixels are not copied.
    BufferedImage newImg = new BufferedImage(newCm, baseImage.getRaster(), false, null);

    // Source rectangle (1,1)-(33,33) is drawn into (0,0)-(32,32), so the one-pixel top and left
    // border is cut off and the result is 32x32 pixels taken from a 33x33 base.
    BufferedImage temp = new BufferedImage(baseImage.getWidth() - 1,
                                     baseImage.getHeight() - 1, BufferedImage.TYPE_INT_ARGB);
    Graphics g = temp.getGraphics();
    g.drawImage(newImg, 0, 0, 32, 32, 1, 1, 33, 33, null);
    return temp;
  }

  /**
   * Breaks a shape into segments.  How it works:
   * adds all of the line segments to an ArrayList.  
   * Get a PathIterator for the shape.
   * Each time there is a moveTo, make the current point the 
   * first point for the currect contour.
   * Each time there is a lineTo add a line segments.
   * Each time there is a closePath, add a line segment to
   * connect back to the contour's first point.
   * Repeat.
   * Each segment is a Point2D.Double pair in a Point2D[] array.
   * 
   * @param gp The Shape to split up.
   * @return An ArrayList of Point2D[] 2 point arrays.  Each point is 
   * a Point2D object.
   */
  public static final ArrayList<Point2D[]> getSegments(Shape gp)
  {
    ArrayList<Point2D[]> segs = new ArrayList<Point2D[]>();
    Point2D current = null, pFirst = null;
    double[] coords = new double[6];

    // A flatness of 1.0 turns curves into line segments, so only MOVETO, LINETO and CLOSE can come
    // back.
    PathIterator pi = gp.getPathIterator(null, 1.0);
    while (!pi.isDone())
    {
      int type = pi.currentSegment(coords);
      // The iterator is advanced before the type is handled, and coords keeps the current
      // segment's values.
      pi.next();

      if (type == PathIterator.SEG_MOVETO)
      {
        current = new Point2D.Double(coords[0], coords[1]);
        pFirst = current;
      }
      if (type == PathIterator.SEG_CLOSE)
      {
        // A CLOSE yields a segment from the last point back to the contour start, even when the
        // two points are equal.
        Point2D[] seg = new Point2D[] { current, pFirst };
        segs.add(seg);
      }
      if (type == PathIterator.SEG_LINETO)
      {
        Point2D.Double p2 = new Point2D.Double(coords[0], coords[1]);
        Point2D[] seg = new Point2D[] { current, p2 };
        segs.add(seg);
        current = p2;
      }
    }
    return segs;
  }

  /**
   * Create an array of bit sets where each bit set contains
   * the number of points in the array that is equal to the
   * height.  If false(0), then there is nothing in that point.
   * If true(1), then there is ground (something in that point).
   * First the ground is created as a GeneralPath, then we
   * will trace the path and set all of the points under the
   * line to 1.
   * 
   * @param size The size of the arena.
   * @return An array of bit sets where each bit set contains
   *  the number of points in the array that is equal to the
   *  height.
   */
  public static BitSet[] makeGround(Dimension size)
  {
    BitSet[] ret = new BitSet[size.width];
    for (int x = 0; x < size.width; x++)
      ret[x] = new BitSet(size.height);

    GeneralPath gp = makeHills(size);
    ArrayList<Point2D[]> segs = getSegments(gp);

    for (Point2D[] seg : segs)
    {
      double x1 = seg[0].getX();
      double x2 = seg[1].getX();

      // A vertical segment gives an infinite or NaN slope, but the loop below does not run for it
      // because x1 equals x2.
      double m = (seg[1].getY() - seg[0].getY()) / (seg[1].getX() - seg[0].getX());
      double b = seg[0].getY() - (m * seg[0].getX());

      // Only segments that run left to right fill columns, and each column is cleared and then set
      // from the line's y down to the bottom.
      for (int x = (int) x1; x < x2; x++)
      {
        int y = (int) (m * x + b);

        ret[x].clear();
        ret[x].set(y, size.height);
      }
    }
    return ret;
  }

  /**
   * Makes the curvy type ground shape.
   * 
   * @param size The size of the arena.
   * @return GeneralPath that represents the ground.
   */
  private static GeneralPath makeHills(Dimension size)
  {
    int w = size.width;
    int h = size.height;

    GeneralPath gp = new GeneralPath();
    // Every random height falls between h/4 and 3h/4.
    int y = (int) (Math.random() * h / 2.0) + h / 4;
    gp.moveTo(0, y);

    int x, x2, x3;
    double y2, y3;
    double x4 = -1, y4 = -1;
    // The width is split into five steps, for example w = 500 gives step 100 and curves starting
    // at x = 0, 100, 200 and 300.
    int step = w / 5;
    for (x = 0; x < w - step; x += step)
    {
      if (x4 < 0)
      {
        x4 = x + step / 3;
        y4 = (int) (Math.random() * h / 2.0) + h / 4;
      }

      x2 = x + step / 3 * 2;
      y2 = (Math.random() * h / 2.0 + h / 4);
      x3 = x + step;
      y3 = (Math.random() * h / 2.0 + h / 4);
      // The last curve is stretched to end at w - 3 rather than leaving a short gap at the right
      // edge.
      if (x3 + step >= w)
        x3 = w - 3;

      gp.curveTo(x4, y4, x2, y2, x3, y3);

      double m = (y3 - y2) / (x3 - x2);
      double b = y2 - (m * x2);

      // The next first control point lies on the line through this curve's second control point
      // and end point, so joined curves meet without a kink.
      x4 = x + step * 4 / 3;
      y4 = (m * x4 + b);
    }
    return gp;
  }

  /**
   * This is used to get the explosion point after a
   * tragectory call.  It is reset in the tragectory method
   * then set if there is an intersection with the ground.
   */
  public static Point2D explodePt = null;

  /**
   * Creates the tragectory path based on the shot position, angle, power, gravity.
   * 
   * @param size The size of the arena.
   * @param shotPos The starting position. 
   * @param angle The shot angle.
   * @param power The shot power.
   * @param gravity The gravity constant.
   * @param ground The groundset the ball needs to check for collisions.
   * @return The tragectory path, the explodePt is set if there was a collision.
   *  The last point on the line is the detonation point.
   */
  public static GeneralPath makeTragectory(Dimension size, Point2D shotPos, int angle, int power,
                                           int gravity, BitSet[] ground)
  {
    // explodePt is static and shared, so it is reset here and read by the caller after each call.
    explodePt = null;
    GeneralPath gp = new GeneralPath();
    double x = shotPos.getX();
    double y = shotPos.getY();
    
    // The shot position must lie inside the ground array, or this throws.
    if (ground[(int)x].get((int)y))
    {
      explodePt = new Point2D.Double(x, y);
      return gp;
    }

    // The angle is in degrees, and because y grows downward, a positive gravity pulls the shot
    // toward the bottom.
    double dx = Math.cos(angle * Math.PI * 2 / 360) * power;
    double dy = Math.sin(angle * Math.PI * 2 / 360) * power;
    double oldX = -1, oldY = -1;
    boolean done = false;
    boolean firstSeg = true;
    // The shot may leave the screen by up to 100 pixels sideways and still come back, but the loop
    // ends once it falls below the bottom.
    while (x > -100 && x < size.width + 100 && y <= size.height && !done)
    {
      if (gp.getCurrentPoint() != null)
      {
        // The first segment is not tested for crossing, so the shot can leave ground its own start
        // touches.
        if (!firstSeg)
        {
          Point tempPt = intersectGround(ground, oldX, oldY, x, y);
          if (tempPt != null)
          {
            x = tempPt.getX();
            y = tempPt.getY();
            done = true;
            explodePt = new Point2D.Double(x, y);
          }
        }
        if (!done && groundContains(ground, (int) x, (int) y))
        {
          Point tempPt = intersectGround(ground, oldX, oldY, x, y);
          if (tempPt != null)
          {
            x = tempPt.getX();
            y = tempPt.getY();
            explodePt = new Point2D.Double(x, y);
          }
          else
            explodePt = new Point2D.Double(oldX, oldY);
          done = true;
        }
        gp.lineTo(x, y);
        firstSeg = false;
      }
      else
        gp.moveTo(x, y);
      dy += gravity;
      oldX = x;
      oldY = y;
      x += dx;
      y += dy;
    }
    // A shot that falls off the bottom inside the width explodes at the bottom edge, and one that
    // leaves the sides does not explode.
    if (!done && x > 0 && x < size.width)
      explodePt = new Point2D.Double(x, size.height);

    return gp;
  }

  /**
   * Private method to do a safe check to see if the bit is in the ground set.
   * 
   * @param ground The ground set to check.
   * @param x The x value must be a valid array position.
   * @param y The y value must be a valid bit position.
   * @return true if the ground set at x, y if set, false otherwise.
   */
  private static boolean groundContains(BitSet[] ground, int x, int y)
  {
    // An out-of-range x or a negative y is treated as no ground instead of throwing.
    try
    {
      return ground[x].get(y);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Find the intersection of the ground with the
   * line, (x1, y1) - (x2, y2).  Finds the y value for
   * ground at the x of each point between x1 and x2
   * and compares to the line's y value.  Stops when 
   * it finds the intersection.  Limits to integer x
   * values.
   * 
   * @param ground The array of bit sets representing the ground.
   * @param x1 The starting x of the line.
   * @param y1 The starting y coordinate of the line.
   * @param x2 The ending x coordinate of the line.
   * @param y2 The ending y coordinate of the line.
   * @return The first point where there is an intersection.
   */
  private static Point intersectGround(BitSet[] ground, double x1, double y1, double x2, double y2)
  {
    if (x1 == x2)
    {
      // For a vertical move this is the column's first ground bit between y1 and y2, if any.
      int y = ground[(int) x1].nextSetBit(Math.max(0, (int) Math.min(y1, y2)));
      return y >= 0 && y <= Math.max(y1, y2) ? new Point((int) x1, y) : null;
    }
    double m = (y2 - y1) / (x2 - x1);
    double b = y1 - (m * x1);
    try
    {

      if (x2 > x1)
      {
        for (int x = (int) x1; x < x2; x++)
        {
          int y = (int) (m * x + b);
          if (groundContains(ground, x, y))
            return new Point(x, y);
        }
      }
      if (x1 > x2)
      {
        for (int x = (int) x1; x > x2; x--)
        {
          int y = (int) (m * x + b);
          if (groundContains(ground, x, y))
            return new Point(x, y);
        }
      }
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Returns the y value of the first set bit in the ground set or
   * h (the height) if none is found. 
   * 
   * @param ground  The ground to find the first set bit of.
   * @param x The x position (must be valid).
   * @param h The height of the ground.
   * @return The y value of the first set bit in the ground set or
   * h (the height) if none is found. 
   */
  public static int getMinY(BitSet[] ground, int x, int h)
  {
    BitSet temp = ground[x];
    int ret = temp.nextSetBit(0);
    // An empty column has no ground, so the top of the ground is the height.
    if (ret < 0)
      ret = h;
    return ret;
  }
}
