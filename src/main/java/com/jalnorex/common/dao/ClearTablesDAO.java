/*
 * Builds TRUNCATE TABLE or DELETE FROM for the named table, logs it at info level and runs it. An
 * SQLException becomes a DAOSQLException, and the statement is closed in every case.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Empties a table, by DELETE or by TRUNCATE.
 */
public class ClearTablesDAO {
    private static final Logger _logger = LogHelper.getLogger(ClearTablesDAO.class);

    public static void execute(Connection connection, String table, boolean truncate)
        throws DAOSQLException {
        // The table name is pasted into the SQL as given, so it must be a plain table identifier.
        String sql = (truncate ? "TRUNCATE TABLE " : "DELETE FROM ") + table;
        Statement st = null;
        try {
            st = connection.createStatement();
            _logger.info("-- clear " + table + ":\n" + sql);
            st.executeUpdate(sql);
        } catch (SQLException ex) {
            throw new DAOSQLException(ex);
        } finally {
            WmSqlUtil.close(st);
        }
    }
}
