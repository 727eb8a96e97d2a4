/*
 * Checks that ProspectSettings reads its values from a connection's tables at construction. One
 * test seeds every setting, and the other leaves them unset to get the defaults. settings() joins
 * the getters into one string so each case is a single comparison.
 */
package com.jalnorex.prospect.common.util;

import static com.jalnorex.prospect.common.StandIn.*;
import static org.junit.Assert.*;

import java.sql.Connection;

import org.junit.Test;

public class ProspectSettingsTest {
    /**
     * Getter order here fixes the order of the words in the expected strings.
     */
    static String settings(Connection c) {
        ProspectSettings s = new ProspectSettings(c);
        return s.getContextId() + " " + s.getBusyHourFrequency() + " " + s.featureStartOfWeek() + " "
            + s.getStartOfWeek() + " " + s.useFirstBHWhenEqual() + " " + s.hasXrUtil2() + " "
            + s.allowsDirectPathInsert() + " " + s.sessionXrNsbhTmp();
    }

    @Test
    public void settingsAreReadFromTheDatabase() throws Exception {
        // Both scope tables are recreated as global temporary tables alongside the others, which
        // the expected string ties to the last two flags being true.
        Connection c = open("INSERT INTO wmn_context VALUES (3, 'X')", "INSERT INTO wmn_context VALUES (4, 'R')",
            "INSERT INTO wm_system_values VALUES ('BusyHourFrequency', '7')",
            "INSERT INTO wm_system_values VALUES ('Flexible_Start_Of_Week', 'Y')",
            "INSERT INTO wm_system_values VALUES ('StartOfWeek', '2')",
            "INSERT INTO wm_system_values VALUES ('UseFirstBHWhenEqual', 'N')",
            "INSERT INTO user_arguments VALUES ('XR_UTIL', 'PREPAREREPORTTABLES', 'JOBTIME')",
            "DROP TABLE xr_scenario_tmp", "DROP TABLE xr_dtscope_tmp",
            "CREATE GLOBAL TEMPORARY TABLE xr_scenario_tmp (localkey VARCHAR2(255))",
            "CREATE GLOBAL TEMPORARY TABLE xr_dtscope_tmp (tstamp DATE)",
            "CREATE GLOBAL TEMPORARY TABLE rg_timeoffset_tmp (tstamp DATE)",
            "CREATE GLOBAL TEMPORARY TABLE rg_busyhour_tmp (tstamp DATE)",
            "CREATE GLOBAL TEMPORARY TABLE xr_nsbh_tmp (tstamp DATE)");
        // Expected: context id 4, busy-hour frequency 7, flexible start of week on, start day 2,
        // and N read as false. The JOBTIME argument of XR_UTIL.PREPAREREPORTTABLES gives
        // hasXrUtil2 true.
        assertEquals("4 7 true 2 false true true true", settings(c));
    }

    @Test
    public void unsetSettingsTakeDefaults() throws Exception {
        Connection c = open("INSERT INTO user_arguments VALUES ('XR_UTIL', 'PREPAREREPORTTABLES', 'TASKID')",
            "CREATE TABLE xr_nsbh_tmp (tstamp DATE)", "CREATE GLOBAL TEMPORARY TABLE rg_timeoffset_tmp (tstamp DATE)",
            "CREATE GLOBAL TEMPORARY TABLE rg_busyhour_tmp (tstamp DATE)");
        // With no context row the id is -1, frequency and start day default to 8 and 7, and a
        // TASKID argument gives hasXrUtil2 false. An ordinary xr_nsbh_tmp table gives
        // sessionXrNsbhTmp false.
        assertEquals("-1 8 false 7 false false false false", settings(c));
    }
}
