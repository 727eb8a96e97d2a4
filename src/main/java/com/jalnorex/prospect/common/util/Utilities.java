package com.jalnorex.prospect.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static helpers for character validation, stack inspection and random integers.
 */
public class Utilities {

  public static final boolean ALLOW_UNDERSCORE = true;
  public static final boolean ALLOW_MINUS = true;
  public static final boolean ALLOW_PERIOD = true;
  public static final boolean ALLOW_SPACE = true;
  public static final boolean ALLOW_COLON = true;
  public static final boolean ALLOW_DOLLAR_SIGN = true;
  public static final boolean ALLOW_FORWARD_SLASH = true;

  public static final boolean DISALLOW_UNDERSCORE = false;
  public static final boolean DISALLOW_MINUS = false;
  public static final boolean DISALLOW_PERIOD = false;
  public static final boolean DISALLOW_SPACE = false;
  public static final boolean DISALLOW_COLON = false;
  public static final boolean DISALLOW_DOLLAR_SIGN = false;
  public static final boolean DISALLOW_FORWARD_SLASH = false;
  
  public static boolean isAlphanumeric( final String str ) {
    return isAlphanumeric(str, DISALLOW_UNDERSCORE, DISALLOW_MINUS,
        DISALLOW_PERIOD, DISALLOW_SPACE, DISALLOW_COLON,
        DISALLOW_DOLLAR_SIGN, DISALLOW_FORWARD_SLASH);
  }

  public static boolean isAlphanumeric( final String str,
      final boolean isUnderscoreAllowed ) {
    return isAlphanumeric(str, isUnderscoreAllowed, DISALLOW_MINUS,
        DISALLOW_PERIOD, DISALLOW_SPACE, DISALLOW_COLON,
        DISALLOW_DOLLAR_SIGN, DISALLOW_FORWARD_SLASH);
  }

  public static boolean isAlphanumeric( final String str,
      final boolean isUnderscoreAllowed, final boolean isMinusAllowed ) {
    return isAlphanumeric(str, isUnderscoreAllowed, isMinusAllowed,
        DISALLOW_PERIOD, DISALLOW_SPACE, DISALLOW_COLON,
        DISALLOW_DOLLAR_SIGN, DISALLOW_FORWARD_SLASH);
  }

  public static boolean isAlphanumeric( final String str,
      final boolean isUnderscoreAllowed, final boolean isMinusAllowed,
      final boolean isPeriodAllowed ) {
    return isAlphanumeric(str, isUnderscoreAllowed, isMinusAllowed,
        isPeriodAllowed, DISALLOW_SPACE, DISALLOW_COLON,
        DISALLOW_DOLLAR_SIGN, DISALLOW_FORWARD_SLASH);
  }

  public static boolean isAlphanumeric( final String str,
      final boolean isUnderscoreAllowed, final boolean isMinusAllowed,
      final boolean isPeriodAllowed, final boolean isSpaceAllowed ) {
    return isAlphanumeric(str, isUnderscoreAllowed, isMinusAllowed,
        isPeriodAllowed, isSpaceAllowed, DISALLOW_COLON,
        DISALLOW_DOLLAR_SIGN, DISALLOW_FORWARD_SLASH);
  }

  public static boolean isAlphanumericToken( final String str ) {
    // Allows underscore, minus, period, dollar sign and forward slash, but not space or colon, so
    // "lib/a.b$c" passes and "a:b" fails.
    return isAlphanumeric(str, ALLOW_UNDERSCORE, ALLOW_MINUS,
        ALLOW_PERIOD, DISALLOW_SPACE, DISALLOW_COLON,
        ALLOW_DOLLAR_SIGN, ALLOW_FORWARD_SLASH);
  }

  public static boolean isAlphanumeric( 
      final String str,
      final boolean isUnderscoreAllowed, final boolean isMinusAllowed,
      final boolean isPeriodAllowed, final boolean isSpaceAllowed, 
      final boolean isColonAllowed,
      final boolean isDollarSignAllowed,
      final boolean isForwardSlashAllowed) {
    // str must not be null. An empty string passes because the loop never runs.
    final int length = str.length();
    for ( int i = 0; i < length; ++i ) {
      final char character = str.charAt(i);
      // A character passes if it is a special character whose flag is set. Anything else must be
      // an ASCII digit or letter, so accented and other non-ASCII letters are rejected. For
      // example, "a b" fails unless spaces are allowed.
      if ( !isUnderscoreAllowed || character != '_' ) {
        if ( !isMinusAllowed || character != '-' ) {
          if ( !isPeriodAllowed || character != '.' ) {
            if ( !isSpaceAllowed || character != ' ' ) {
              if ( !isColonAllowed || character != ':' ) {
                if ( !isDollarSignAllowed || character != '$' ) {
                  if ( !isForwardSlashAllowed || character != '/' ) {               
                    if ( ( character < '0' || character > '9' )  // 0-9
                        && ( character < 'a' || character > 'z' )  // a-z
                        && ( character < 'A' || character > 'Z' ) ) { // A-Z
                      return false;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Return the current stack trace as a string.
   * @return the current stack trace as a string
   */
  public final static String currentStackTraceString() {
    StringWriter sw = new StringWriter();
    try {
      // The stack is printed into a StringWriter, so nothing goes to the console unless printing
      // itself fails.
      new Exception().printStackTrace(new PrintWriter(sw));
    } catch (java.lang.Exception e) {
      System.err.println("An exception occurred in stackTraceString(): " + e);
    }
    return sw.toString();
  }

  /**
   * Return the stack trace element of the calling method.
   * @return the stack trace element of the caller
   */
  public final static StackTraceElement currentStackTraceElement() {
    // Index 0 is this method, so index 1 is the method that called it.
    return new Exception().getStackTrace()[1];
  }

  /**
   * Return the stack trace element of the caller's caller.
   * @return the stack trace element of the caller's caller
   */
  public final static StackTraceElement parentStackTraceElement() {
    // Index 2 skips this method and its direct caller.
    return new Exception().getStackTrace()[2];
  }
  
  /**
   * Returns a pseudo-random number between min and max, inclusive. The difference between
   * min and max can be at most <code>Integer.MAX_VALUE - 1</code>.
   * 
   * @param min Minimum value
   * @param max Maximum value.  Must not be less than min.
   * @return Integer between min and max, inclusive.
   */
  public static int getRandomNumber(int min, int max) {
      // add 1 so that max is included in the range
      final int rangeSize = max - min + 1;
      // Only reached with max below min, since then the range size drops under one.
      if( rangeSize < 1 ) {
        throw new IllegalArgumentException();
      }
      final double randomNumber = Math.random();
      // Math.random is in [0,1). With min 3 and max 5 the range size is 3, the value falls in
      // [3,6), and floor gives 3 to 5. Floor rather than a cast keeps negative values correct, so
      // -4.3 becomes -5, not -4.
      return (int)Math.floor(randomNumber * rangeSize + min);
  }  
}
