/*
 * Loads a set of integer ids into wmda_entitylist_tmp, one row per non-null element, after first
 * running ClearTablesDAO on that table. Callers either fill an instance through the constructor or
 * chained add calls, run query and read the inserted-row count from result, or call the static
 * execute directly. Both query forms delegate to the three-argument execute, which prepares one
 * statement, reuses it for every row and closes it in finally.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.ClearTablesDAO;
import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class PrepareEntityListTmpDAO
    implements
      DAOInterface,
      Serializable
{
    private static final long serialVersionUID = 8106376093763817956L;
    private static final Logger _logger = LogHelper
        .getLogger(PrepareEntityListTmpDAO.class);

    /**
     * Must hold Integer elements only, since execute casts each one. A default instance uses a
     * TreeSet, so rows go in ascending order and adding null to it throws.
     */
    protected Set _values;

    /**
     * Row count from the last query; stays 0 until query runs.
     */
    protected int                        _result;

    public PrepareEntityListTmpDAO() {
        _values = new TreeSet();
    }
    /**
     * The set must itself be Serializable so this serializable DAO can carry it. The reference is
     * kept, not copied, so later changes to the caller's set show up in the next query.
     */
    public PrepareEntityListTmpDAO(Set values) {
        if (!(values instanceof Serializable)) {
            throw new IllegalArgumentException(
                "PrepareEntityListTmpDAO: set != instanceOf Serializable");
        }
        _values = values;
    }

    /**
     * Boxes the value and returns this so calls can be chained; a value already in the set is not
     * stored twice.
     */
    public PrepareEntityListTmpDAO add(int value) {
        _values.add(new Integer(value));
        return this;
    }

    public Set getValueSet() {
        return _values;
    }
    protected void setValueSet(Set set) {
        _values = set;
    }

    public void query(Connection connection)
        throws DAOException
    {
        _result = PrepareEntityListTmpDAO.execute(connection, _values);
    }
    public void query(Connection connection, WmCancelable cancelable)
        throws DAOException
    {
        _result = PrepareEntityListTmpDAO
            .execute(connection, _values, cancelable);
    }

    public int result() {
        return _result;
    }

    private static String SQL = "INSERT INTO wmda_entitylist_tmp (entity_id) VALUES (?)";

    public static int execute(Connection connection, Set values)
        throws DAOException
    {
        return PrepareEntityListTmpDAO.execute(connection, values, null);
    }
    public static int execute(Connection connection,
                              Set values,
                              WmCancelable cancelable)
        throws DAOException
    {
        if (connection == null) {
            throw new NullPointerException();
        } else {
            // Runs before the statement is prepared, so it happens even when values is empty and
            // zero rows follow.
            ClearTablesDAO.execute(connection, "wmda_entitylist_tmp", false);
            PreparedStatement s = null;
            int result = 0;
            try {
                s = connection.prepareStatement(SQL);

                Integer v = null;
                Iterator it = values.iterator();
                // Example: for a set holding 4, null and 9, the null is skipped and two rows are
                // inserted, so result is 2.
                while (it.hasNext()) {
                    v = (Integer)it.next();
                    if (v == null) {
                        continue;
                    }
                    s.setInt(1, v.intValue());
                    _logger.info("-- prepare wmda_entitylist_tmp:\n" + SQL
                        + " bind=(" + v + ");");
                    s.executeUpdate();
                    result++;
                }
            } catch (SQLException e) {
                // SQL failures are rethrown wrapped; the finally block still closes the statement.
                throw new DAOSQLException(e);
            } finally {
                WmSqlUtil.close(s);
            }
            return result;
        }
    }
}
