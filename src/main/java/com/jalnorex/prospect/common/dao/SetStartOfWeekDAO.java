/*
 * Sets a start-of-week value for the session by calling the stored procedure
 * wm_date.setStartOfWeek with one integer parameter. The instance query methods pass the held
 * value to the static execute. Unlike the other session setters, execute logs a warning and then
 * rethrows a SQLException as a DAOSQLException, so callers must handle the failure.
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
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Set the start of week.
 */
public class SetStartOfWeekDAO implements DAOInterface, Serializable
{

    private static final long serialVersionUID = -3132204325520961168L;


    private static final Logger _logger = LogHelper.getLogger(SetStartOfWeekDAO.class);

    protected int _startOfWeek;

    /**
     * Standard constructor.
     * @param startOfWeek Start of week for date operations.
     */
    public SetStartOfWeekDAO(int startOfWeek)
    {
        _startOfWeek = startOfWeek;
    }

    
    public int getStartOfWeek()
    {
        return _startOfWeek;
    }


    protected void setStartOfWeek(int startOfWeek)
    {
        _startOfWeek = startOfWeek;
    }


    public void query(Connection connection) throws DAOException
    {
        execute(connection, _startOfWeek);
    }

    public void query(Connection connection, WmCancelable cancelable) throws DAOException
    {
        execute(connection, _startOfWeek, cancelable);
    }

    public static void execute(Connection connection, int startOfWeek) throws DAOException
    {
        execute(connection, startOfWeek, null);
    }
    
    
    /**
     * Uses JDBC call escape syntax, run through prepareStatement and executeUpdate; the single
     * placeholder takes the start-of-week integer.
     */
    static final String SQL = "{ call wm_date.setStartOfWeek( ? ) }";
    
    public static void execute(Connection connection, int startOfWeek,
            WmCancelable cancelable) throws DAOException
    {
        // The guard skips building the message string when debug logging is off.
        if( _logger.isDebugEnabled() )
            _logger.debug( "Setting start of week: "+startOfWeek );
        
        PreparedStatement ps = null;
        try
        {
            ps = connection.prepareStatement( SQL );
            
            ps.setInt( 1, startOfWeek );
            
            ps.executeUpdate();
        } catch (SQLException ex)
        {
            _logger.warn( "Failed setting start of week: "+startOfWeek );
            throw new DAOSQLException(ex);
        } finally
        {
            // Runs on both the success path and the rethrow path. If prepareStatement failed, ps
            // is still null and is passed to WmSqlUtil.close as it is.
            WmSqlUtil.close( ps );
        }
    }

}
