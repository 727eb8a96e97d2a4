/*
 * Looks up the name of an entity flagged with reparent='Y' in wmn_entity and keeps it on the
 * instance. query stores the name returned by the static execute and marks the instance as cached,
 * so result and resultCached only carry meaning after a query.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceString;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RehomingEntityLevelDAO
    implements
      DAOInterfaceString,
      Serializable
{

    private static final Logger _logger = LogHelper
        .getLogger(RehomingEntityLevelDAO.class);

    /**
     * Null before any query and also when no entity is flagged.
     */
    String                      _result;

    /**
     * Set true after a successful query even when the result is null, so it tells whether a lookup
     * ran, not whether a name was found.
     */
    boolean                       _cached = false;

    public void query(Connection connection) throws DAOException {
        _result = RehomingEntityLevelDAO.execute(connection);

        _cached = true;
    }
    public void query(Connection connection, WmCancelable cancelable) throws DAOException {
        _result = RehomingEntityLevelDAO.execute(connection, cancelable);

        _cached = true;
    }

    public String result() {
        return _result;
    }
    public boolean resultCached() {
        return _cached;
    }

    public static String execute(Connection connection) throws DAOException {
        return RehomingEntityLevelDAO.execute(connection,
            WmNullCancelable.singleton());
    }

    public static String execute(Connection connection,
                                 WmCancelable cancelable) throws DAOException {
        if (connection == null) {
            throw new NullPointerException();
        }

        final String SQL = "select entity_name from wmn_entity where reparent='Y'";
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(SQL);
            rs = ps.executeQuery();
            // Only the first row is read; with several flagged entities the choice follows the
            // database's row order, since the query has no ORDER BY.
            if (rs.next()) {
                return rs.getString(1);
            }
        } catch (SQLException ex) {
            throw new DAOSQLException(ex);
        } finally {
            // Closes both the statement and the result set on every path, including the early
            // return.
            WmSqlUtil.close(ps, rs);
        }
        return null;
    }

}
