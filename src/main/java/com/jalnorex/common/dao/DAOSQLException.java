/*
 * Wraps an SQLException as a DAOException, copying its message and keeping it as cause.
 */
package com.jalnorex.common.dao;

import java.sql.SQLException;

/**
 * A DAO's SQL statement failed.
 */
public class DAOSQLException extends DAOException {
    private static final long serialVersionUID = 2365023340637920457L;

    public DAOSQLException(SQLException cause) {
        super(cause.getMessage(), cause);
    }
}
