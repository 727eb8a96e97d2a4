/*
 * Tests the SQL-running pipeline items: tag substitution and logging of statements, the mapping of
 * SQL error codes to pipeline exceptions, and the guards that cancel a report when a table holds
 * no data. It also covers setting the report range from scope rows, CSV logging of query results
 * and filling the scenario table from an entity. Each test opens a seeded connection, evaluates
 * items against a PipelineContext and inspects tables, captured log text or context state.
 */
package com.jalnorex.prospect.common.pipeline.items;

import static com.jalnorex.prospect.common.StandIn.*;
import static org.junit.Assert.*;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.exception.LocalizedSQLException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.util.LocalizedMessage;
import com.jalnorex.prospect.common.dao.PrepareXrNCScenarioTmpPipelineItem;
import com.jalnorex.prospect.common.pipeline.PipelineCancelException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;
import com.jalnorex.prospect.common.pipeline.PipelineRestartException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SQLPipelineItemsTest {
    /**
     * Text of the report.nodata message that a guard puts into its cancel exception.
     */
    static final String NODATA = new LocalizedMessage("report.nodata").toString();

    /**
     * Passes only when evaluate throws PipelineCancelException with exactly that no-data text.
     */
    static void assertNoData(PipelineItem item, PipelineContext context) throws LocalizedException {
        try {
            item.evaluate(context);
            fail();
        } catch (PipelineCancelException ex) {
            assertEquals(NODATA, ex.getMessage());
        }
    }

    @Test
    public void sqlItemsSubstituteTagAndRun() throws Exception {
        Connection c = open("CREATE TABLE t (a VARCHAR2(40), b VARCHAR2(40), w VARCHAR2(10))",
            "CREATE TABLE s (v NUMBER)", "INSERT INTO s VALUES (1)", "INSERT INTO s VALUES (2)");
        PipelineContext context = new PipelineContext(c);
        // @startdate and @enddate are filled from this range, and @weekoffset comes out as 1 in
        // this test.
        context.setDateRange(Timestamp.valueOf("2026-03-02 10:00:00"), Timestamp.valueOf("2026-03-02 12:00:00"));
        // Holds $1 and backslashes, so the expected row proves the value is inserted literally,
        // not read as a replacement pattern.
        context.addSubstitution("@region", "north$1\\\\fs");
        UpdateSQLPipelineItem item = new UpdateSQLPipelineItem(
            "INSERT INTO @table VALUES (@from, '@enddate @region', '@weekoffset')");
        item.addSubstitution("@table", "t");
        // This substitution's value is itself a tag. The expected row shows @startdate inside it
        // is replaced too, so item substitutions are applied before the context's.
        item.addSubstitution("@from", "'@startdate'");
        List<String> log = capture(UpdateSQLPipelineItem.class);
        item.evaluate(context);
        assertEquals("2026-03-02 10:00:00,2026-03-02 12:00:00 north$1\\\\fs,1", rows(c, "SELECT * FROM t"));
        assertTrue(log.get(0), log.get(0).contains("/* REPORT */ INSERT INTO t VALUES"));

        // The update touches both rows of s, and that count of 2 becomes the focal entity count.
        new SummaryPipelineItem("SUMMARY", "UPDATE s SET v = v + 1").evaluate(context);
        assertEquals(2, context.getFocalEntityCount());
        assertEquals("2;3", rows(c, "SELECT v FROM s ORDER BY v"));
    }

    @Test
    public void sqlErrorsAreMappedByCode() throws Exception {
        UpdateSQLPipelineItem item = new UpdateSQLPipelineItem("UPDATE t SET v = 1");
        Class<?>[] expected = { PipelineRestartException.class, PipelineCancelException.class,
            PipelineCancelException.class, LocalizedSQLException.class };
        // Expected mapping: 4020 raises PipelineRestartException, 1013 and 1426 raise
        // PipelineCancelException, and 942 raises plain LocalizedSQLException. The original
        // exception is the cause in each case.
        int[] codes = { 4020, 1013, 1426, 942 };
        for (int i = 0; i < codes.length; i++) {
            SQLException e = new SQLException("ORA-" + codes[i], "42000", codes[i]);
            try {
                item.handleSQLException(e);
                fail();
            } catch (LocalizedException ex) {
                assertEquals(expected[i], ex.getClass());
                assertSame(e, ex.getCause());
            }
        }
    }

    @Test
    public void emptySqlAndBadSubstitutionsAreRefused() throws Exception {
        PipelineContext context = new PipelineContext(open());
        try {
            // Empty SQL is cancelled with the pipeline.invalid.sql message instead of being sent
            // to the database.
            new UpdateSQLPipelineItem("").evaluate(context);
            fail();
        } catch (PipelineCancelException ex) {
            assertEquals(new LocalizedMessage("pipeline.invalid.sql").toString(), ex.getMessage());
        }
        UpdateSQLPipelineItem item = new UpdateSQLPipelineItem("SELECT 1 FROM dual");
        // A tag without a leading @ or a null value is refused, on both item and context, with a
        // RuntimeException whose message mentions substitution.
        for (Runnable refused : Arrays.<Runnable>asList(
                () -> item.addSubstitution("table", "t"), () -> item.addSubstitution("@table", null),
                () -> context.addSubstitution("table", "t"), () -> context.addSubstitution("@table", null))) {
            try {
                refused.run();
                fail();
            } catch (RuntimeException ex) {
                assertTrue(ex.getMessage().contains("substitution"));
            }
        }
    }

    @Test
    public void dataGuardsStopOnEmptyTablesOnly() throws Exception {
        Connection c = open();
        PipelineContext context = new PipelineContext(c);
        // Both guards cancel while xr_dtscope_tmp is empty and pass once it holds a row.
        assertNoData(new EnsureDataPipelineItem("xr_dtscope_tmp"), context);
        assertNoData(new EnsureRowsPipelineItem("xr_dtscope_tmp"), context);
        run(c, "INSERT INTO xr_dtscope_tmp VALUES (1, sysdate)");
        new EnsureDataPipelineItem("xr_dtscope_tmp").evaluate(context);
        new EnsureRowsPipelineItem("xr_dtscope_tmp").evaluate(context);
    }

    @Test
    public void restrictedDataGuardLooksInTheRangeAndFilter() throws Exception {
        Connection c = open("INSERT INTO sbh_busy_hour_daily VALUES (3, 1, TIMESTAMP '2026-03-02 11:00:00')",
            "INSERT INTO sbh_busy_hour_daily VALUES (4, 1, TIMESTAMP '2026-03-05 11:00:00')");
        PipelineContext context = new PipelineContext(c);
        // The range covers only the first day, so the field_id 4 row on a later day does not count
        // as data.
        context.setDateRange(Timestamp.valueOf("2026-03-02 00:00:00"), Timestamp.valueOf("2026-03-03 00:00:00"));
        new RestrictedEnsureDataPipelineItem("sbh_busy_hour_daily", "field_id = 3").evaluate(context);
        assertNoData(new RestrictedEnsureDataPipelineItem("sbh_busy_hour_daily", "field_id = 4"), context);
        try {
            // A missing table also cancels, but the exception carries a cause from the failed
            // query.
            new EnsureDataPipelineItem("missing").evaluate(context);
            fail();
        } catch (PipelineCancelException ex) {
            assertTrue(ex.getCause() != null);
        }
    }

    @Test
    public void timestampsSetTheReportRange() throws Exception {
        Connection c = open();
        PipelineContext context = new PipelineContext(c);
        // With no scope rows the range cannot be set and the item cancels with the no-data
        // message.
        assertNoData(new SetTimestampsItem(), context);
        // Rows are inserted out of time order, so the expected range shows the minimum and maximum
        // are taken, not the first and last rows.
        run(c, "INSERT INTO xr_dtscope_tmp VALUES (1, TIMESTAMP '2026-03-02 11:00:00')",
            "INSERT INTO xr_dtscope_tmp VALUES (2, TIMESTAMP '2026-03-02 09:00:00')",
            "INSERT INTO xr_dtscope_tmp VALUES (3, TIMESTAMP '2026-03-02 10:00:00')");
        new SetTimestampsItem().evaluate(context);
        assertEquals(Timestamp.valueOf("2026-03-02 09:00:00").getTime(), ((java.util.Date)context.getDateRange().first()).getTime());
        assertEquals(Timestamp.valueOf("2026-03-02 11:00:00").getTime(), ((java.util.Date)context.getDateRange().second()).getTime());
        assertEquals(3, context.getRowCount());
    }

    @Test
    public void resultRowsAreLoggedAsCsv() throws Exception {
        Connection c = open("CREATE TABLE t (n NUMBER(5), v VARCHAR2(20))",
            "INSERT INTO t VALUES (1, 'plain')", "INSERT INTO t VALUES (2, 'a,b')",
            "INSERT INTO t VALUES (3, 'say \"hi\"')", "INSERT INTO t VALUES (4, 'two' || CHR(10) || 'lines')",
            "INSERT INTO t VALUES (5, NULL)");
        List<String> log = capture(LogSelectSQLPipelineItem.class);
        new LogSelectSQLPipelineItem("SELECT n, v FROM t ORDER BY n").evaluate(new PipelineContext(c));
        // A value with a comma, quote or newline is wrapped in quotes with inner quotes doubled, a
        // null is written as nothing, and every row ends with a newline.
        assertEquals("1,plain\n2,\"a,b\"\n3,\"say \"\"hi\"\"\"\n4,\"two\nlines\"\n5,\n", log.get(log.size() - 1));
    }

    @Test
    public void csvLogIsWrittenInBuffersOfAHundredLines() throws Exception {
        // Table t gets 105 rows numbered 1 to 105.
        Connection c = open("CREATE TABLE t (n NUMBER(5))", "INSERT INTO t SELECT x FROM system_range(1, 105)");
        List<String> log = capture(LogSelectSQLPipelineItem.class);
        new LogSelectSQLPipelineItem("SELECT n FROM t ORDER BY n").evaluate(new PipelineContext(c));
        String first = log.get(log.size() - 2);
        // The first 100 rows arrive as one log entry.
        assertTrue(first.startsWith("1\n2\n") && first.endsWith("\n100\n"));
        // The remaining 5 rows form a final, shorter entry.
        assertEquals("101\n102\n103\n104\n105\n", log.get(log.size() - 1));
    }

    @Test
    public void ncScenarioTakesDistinctInstancesOfTheEntityTable() throws Exception {
        Connection c = open("CREATE TABLE cell_tab (cell_fdn VARCHAR2(20))",
            "INSERT INTO cell_tab VALUES ('c1')", "INSERT INTO cell_tab VALUES ('c2')", "INSERT INTO cell_tab VALUES ('c1')");
        new PrepareXrNCScenarioTmpPipelineItem(new WmEntity(5, "Cell", "cell_fdn", "cell_tab"), null)
            .evaluate(new PipelineContext(c));
        // The entity's id 5 is paired with each distinct cell_fdn value of cell_tab, so the
        // duplicate c1 gives one row.
        assertEquals("5,c1;5,c2", rows(c, "SELECT entity_id, localkey FROM xr_nc_scenario_tmp ORDER BY localkey"));
    }
}
