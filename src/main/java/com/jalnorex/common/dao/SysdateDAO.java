/*
 * Reads sysdate from dual and returns it as a java.util.Date. The statement is registered with the
 * cancelable under the class object while it runs and is unregistered before it is closed; SQL
 * errors become DAOSQLException.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

/**
 * The database's date.
 */
public class SysdateDAO {
    static final String SQL = "SELECT sysdate FROM dual";

    public static Date execute(Connection connection, WmCancelable cancelable)
        throws DAOException {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            // The owner key is the class object, so every call uses the same key.
            cancelable.setStatement(SysdateDAO.class, st);
            rs = st.executeQuery(SQL);
            rs.next();
            // A Date is rebuilt from the timestamp's milliseconds, so the caller gets a plain Date
            // rather than a Timestamp.
            return new Date(rs.getTimestamp(1).getTime());
        } catch (SQLException ex) {
            throw new DAOSQLException(ex);
        } finally {
            cancelable.clearStatement(SysdateDAO.class);
            WmSqlUtil.close(st, rs);
        }
    }
}
