/*
 * Holds a start and end date for preparing rehoming map data and routes both query forms to the
 * static four-argument execute with those dates. The three-argument execute supplies the
 * WmNullCancelable singleton, so callers without a cancel handle take the same path. Neither query
 * stores a result, so there is nothing to read back afterwards.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;

import org.apache.log4j.Logger;

public class PrepareRehomingMapTmpDAO
    implements
      DAOInterface,
      Serializable
{
    private static final Logger _logger = LogHelper
        .getLogger(PrepareRehomingMapTmpDAO.class);

    /**
     * Passed through unchanged to execute on each query; the constructor checks neither order nor
     * null.
     */
    private Date _startTime;

    private Date _endTime;

    public PrepareRehomingMapTmpDAO(Date startTime, Date endTime) {
        super();
        _startTime = startTime;
        _endTime = endTime;
    }

    public void query(Connection connection)
        throws DAOException
    {
        PrepareRehomingMapTmpDAO.execute(connection, _startTime, _endTime);
    }
    public void query(Connection connection, WmCancelable cancelable)
        throws DAOException
    {
        PrepareRehomingMapTmpDAO.execute(connection, _startTime, _endTime, cancelable);
    }

    /**
     * Uses the shared null-object cancelable rather than null.
     */
    public static void execute(Connection connection,
                               Date startTime,
                               Date endTime)
        throws DAOSQLException
    {
        PrepareRehomingMapTmpDAO.execute(connection, startTime, endTime,
            WmNullCancelable.singleton());
    }

    public static void execute(Connection connection,
                               Date startTime,
                               Date endTime,
                               WmCancelable cancelable)
        throws DAOSQLException
    {}
}
