package com.jalnorex.common.dao;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.exception.LocalizedSQLException;

import java.sql.SQLException;

/**
 * A DAO failed.
 */
public class DAOException extends Exception {
    private static final long serialVersionUID = -1947311424618939217L;

    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Throws this exception as a LocalizedException; an SQL cause as a
     * LocalizedSQLException.
     */
    public void throwLocalized() throws LocalizedException {
        if (getCause() instanceof SQLException) {
            throw new LocalizedSQLException((SQLException)getCause());
        }
        throw new LocalizedException(this, getMessage());
    }
}
