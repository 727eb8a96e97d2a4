/*
 * Describes each supported aggregation period as a shared constant that carries a numeric id, an
 * optional short tag, an optional database code and a display name. Lookups by id, tag or database
 * code scan the default list and then the extended list, and they fall back to NONE, so callers
 * never receive null. The date math, the truncation SQL and the seconds length all go out by id to
 * PeriodDateMath, PeriodTruncWriter and PeriodId, so the id alone decides how a period behaves.
 */
package com.jalnorex.prospect.common.util.period;

import java.util.Calendar;
import java.util.Date;

public class Period {

	/**
	 * Key for equality, hashing and every delegated calculation; the date math accepts it only if
	 * it matches a PeriodId constant that PeriodDateMath has a case for.
	 */
	int    _id;
	/**
	 * Short code matched by getPeriodByTag; it is null on periods that can't be found by tag, such
	 * as QUARTER.
	 */
	String _tag;
	/**
	 * Code matched by getPeriodByDbCode; set only on the six periods MINUTE, TWO_MINUTE,
	 * FIVE_MINUTE, TEN_MINUTE, FIFTEEN_MINUTE and THIRTY_MINUTE, and null elsewhere.
	 */
	String _dbcode;
	String _name;

	String _seconds;

	/**
	 * Package-private, so outside code can only use the static constants below and the lookup
	 * methods.
	 */
	Period(int id, String tag, String dbcode, String name)
	{
		_id     = id;
		_tag    = tag;
		_dbcode = dbcode;
		_name   = name;
	}

	public int getId()
	{
		return _id;
	}

	public String getTag()
	{
		return _tag;
	}

	public String getName()
	{
		return _name;
	}

	public String getDbCode()
	{
		return _dbcode;
	}

	/**
	 * Upper bound in seconds taken from PeriodId, e.g. 2,678,400 for MONTH (31 days); it is 0 for
	 * ids with no case there, such as QUARTER or ALL_TIMES, and 1 for NONE.
	 */
	public int getSeconds()
	{
		return PeriodId.getMaxPeriodSeconds(_id);
	}

