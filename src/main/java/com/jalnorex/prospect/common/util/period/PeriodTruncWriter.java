package com.jalnorex.prospect.common.util.period;

public abstract class PeriodTruncWriter extends PeriodHelper
{
  public final static String EPOCH = "to_date('1970-01-01 00:00:00','YYYY-MM-DD HH24:MI:SS')";

  public static String truncEmW(String ts, String weekOffset)
  {
    if (weekOffset == null)
      weekOffset = "@weekoffset";

    String week = weekNumber(ts, weekOffset);

    return "("+EPOCH+"+(7*" + week+"))";
  }

  public static String truncYmW(String ts, String weekOffset)
  {
    if (weekOffset == null)
      weekOffset = "@weekoffset";

    String year = implISOTruncYear(ts, weekOffset);
    String week = weekNumber(ts, weekOffset);

    return "("+year+"+(7*" + week+"))";
  }
  
  public static String truncEmWH(String ts, String weekOffset)
  {
    if (weekOffset == null)
      weekOffset = "@weekoffset";

    String week = weekNumber(ts, weekOffset);
    String hour = hourFraction(ts);

    return "("+EPOCH+"+(7*" + week+")+" + hour+")";
  }

  public static String truncYmWH(String ts, String weekOffset)
  {
    if (weekOffset == null)
      weekOffset = "@weekoffset";

    String year = implISOTruncYear(ts, weekOffset);
    String week = weekNumber(ts, weekOffset);
    String hour = hourFraction(ts);

    return "("+year+"+(7*" + week+")+" + hour+")";
  }

  public static String truncED(String ts, String weekOffset)
  {
    // epoch + 2 days + day number of the timestamp
    String day = dayNumber(ts);
    
    return "("+EPOCH+"+2+" + day + ")";
  }
  
  public static String truncYD(String ts, String weekOffset)
  {
    // ISO year start + day number of the timestamp
    if (weekOffset==null) weekOffset = "@weekoffset";
    String year = implISOTruncYear(ts,weekOffset);
    String day  = dayNumber(ts);
    
    return "(" + year + "+"+ day+")";
    
  }

  public static String truncQD(String ts, String weekOffset)
  {
    String day = dayNumber(ts);
    
    return "(trunc("+ts+",'Q')+"+day+")";
  }

  public static String truncMD(String ts, String weekOffset)
  {
    String day = dayNumber(ts);
    
    return "(trunc("+ts+",'MM')+"+day+")";
  }

  public static String truncEH(String ts, String weekOffset)
  {
    String hour = hourFraction(ts);

    return "("+EPOCH+"+" + hour+")";
  }
  
  public static String truncYH(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    String year = implISOTruncYear(ts,weekOffset);
    String hour = hourFraction(ts);

    return "("+year+"+" + hour+")";
  }

  public static String truncQH(String ts, String weekOffset)
  {
    String hour = hourFraction(ts);

    return "(trunc("+ts+",'Q')+" + hour+")";
  }

  public static String truncMH(String ts, String weekOffset)
  {
    String hour = hourFraction(ts);

    return "(trunc("+ts+",'MM')+" + hour+")";
  }

  public static String truncWH(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    String week = implISOTruncWeek(ts,weekOffset);
    String hour = hourFraction(ts);

    return "("+week+"-"+weekOffset+"+" + hour+")";
  }
    
  // --------------------------------------------------------------------------------
  // --------------------------------------- trunc units
  // --------------------------------------------------------------------------------
  public static String truncEpoch(String ts, String weekOffset)
  {
    return EPOCH;
  }

  
  public static String truncYear(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return implISOTruncYear(ts,weekOffset);
  }
  
  public static String truncQuarter(String ts, String weekOffset)
  {
    return implTrunc("Q", ts);
  }
  
  public static String truncMonth(String ts, String weekOffset)
  {
    return implTrunc("MM", ts);
  }
  
  public static String truncWeek(String ts, String weekOffset)
  {
    if (weekOffset==null) weekOffset = "@weekoffset";
    return "("+implISOTruncWeek(ts,weekOffset)+"-"+weekOffset+")";
  }

  public static String truncDay(String ts, String weekOffset)
  {
    return implTrunc("DD", ts);
  }

  public static String truncHour(String ts, String weekOffset)
  {
    return implTrunc("HH24", ts);
  }

  
  public static String trunc30Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 30*60);
  }
  
  public static String trunc15Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 15*60);
  }
  
  public static String trunc20Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 20*60);
  }
  
  public static String trunc10Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 10*60);
  }

  public static String trunc6Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 6*60);
  }

  public static String trunc5Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 5*60);
  }

  public static String trunc3Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 3*60);
  }

  public static String trunc2Minute(String ts, String weekOffset)
  {
    return implTruncSeconds(ts, 2*60);
  }

  public static String truncMinute(String ts, String weekOffset)
  {
    return implTrunc("MI", ts);
  }

  public static String truncNone(String ts, String weekOffset)
  {
    return ts;
  }

  public static String writeTrunc(int id, String ts, String weekOffset)
  {
    if (weekOffset == null) weekOffset = "@weekoffset";

    switch (id)
    {
    case 0:
      return truncNone(ts, weekOffset);
    case 1:
      return truncMinute(ts, weekOffset);
    case 2:
      return trunc2Minute(ts, weekOffset);
    case 3:
      return trunc5Minute(ts, weekOffset);
    case 4:
      return trunc10Minute(ts, weekOffset);
    case 5:
      return trunc15Minute(ts, weekOffset);
    case 6:
      return trunc30Minute(ts, weekOffset);
    case 7:
      return truncHour(ts, weekOffset);
    case 8:
      return truncDay(ts, weekOffset);
    case 9:
      return truncWeek(ts, weekOffset);
    case 10:
      return truncMonth(ts, weekOffset);
    case 11:
      return truncYear(ts, weekOffset);
    case 12:
      return truncEpoch(ts, weekOffset);
    case 13:        // includes the week offset
      return truncWH(ts, weekOffset);
    case 14:
      return truncMH(ts, weekOffset);
    case 1015:
      return truncQH(ts, weekOffset);
    case 1016:        // includes the week offset
      return truncYH(ts, weekOffset);
    case 1017:        // anchor-epoch + hour(in the day)
      return truncEH(ts, weekOffset);
    case 1018:
      return truncQuarter(ts, weekOffset);
    case 1020:
      return truncMD(ts, weekOffset);
    case 1021:
      //shows the first day of quarter + day offset.
      return truncQD(ts, weekOffset);
    case 1022:
      return truncYD(ts, weekOffset);
    case 1023:
      return truncED(ts, weekOffset);
    case 1024:    // ISO year start + nth week
      return truncYmW(ts, weekOffset);
    case 1025:
      return truncYmWH(ts, weekOffset);
    case 1026:    // epoch + nth week
      return truncEmW(ts, weekOffset);
    case 1027:    
      return truncEmWH(ts, weekOffset);
    case 2001:
      return trunc3Minute(ts, weekOffset);
    case 2002:
      return trunc6Minute(ts, weekOffset);
    case 2003:
      return trunc20Minute(ts, weekOffset);
    }

    return ts;
  }

  public static String wmTrunc(String ts, int frequencyId)
  {
    return "rg_util.WmTrunc( " + ts + "," + frequencyId + ")";
  }

}
