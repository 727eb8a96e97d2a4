/*
 * Converts between date-format patterns and the Calendar field constants used as precision, in
 * both directions. It also gives the single-unit pattern for each precision. getPrecision reads
 * only the pattern's last letter.
 */
package com.jalnorex.prospect.common.util;

import java.util.Calendar;

public final class DatePatterns {

  private DatePatterns(){
  }

  public static final String DATE_YEAR_PATTERN = "yyyy";
  public static final String DATE_MONTH_PATTERN = "yyyy-MM";
  /**
   * Uses week-year YYYY with week ww, so days near New Year are formatted under the year their
   * week belongs to.
   */
  public static final String DATE_WEEK_PATTERN = "YYYY-ww";
  public static final String DATE_PATTERN = "yyyy-MM-dd";
  public static final String DATE_HOUR_PATTERN = "yyyy-MM-dd HH";
  public static final String DATE_HOUR_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
  public static final String DATE_HOUR_MINUTE_SECOND_PATTERN = "yyyy-MM-dd HH:mm:ss";

  public static int getPrecision(String pattern) {
    // Example: "yyyy-MM-dd HH" ends in 'H', so the result is Calendar.HOUR. An empty pattern
    // throws StringIndexOutOfBoundsException.
    char lastChar = pattern.charAt(pattern.length() - 1);
    switch (lastChar) {
    case 's':
      return Calendar.SECOND;
    case 'm':
      return Calendar.MINUTE;
    case 'H':
      // Returns Calendar.HOUR rather than HOUR_OF_DAY, which matches the HOUR case in getPattern.
      return Calendar.HOUR;
    case 'd':
      return Calendar.DATE;
    case 'w':
      return Calendar.WEEK_OF_YEAR;
    case 'M':
      return Calendar.MONTH;
    case 'y':
      return Calendar.YEAR;
    default:
      throw new IllegalArgumentException("Unsupported date pattern: " + pattern);
    }
  }
  
  public static String getPattern(int precision) {
    // Inverse of getPrecision for these seven constants: getPrecision(getPattern(p)) returns p.
    switch (precision) {
    case Calendar.SECOND:
      return DATE_HOUR_MINUTE_SECOND_PATTERN;
    case Calendar.MINUTE:
      return DATE_HOUR_MINUTE_PATTERN;
    case Calendar.HOUR:
      return DATE_HOUR_PATTERN;
    case Calendar.DATE:
      return DATE_PATTERN;
    case Calendar.WEEK_OF_YEAR:
      return DATE_WEEK_PATTERN;
    case Calendar.MONTH:
      return DATE_MONTH_PATTERN;
    case Calendar.YEAR:
      return DATE_YEAR_PATTERN;
    default:
      throw new IllegalArgumentException("Unsupported precision: " + precision);
    }
  }
  
  public static String getPatternUnit(int precision) {
    // Accepts the same precisions as getPattern but returns only the trailing unit, e.g. MINUTE
    // gives "mm".
    switch (precision) {
    case Calendar.SECOND:
      return "ss";
    case Calendar.MINUTE:
      return "mm";
    case Calendar.HOUR:
      return "HH";
    case Calendar.DATE:
      return "dd";
    case Calendar.WEEK_OF_YEAR:
      return "ww";
    case Calendar.MONTH:
      return "MM";
    case Calendar.YEAR:
      return "yyyy";
    default:
      throw new IllegalArgumentException("Unsupported precision: " + precision);
    }
  }
  
}
