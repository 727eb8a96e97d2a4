package com.jalnorex.prospect.common.util;

import com.jalnorex.prospect.common.util.period.PeriodTruncWriter;

public abstract class WmTruncWriter {

  public static int weekOffset(int startOfWeek) {
    return (8 - startOfWeek) % 7;  
  }
  
  public static String epoch() {
    return "to_date('1970-01-01 00:00:00','YYYY-MM-DD HH24:MI:SS')";
  } 
  
  public static String to_date(String date, String format) {
    return "to_date("+date+",'"+format+"')";
  } 
  
  public static String to_date(String date) {
    return to_date(date,"YYYY-MM-DD HH24:MI:SS");
  } 
    
  public static String write(String ts, int freq) {
    return write(ts,freq,"@weekoffset");
  }
  
  public static String write(String ts, int freq, int weekOffset) {
    String offset = "1";
    if (weekOffset>=0)
      offset = Integer.toString(weekOffset);
    return write(ts,freq,offset);
  }
    
  private static String internalWmTrunc(String ts, int freq){
    return "rg_common.WmTrunc("+ts+", "+freq+")";
  } 

  private static String write(String ts, int freq, String weekOffset) {
    switch (freq) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 10:
    case 12:
    case 14:
    case 1016:
    case 1017:
    case 1018:
    case 1020:
    case 1022:
    case 1023:
    case 1024:
    case 1025:
      break;
    case 9:
    case 11:
    case 13:
      // without a week offset these are left to the database function
      if (weekOffset==null) return internalWmTrunc(ts,freq);
      break; 
    default :
      return internalWmTrunc(ts,freq);
    }
    return PeriodTruncWriter.writeTrunc(freq, ts, weekOffset);
  }
  
}
