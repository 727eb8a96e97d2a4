/*
 * Drains the session's DBMS output by calling dbms_output.get_line repeatedly, registering the
 * call with the cancelable while it loops, and keeps the lines for result(). result() holds an
 * empty array until query has run.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads the lines that database code put into the session's DBMS output.
 */
public class CallDBMSOutputGetLinesDAO {
    private static final Logger _logger = LogHelper.getLogger(CallDBMSOutputGetLinesDAO.class);

    static final String SQL = "{ call dbms_output.get_line(?, ?) }";

    String[] _result = new String[0];

    public void query(Connection connection, WmCancelable cancelable) {
        List lines = new ArrayList();
        CallableStatement cs = null;
        try {
            cs = connection.prepareCall(SQL);
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.registerOutParameter(2, Types.INTEGER);
            cancelable.setStatement(this, cs);
            // get_line's second out value is a status: 0 means a line came back and any other
            // value means none are left, so the loop ends at the first nonzero status.
            for (;;) {
                cs.execute();
                if (cs.getInt(2) != 0) {
                    break;
                }
                lines.add(cs.getString(1));
            }
        } catch (SQLException ex) {
            // A failure is only logged, and the lines read before it are still kept as the result.
            _logger.warn("Reading DBMS output failed after " + lines.size() + " lines.", ex);
        } finally {
            // The statement is unregistered from the cancelable before it is closed.
            cancelable.clearStatement(this);
            WmSqlUtil.closeStatement(cs);
        }
        // This runs after the finally block, so even a partial read replaces the previous result.
        _result = (String[])lines.toArray(new String[lines.size()]);
    }

    public String[] result() {
        return _result;
    }
}
