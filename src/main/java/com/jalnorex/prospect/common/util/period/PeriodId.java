/*
 * Defines the integer id of every period and the longest span in seconds that each basic period
 * can cover. Basic ids run from NONE (0) to MONTH_HOUR (14). QUARTER and the composite periods use
 * the range 1015 to 1027, and the extra minute widths use 2001 to 2003. Period and PeriodDateMath
 * switch on these values, so changing a value changes the case that lookups and calculations take.
 */
package com.jalnorex.prospect.common.util.period;

public abstract class PeriodId {

	public static final int THREE_MINUTE = 2001;
	public static final int SIX_MINUTE = 2002;
	public static final int TWENTY_MINUTE = 2003;

	public static final int EPOCH_WEEKHOUR = 1027;
	public static final int EPOCH_MONTHWEEK = 1026;
	public static final int YEAR_WEEKHOUR = 1025;
	public static final int YEAR_MONTHWEEK = 1024;
	public static final int EPOCH_DAY = 1023;
	public static final int YEAR_DAY = 1022;
	public static final int QUARTER_DAY = 1021;
	public static final int MONTH_DAY = 1020;
	public static final int QUARTER = 1018;
	public static final int EPOCH_HOUR = 1017;
	public static final int YEAR_HOUR = 1016;
	public static final int QUARTER_HOUR = 1015;

	public static final int MONTH_HOUR = 14;
	public static final int WEEK_HOUR = 13;
	public static final int ALL_TIMES = 12;
	public static final int YEAR = 11;
	public static final int MONTH = 10;
	public static final int WEEK = 9;
	public static final int DAY = 8;
	public static final int HOUR = 7;
	public static final int THIRTY_MINUTE = 6;
	public static final int FIFTEEN_MINUTE = 5;
	public static final int TEN_MINUTE = 4;
	public static final int FIVE_MINUTE = 3;
	public static final int TWO_MINUTE = 2;
	public static final int MINUTE = 1;
	public static final int NONE = 0;

	/**
	 * Holds the same ids in the same order as Period's default list, and _EXTENDED matches
	 * Period's extended list the same way.
	 */
	private static final int[] _DEFAULT = { ALL_TIMES, MONTH_HOUR, WEEK_HOUR, YEAR, QUARTER, MONTH, WEEK, DAY, HOUR,
			THIRTY_MINUTE, FIFTEEN_MINUTE, TEN_MINUTE, FIVE_MINUTE, TWO_MINUTE, MINUTE };

	private static final int[] _EXTENDED = { EPOCH_WEEKHOUR, EPOCH_MONTHWEEK, YEAR_WEEKHOUR,
			YEAR_MONTHWEEK, EPOCH_DAY, YEAR_DAY, QUARTER_DAY, MONTH_DAY, EPOCH_HOUR, YEAR_HOUR, QUARTER_HOUR,
			TWENTY_MINUTE, SIX_MINUTE, THREE_MINUTE };

	/**
	 * Returns a maximum rather than a fixed length: MONTH assumes 31 days (2,678,400) and YEAR
	 * assumes 366 days (31,622,400).
	 */
	public static int getMaxPeriodSeconds(int id)
	{
		switch (id)
		{
			case THREE_MINUTE:
				return 60 * 3;
			case SIX_MINUTE:
				return 60 * 6;
			case TWENTY_MINUTE:
				return 60 * 20;
			case WEEK:
				return 60 * 60 * 24 * 7;
			case DAY:
				return 60 * 60 * 24;
			case HOUR:
				return 60 * 60;
			case MONTH:
				return 60 * 60 * 24 * 31;
			case YEAR:
				return 60 * 60 * 24 * 366;
			case THIRTY_MINUTE:
				return 60 * 30;
			case FIFTEEN_MINUTE:
				return 60 * 15;
			case TEN_MINUTE:
				return 60 * 10;
			case FIVE_MINUTE:
				return 60 * 5;
			case TWO_MINUTE:
				return 60 * 2;
			case MINUTE:
				return 60 * 1;
			case NONE:
				// NONE counts as a single second rather than 0.
				return 1;
			default:
				// Ids without a case give 0, e.g. ALL_TIMES, QUARTER, MONTH_HOUR and the extended
				// composite periods.
				return 0;
		}
	}

}
