package com.jalnorex.prospect.common.util.period;

public class TimeGroupingWriter2 extends PeriodHelper
{
  public static String isoyearGrouping(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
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
