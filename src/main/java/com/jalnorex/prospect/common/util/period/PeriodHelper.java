package com.jalnorex.prospect.common.util.period;

/**
 * Builds Oracle SQL date expressions as text. Every ts argument is an SQL expression inserted
 * verbatim, not a value.
 */
public abstract class PeriodHelper {
	/**
	 * DateTime epoch
	 */
	public static final String DB_EPOCH = "to_date('1970-01-01 00:00:00','YYYY-MM-DD HH24:MI:SS')";
	/**
	 * Week offset parameter. Default value is +1 (Monday)
	 */
	public static final String DEFAULT_WEEKOFFSET = "@weekoffset";
	/**
	 * Weekly truncate parameter. Select week which is relative to this week.
	 */
	public static final String DEFAULT_WEEKNOTRUNC = "@weeknotrunc";
	/**
	 * Weekly convert parameter. Enumerate weeks inside the selected range.
	 */
	public static final String DEFAULT_WEEKNOCONV = "@weeknoconv";
	/**
	 * Yearly convert parameter. Enumerate years inside the selected range.
	 */
	public static final String DEFAULT_YEARNOCONV = "@yearnoconv";
	/**
	 * Seconds per day.
	 */
	public static final int secondsPerDay = 24*60*60;

	public static String to_char(String ts, String format) {
		return "to_char("+ts+", '"+format+"')";
	}
	protected static String implISOTruncYear(String ts, String weekOffset) {
		// if weekOffset is null it's the default value of parameter so throw an exception!
		if(weekOffset == null) throw new IllegalArgumentException();
		
		// Shifts by weekOffset days before truncating to the ISO year, then subtracts the same
		// offset, so the year starts on the shifted week day.
		String trunc = "trunc("+ts+"+"+weekOffset+",'IY')";
		return "(to_date(to_char("+trunc+",'YYYY-MM-DD HH24:MI:SS'),'YYYY-MM-DD HH24:MI:SS')-"+weekOffset+")";
	}

	protected static String implISOTruncWeek(String ts, String weekOffset ) {
		// if weekOffset is null it's the default value of parameter so throw an exception!
		if(weekOffset == null) throw new IllegalArgumentException();
		
		// Unlike implISOTruncYear, the offset is not subtracted after truncating.
		return new StringBuilder().append("(trunc(").append(ts).append("+").append(weekOffset).append(",'IW')").append(")").toString();
	}
	
	/**
	 * Values of 1 or less return ts unchanged, and a day or more truncates to the day. Exact only
	 * when seconds divides 86400. Example: 900 seconds gives 96 periods; at 10:37:00 SSSSS is
	 * 38220, floor(38220/900) is 42, and 42/96 of a day is 10:30.
	 */
	public static String implTruncSeconds(String ts, int seconds) {
		if(seconds <= 1) return ts;
		if(seconds >= secondsPerDay) return implTrunc("DD",ts);
		int periods = secondsPerDay / seconds;
		return "(trunc("+ts+",'DD')+floor("+secondsNumber(ts)+"/"+seconds+")/"+periods+")";
	}

	public static String implTrunc(String truncCode,String ts) {
		return "trunc("+ts+",'"+truncCode+"')";
	}

	protected static String isoyearNumber(String ts, String weekOffset) {
		return "to_number(to_char("+ts+"+"+weekOffset+", 'IYYY'))";
	}

	protected static String isoweekNumber(String ts, String weekOffset) {
		// Minus one makes the ISO week number zero-based.
		return "(to_number(to_char("+ts+"+"+weekOffset+", 'IW'))-1)";
	}
	protected static String yearNumber(String ts) {
		return "to_number(to_char("+ts+", 'YYYY'))";
	}

	protected static String quarterNumber(String ts) {
		return "to_number(to_char("+ts+", 'Q'))";
	}

	protected static String monthNumber(String ts) {
		return "to_number(to_char("+ts+", 'MM'))";
	}

	protected static String weekNumber(String ts, String weekOffset) {
		// Minus one makes the week of month zero-based.
		return "(to_number(to_char("+ts+"+"+weekOffset+", 'W'))-1)";
	}

	protected static String dayNumber(String ts) {
		return "to_number(to_char("+ts+", 'D'))";
	}

	protected static String dayofmonthNumber(String ts) {
		return "to_number(to_char("+ts+", 'DD'))";
	}

	protected static String dayofyearNumber(String ts) {
		return "to_number(to_char("+ts+", 'DDD'))";
	}

	protected static String hourFraction(String ts) {
		// Hour as a fraction of a day, e.g. 18 gives 0.75.
		return "(to_number(to_char("+ts+", 'HH24'))/24)";
	}

	protected static String secondsFraction(String ts) {
		return "(to_number(to_char("+ts+",'SSSSS'))/"+secondsPerDay+")";
	}
	protected static String hourNumber(String ts) {
		return "to_number(to_char("+ts+", 'HH24'))";
	}
	
	protected static String secondsNumber(String ts) {
		return "to_number(to_char("+ts+",'SSSSS'))";
	}
	
	

}
