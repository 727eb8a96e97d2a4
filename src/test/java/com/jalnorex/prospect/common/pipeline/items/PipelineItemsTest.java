/*
 * Tests pipeline items by giving each a PipelineContext over a connection from open(), seeded with
 * the listed SQL. Each test then checks the effects through rows(), lists of log text returned by
 * capture(), or the context's getters. Most items are called with evaluate directly. The commit
 * test queues them in a PipelineSequenceQueue and relies on complete() running them in the order
 * they were appended. The regression tests build a traffic table with trafficOf, run the item over
 * SERIES, and read each key's fitted line back with fit.
 */
package com.jalnorex.prospect.common.pipeline.items;

import static com.jalnorex.prospect.common.StandIn.*;
import static org.junit.Assert.*;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.exception.LocalizedSQLException;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.prospect.common.dao.GetSystemValueStringDAO;
import com.jalnorex.prospect.common.dao.PrepareFrequencyTmpDAO;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineSequenceQueue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class PipelineItemsTest {

    /** A caller's DAO that fails with the given message, or succeeds when it is null. */
    static class TestDAO implements DAOInterface {
        /**
         * Message of the SQLException that query throws, or null for a DAO whose query succeeds.
         */
        final String _failure;
        /**
         * Counts calls to either query overload, so a test can see which alternates were tried.
         */
        int _runs;

        TestDAO(String failure) {
            _failure = failure;
        }

        public void query(Connection connection) throws DAOException {
            // Delegating means a run counts once whichever overload the item calls.
            query(connection, null);
        }

        public void query(Connection connection, WmCancelable cancelable) throws DAOException {
            _runs++;
            if (_failure != null) {
                // The SQLException carrying _failure becomes the cause, which is where
                // alternatesRethrowTheLastFailure finds the message.
                throw new DAOSQLException(new SQLException(_failure));
            }
        }
    }

    @Test
    public void databaseDateAndDbmsOutputAreLogged() throws Exception {
        Connection c = open("CALL dbms_output.put_line('step 1 done')", "CALL dbms_output.put_line('step 2 done')");
        List<String> sysdateLog = capture(LogSysdateItem.class);
        List<String> outputLog = capture(LogDBMSOutputPipelineItem.class);
        PipelineContext context = new PipelineContext(c);
        new LogSysdateItem().evaluate(context);
        new LogDBMSOutputPipelineItem().evaluate(context);
        // The date line must hold a year starting with 20 tagged (DB), then two spaces, then a
        // second time tagged (Local).
        assertTrue(sysdateLog.get(0), sysdateLog.get(0).matches("LogSysdate: .* 20\\d\\d \\(DB\\)  .* \\(Local\\)"));
        // Lines written through dbms_output come back in the order they were put, joined by
        // newlines after a header line.
        assertEquals("DBMS Output:\nstep 1 done\nstep 2 done", outputLog.get(0));
    }

    @Test
    public void stageTimesAndFocalEntityCountAreRecorded() throws Exception {
        // Three rows but only two distinct values, and the expected focal entity count of 2
        // matches the distinct values, not the row count.
        Connection c = open("INSERT INTO rg_nc_busyhour_tmp VALUES ('a')", "INSERT INTO rg_nc_busyhour_tmp VALUES ('b')",
            "INSERT INTO rg_nc_busyhour_tmp VALUES ('a')");
        PipelineContext context = new PipelineContext(c);
        // Taken before either item runs, so the recorded end times can be checked as not earlier
        // than it and as following each other in stage order.
        long start = System.currentTimeMillis();
        new SetPreparationTimeItem().evaluate(context);
        new SetResolutionTimeItem().evaluate(context);
        assertTrue(context.getPreparationTimeEnd() >= start);
        assertTrue(context.getResolutionTimeEnd() >= context.getPreparationTimeEnd());
        assertEquals(2, context.getFocalEntityCount());
    }

    @Test
    public void daoItemsRunDaosAndSetSubstitutions() throws Exception {
        Connection c = open("INSERT INTO wm_system_values VALUES ('ReportRegion', 'north')",
            "CREATE TABLE t (v VARCHAR2(20))");
        PipelineContext context = new PipelineContext(c);
        // add(8) returns the DAO itself, so the item runs it with one frequency and
        // rg_frequency_tmp ends up holding just 8.
        new DAOPipelineItem(new PrepareFrequencyTmpDAO(new TreeSet()).add(8)).evaluate(context);
        assertEquals("8", rows(c, "SELECT frequency_id FROM rg_frequency_tmp"));

        // The system value stored under ReportRegion becomes the context's value for @region, so
        // the next item's SQL inserts north.
        new SetStringValuePipelineItem(new GetSystemValueStringDAO("ReportRegion"), "@region").evaluate(context);
        new UpdateSQLPipelineItem("INSERT INTO t VALUES ('@region')").evaluate(context);
        assertEquals("north", rows(c, "SELECT v FROM t"));

        TestDAO first = new TestDAO("first failed");
        TestDAO second = new TestDAO(null);
        TestDAO third = new TestDAO(null);
        // Alternates are tried in order until one succeeds: the first fails, the second succeeds,
        // and the third is never run, which gives "1 1 0".
        new DAOAlternatesPipelineItem(first, second, third).evaluate(context);
        assertEquals("1 1 0", first._runs + " " + second._runs + " " + third._runs);
    }

    @Test
    public void alternatesRethrowTheLastFailure() throws Exception {
        PipelineContext context = new PipelineContext(open());
        try {
            // When every alternate fails, the LocalizedSQLException thrown carries the last DAO's
            // SQLException, not the first one.
            new DAOAlternatesPipelineItem(new TestDAO("first failed"), new TestDAO("last failed")).evaluate(context);
            fail();
        } catch (LocalizedSQLException ex) {
            assertEquals("last failed", ex.getCause().getMessage());
        }
    }

    @Test
    public void commitKeepsAndRollbackDropsChanges() throws Exception {
        Connection c = open("CREATE TABLE t (v VARCHAR2(10))");
        // The queue runs the items in append order. The commit makes 'kept' stay, and the rollback
        // discards 'dropped', which was inserted after that commit.
        PipelineSequenceQueue queue = new PipelineSequenceQueue(new PipelineContext(c));
        queue.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('kept')"));
        queue.append(new DirectPathCommitItem());
        queue.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('dropped')"));
        queue.append(new DirectPathRollbackItem());
        queue.complete();
        assertEquals("kept", rows(c, "SELECT v FROM t"));
        PipelineContext lost = new PipelineContext(open());
        // Closing the connection makes the commit fail, and the test expects that failure as a
        // LocalizedSQLException.
        lost.getConnection().close();
        try {
            new DirectPathCommitItem().evaluate(lost);
            fail();
        } catch (LocalizedSQLException ex) {
        }
    }

    /**
     * Ordering by key and then time keeps each key's series together and in time order.
     */
    static final String SERIES = "SELECT localkey, tstamp, calls, drops FROM traffic ORDER BY localkey, tstamp";

    /**
     * Each value is "key dayOffset calls". For example, "a 2 14" inserts key a at the base date
     * plus 2 days with 14 calls and 0 drops.
     */
    static Connection trafficOf(String... values) throws SQLException {
        Connection c = open("CREATE TABLE traffic (localkey VARCHAR2(10), tstamp DATE, calls NUMBER, drops NUMBER)");
        for (String v : values) {
            String[] kdv = v.split(" ");
            run(c, "INSERT INTO traffic VALUES ('" + kdv[0] + "', DATE '2026-01-01' + " + kdv[1] + ", " + kdv[2] + ", 0)");
        }
        return c;
    }

    /**
     * Converts the base date plus d days into days since the epoch. The expected intercept is
     * given in those units, because the fit measures x from there.
     */
    static double day(int d) {
        return (Timestamp.valueOf("2026-01-01 00:00:00").getTime() / 86400000.0) + d;
    }

    /**
     * Reads the single calls_trend row for the key, with rows() joining its columns by commas, and
     * returns slope, intercept and correlation.
     */
    static double[] fit(Connection c, String key) throws SQLException {
        String[] v = rows(c, "SELECT slope, intercept, correlation FROM rg_regression_tmp WHERE localkey = '" + key
            + "' AND trend_name = 'calls_trend'").split(",");
        return new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]) };
    }

    @Test
    public void regressionFitsEachSeries() throws Exception {
        // Key a rises by 2 calls a day from 10 and key b stays at 5, so each series has one exact
        // line.
        Connection c = trafficOf("a 0 10", "a 1 12", "a 2 14", "a 3 16", "b 0 5", "b 1 5");
        HashMap trends = new HashMap();
        trends.put("calls", "calls_trend");
        new RegressionCalculationPipelineItem(SERIES, trends, true).evaluate(new PipelineContext(c));
        double[] a = fit(c, "a");
        assertEquals(2.0, a[0], 1e-6);
        // With x in days since the epoch, the line through (day(0), 10) with slope 2 has intercept
        // 10 - 2 * day(0).
        assertEquals(10 - 2 * day(0), a[1], 1e-3);
        assertEquals(1.0, a[2], 1e-9);
        // A flat series fits slope 0 and intercept 5, and its correlation is expected as 0.
        assertArrayEquals(new double[] { 0, 5, 0 }, fit(c, "b"), 1e-9);
        // One regression row is written per key.
        assertEquals("2", rows(c, "SELECT count(*) FROM rg_regression_tmp"));
    }

    @Test
    public void regressionDropsOutliersAndFlattensWeakTrends() throws Exception {
        // Key a keeps its 2-a-day rise except for 1000 on the last day. Key b zigzags between low
        // and high values.
        Connection c = trafficOf("a 0 10", "a 1 12", "a 2 14", "a 3 16", "a 4 18", "a 5 1000",
            "b 1 10", "b 2 30", "b 3 12", "b 4 28", "b 5 14");
        // With the limit at 2 standard deviations, the 1000 falls outside and is dropped, leaving
        // slope 2 for key a.
        run(c, "INSERT INTO wm_system_values VALUES ('Reporting_Forecasting_NumStandardDevs', '2')");
        HashMap trends = new HashMap();
        trends.put("CALLS", "calls_trend");
        RegressionCalculationPipelineItem item = new RegressionCalculationPipelineItem(SERIES, trends, false);
        item.evaluate(new PipelineContext(c));
        assertEquals("outlier dropped", 2.0, fit(c, "a")[0], 1e-6);
        // Ranks of b's calls by time are 1,5,2,4,3, with squared differences summing to 14, so the
        // rank correlation is 1 - 6*14/(5*24) = 0.3. Under 0.5, the line is flattened to slope 0
        // at the mean 94/5 = 18.8.
        assertArrayEquals("rank correlation 0.3 under 0.5", new double[] { 0, 18.8, 0.3 }, fit(c, "b"), 1e-6);

        // The old rows are deleted so fit reads a single row per key after the second run on the
        // same item.
        run(c, "INSERT INTO wm_system_values VALUES ('Reporting_Forecasting_Smallest_Regression_Slope', '5')",
            "DELETE FROM rg_regression_tmp");
        item.evaluate(new PipelineContext(c));
        // A minimum slope of 5 flattens key a's slope of 2 to 0 at the mean of its five kept
        // values, 70/5 = 14, while the correlation stays 1.
        assertArrayEquals("slope 2 under 5", new double[] { 0, 14, 1 }, fit(c, "a"), 1e-6);
    }
}
