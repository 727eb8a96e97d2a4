/*
 * Deletes rows from xr_dtscope_tmp whose timestamp is not a rank-1 busy hour for one field in
 * sbh_busy_hour_daily. The field id is given at construction and bound as the single parameter
 * when either query form calls execute. The public two-argument execute supplies the null-object
 * cancelable to the private one.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Prepare the xr_dtscope_tmp table by only keeping rows whose timestamp is a
 * rank-1 busy hour for the given field.
 */
public class SBHClearTimestampsDAO
    implements
      DAOInterface,
      Serializable
{

    private static final long serialVersionUID = 1L;


    private transient static Logger _logger = LogHelper.getLogger(SBHClearTimestampsDAO.class);

    /**
     * Read and written through getSummaryId and setSummaryId, which work on this same field id.
     */
    int                   _fieldId;

    public SBHClearTimestampsDAO(int fieldId) {
        _fieldId = fieldId;
    }

    public int getSummaryId() {
        return _fieldId;
    }
    protected void setSummaryId(int id) {
        _fieldId = id;
    }

    public void query(Connection connection) throws DAOException {
        SBHClearTimestampsDAO.execute(connection, _fieldId);
    }
    public void query(Connection connection, WmCancelable cancelable) throws DAOException {
        SBHClearTimestampsDAO.execute(connection, _fieldId, cancelable);
    }

    /**
     * The subquery keeps only busy hours between the earliest and latest tstamp already in
     * xr_dtscope_tmp. If no busy hour matches, the NOT IN list is empty and every row is deleted;
     * an empty table deletes nothing.
     */
    private static String SQL =
        "DELETE FROM xr_dtscope_tmp \n" +
        "WHERE tstamp_id NOT IN ( \n" +
        "SELECT DISTINCT xr.tstamp_id \n" +
        "FROM sbh_busy_hour_daily sbh, \n" +
        "     xr_dtscope_tmp xr, \n" +
        "     (SELECT min(tstamp) AS mintime, max(tstamp) AS maxtime FROM xr_dtscope_tmp) times \n" +
        "WHERE sbh.field_id = ? \n" +
        "AND sbh.bh_rank = 1 \n" +
        "AND sbh.bh_busy_hour BETWEEN times.mintime AND times.maxtime \n" +
        "AND xr.tstamp = sbh.bh_busy_hour )";

    public static void execute(Connection connection, int fieldId) throws DAOException {
        execute(connection, fieldId, WmNullCancelable.singleton());
    }
    private static void execute(Connection connection, int fieldId,
                            WmCancelable cancelable) throws DAOException {
        if (connection == null) {
            throw new NullPointerException();
        } else {
            PreparedStatement s = null;
            try {
                s = connection.prepareStatement(SQL);
                s.setInt(1, fieldId);
                _logger.info("-- clear xr_dtscope_tmp: \n" + SQL + ";   bind=( " + fieldId + " );");
                s.executeUpdate();
            } catch (SQLException ex) {
                // The failure is logged with its cause before being wrapped, so the SQL error
                // reaches the log even if a caller drops the exception.
                _logger.warn("SQL failure.", ex);
                throw new DAOSQLException(ex);
            } finally {
                WmSqlUtil.close(s);
            }
        }
    }
}
