/*
 * Inserts one row into rg_calendardef_tmp giving a calendar date and the first and last second of
 * the range to cover on that day. The constructors fix the date and keep the range inside 0 to
 * 86400, the number of seconds in a day. Both query forms pass the stored values to the
 * five-argument execute, which binds them, runs a single insert and closes the statement. Nothing
 * is read back.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PrepareRgCalendarDefTmpDAO
    implements
      DAOInterface,
      Serializable
{
    private static final long    serialVersionUID = 612840083751339317L;
    private static final Logger _logger = LogHelper
        .getLogger(PrepareRgCalendarDefTmpDAO.class);

    protected Date _date;

    /**
     * Bounds in seconds from the start of the day; the defaults 0 and 86400 cover the whole day.
     */
    protected int _firstSecond;
    protected int _lastSecond;

    public PrepareRgCalendarDefTmpDAO() {
        // Defaults to today, built from the current millisecond time.
        _date = new Date(new java.util.Date().getTime());
        _firstSecond = 0;
        _lastSecond = 86400;
    }
    public PrepareRgCalendarDefTmpDAO(Date date) {
        _date = date;
        _firstSecond = 0;
        _lastSecond = 86400;
    }
    public PrepareRgCalendarDefTmpDAO(Date date, int firstSecond, int lastSecond) {
        _date = date;

        // Out-of-range inputs fall back to the defaults instead of failing. Example: firstSecond
        // -5 keeps 0; firstSecond 3600 with lastSecond 1800 leaves the last bound at 86400,
        // because lastSecond is checked against the already updated first bound.
        _firstSecond = 0;
        _lastSecond = 86400;
        if (firstSecond >= _firstSecond && firstSecond <= _lastSecond) {
            _firstSecond = firstSecond;
        }
        if (lastSecond >= _firstSecond && lastSecond <= _lastSecond) {
            _lastSecond = lastSecond;
        }
    }

    public void query(Connection connection) throws DAOException {
        PrepareRgCalendarDefTmpDAO.execute(connection, _date,
                _firstSecond, _lastSecond);
    }
    public void query(Connection connection, WmCancelable cancelable) throws DAOException {
        PrepareRgCalendarDefTmpDAO.execute(connection, _date,
                _firstSecond, _lastSecond, cancelable);
    }

    static String SQL = "INSERT INTO rg_calendardef_tmp (calendardate, firstseconds, lastseconds) VALUES(?, ?, ?)";

    /**
     * Static callers bypass the constructor checks, so any int range is bound exactly as given.
     */
    public static void execute(Connection connection,
                               Date date,
                               int firstSecond,
                               int lastSecond) throws DAOException {
        PrepareRgCalendarDefTmpDAO.execute(connection, date, firstSecond,
                lastSecond, null);
    }

    public static void execute(Connection connection,
                               Date date,
                               int firstSecond,
                               int lastSecond,
                               WmCancelable cancelable) throws DAOException {
        PreparedStatement s = null;
        try {
            s = connection.prepareStatement(SQL);
            s.setDate(1, date);
            s.setInt(2, firstSecond);
            s.setInt(3, lastSecond);
            // Logs the statement with the date written as to_date('yyyy-mm-dd') followed by both
            // bounds.
            _logger.info("-- prepare rg_calendardef_tmp:\n" + SQL + " bind=( to_date('" + date.toString() + "')," + firstSecond + ", " + lastSecond + " );");
            s.executeUpdate();
        } catch (SQLException ex) {
            throw new DAOSQLException(ex);
        } finally {
            WmSqlUtil.close(s);
        }
    }
}
