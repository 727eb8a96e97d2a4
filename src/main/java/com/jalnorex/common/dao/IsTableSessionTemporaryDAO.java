/*
 * Reads the duration column of user_tables for the named table and answers true only for
 * SYS$SESSION, which Oracle uses for a temporary table that keeps its rows until the session ends.
 * An unknown table, a permanent table, a transaction-scoped temporary table and any SQLException
 * all answer false, and the error is only logged.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Whether a table is a temporary table whose rows last for the session.
 */
public class IsTableSessionTemporaryDAO {
    private static final Logger _logger = LogHelper.getLogger(IsTableSessionTemporaryDAO.class);

    static final String SQL = "SELECT duration FROM user_tables WHERE table_name = upper(?)";

    public static boolean execute(Connection connection, String table) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(SQL);
            ps.setString(1, table);
            _logger.debug("-- " + SQL + " bind=(" + table + ");");
            rs = ps.executeQuery();
            // Calling equals on the constant keeps a null duration, as a permanent table has, from
            // throwing.
            return rs.next() && "SYS$SESSION".equals(rs.getString(1));
        } catch (SQLException ex) {
            _logger.warn("Duration of " + table + " unknown: " + ex);
            return false;
        } finally {
            WmSqlUtil.close(ps, rs);
        }
    }
}
