/*
 * Loads a set of integer frequency ids into rg_frequency_tmp, one row per non-null element, after
 * first running ClearTablesDAO on that table. An instance is built around a caller-supplied set,
 * optionally extended with chained add calls; query stores the number of inserted rows for result.
 * Both query forms and the two-argument execute end in the three-argument execute, which reuses
 * one prepared insert for every element.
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

import org.apache.log4j.Logger;

public class PrepareFrequencyTmpDAO
    implements
      DAOInterface,
      Serializable
{
    private static final long serialVersionUID = 799572337478866181L;
    private static final Logger _logger = LogHelper
        .getLogger(PrepareFrequencyTmpDAO.class);

    /**
     * Must hold Integer elements only, since execute casts each one; a non-Integer element fails
     * with ClassCastException.
     */
    protected Set _values;

    protected int _result;

    /**
     * The only constructor, so a set must always be supplied; it must be Serializable because the
     * DAO is.
     */
    public PrepareFrequencyTmpDAO(Set values) {
        if (!(values instanceof Serializable)) {
            throw new IllegalArgumentException(
                "PrepareFrequencyTmpDAO: set != instanceOf Serializable");
        }
        _values = values;
    }

    /**
     * Boxes and adds to the caller's own set, then returns this for chaining.
     */
    public PrepareFrequencyTmpDAO add(int value) {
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
        _result = PrepareFrequencyTmpDAO.execute(connection, _values);
    }
    public void query(Connection connection, WmCancelable cancelable)
        throws DAOException
    {
        _result = PrepareFrequencyTmpDAO
            .execute(connection, _values, cancelable);
    }

    public int result() {
        return _result;
    }

    private static String SQL = "INSERT INTO rg_frequency_tmp (frequency_id) VALUES (?)";

    public static int execute(Connection connection, Set values)
        throws DAOException
    {
        return PrepareFrequencyTmpDAO.execute(connection, values, null);
    }

    public static int execute(Connection connection,
                              Set values,
                              WmCancelable cancelable)
        throws DAOException
    {
        if (connection == null) {
            throw new NullPointerException();
        } else {
            // Runs before any insert, even for an empty set.
            ClearTablesDAO.execute(connection, "rg_frequency_tmp", false);

            PreparedStatement s = null;
            int result = 0;
            try {
                s = connection.prepareStatement(SQL);

                Integer v = null;
                Iterator it = values.iterator();
                // Example: for {2, null, 8} two inserts run and result is 2.
                while (it.hasNext()) {
                    v = (Integer)it.next();
                    if (v == null) {
                        continue;
                    }
                    s.setInt(1, v.intValue());
                    _logger.info("-- prepare rg_frequency_tmp:\n" + SQL
                        + " bind=(" + v + ");");
                    s.executeUpdate();
                    // Counts only inserts actually executed, not skipped nulls.
                    result++;
                }
            } catch (SQLException e) {
                throw new DAOSQLException(e);
            } finally {
                WmSqlUtil.close(s);
            }
            return result;
        }
    }
}
