/*
 * Static helpers that build SQL text for to_date conversion and for period truncation. write
 * delegates to PeriodTruncWriter, or falls back to a call to rg_common.WmTrunc, depending on the
 * period id and on whether a week offset is given.
 */
package com.jalnorex.prospect.common.util;

import com.jalnorex.prospect.common.util.period.PeriodId;
import com.jalnorex.prospect.common.util.period.PeriodTruncWriter;

public abstract class WmTruncWriter {

  public static int weekOffset(int startOfWeek) {
    // Example: startOfWeek 2 gives 6, while startOfWeek 1 and 8 both give 0.
    return (8 - startOfWeek) % 7;  
  }
  
  public static String epoch() {
    return "to_date('1970-01-01 00:00:00','YYYY-MM-DD HH24:MI:SS')";
  } 
  
  public static String to_date(String date, String format) {
    // The date argument is inserted as given, so it must already be a quoted literal or a column
    // expression.
    return "to_date("+date+",'"+format+"')";
  } 
  
  public static String to_date(String date) {
    return to_date(date,"YYYY-MM-DD HH24:MI:SS");
  } 
    
  public static String write(String ts, int freq) {
    // Passes the literal text @weekoffset as the offset.
    return write(ts,freq,"@weekoffset");
  }
  
  public static String write(String ts, int freq, int weekOffset) {
    String offset = "1";
    // A negative offset falls back to "1"; otherwise the number itself is used, e.g. 6 becomes
    // "6".
    if (weekOffset>=0)
      offset = Integer.toString(weekOffset);
    return write(ts,freq,offset);
  }
    
  private static String internalWmTrunc(String ts, int freq){
    return "rg_common.WmTrunc("+ts+", "+freq+")";
  } 

  private static String write(String ts, int freq, String weekOffset) {
    switch (freq) {
    case PeriodId.NONE:
    case PeriodId.MINUTE:
    case PeriodId.TWO_MINUTE:
    case PeriodId.FIVE_MINUTE:
    case PeriodId.TEN_MINUTE:
    case PeriodId.FIFTEEN_MINUTE:
    case PeriodId.THIRTY_MINUTE:
    case PeriodId.HOUR:
    case PeriodId.DAY:
    case PeriodId.MONTH:
    case PeriodId.ALL_TIMES:
    case PeriodId.MONTH_HOUR:
    case PeriodId.YEAR_HOUR:
    case PeriodId.EPOCH_HOUR:
    case PeriodId.QUARTER:
    case PeriodId.MONTH_DAY:
    case PeriodId.YEAR_DAY:
    case PeriodId.EPOCH_DAY:
    case PeriodId.YEAR_MONTHWEEK:
    case PeriodId.YEAR_WEEKHOUR:
      break;
    case PeriodId.WEEK:
    case PeriodId.YEAR:
    case PeriodId.WEEK_HOUR:
      // without a week offset these are left to the database function
      if (weekOffset==null) return internalWmTrunc(ts,freq);
      break; 
    // Any period id not listed above goes straight to the database function.
    default :
      return internalWmTrunc(ts,freq);
    }
    return PeriodTruncWriter.writeTrunc(freq, ts, weekOffset);
  }
  
}