	/**
	 * Kept consistent with equals, which compares only the id.
	 */
	@Override
	public int hashCode()
	{
		return _id;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		} else if (other instanceof Period)
		{
			Period that = (Period) other;
			return (this._id == that._id);
		} else
		{
			return false;
		}

	}

	/**
	 * A negative offset selects the default "1", and zero or a positive value is passed on as its
	 * decimal text, so -1 gives "1" and 3 gives "3".
	 */
	public String writeTrunc(String ts, int weekOffset)
	{
		String offset = "1"; // MON
		if (weekOffset >= 0)
			offset = Integer.toString(weekOffset);

		return writeTrunc(ts, offset);
	}

	public String writeTrunc(String ts, String weekOffset)
	{
		return PeriodTruncWriter.writeTrunc(_id, ts, weekOffset);
	}

	/**
	 * Returns a new Date and leaves d unchanged, because PeriodDateMath works on its own calendar
	 * copy; it throws IllegalArgumentException for ids without a case there, such as QUARTER,
	 * MONTH_HOUR or any extended period.
	 */
	public Date truncate(Date d, int startOfWeek)
	{
		return PeriodDateMath.truncate(_id, d, startOfWeek);
	}

	public Date add(Date d)
	{
		return PeriodDateMath.add(_id, d);
	}

	public Date subtract(Date d)
	{
		return PeriodDateMath.subtract(_id, d);
	}

	/**
	 * The Calendar overloads change the given calendar in place instead of returning a copy.
	 */
	public void truncate(Calendar c, int startOfWeek)
	{
		PeriodDateMath.truncate(_id, c, startOfWeek);
	}

	public void add(Calendar c)
	{
		PeriodDateMath.add(_id, c);
	}

	public void subtract(Calendar c)
	{
		PeriodDateMath.subtract(_id, c);
	}

	/**
	 * The periods from here to QUARTER_HOUR have neither a tag nor a database code, so only
	 * getPeriod(id) finds them.
	 */
	public static final Period EPOCH_WEEKHOUR   = new Period(PeriodId.EPOCH_WEEKHOUR, null, null, "Epoch-Week of Month-Hour");
	public static final Period EPOCH_MONTHWEEK  = new Period(PeriodId.EPOCH_MONTHWEEK, null, null, "Epoch-Week of Month");
	public static final Period YEAR_WEEKHOUR    = new Period(PeriodId.YEAR_WEEKHOUR, null, null, "Year-Week of Month-Hour");
	public static final Period YEAR_MONTHWEEK   = new Period(PeriodId.YEAR_MONTHWEEK, null, null, "Year-Week of Month");
	public static final Period EPOCH_DAY        = new Period(PeriodId.EPOCH_DAY, null, null, "Epoch-Day");
	public static final Period YEAR_DAY         = new Period(PeriodId.YEAR_DAY, null, null, "Year-Day");
	public static final Period QUARTER_DAY      = new Period(PeriodId.QUARTER_DAY, null, null, "Quarter-Day");
	public static final Period MONTH_DAY        = new Period(PeriodId.MONTH_DAY, null, null, "Month-Day");
	public static final Period EPOCH_HOUR       = new Period(PeriodId.EPOCH_HOUR, null, null, "Epoch-Hour");
	public static final Period YEAR_HOUR        = new Period(PeriodId.YEAR_HOUR, null, null, "Year-Hour");
	public static final Period QUARTER_HOUR     = new Period(PeriodId.QUARTER_HOUR, null, null, "Quarter-Hour");
	public static final Period MONTH_HOUR       = new Period(PeriodId.MONTH_HOUR, "MH", null, "Month-Hour");
	public static final Period WEEK_HOUR        = new Period(PeriodId.WEEK_HOUR, "WH", null, "Week-Hour");
	public static final Period ALL_TIMES        = new Period(PeriodId.ALL_TIMES, "A", null, "All Hours");
	public static final Period YEAR             = new Period(PeriodId.YEAR, "Y", null, "Year");
	public static final Period QUARTER          = new Period(PeriodId.QUARTER, null, null, "Quarter");
	public static final Period MONTH            = new Period(PeriodId.MONTH, "M", null, "Month");
	public static final Period WEEK             = new Period(PeriodId.WEEK, "W", null, "Week");
	public static final Period DAY              = new Period(PeriodId.DAY, "D", null, "Day");
	public static final Period HOUR             = new Period(PeriodId.HOUR, "H", null, "Hour");
	/**
	 * Package-private, yet still reachable from outside through getPeriod or through
	 * getPeriodByTag with "R", "I" or "E".
	 */
	static final Period THREE_MINUTE    = new Period(PeriodId.THREE_MINUTE, "R", null, "Three Minute");
	static final Period SIX_MINUTE      = new Period(PeriodId.SIX_MINUTE, "I", null, "Six Minute");
	static final Period TWENTY_MINUTE   = new Period(PeriodId.TWENTY_MINUTE, "E", null, "Twenty Minute");
	public static final Period THIRTY_MINUTE    = new Period(PeriodId.THIRTY_MINUTE, "P", "30MI", "Thirty Minute");
	public static final Period FIFTEEN_MINUTE   = new Period(PeriodId.FIFTEEN_MINUTE, "Q", "15MI", "Fifteen Minute");
	public static final Period TEN_MINUTE       = new Period(PeriodId.TEN_MINUTE, "T", "10MI", "Ten Minute");
	public static final Period FIVE_MINUTE      = new Period(PeriodId.FIVE_MINUTE, "F", "5MI", "Five Minute");
	public static final Period TWO_MINUTE       = new Period(PeriodId.TWO_MINUTE, "B", "2MI", "Two Minute");
	public static final Period MINUTE           = new Period(PeriodId.MINUTE, "O", "MI", "Minute");
	/**
	 * Returned by every lookup that finds nothing; it is in neither list, but getPeriod(0) still
	 * yields it through that fallback.
	 */
	public static final Period NONE             = new Period(PeriodId.NONE, null, null, "None");

	/**
	 * Searched first by all three lookups; together with _EXTENDED it holds every constant a
	 * lookup can return apart from NONE.
	 */
	private static final Period[] _DEFAULT = { ALL_TIMES, MONTH_HOUR, WEEK_HOUR, YEAR, QUARTER, MONTH, WEEK, DAY,
			HOUR, THIRTY_MINUTE, FIFTEEN_MINUTE, TEN_MINUTE, FIVE_MINUTE, TWO_MINUTE, MINUTE };

	private static final Period[] _EXTENDED = { EPOCH_WEEKHOUR, EPOCH_MONTHWEEK,
			YEAR_WEEKHOUR, YEAR_MONTHWEEK, EPOCH_DAY, YEAR_DAY, QUARTER_DAY, MONTH_DAY, EPOCH_HOUR,
			 YEAR_HOUR, QUARTER_HOUR, TWENTY_MINUTE, SIX_MINUTE,THREE_MINUTE };

	/**
	 * Linear scan where the first match wins; an unknown id such as 99 gives NONE rather than
	 * null.
	 */
	public static Period getPeriod(int id)
	{
		for (int i = 0; i < _DEFAULT.length; ++i)
			if (_DEFAULT[i].getId() == id)
				return _DEFAULT[i];

		for (int i = 0; i < _EXTENDED.length; ++i)
			if (_EXTENDED[i].getId() == id)
				return _EXTENDED[i];

		return NONE;
	}

	/**
	 * Compares the tag case-sensitively with each constant's tag, so "w" gives NONE; constants
	 * with a null tag never match.
	 */
	public static Period getPeriodByTag(String tag)
	{
		if (tag == null)
			return NONE;

		for (int i = 0; i < _DEFAULT.length; ++i)
			if (tag.equals(_DEFAULT[i].getTag()))
				return _DEFAULT[i];

		for (int i = 0; i < _EXTENDED.length; ++i)
			if (tag.equals(_EXTENDED[i].getTag()))
				return _EXTENDED[i];

		return NONE;
	}

	/**
	 * Same scan over database codes, e.g. "15MI" yields FIFTEEN_MINUTE while "15mi" yields NONE.
	 */
	public static Period getPeriodByDbCode(String dbcode)
	{
		if (dbcode == null)
			return NONE;

		for (int i = 0; i < _DEFAULT.length; ++i)
			if (dbcode.equals(_DEFAULT[i].getDbCode()))
				return _DEFAULT[i];

		for (int i = 0; i < _EXTENDED.length; ++i)
			if (dbcode.equals(_EXTENDED[i].getDbCode()))
				return _EXTENDED[i];

		return NONE;
	}
}
