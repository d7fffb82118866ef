package com.valsavo.tetris.util;

/**
 * This class controls the formating of the time diplays.
 */
public class TimeFormat
{
  static final int SECOND = 1000;

  static final int MINUTE = 60 * SECOND;

  static final int HOUR = 60 * MINUTE;

  /**
   * nanoseconds / 1000000 for millisecond-1/1000 second
   * 
   * @param time The time to format.
   * @return The formated representation of a given time.
   */
  public static String formatNano(long time)
  {
    // Integer division drops the part below one millisecond.
    return format(time / 1000000);
  }

  /**
   * Returns the time in a nice readable format:
   * if there is an hour:
   * hh:mm:ss.mmm
   * else if there is a minute:
   * mm:ss.mmm
   * else
   * ss.mmm
   * 
   * @param time The milliseconds to format.
   * @return A formated time string.
   */
  public static String format(long time)
  { 
	String ret = ""; 
    String h = "";
    String m = "";
    String s = "";
    long lTime = time; 
    
    // Each larger unit is taken out first, so only the remainder goes on to the next unit;
    // 3,723,004 ms gives 1:02:03.004.
    if (lTime >= HOUR)
    {
      h = "" + lTime / HOUR;
      lTime = lTime % HOUR;
    }

    if (lTime >= MINUTE)
    {
      m = "" + lTime / MINUTE;
      lTime = lTime % MINUTE;
    }

    if (lTime >= SECOND)
    {
      s = "" + lTime / SECOND;
      lTime = lTime % SECOND;
    }

    // Minutes and seconds are zero-padded only when a larger unit comes before them, and empty
    // units are left out, so 5,004 ms gives 5.004.
    ret = h; 

    if (ret.length() > 0)
    {
      ret += ":";
      m = fill(m, 2);
      s = fill(s, 2);
    }
    ret += m;
    if (ret.length() > 0)
    {
      ret += ":";
      s = fill(s, 2);
    }
    ret += s;
    // The milliseconds are always three digits, and "0" pads to "000".
    String t = fill("" + lTime, 3);
    ret += "." + t;
    return ret;
  }

  /**
   * Fill the number with leading 0's.
   * 
   * @param num The number to pad.
   * @param len The total length to use.
   * @return The padded number.
   */
  private static String fill(String num, int len)
  {
    String lNum = num;
    while (lNum.length() < len)
      lNum = "0" + lNum;
    return lNum;
  }
}
