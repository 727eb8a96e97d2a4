package com.jalnorex.common.output;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The rows and values of a result set, for a DataOutputRenderer.
 */
public class ResultSetOutputAdapter {
    private final ResultSet _rs;

    public ResultSetOutputAdapter(ResultSet rs) {
        _rs = rs;
    }

    public boolean next() throws SQLException {
        return _rs.next();
    }

    /** The value of a column of the current row, 0-based. */
    public Object getValue(int column) throws SQLException {
        return _rs.getString(column + 1);
    }
}
