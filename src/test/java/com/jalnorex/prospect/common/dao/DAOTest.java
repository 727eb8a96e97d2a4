/*
 * Runs the prospect DAOs against a database that open fills with the given rows, then checks what
 * the DAOs return or what they leave in the tables. System value readers are checked for found,
 * missing and malformed values, including the strict variants that throw LocalizedException.
 * Table-filling DAOs are checked by reading the tables back with rows, and procedure and ALTER
 * SESSION DAOs by the calls table that the database records. Most tests end with lost() and
 * assertDatabaseError, which shows that a failing statement reaches the caller as DAOSQLException.
 */
package com.jalnorex.prospect.common.dao;

import static com.jalnorex.prospect.common.StandIn.*;
import static org.junit.Assert.*;

import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class DAOTest {
    /**
     * Passed wherever a static execute requires a WmCancelable.
     */
    static final WmCancelable NC = WmNullCancelable.singleton();

    /**
     * Lets lambdas that throw checked exceptions be passed to assertDatabaseError.
     */
    interface Call {
        void run() throws Exception;
    }

    /** A connection that has been lost: every statement on it fails. */
    static Connection lost() throws SQLException {
        Connection c = open();
        // Closing the connection makes every later statement on it throw SQLException, which the
        // DAOs are expected to wrap as DAOSQLException.
        c.close();
        return c;
    }

    /**
     * Passes only when the call throws DAOSQLException. The AssertionError from fail() is not
     * caught here, so a call that returns normally fails the test, and any other exception
     * propagates.
     */
    static void assertDatabaseError(Call call) throws Exception {
        try {
            call.run();
            fail();
        } catch (DAOSQLException ex) {
        }
    }

    @Test
    public void systemValuesAreRead() throws Exception {
        // Each row is a key and its text value in wm_system_values; the typed readers parse that
        // text.
        Connection c = open("INSERT INTO wm_system_values VALUES ('Rows', '12')",
            "INSERT INTO wm_system_values VALUES ('Ratio', '0.25')", "INSERT INTO wm_system_values VALUES ('Trend', 'Y')",
            "INSERT INTO wm_system_values VALUES ('Title', 'Daily')", "INSERT INTO wm_system_values VALUES ('StartOfWeek', '2')",
            "INSERT INTO wm_system_values VALUES ('MinReportPeriod', '30')",
            "INSERT INTO wm_system_values VALUES ('UseFirstBHWhenEqual', 'T')");
        assertEquals(12, GetSystemValueIntDAO.execute(c, NC, "Rows"));
        // The trailing true selects the strict variant, which gives the same result as the plain
        // one for well-formed text.
        assertEquals(12, GetSystemValueIntDAO.execute(c, NC, "Rows", true));
        assertEquals(0.25f, GetSystemValueFloatDAO.execute(c, NC, "Ratio"), 0);
        assertTrue(GetSystemValueBooleanDAO.execute(c, NC, "Trend"));
        assertTrue(GetSystemValueBooleanDAO.execute(c, NC, "Trend", true));
        assertEquals("Daily", GetSystemValueStringDAO.execute(c, NC, "Title"));
        assertEquals(2, GetStartOfWeekDAO.execute(c));
        assertEquals(30, GetMinReportPeriodDAO.execute(c));
        // Both 'Y' for Trend and 'T' here are read as true.
        assertTrue(GetUseFirstBHWhenEqualDAO.execute(c));
    }

    @Test
    public void missingSystemValuesGiveDefaults() throws Exception {
        Connection c = open();
        // A missing key gives -1, -1f, false or null, depending on the reader type.
        assertEquals(-1, GetSystemValueIntDAO.execute(c, NC, "Missing"));
        assertEquals(-1, GetSystemValueIntDAO.execute(c, NC, "Missing", true));
        assertEquals(-1f, GetSystemValueFloatDAO.execute(c, NC, "Missing"), 0);
        assertFalse(GetSystemValueBooleanDAO.execute(c, NC, "Missing"));
        assertNull(GetSystemValueStringDAO.execute(c, NC, "Missing"));
        // Unlike the generic readers, these helpers have their own defaults: 7, 7 and false.
        assertEquals(7, GetStartOfWeekDAO.execute(c));
        assertEquals(7, GetMinReportPeriodDAO.execute(c));
        assertFalse(GetUseFirstBHWhenEqualDAO.execute(c));
        // A default given to the constructor is what result() returns after query on a missing
        // key, here 5 and 0.5f instead of -1.
        GetSystemValueIntDAO intDao = new GetSystemValueIntDAO("Missing", 5);
        intDao.query(c);
        GetSystemValueFloatDAO floatDao = new GetSystemValueFloatDAO("Missing", 0.5f);
        floatDao.query(c);
        assertEquals(5, intDao.result());
        assertEquals(0.5f, floatDao.result(), 0);
    }

    @Test
    public void strictSystemValuesRefuseBadText() throws Exception {
        Connection c = open("INSERT INTO wm_system_values VALUES ('Rows', 'many')",
            "INSERT INTO wm_system_values VALUES ('Trend', 'maybe')", "INSERT INTO wm_system_values VALUES ('Off', 'N')");
        // Without strict mode, unparsable text falls back to -1 just like a missing key.
        assertEquals(-1, GetSystemValueIntDAO.execute(c, NC, "Rows"));
        // Strict mode accepts 'N' as false; only text it cannot read as a boolean throws.
        assertFalse(GetSystemValueBooleanDAO.execute(c, NC, "Off", true));
        try {
            // Strict mode turns unparsable text into a LocalizedException whose message names the
            // key and quotes the bad value.
            GetSystemValueIntDAO.execute(c, NC, "Rows", true);
            fail();
        } catch (LocalizedException ex) {
            assertEquals("The system value Rows must be an integer, not \"many\".", ex.getMessage());
        }
        try {
            GetSystemValueBooleanDAO.execute(c, NC, "Trend", true);
            fail();
        } catch (LocalizedException ex) {
            assertEquals("The system value Trend must be a boolean, not \"maybe\".", ex.getMessage());
        }
    }

    @Test
    public void taskLookups() throws Exception {
        // Task 11 belongs to job 3 and report 300; task 12 is absent, so it gives -1 for the
        // report and null for the job time.
        Connection c = open("INSERT INTO active_job VALUES (3, DATE '2026-03-02')", "INSERT INTO active_task VALUES (11, 3, 300)");
        assertEquals(300, GetReportIdForTaskDAO.execute(c, 11));
        assertEquals(-1, GetReportIdForTaskDAO.execute(c, 12));
        assertEquals(Date.valueOf("2026-03-02"), GetJobTimeForTaskDAO.execute(c, 11));
        assertNull(GetJobTimeForTaskDAO.execute(c, 12));
        assertDatabaseError(() -> GetJobTimeForTaskDAO.execute(lost(), 11));
    }

    @Test
    public void listTablesAreClearedAndFilled() throws Exception {
        // The 99 rows are left over from before the query; their absence afterwards shows that
        // both DAOs clear their table before filling it.
        Connection c = open("INSERT INTO wmda_entitylist_tmp VALUES (99)", "INSERT INTO rg_frequency_tmp VALUES (99)");
        PrepareEntityListTmpDAO entities = new PrepareEntityListTmpDAO().add(3).add(1);
        entities.query(c);
        // result() counts the inserted ids: 2 here, and 1 for the single frequency below.
        assertEquals(2, entities.result());
        assertEquals(1, PrepareFrequencyTmpDAO.execute(c, new TreeSet(Arrays.asList(8))));
        assertEquals("1;3", rows(c, "SELECT entity_id FROM wmda_entitylist_tmp ORDER BY 1"));
        assertEquals("8", rows(c, "SELECT frequency_id FROM rg_frequency_tmp"));
        // The check constraints make id 9 fail, so the following inserts surface as
        // DAOSQLException.
        run(c, "ALTER TABLE wmda_entitylist_tmp ADD CHECK (entity_id < 9)", "ALTER TABLE rg_frequency_tmp ADD CHECK (frequency_id < 9)");
        assertDatabaseError(() -> new PrepareEntityListTmpDAO().add(1).add(9).query(c));
        assertDatabaseError(() -> PrepareFrequencyTmpDAO.execute(c, new TreeSet(Arrays.asList(1, 9))));
    }

    @Test
    public void calendarDaySecondsStayWithinTheDay() throws Exception {
        Connection c = open();
        new PrepareRgCalendarDefTmpDAO(Date.valueOf("2026-03-02"), 3600, 7200).query(c);
        // Seconds are clamped to one day: -5 becomes 0 and 90000 becomes 86400, while 3600 and
        // 7200 above are stored unchanged.
        new PrepareRgCalendarDefTmpDAO(Date.valueOf("2026-03-03"), -5, 90000).query(c);
        assertEquals("2026-03-02 00:00:00,3600,7200;2026-03-03 00:00:00,0,86400",
            rows(c, "SELECT * FROM rg_calendardef_tmp ORDER BY 1"));
        // The no-argument constructor also reaches the database and fails on the lost connection.
        assertDatabaseError(() -> new PrepareRgCalendarDefTmpDAO().query(lost()));
    }

    @Test
    public void scenarioTakesReportingInstancesOfTheEntity() throws Exception {
        // Context 1 has code R. Instances 100 and 101 belong to entity 5 in context 1; 102 sits in
        // context 2 and 103 belongs to entity 6, so neither of them qualifies.
        Connection c = open("INSERT INTO wmn_context VALUES (1, 'R')", "INSERT INTO wmn_context VALUES (2, 'X')",
            "INSERT INTO wmn_entity VALUES (5, 'Cell', 'N', 'cell_fdn', 'cell_tab')",
            "INSERT INTO wmn_instance_context VALUES (1, 5, 100, 10, 'c100', 1)",
            "INSERT INTO wmn_instance_context VALUES (1, 5, 101, 10, 'c101', 2)",
            "INSERT INTO wmn_instance_context VALUES (2, 5, 102, 10, 'c102', 1)",
            "INSERT INTO wmn_instance_context VALUES (1, 6, 103, 10, 'c103', 1)",
            "CREATE TABLE cell_tab (instance_id NUMBER)", "INSERT INTO cell_tab VALUES (100)");
        String scenario = "SELECT entity_id, instance_id, parentinstance_id, localkey FROM xr_scenario_tmp ORDER BY 2";
        // With no table name, every qualifying instance of Cell is taken: 100 and 101.
        new PrepareXrScenarioTmpDAO("Cell", null).query(c);
        assertEquals("5,100,10,c100;5,101,10,c101", rows(c, scenario));
        // The rows are cleared between runs so that each assertion sees only one run's output.
        run(c, "DELETE FROM xr_scenario_tmp");
        // Naming a table keeps only the instances whose id appears in it, which here is 100 alone.
        new PrepareXrScenarioTmpDAO("Cell", "cell_tab").query(c);
        assertEquals("5,100,10,c100", rows(c, scenario));
        run(c, "DELETE FROM xr_scenario_tmp");
        // The array filters on the last inserted column: only 101 holds 2, and 7 matches nothing.
        new PrepareXrScenarioTmpDAO("Cell", null, new int[] { 2, 7 }).query(c);
        assertEquals("5,101,10,c101", rows(c, scenario));
        assertDatabaseError(() -> new PrepareXrScenarioTmpDAO("Cell", null).query(lost()));
    }

    @Test
    public void busyHourTimestampsAreKept() throws Exception {
        Connection c = open("INSERT INTO xr_dtscope_tmp VALUES (1, TIMESTAMP '2026-03-02 10:00:00')",
            "INSERT INTO xr_dtscope_tmp VALUES (2, TIMESTAMP '2026-03-02 11:00:00')",
            "INSERT INTO xr_dtscope_tmp VALUES (3, TIMESTAMP '2026-03-02 12:00:00')",
            "INSERT INTO sbh_busy_hour_daily VALUES (3, 1, TIMESTAMP '2026-03-02 11:00:00')",
            "INSERT INTO sbh_busy_hour_daily VALUES (3, 2, TIMESTAMP '2026-03-02 12:00:00')",
            "INSERT INTO sbh_busy_hour_daily VALUES (4, 1, TIMESTAMP '2026-03-02 10:00:00')");
        // For key 3, the busy hour rows point at the 11:00 and 12:00 timestamps, with second
        // column 1 and 2. Afterwards only dtscope id 2, the 11:00 row whose busy hour row has
        // second column 1, is left; 10:00 belongs to key 4.
        SBHClearTimestampsDAO.execute(c, 3);
        assertEquals("2", rows(c, "SELECT tstamp_id FROM xr_dtscope_tmp"));
    }

    @Test
    public void storedProceduresAreCalledWithTheirArguments() throws Exception {
        Connection c = open();
        new CallRgCommonInitializeDAO().query(c);
        new CallRgCommonGenerateTimeOffsetDAO(9).query(c);
        new CallRgCommonGenerateTimeOffsetsDAO().query(c);
        new CallRgCommonGenerateTimeOffsetsDAO(7, 8).query(c, NC);
        CallParseScenarioDAO parse = new CallParseScenarioDAO(5);
        parse.setStart(Date.valueOf("2026-03-01"));
        parse.setEnd(Date.valueOf("2026-03-31"));
        parse.setUseTrend(true);
        parse.query(c);
        new SetStartOfWeekDAO(2).query(c);
        // Each call is recorded as a name and its argument text. The no-argument offsets DAO shows
        // up as 7, the single-offset DAO as 9, and useTrend true as Y.
        assertEquals("rg_common.initialize,null;rg_common.generateTimeOffsets,9;rg_common.generateTimeOffsets,7;"
            + "rg_common.generateTimeOffsets,7, 8;rgu_scenario.ParseScenario,5, 2026-03-01, 2026-03-31, Y;"
            + "wm_date.setStartOfWeek,2", rows(c, "SELECT name, args FROM standin_calls ORDER BY call_id"));
        assertDatabaseError(() -> new CallParseScenarioDAO(5).query(lost()));
    }

    /** The ALTER SESSION commands that reached the stand-in since the last call, joined by ';'. */
    static String alterSession(Connection c) throws SQLException {
        String sql = rows(c, "SELECT args FROM standin_calls WHERE name = 'ALTER SESSION' ORDER BY call_id");
        // The recorded calls are deleted so that the next alterSession sees only commands sent
        // after this one.
        run(c, "DELETE FROM standin_calls");
        return sql;
    }

    @Test
    public void sessionTuningSendsAlterSession() throws Exception {
        Connection c = open();
        List<String> log = capture(SetSortAreaSizeDAO.class);
        String manual = "SET WORKAREA_SIZE_POLICY = manual;SET DB_FILE_MULTIBLOCK_READ_COUNT = 64;"
            + "SET SORT_MULTIBLOCK_READ_COUNT = 8;SET HASH_MULTIBLOCK_IO_COUNT = 8;";
        // 20971520 is 20 MiB; the retained size is half of that, 10485760, and the hash area
        // equals the sort area, after the four manual-policy settings.
        SetSortAreaSizeDAO.execute(c, 20971520, 1000);
        assertEquals(manual + "SET SORT_AREA_SIZE = 20971520;SET SORT_AREA_RETAINED_SIZE = 10485760;"
            + "SET HASH_AREA_SIZE = 20971520", alterSession(c));
        // A size of 1000 produces only the auto work-area policy and no size settings.
        SetSortAreaSizeDAO.execute(c, 1000, 1000);
        assertEquals("SET WORKAREA_SIZE_POLICY = auto", alterSession(c));
        // The simple variant sends a sort area of 10485760 rather than 1000, the given hash area
        // of 31457280, and no retained size.
        SetSimpleSortAreaSizeDAO.execute(c, 1000, 31457280);
        assertEquals(manual + "SET SORT_AREA_SIZE = 10485760;SET HASH_AREA_SIZE = 31457280", alterSession(c));
        // A quote in the identifier is doubled inside the SQL literal; the integer constructor
        // builds the identifier TRACE_12.
        SetSupertraceDAO.execute(c, "o'brien");
        new SetSupertraceDAO(12).query(c);
        String events = "SET events '10046 trace name context forever, level 8'";
        assertEquals("SET max_dump_file_size=unlimited;SET tracefile_identifier='o''brien';" + events
            + ";SET max_dump_file_size=unlimited;SET tracefile_identifier='TRACE_12';" + events, alterSession(c));
        // The log is captured on the SetSortAreaSizeDAO logger, and none of the statements above
        // may have logged a failure.
        assertFalse(log.toString(), log.toString().contains("failed"));
    }

    @Test
    public void rehomingEntityLevelIsTheReparentedEntity() throws Exception {
        Connection c = open("INSERT INTO wmn_entity VALUES (5, 'Cell', 'N', 'cell_fdn', 'cell_tab')");
        // Only an entity flagged Y in the third column counts, so a lone N entity gives null, and
        // adding Site makes Site the answer.
        assertNull(RehomingEntityLevelDAO.execute(c));
        run(c, "INSERT INTO wmn_entity VALUES (6, 'Site', 'Y', 'site_fdn', 'site_tab')");
        assertEquals("Site", RehomingEntityLevelDAO.execute(c));
        assertDatabaseError(() -> RehomingEntityLevelDAO.execute(lost()));
    }

    @Test
    public void alarmReportLookups() throws Exception {
        Connection c = open("INSERT INTO alarm_alarms VALUES (7, 70)",
            "INSERT INTO pm_document VALUES (70, 500, 'Daily cells')", "INSERT INTO pm_document VALUES (71, 501, 'Daily sites')",
            "INSERT INTO pm_report VALUES (500, 'Daily', 900)", "INSERT INTO pm_report VALUES (501, 'Sites', 901)",
            "INSERT INTO pe_reportspec VALUES (900, 40)", "INSERT INTO pe_reportspec VALUES (901, 41)",
            "INSERT INTO pe_mv_entity VALUES (40, 'Cell')", "INSERT INTO pe_mv_entity VALUES (41, 'Site')",
            "INSERT INTO wmn_entity VALUES (5, 'Cell', 'N', 'cell_fdn', 'cell_tab')",
            "INSERT INTO wmd_dict_name VALUES (5, 'cell_fdn')", "INSERT INTO wmn_entity_map VALUES (4, 5)");
        // The alarm leads to document 70, then to report 500, and MOI is the fdn attribute of the
        // Cell entity; an unknown alarm gives an empty map.
        Map alarm = AlarmReportDAO.execute(c, 7, "CELL");
        assertEquals("7 500 cell_fdn", alarm.get("ALARMID") + " " + alarm.get("REPORTID") + " " + alarm.get("MOI"));
        assertTrue(AlarmReportDAO.execute(c, 8, "CELL").isEmpty());
        AlarmReportDAO report = new AlarmReportDAO(7);
        report.query(c);
        // result() is the document id of the alarm, as text.
        assertEquals("70", report.result());
        // Of the listed documents, only 70 leads to a report on the Cell entity, and cell is
        // matched despite its lower case.
        assertEquals("{70=Daily cells}", AlarmReportDAO.getSelectedDocumentsForNOC(c, "70, 71", "cell").toString());
        // Looked up by document id, REPORTID holds 900, the report spec id, not the report id 500
        // that the alarm lookup returns.
        assertEquals("900", AlarmReportDAO.execute(c, "70").get("REPORTID"));
    }
}
