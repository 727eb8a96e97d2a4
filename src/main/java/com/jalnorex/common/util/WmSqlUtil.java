/*
 * Static helpers for JDBC work: close releases any mix of statements, result sets and wrappers,
 * getTag and tagSql put a module comment before SQL text, and debug runs an ad hoc query and logs
 * its rows, closing its statement and result set through close. Both close and debug log their
 * failures instead of throwing them.
 */
package com.jalnorex.common.util;

import com.jalnorex.common.logging.LogHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class WmSqlUtil {
    private static final Logger _logger = LogHelper.getLogger(WmSqlUtil.class);

    /**
     * Closes statements, result sets and statement wrappers; nulls are
     * skipped and close errors ignored.
     */
    public static void close(AutoCloseable... objects) {
        // Each object is closed in its own try, so a failing close does not stop the ones after
        // it.
        for (AutoCloseable o : objects) {
            if (o == null) {
                continue;
            }
            try {
                o.close();
            } catch (Exception ex) {
                _logger.debug("Close failed: " + ex);
            }
        }
    }

    public static void closeStatement(AutoCloseable... objects) {
        close(objects);
    }

    /**
     * Delegates to close unchanged, just as closeStatement does.
     */
    public static void closeObjects(AutoCloseable... objects) {
        close(objects);
    }

    /**
     * Comment that names the module, so its statements can be found in the
     * database's session views.
     */
    public static String getTag(String module) {
        return "/* " + module + " */";
    }

    public static String tagSql(String sql, String tag) {
        return tag + " " + sql;
    }

    /**
     * Runs a query and logs its rows.
     */
    public static void debug(Connection connection, String sql) {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery(sql);
            ResultSetMetaData md = rs.getMetaData();
            // The log text starts with the query, and each row goes on its own line with its
            // columns joined by ", "; a SQL null is appended as the text null.
            StringBuffer sb = new StringBuffer("-- " + sql);
            while (rs.next()) {
                sb.append("\n");
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    sb.append(i > 1 ? ", " : "").append(rs.getString(i));
                }
            }
            _logger.info(sb.toString());
        } catch (SQLException ex) {
            _logger.warn("Debug query failed: " + sql, ex);
        } finally {
            // Runs on success and on failure, and close skips whichever of st and rs is still null
            // when createStatement or executeQuery threw.
            close(st, rs);
        }
    }
}
