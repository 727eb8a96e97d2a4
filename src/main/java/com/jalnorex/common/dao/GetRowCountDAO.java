/*
 * Runs SELECT count(*) on the named table and returns the value from its single row, logging the
 * SQL at info level. An SQLException becomes a DAOSQLException, and the statement and result set
 * are closed either way.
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
 * Number of rows of a table.
 */
public class GetRowCountDAO {
    private static final Logger _logger = LogHelper.getLogger(GetRowCountDAO.class);

    public static int execute(Connection connection, String table)
        throws DAOSQLException {
        String sql = "SELECT count(*) FROM " + table;
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            _logger.info("-- " + sql);
            rs = st.executeQuery(sql);
            // An aggregate without GROUP BY always yields one row, so the result of next() isn't
            // checked.
            rs.next();
            return rs.getInt(1);
        } catch (SQLException ex) {
            throw new DAOSQLException(ex);
        } finally {
            WmSqlUtil.close(st, rs);
        }
    }
}
