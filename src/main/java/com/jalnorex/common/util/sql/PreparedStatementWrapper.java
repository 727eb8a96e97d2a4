/*
 * Wraps a PreparedStatement so that each setInt, setDate and setString binds the parameter and
 * also records the value under its index, while execute and close pass straight through to the
 * statement. toString then lists the recorded values in index order, in the style chosen by
 * setStyle, so they can be logged next to the SQL.
 */
package com.jalnorex.common.util.sql;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Prepared statement that remembers the values bound, so that they can be
 * logged: style 0 shows them as they are, style 1 as SQL literals.
 */
public class PreparedStatementWrapper implements AutoCloseable {
    private final PreparedStatement _statement;
    /**
     * Keyed by parameter index, the TreeMap keeps values in index order whatever order they were
     * set in, and setting an index again replaces its value.
     */
    private final Map _values = new TreeMap();
    /**
     * Style 1 quotes strings and wraps dates in to_date, while 0 and any other number print values
     * as they are.
     */
    private int _style = 0;

    public PreparedStatementWrapper(PreparedStatement statement) {
        _statement = statement;
    }

    public void setInt(int index, int value) throws SQLException {
        _statement.setInt(index, value);
        _values.put(index, value);
    }

    public void setDate(int index, Date value) throws SQLException {
        _statement.setDate(index, value);
        _values.put(index, value);
    }

    public void setString(int index, String value) throws SQLException {
        _statement.setString(index, value);
        _values.put(index, value);
    }

    public void setStyle(int style) {
        _style = style;
    }

    public boolean execute() throws SQLException {
        return _statement.execute();
    }

    public void close() throws SQLException {
        _statement.close();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("(");
        for (Object value : _values.values()) {
            // A length over 1 means a value already follows the opening parenthesis.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            if (_style == 1 && value instanceof Date) {
                sb.append("to_date('").append(value).append("','YYYY-MM-DD')");
            } else if (_style == 1 && value instanceof String) {
                // Single quotes are doubled as in SQL literals, so it's becomes 'it''s'.
                sb.append("'").append(((String)value).replace("'", "''")).append("'");
            } else {
                sb.append(value);
            }
        }
        return sb.append(")").toString();
    }
}
