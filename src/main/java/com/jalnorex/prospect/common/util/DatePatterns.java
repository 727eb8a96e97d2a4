package com.jalnorex.prospect.common.util;

public final class DatePatterns {

  private DatePatterns(){
  }

  public static final String DATE_YEAR_PATTERN = "yyyy";
  public static final String DATE_MONTH_PATTERN = "yyyy-MM";
  public static final String DATE_WEEK_PATTERN = "YYYY-ww";
  public static final String DATE_PATTERN = "yyyy-MM-dd";
  public static final String DATE_HOUR_PATTERN = "yyyy-MM-dd HH";
  public static final String DATE_HOUR_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
  public static final String DATE_HOUR_MINUTE_SECOND_PATTERN = "yyyy-MM-dd HH:mm:ss";

  public static int getPrecision(String pattern) {
    char lastChar = pattern.charAt(pattern.length() - 1);
    switch (lastChar) {
    case 's':
      return 13;
    case 'm':
      return 12;
    case 'H':
      return 10;
    case 'd':
      return 5;
    case 'w':
      return 3;
    case 'M':
      return 2;
    case 'y':
      return 1;
    default:
      throw new IllegalArgumentException("Unsupported date pattern: " + pattern);
    }
  }
  
  public static String getPattern(int precision) {
    switch (precision) {
    case 13:
      return DATE_HOUR_MINUTE_SECOND_PATTERN;
    case 12:
      return DATE_HOUR_MINUTE_PATTERN;
    case 10:
      return DATE_HOUR_PATTERN;
    case 5:
      return DATE_PATTERN;
    case 3:
      return DATE_WEEK_PATTERN;
    case 2:
      return DATE_MONTH_PATTERN;
    case 1:
      return DATE_YEAR_PATTERN;
    default:
      throw new IllegalArgumentException("Unsupported precision: " + precision);
    }
  }
  
  public static String getPatternUnit(int precision) {
    switch (precision) {
    case 13:
      return "ss";
    case 12:
      return "mm";
    case 10:
      return "HH";
    case 5:
      return "dd";
    case 3:
      return "ww";
    case 2:
      return "MM";
    case 1:
      return "yyyy";
    default:
      throw new IllegalArgumentException("Unsupported precision: " + precision);
    }
  }
  
}
