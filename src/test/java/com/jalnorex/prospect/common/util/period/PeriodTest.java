/*
 * Tests the Period table and its date arithmetic, then the SQL fragments written for truncating
 * and grouping by period, then DatePatterns. Arithmetic cases pin the default Locale to US, and
 * one block also pins the default TimeZone. Each block restores the old defaults in finally so
 * other tests are unaffected. Dates are built in local time with at().
 */
package com.jalnorex.prospect.common.util.period;

import static org.junit.Assert.*;

import com.jalnorex.prospect.common.util.DatePatterns;
import com.jalnorex.prospect.common.util.WmTruncWriter;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class PeriodTest {
    /**
     * Parses in the default time zone, so values compare correctly after the zone is changed.
     */
    static Date at(String time) {
        return new Date(Timestamp.valueOf(time).getTime());
    }

    @Test
    public void periodsAreFoundAndDoDateArithmetic() {
        assertSame(Period.WEEK, Period.getPeriod(PeriodId.WEEK));
        assertSame(Period.DAY, Period.getPeriodByTag("D"));
        assertSame(Period.FIFTEEN_MINUTE, Period.getPeriodByDbCode("15MI"));
        assertSame(Period.QUARTER_DAY, Period.getPeriod(1021));
        assertSame(Period.NONE, Period.getPeriod(99));
        assertSame(Period.NONE, Period.getPeriodByTag(null));
        assertEquals(3600, Period.HOUR.getSeconds());

        // Saved so the finally blocks can put back both the default locale and the default time
        // zone.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            Date d = at("2026-03-04 10:47:30");
            // The date is a Wednesday. With 7 a week starts on the Monday before, and with 1 on
            // the Sunday before.
            assertEquals(at("2026-03-02 00:00:00"), Period.WEEK.truncate(d, 7));
            assertEquals(at("2026-03-01 00:00:00"), Period.WEEK.truncate(d, 1));
            // YEAR truncates to the first day of the week-based year, which can fall in the
            // previous calendar year.
            assertEquals(at("2025-12-29 00:00:00"), Period.YEAR.truncate(d, 7));
            // An early January Saturday still belongs to the previous week-based year, so it
            // truncates to that year's first Monday.
            assertEquals(at("2025-12-29 00:00:00"), Period.YEAR.truncate(at("2027-01-02 10:20:30"), 7));
            assertEquals(at("2025-12-28 00:00:00"), Period.YEAR.truncate(at("2027-01-02 10:20:30"), 1));
            assertEquals(at("2025-12-29 00:00:00"), Period.YEAR.truncate(at("2025-12-30 08:00:00"), 7));
            assertEquals(at("2026-03-01 00:00:00"), Period.MONTH.truncate(d, 7));
            // 10:47:30 falls in the quarter hour starting at 10:45.
            assertEquals(at("2026-03-04 10:45:00"), Period.FIFTEEN_MINUTE.truncate(d, 7));
            // Adding a month keeps the day and time, and subtracting moves back exactly one day or
            // thirty minutes.
            assertEquals(at("2026-04-04 10:47:30"), Period.MONTH.add(d));
            assertEquals(at("2026-03-03 10:47:30"), Period.DAY.subtract(d));
            assertEquals(at("2026-03-04 10:17:30"), Period.THIRTY_MINUTE.subtract(d));
        } finally {
            Locale.setDefault(locale);
        }
        // daylight saving time starts in Israel on Friday 2026-03-27
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"));
        Locale.setDefault(Locale.US);
        try {
            // Across the clock change, adding a day lands on the next local midnight, not 24 hours
            // later.
            assertEquals(at("2026-03-28 00:00:00"), Period.DAY.add(at("2026-03-27 00:00:00")));
            // A late Sunday evening with 7 truncates back to the Monday six days earlier.
            assertEquals(at("2026-03-16 00:00:00"), Period.WEEK.truncate(at("2026-03-22 23:30:00"), 7));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void unsupportedPeriodsAreRefused() {
        // These periods have no add and throw IllegalArgumentException with a fixed message.
        for (Period p : new Period[] { Period.QUARTER, Period.WEEK_HOUR, Period.NONE }) {
            try {
                p.add(new Date());
                fail(p.getName());
            } catch (IllegalArgumentException ex) {
                assertEquals("Invalid frequency id", ex.getMessage());
            }
        }
    }

    @Test
    public void oracleTruncationAndGroupingSql() {
        // The week is found by shifting by the offset, truncating to the ISO week and shifting
        // back.
        assertEquals("((trunc(ts+1,'IW'))-1)", PeriodTruncWriter.writeTrunc(PeriodId.WEEK, "ts", "1"));
        // A null offset leaves the @weekoffset tag in place for a later substitution.
        assertEquals("((trunc(ts+@weekoffset,'IW'))-@weekoffset)", Period.WEEK.writeTrunc("ts", (String)null));
        // Hour of week adds the hour as a fraction of a day to the week start.
        assertEquals("((trunc(ts+1,'IW'))-1+(to_number(to_char(ts, 'HH24'))/24))",
            PeriodTruncWriter.writeTrunc(PeriodId.WEEK_HOUR, "ts", "1"));
        assertEquals("trunc(ts,'HH24')", Period.HOUR.writeTrunc("ts", 0));
        // Seconds of the day divided by 900 give the quarter-hour slot, and dividing by 96 turns
        // it into a fraction of a day.
        assertEquals("(trunc(ts,'DD')+floor(to_number(to_char(ts,'SSSSS'))/900)/96)",
            PeriodTruncWriter.writeTrunc(PeriodId.FIFTEEN_MINUTE, "ts", null));
        // Year truncation uses the ISO year, converted to text and back to a date.
        assertEquals("(to_date(to_char(trunc(ts+0,'IY'),'YYYY-MM-DD HH24:MI:SS'),'YYYY-MM-DD HH24:MI:SS')-0)",
            PeriodTruncWriter.writeTrunc(PeriodId.YEAR, "ts", "0"));
        assertEquals("(trunc(ts,'MM')+(to_number(to_char(ts, 'HH24'))/24))", Period.MONTH_HOUR.writeTrunc("ts", 1));
        // ALL_TIMES returns the EPOCH constant instead of an expression over the column.
        assertEquals(PeriodTruncWriter.EPOCH, Period.ALL_TIMES.writeTrunc("ts", 1));

        // Without an offset the tag is written. An argument of -1 is written as an offset of 1.
        assertEquals("((trunc(ts+@weekoffset,'IW'))-@weekoffset)", WmTruncWriter.write("ts", PeriodId.WEEK));
        assertEquals("((trunc(ts+1,'IW'))-1)", WmTruncWriter.write("ts", PeriodId.WEEK, -1));
        // Quarter hour has no inline form here and becomes a call to rg_common.WmTrunc with the
        // period's id.
        assertEquals("rg_common.WmTrunc(ts, 1015)", WmTruncWriter.write("ts", PeriodId.QUARTER_HOUR, 2));
        // weekOffset maps start day 2 to an offset of 6.
        assertEquals(6, WmTruncWriter.weekOffset(2));

        // A null offset leaves the week-number tags for later substitution.
        assertEquals("to_char((trunc(ts+(@weekoffset),'@weeknotrunc')), '@yearnoconv-@weeknoconv')",
            TimeGroupingWriter.weekGrouping("ts", null, true));
        assertEquals("to_char(ts, 'MM')", TimeGroupingWriter.monthGrouping("ts", "1", false));
        assertEquals("to_char(ts, 'YYYY-MM-DD')||' 00:00:00'", TimeGroupingWriter.dayGrouping("ts", null));
    }

    @Test
    public void datePatternsAndPrecisions() {
        // getPattern and getPrecision round-trip for each listed precision.
        for (int precision : new int[] { 1, 2, 3, 5, 10, 12, 13 }) {
            assertEquals(precision, DatePatterns.getPrecision(DatePatterns.getPattern(precision)));
        }
        assertEquals("ww", DatePatterns.getPatternUnit(3));
        // A late December date formats as week 1 of the next year, because the week pattern uses
        // the week-based year.
        assertEquals("2027-01", new SimpleDateFormat(DatePatterns.DATE_WEEK_PATTERN, Locale.US).format(at("2026-12-28 10:00:00")));
        try {
            // A pattern with no known precision is refused with IllegalArgumentException.
            DatePatterns.getPrecision("yyyy-MM-dd'T'");
            fail();
        } catch (IllegalArgumentException ex) {
            assertTrue(ex.getMessage().startsWith("Unsupported date pattern"));
        }
    }
}
