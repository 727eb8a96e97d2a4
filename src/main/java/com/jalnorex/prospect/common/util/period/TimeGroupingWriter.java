/*
 * Builds SQL to_char expressions that turn a timestamp expression into text labels for grouping
 * rows by time unit. The three-argument overloads give the label alone. With first set, some of
 * them prefix the larger unit so labels from different years or days stay apart. The two-argument
 * overloads append constant text with ||, so the label reads as a full timestamp at the period
 * start. Minute buckets are first rounded through PeriodTruncWriter, and ISO year and week labels
 * are formatted from implISOTruncWeek's result rather than from ts.
 */
package com.jalnorex.prospect.common.util.period;

public abstract class TimeGroupingWriter extends PeriodHelper
{
  /**
   * Formats implISOTruncWeek's result, not ts, with IYYY, so the year follows the week that
   * expression yields.
   */
  public static String isoyearGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(implISOTruncWeek(ts,weekOffset),"IYYY");
  }

  /**
   * first has no effect here, since YYYY already carries the full year.
   */
  public static String yearGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    
    return to_char(ts,"YYYY");
  }

  public static String quarterGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    
    // With first, the year is prefixed (YYYY-Q), so a quarter in one year does not merge with the
    // same quarter in another. Without it, Q alone does.
    if (first)
      return to_char(ts,"YYYY-Q");
    
    return to_char(ts,"Q");
  }

  public static String monthGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    if (first)
      return to_char(ts,"YYYY-MM");
    
    return to_char(ts,"MM");
  }

  public static String monthdayGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(ts,"DD");
  }

  public static String monthweekGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(ts,"W");
  }

  public static String weekGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    // Shifts ts by weekOffset inside trunc. The truncation format and both output formats are the
    // literal tokens "@weeknotrunc", "@yearnoconv" and "@weeknoconv", kept as text in the
    // generated SQL.
    return to_char("(trunc(" + ts + "+(" + weekOffset + ")"+ ",'" + "@weeknotrunc" + "')" + ")",first ? "@yearnoconv-@weeknoconv" : "@weeknoconv");
  }

  public static String isoweekGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(implISOTruncWeek(ts,weekOffset),first ? "IYYY-IW" : "IW");
  }

  public static String weekdayGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    // The DAY format yields the weekday name, so all dates on the same weekday share one label.
    return to_char(ts,"DAY");
  }

  public static String dayGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    
    if (first)
      return to_char(ts,"YYYY-MM-DD");
    
    return to_char(ts,"DD");
  }

  public static String hourGrouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    if (first)
      return to_char(ts,"YYYY-MM-DD HH24");
    
    return to_char(ts,"HH24");
  }

  public static String minute30Grouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    // Rounds to the 30-minute bucket before formatting, so the label shows the bucket start
    // instead of the row's own minute.
    if (first)
      return to_char(PeriodTruncWriter.trunc30Minute(ts, weekOffset),"YYYY-MM-DD HH24:MI");
    
    return to_char(PeriodTruncWriter.trunc30Minute(ts, weekOffset),"MI");
  }

  public static String minute15Grouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    if (first)
      return to_char(PeriodTruncWriter.trunc15Minute(ts, weekOffset),"YYYY-MM-DD HH24:MI");
    
    return to_char(PeriodTruncWriter.trunc15Minute(ts, weekOffset),"MI");
  }

  public static String minute5Grouping(String ts, String weekOffset, boolean first)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    
    if (first)
      return to_char(PeriodTruncWriter.trunc5Minute(ts, weekOffset),"YYYY-MM-DD HH24:MI");
    
    return to_char(PeriodTruncWriter.trunc5Minute(ts, weekOffset),"MI");
  }

  public static String isoyearGrouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    // The suffix turns the ISO year into text of the form IYYY-01-01 00:00:00, a complete
    // timestamp string at the year start.
    return to_char(implISOTruncWeek(ts,weekOffset),"IYYY") + "||'-01-01 00:00:00'";
  }

  public static String yearGrouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(ts,"YYYY") + "||'-01-01 00:00:00'";
  }

  public static String monthGrouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(ts,"YYYY-MM") + "||'-01 00:00:00'";
  }

  public static String weekGrouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    // Uses the calendar date of implISOTruncWeek's result, with midnight appended.
    return to_char(implISOTruncWeek(ts,weekOffset),"YYYY-MM-DD") + "||' 00:00:00'";
  }

  public static String dayGrouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(ts,"YYYY-MM-DD") + "||' 00:00:00'";
  }

  public static String hourGrouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(ts,"YYYY-MM-DD HH24") + "||':00:00'";
  }

  public static String minute30Grouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    // HH24:MI stops at minutes, so ':00' supplies the seconds of the bucket start.
    return to_char(PeriodTruncWriter.trunc30Minute(ts, weekOffset),"YYYY-MM-DD HH24:MI") + "||':00'";
  }

  public static String minute15Grouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(PeriodTruncWriter.trunc15Minute(ts, weekOffset),"YYYY-MM-DD HH24:MI") + "||':00'";
  }

  public static String minute5Grouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return to_char(PeriodTruncWriter.trunc5Minute(ts, weekOffset),"YYYY-MM-DD HH24:MI") + "||':00'";
  }

}
