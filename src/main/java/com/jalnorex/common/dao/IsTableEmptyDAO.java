/*
 * Selects a constant from the named table, limited to one row, and reports the table as empty when
 * no row comes back. An SQLException becomes a DAOSQLException.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Whether a table has no row; looks at one row at most.
 */
public class IsTableEmptyDAO {
    private static final Logger _logger = LogHelper.getLogger(IsTableEmptyDAO.class);

    public static boolean execute(Connection connection, String table)
        throws DAOSQLException {
        // rownum < 2 keeps only the first row, so the query returns at most one row whatever the
        // table's size.
        String sql = "SELECT 1 FROM " + table + " WHERE rownum < 2";
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            _logger.info("-- " + sql);
            rs = st.executeQuery(sql);
            // For an empty table next() is false, so the method returns true.
            return !rs.next();
        } catch (SQLException ex) {
            throw new DAOSQLException(ex);
        } finally {
            WmSqlUtil.close(st, rs);
        }
    }
}
