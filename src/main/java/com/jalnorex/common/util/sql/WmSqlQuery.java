/*
 * Runs one SQL query: it prepares the statement and registers it with the cancelable, keyed by
 * this query, while the query runs. It then hands the result set to the processor, whose return
 * value becomes the result. The registration is cleared and the statement closed however the query
 * ends.
 */
package com.jalnorex.common.util.sql;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A query run with its statement registered on a cancelable.
 */
public class WmSqlQuery {
    private static final Logger _logger = LogHelper.getLogger(WmSqlQuery.class);

    private final String _sql;
    private final WmCancelable _cancelable;

    public WmSqlQuery(String sql, WmCancelable cancelable) {
        _sql = sql;
        _cancelable = cancelable;
    }

    public Object execute(Connection connection, WmSqlResultProcessor processor)
        throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = connection.prepareStatement(_sql);
            // Registered before executeQuery, so the cancelable holds the statement for the whole
            // run.
            _cancelable.setStatement(this, st);
            _logger.info("-- " + _sql);
            rs = st.executeQuery();
            return processor.processResult(rs);
        } finally {
            _cancelable.clearStatement(this);
            WmSqlUtil.close(st, rs);
        }
    }
}
