package com.jalnorex.common.dao;

import com.jalnorex.common.util.WmCancelable;

import java.sql.Connection;

/**
 * A data access object: runs its statement on a connection.
 */
public interface DAOInterface {
    public void query(Connection connection) throws DAOException;

    public void query(Connection connection, WmCancelable cancelable) throws DAOException;
}
