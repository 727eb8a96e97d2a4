/*
 * Localized exception under key sql.error, with the SQL error code and message as arguments and
 * the SQLException kept as cause.
 */
package com.jalnorex.common.exception;

import java.sql.SQLException;

/**
 * Localized exception for a failed SQL statement.
 */
public class LocalizedSQLException extends LocalizedException {
    private static final long serialVersionUID = -3260491745716324875L;

    public LocalizedSQLException(SQLException e) {
        super("sql.error", e.getErrorCode(), e.getMessage());
        initCause(e);
    }
}
