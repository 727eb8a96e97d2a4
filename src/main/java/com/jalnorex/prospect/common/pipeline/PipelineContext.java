/*
 * Carries shared state through one pipeline run: the database connection, a cancel hook, row and
 * focal entity counts, a date range, stage end times and a map of '@'-named text substitutions.
 * getSubstitutions fills that map just before it is read, adding week numbering format codes and,
 * when a date range is set, the formatted start and end dates. Week numbering starts with the US
 * settings and switches to the ISO, simple or week-of-month codes only when the offset is marked
 * parametrised and the database reports backward compatibility off. Those checks call stored
 * functions on the connection, so the connection must be non-null by then.
 */
package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.Pair;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class PipelineContext {

    private static final Logger _logger =
        LogHelper.getLogger(PipelineContext.class);

    // American week numbering
    public static final String US_WEEK_NO_TRUNC  = "IW";
    public static final String US_WEEK_NO_CONV   = "WW";
    public static final String US_YEAR_NO_CONV   = "YYYY";
    /**
     * Default offset; the ISO, simple and month sets all switch it to ISO_WEEK_OFFSET (0) in
     * evaluateWeekNumberingSubstitutions.
     */
    public static final int    US_WEEK_OFFSET    = 1;

    // ISO week numbering has weeks starting on Monday
    public static final String ISO_WEEK_NO_TRUNC  = "IW";
    public static final String ISO_WEEK_NO_CONV   = "IW";
    public static final String ISO_YEAR_NO_CONV   = "IYYY";
    public static final int    ISO_WEEK_OFFSET    = 0;

    // Simple week numbering
    public static final String SIMPLE_WEEK_NO_TRUNC = "WW";
    public static final String SIMPLE_WEEK_NO_CONV  = "WW";
    public static final String SIMPLE_YEAR_NO_CONV  = "YYYY";
    // Week of month numbering
    public static final String MONTH_WEEK_NO_TRUNC = "W";
    public static final String MONTH_WEEK_NO_CONV  = "W";
    public static final String MONTH_YEAR_NO_CONV  = "YYYY-MM";

    Connection _connection;
    int _rowcount;
    WmCancelable _cancelable;
    boolean _zipReportOutput;
    Pair _dateRange;
    /**
     * The offset and the three format fields start as the US set and are overwritten only by
     * evaluateWeekNumberingSubstitutions.
     */
    int _weekOffset = US_WEEK_OFFSET;
    /**
     * Must be set true through setParametrisedWeekOffset before getSubstitutions, or the
     * database-driven week settings are never consulted.
     */
    boolean _parametrisedWeekOffset = false;
    String _weekNoTrunc = US_WEEK_NO_TRUNC;
    String _weekNoConv = US_WEEK_NO_CONV;
    String _yearNoConv = US_YEAR_NO_CONV;
    /**
     * Keyed by '@'-prefixed name; adding a name again replaces its earlier value.
     */
    private HashMap _subs = new HashMap();
    private long preparationTimeEnd = 0;
    private long resolutionTimeEnd = 0;
    private int focalEntityCount = 0;

    public PipelineContext(Connection c) {
        _connection = c;
    }
    
    /**
     * When no cancelable was set, the WmNullCancelable singleton is returned in its place.
     */
    public WmCancelable getCancelable() {
        return (_cancelable != null ? _cancelable : 
            WmNullCancelable.singleton());
    }

    public void setCancelable(WmCancelable cancelable) {
        _cancelable = cancelable;
    }

    public Connection getConnection() {
        return _connection;
    }

    public void setRowCount(int rows) {
        _rowcount = rows;
    }

    /**
     * Unboxes, so a null Integer throws NullPointerException.
     */
    public void setRowCount(Integer rows) {
        _rowcount = rows.intValue();
    }

    public int getRowCount() {
        return _rowcount;
    }

    /**
     * A missing range is reported as a PipelineCancelException with key pipeline.invalid.dates, so
     * asking for dates before setDateRange is handled like a cancel by the sequences.
     */
    public Pair getDateRange() throws LocalizedException {
        if (_dateRange == null) {
            throw new PipelineCancelException("pipeline.invalid.dates");
        } 
        return _dateRange;
    }

    public void setDateRange(Date start, Date end) {
        _dateRange = new Pair(start, end);
    }

    // Settings used mainly for formatting week number and week no labels
    public int getWeekOffset() {
        return _weekOffset;
    }
    public void setWeekOffset(int value) {
        _weekOffset = value;
    }

    public String getWeekNoTrunc() {
        return _weekNoTrunc;
    }
    public String getWeekNoConv() {
        return _weekNoConv;
    }
    public String getYearNoConv() {
        return _yearNoConv;
    }

    public void setParametrisedWeekOffset(boolean parametrised) {
        _parametrisedWeekOffset = parametrised;
    }

    /**
     * Returns 0 only when rg_common.weekNoBackwardComp returns 0; any other value, or an SQL
     * error, gives 1, which keeps the current week settings.
     */
    private int getWeekNoBackwardCompMode() {
        if (_connection == null) {
            throw new NullPointerException();
        }
        int result = 1;
        CallableStatement ps = null;
        try {
            ps = _connection.prepareCall(
                "{? = call rg_common.weekNoBackwardComp}");
            ps.registerOutParameter(1, java.sql.Types.INTEGER);
            ps.execute();
            result = (ps.getInt(1) == 0) ? 0 : 1;
            _logger.info("Week No Backward Compatibility " + result);
        } catch (SQLException ex) {
            result = 1;
            _logger.debug("Week No Backward Comp exception: " + 
                ex.toString());
        } finally {
            WmSqlUtil.close(ps);
        }
        return result;
    }

    /**
     * Returns the code from rg_common.weekNoTruncCode, or the US trunc code when the call fails.
     */
    private String getWeekNoTruncCode() {
        if (_connection == null) {
            throw new NullPointerException();
        }
        String result = US_WEEK_NO_TRUNC;
        CallableStatement ps = null;
        try {
            ps = _connection.prepareCall(
                "{? = call rg_common.weekNoTruncCode}");
            ps.registerOutParameter(1, java.sql.Types.VARCHAR);
            ps.execute();
            result = ps.getString(1);
            _logger.info("Week No Trunc Code " + result);
        } catch (SQLException ex) {
            result = US_WEEK_NO_TRUNC;
            _logger.debug("Week No Trunc Code exception: " + 
                ex.toString());
        } finally {
            WmSqlUtil.close(ps);
        }
        return result;
    }

    // Method to evaluate week number substitution strings when the backward
    // compatibility option is not in effect.
    public void evaluateWeekNumberingSubstitutions() {
        // Example: parametrised true and backward mode 0 with trunc code WW picks the simple set
        // (WW, WW, YYYY, offset 0); a code other than IW, WW or W leaves the current settings
        // unchanged.
        if (_parametrisedWeekOffset && 
            getWeekNoBackwardCompMode() == 0) {
            String truncCode = getWeekNoTruncCode();
            // ISO_WEEK_NO_TRUNC equals US_WEEK_NO_TRUNC, so the code IW, including the fallback
            // after a failed lookup, selects the ISO set rather than keeping the US one.
            if (truncCode.equals(ISO_WEEK_NO_TRUNC)) {
                _weekNoTrunc = ISO_WEEK_NO_TRUNC;
                _weekNoConv = ISO_WEEK_NO_CONV;
                _yearNoConv = ISO_YEAR_NO_CONV;
                setWeekOffset(ISO_WEEK_OFFSET);
            }
            if (truncCode.equals(SIMPLE_WEEK_NO_TRUNC)) {
                _weekNoTrunc = SIMPLE_WEEK_NO_TRUNC;
                _weekNoConv = SIMPLE_WEEK_NO_CONV;
                _yearNoConv = SIMPLE_YEAR_NO_CONV;
                setWeekOffset(ISO_WEEK_OFFSET);
            }
            if (truncCode.equals(MONTH_WEEK_NO_TRUNC)) {
                _weekNoTrunc = MONTH_WEEK_NO_TRUNC;
                _weekNoConv = MONTH_WEEK_NO_CONV;
                _yearNoConv = MONTH_YEAR_NO_CONV;
                setWeekOffset(ISO_WEEK_OFFSET);
            }
        }
    }

    // Add substitution strings for week number substitution
    private void addWeekNumberingSubstitutions() {
        // Runs on every getSubstitutions call, so each call makes up to two database calls when
        // the offset is parametrised.
        evaluateWeekNumberingSubstitutions();
        addSubstitution("@weeknotrunc", _weekNoTrunc);
        addSubstitution("@weeknoconv", _weekNoConv);
        addSubstitution("@yearnoconv", _yearNoConv);
        // Offset written as a decimal string, for example "1" with the US default.
        addSubstitution("@weekoffset", Integer.toString(getWeekOffset()));
    }

    public boolean isZipReportOutput() {
        return _zipReportOutput;
    }

    public void setZipReportOutput(boolean zipReportOutput) {
        _zipReportOutput = zipReportOutput;
    }

    /**
     * Returns the internal map itself, so later addSubstitution calls show through to anyone
     * holding it; dates use the pattern yyyy-MM-dd HH:mm:ss.
     */
    public java.util.HashMap getSubstitutions() {
        addWeekNumberingSubstitutions();
        if (_dateRange != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startdate = df.format((Date)_dateRange.first());
            String enddate = df.format((Date)_dateRange.second());
            addSubstitution("@startdate", startdate);
            addSubstitution("@enddate", enddate);
        }
        return _subs;
    }

    /**
     * The name must start with '@' and the value must be non-null, otherwise a RuntimeException
     * naming the key is thrown; each binding is logged at info.
     */
    public void addSubstitution(String text, String replacement) {
        if (!text.startsWith("@")) {
            throw new RuntimeException("Invalid substitution name:" + text);
        }
        if (replacement == null) {
            throw new RuntimeException("Null substitution value:" + text);
        }
        _subs.put(text, replacement);
        _logger.info("Binding <" + text + ">:  " + replacement);
    }

    // Times at which the preparation and resolution stages ended
    public long getPreparationTimeEnd() {
        return preparationTimeEnd;
    }
    public void setPreparationTimeEnd(long prepTimeEnd) {
        preparationTimeEnd = prepTimeEnd;
    }
    public long getResolutionTimeEnd() {
        return resolutionTimeEnd;
    }
    public void setResolutionTimeEnd(long resolutionTimeEnd) {
        this.resolutionTimeEnd = resolutionTimeEnd;
    }

    // Focal entity count in pipeline context
    public int getFocalEntityCount() {
        return focalEntityCount;
    }
    public void setFocalEntityCount(int focalEntityCount) {
        this.focalEntityCount = focalEntityCount;
    }

}
