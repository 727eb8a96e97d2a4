package com.jalnorex.common.util.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns the result set of a WmSqlQuery into its result.
 */
public interface WmSqlResultProcessor {
    public Object processResult(ResultSet rs) throws SQLException;
}
