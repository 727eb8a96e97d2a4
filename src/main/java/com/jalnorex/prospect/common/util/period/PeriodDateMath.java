/*
 * Implements calendar arithmetic for the basic period ids: truncating a time to the start of its
 * period, and moving it one period forward or back. The Calendar methods modify their argument.
 * The Date methods wrap them by copying the Date into a fresh GregorianCalendar in the default
 * time zone and returning its time. Ids without a case raise IllegalArgumentException; these
 * include QUARTER, WEEK_HOUR, MONTH_HOUR, NONE and every extended id.
 */
package com.jalnorex.prospect.common.util.period;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class PeriodDateMath {

	/**
	 * Local midnight of 1 January 1970 in the default time zone; ALL_TIMES reads it in all three
	 * operations, and nothing here modifies it.
	 */
	private static final Calendar EPOCH = new GregorianCalendar(1970, 0, 1, 0, 0, 0);

	public static Date truncate(int period, Date d, int startOfWeek)
	{
		Calendar result = new GregorianCalendar();
		result.setTime(d);
		truncate(period, result, startOfWeek);
		return result.getTime();
	}

	public static Date add(int period, Date d)
	{
		Calendar result = new GregorianCalendar();
		result.setTime(d);
		add(period, result);
		return result.getTime();
	}

	public static Date subtract(int period, Date d)
	{
		Calendar result = new GregorianCalendar();
		result.setTime(d);
		subtract(period, result);
		return result.getTime();
	}

	public static void truncate(int period, Calendar result, int startOfWeek)
	{
		// Read before any field changes; the minute cases round it down to a multiple of their
		// width, e.g. 47 with FIFTEEN_MINUTE gives 15*(47/15) = 45.
		int minute = result.get(Calendar.MINUTE);

		// Seconds and milliseconds are cleared for every id, so when an unlisted id throws, the
		// calendar has already been changed.
		result.set(Calendar.MILLISECOND, 0);
		result.set(Calendar.SECOND, 0);

		switch (period)
		{
			case PeriodId.ALL_TIMES:
				result.setTimeInMillis(EPOCH.getTimeInMillis());
				break;
			case PeriodId.YEAR:
				// Finds the start of the week, walks forward to that week's Thursday, takes 1
				// January of that Thursday's year and then walks to the first Thursday of the
				// year; falling into WEEK then moves back to the start of that Thursday's week.
				truncate(PeriodId.WEEK, result, startOfWeek);
				while (result.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY)
					result.add(Calendar.HOUR, 24);
				result.set(Calendar.DAY_OF_YEAR, 1);
				while (result.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY)
					result.add(Calendar.HOUR, 24);
				// fallthrough

			case PeriodId.WEEK:
				// With a calendar whose week starts on Sunday, these steps land (1 - startOfWeek)
				// days after the Sunday on or before the shifted date, so 0 gives Monday and 1
				// gives Sunday; e.g. startOfWeek 0 and Wednesday 10:17 go back to Tuesday, then to
				// that week's Sunday, then forward to Monday, at 00:00.
				result.add(Calendar.DATE, -1);
				result.add(Calendar.DATE, startOfWeek);
				result.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				result.set(Calendar.HOUR_OF_DAY, 0);
				result.set(Calendar.MINUTE, 0);
				result.add(Calendar.DATE, 1);
				result.add(Calendar.DATE, -startOfWeek);
				result.set(Calendar.HOUR_OF_DAY, 0);
				break;

			case PeriodId.MONTH:
				// MONTH, DAY and HOUR share the lower steps by falling through: MONTH clears the
				// day, hour and minute, DAY clears the hour and minute, and HOUR clears only the
				// minute.
				result.set(Calendar.DAY_OF_MONTH, 1);
				// fallthrough

			case PeriodId.DAY:
				result.set(Calendar.HOUR_OF_DAY, 0);
				// fallthrough

			case PeriodId.HOUR:
				result.set(Calendar.MINUTE, 0);
				break;
			case PeriodId.THIRTY_MINUTE:
				result.set(Calendar.MINUTE, 30 * (minute / 30));
				break;
			case PeriodId.FIFTEEN_MINUTE:
				result.set(Calendar.MINUTE, 15 * (minute / 15));
				break;
			case PeriodId.TEN_MINUTE:
				result.set(Calendar.MINUTE, 10 * (minute / 10));
				break;
			case PeriodId.FIVE_MINUTE:
				result.set(Calendar.MINUTE, 5 * (minute / 5));
				break;
			case PeriodId.TWO_MINUTE:
				result.set(Calendar.MINUTE, 2 * (minute / 2));
				break;
			case PeriodId.MINUTE:
				// Seconds and milliseconds were already cleared above, so nothing is left to do.
				break;
			default:
				throw new IllegalArgumentException("Invalid frequency id");
		}
	}

	public static void add(int period, Calendar result)
	{
		switch (period)
		{
			case PeriodId.ALL_TIMES:
				// Resets to the epoch instead of stepping, so adding ALL_TIMES always yields the
				// same instant; subtract does the same.
				result.setTimeInMillis(EPOCH.getTimeInMillis());
				break;
			case PeriodId.YEAR:
				// Calendar.add clamps the day of the month, e.g. 29 February plus one year gives
				// 28 February.
				result.add(Calendar.YEAR, 1);
				break;
			case PeriodId.MONTH:
				// Clamped the same way, e.g. 31 January plus one month gives the last day of
				// February.
				result.add(Calendar.MONTH, 1);
				break;
			case PeriodId.WEEK:
				result.add(Calendar.DATE, 7);
				break;
			case PeriodId.DAY:
				result.add(Calendar.DATE, 1);
				break;
			case PeriodId.HOUR:
				result.add(Calendar.HOUR, 1);
				break;
			case PeriodId.THIRTY_MINUTE:
				result.add(Calendar.MINUTE, 30);
				break;
			case PeriodId.FIFTEEN_MINUTE:
				result.add(Calendar.MINUTE, 15);
				break;
			case PeriodId.TEN_MINUTE:
				result.add(Calendar.MINUTE, 10);
				break;
			case PeriodId.FIVE_MINUTE:
				result.add(Calendar.MINUTE, 5);
				break;
			case PeriodId.TWO_MINUTE:
				result.add(Calendar.MINUTE, 2);
				break;
			case PeriodId.MINUTE:
				result.add(Calendar.MINUTE, 1);
				break;

			default:
				throw new IllegalArgumentException("Invalid frequency id");
		}
	}

	/**
	 * Mirrors add with negated amounts and the same clamping, e.g. 31 March minus one month gives
	 * the last day of February.
	 */
	public static void subtract(int period, Calendar result)
	{
		switch (period)
		{
			case PeriodId.ALL_TIMES:
				result.setTimeInMillis(EPOCH.getTimeInMillis());
				break;
			case PeriodId.YEAR:
				result.add(Calendar.YEAR, -1);
				break;
			case PeriodId.MONTH:
				result.add(Calendar.MONTH, -1);
				break;
			case PeriodId.WEEK:
				result.add(Calendar.DATE, -7);
				break;
			case PeriodId.DAY:
				result.add(Calendar.DATE, -1);
				break;
			case PeriodId.HOUR:
				result.add(Calendar.HOUR, -1);
				break;
			case PeriodId.THIRTY_MINUTE:
				result.add(Calendar.MINUTE, -30);
				break;
			case PeriodId.FIFTEEN_MINUTE:
				result.add(Calendar.MINUTE, -15);
				break;
			case PeriodId.TEN_MINUTE:
				result.add(Calendar.MINUTE, -10);
				break;
			case PeriodId.FIVE_MINUTE:
				result.add(Calendar.MINUTE, -5);
				break;
			case PeriodId.TWO_MINUTE:
				result.add(Calendar.MINUTE, -2);
				break;
			case PeriodId.MINUTE:
				result.add(Calendar.MINUTE, -1);
				break;
			default:
				throw new IllegalArgumentException("Invalid frequency id");
		}
	}

}
