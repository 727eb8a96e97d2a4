package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *  exec rg_common.initialize();
 *  This call "recreates" (updates) all report tables with latest report specification definitions.
 */
public class CallRgCommonInitializeDAO implements DAOInterface, Serializable
{

	private static final long serialVersionUID = -4878974856555529951L;

	private static final Logger _logger = LogHelper.getLogger( CallRgCommonInitializeDAO.class );

    /**
     * Stateless. Both query forms forward to the static execute.
     */
    public CallRgCommonInitializeDAO()
    {}

    /**
     * @param connection
     */
    public void query( Connection connection )
    {
        execute( connection );
    }//query

    /**
     * @param connection
     * @param cancelable
     */
    public void query( Connection    connection,
                       WmCancelable  cancelable )
    {
        execute( connection, cancelable );
    }//query

    /**
     * @param connection
     */
    public static void execute(Connection connection)
    {
        execute( connection, WmNullCancelable.singleton() );
    }//execute

    /**
     * @param connection
     * @param cancelable
     */
    public static void execute(Connection connection, WmCancelable cancelable)
    {
        CallableStatement procCall = null;

        try
        {
            // Logged before the call, so the line appears even if initialisation fails.
            _logger.info( "-- Prepare report tables:\nexec rg_common.initialize();" );

            procCall = connection.prepareCall( "{ call rg_common.initialize() }" );
            // Errors are swallowed. A caller gets no signal that the report tables were not
            // recreated.
            procCall.execute();
        }//try
        catch( SQLException ex )
        {
            // Database errors are ignored.
        }//catch

        finally
        {
            WmSqlUtil.closeStatement( procCall );
        }//finally
    }//execute

}//CallRgCommonInitializeDAO
