/*
 * Builds Oracle-style SQL expression strings that map a timestamp expression to the start of its
 * period, without running anything. Simple units go through PeriodHelper's implTrunc or
 * implTruncSeconds. Composite periods (week-hour, year-day, month-week and so on) take a base date
 * and add a day count or hour expression from PeriodHelper. The base date is EPOCH, an ISO year
 * start, or a quarter or month start. writeTrunc maps a PeriodId constant to one builder, and the
 * methods share no state beyond EPOCH.
 */
package com.jalnorex.prospect.common.util.period;

public abstract class PeriodTruncWriter extends PeriodHelper
{
  /**
   * Fixed base date for the epoch-based periods. Adding a number to an Oracle date adds that many
   * days, so the builders add day counts to it.
   */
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
    
    // The result never depends on weekOffset. A day expression worth 0 gives EPOCH plus 2 days.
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

  /**
   * trunc(ts,'Q') gives the first day of the quarter, and the day number is added on top.
   */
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

  /**
   * Only the hour expression is added to the one fixed base date, so timestamps from different
   * days with the same hour map to one value.
   */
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

  /**
   * Subtracts weekOffset from the ISO week start before adding the hour, in the same shape
   * truncWeek uses, so week-hour values line up with week starts.
   */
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

  
  /**
   * implTruncSeconds takes the bucket width in seconds: 30*60 = 1800.
   */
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

  /**
   * No truncation: the expression is returned as given.
   */
  public static String truncNone(String ts, String weekOffset)
  {
    return ts;
  }

  public static String writeTrunc(int id, String ts, String weekOffset)
  {
    // Replaces a null offset once, so every builder below receives a non-null value.
    if (weekOffset == null) weekOffset = "@weekoffset";

    switch (id)
    {
    case PeriodId.NONE:
      return truncNone(ts, weekOffset);
    case PeriodId.MINUTE:
      return truncMinute(ts, weekOffset);
    case PeriodId.TWO_MINUTE:
      return trunc2Minute(ts, weekOffset);
    case PeriodId.FIVE_MINUTE:
      return trunc5Minute(ts, weekOffset);
    case PeriodId.TEN_MINUTE:
      return trunc10Minute(ts, weekOffset);
    case PeriodId.FIFTEEN_MINUTE:
      return trunc15Minute(ts, weekOffset);
    case PeriodId.THIRTY_MINUTE:
      return trunc30Minute(ts, weekOffset);
    case PeriodId.HOUR:
      return truncHour(ts, weekOffset);
    case PeriodId.DAY:
      return truncDay(ts, weekOffset);
    case PeriodId.WEEK:
      return truncWeek(ts, weekOffset);
    case PeriodId.MONTH:
      return truncMonth(ts, weekOffset);
    case PeriodId.YEAR:
      return truncYear(ts, weekOffset);
    case PeriodId.ALL_TIMES:
      return truncEpoch(ts, weekOffset);
    case PeriodId.WEEK_HOUR:        // includes the week offset
      return truncWH(ts, weekOffset);
    case PeriodId.MONTH_HOUR:
      return truncMH(ts, weekOffset);
    case PeriodId.QUARTER_HOUR:
      return truncQH(ts, weekOffset);
    case PeriodId.YEAR_HOUR:        // includes the week offset
      return truncYH(ts, weekOffset);
    case PeriodId.EPOCH_HOUR:        // anchor-epoch + hour(in the day)
      return truncEH(ts, weekOffset);
    case PeriodId.QUARTER:
      return truncQuarter(ts, weekOffset);
    case PeriodId.MONTH_DAY:
      return truncMD(ts, weekOffset);
    case PeriodId.QUARTER_DAY:
      //shows the first day of quarter + day offset.
      return truncQD(ts, weekOffset);
    case PeriodId.YEAR_DAY:
      return truncYD(ts, weekOffset);
    case PeriodId.EPOCH_DAY:
      return truncED(ts, weekOffset);
    case PeriodId.YEAR_MONTHWEEK:    // ISO year start + nth week
      return truncYmW(ts, weekOffset);
    case PeriodId.YEAR_WEEKHOUR:
      return truncYmWH(ts, weekOffset);
    case PeriodId.EPOCH_MONTHWEEK:    // epoch + nth week
      return truncEmW(ts, weekOffset);
    case PeriodId.EPOCH_WEEKHOUR:    
      return truncEmWH(ts, weekOffset);
    case PeriodId.THREE_MINUTE:
      return trunc3Minute(ts, weekOffset);
    case PeriodId.SIX_MINUTE:
      return trunc6Minute(ts, weekOffset);
    case PeriodId.TWENTY_MINUTE:
      return trunc20Minute(ts, weekOffset);
    }

    // Ids that match no case fall through here and get ts back unchanged, the same as NONE.
    return ts;
  }

  public static String wmTrunc(String ts, int frequencyId)
  {
    // Leaves truncation to the database function rg_util.WmTrunc, with the frequency id written
    // into the SQL as a number literal.
    return "rg_util.WmTrunc( " + ts + "," + frequencyId + ")";
  }

}
