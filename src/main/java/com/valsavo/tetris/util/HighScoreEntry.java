package com.valsavo.tetris.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One line of the high-score list, dated today in the M-d-yy form. The highest score sorts first.
 */
public class HighScoreEntry implements Comparable<HighScoreEntry>
{
  private int score;

  private String name;

  private String date;

  public HighScoreEntry(int score, String name)
  {
    this.score = score;
    this.name = name;
    // The date is the day this entry was created; setDate replaces it.
    this.date = new SimpleDateFormat("M-d-yy").format(new Date());
  }

  public int getScore()
  {
    return score;
  }

  public String getName()
  {
    return name;
  }

  public String getDate()
  {
    return date;
  }

  public void setDate(String date)
  {
    this.date = date;
  }

  /**
   * Higher scores first; equal scores by name, then date, so that ties both stay in a set.
   */
  public int compareTo(HighScoreEntry other)
  {
    if (score != other.score)
      return score > other.score ? -1 : 1;
    // Equal score and name fall back to the date, so only entries equal in all three compare as 0
    // and collapse in a sorted set.
    int ret = name.compareTo(other.name);
    if (ret == 0)
      ret = date.compareTo(other.date);
    return ret;
  }
}
