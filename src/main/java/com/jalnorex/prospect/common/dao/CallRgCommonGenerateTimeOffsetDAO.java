package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.prospect.common.util.period.PeriodId;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Class to call the generateTimeOffsets sp for the specified frequency id
 */
public class CallRgCommonGenerateTimeOffsetDAO implements DAOInterface, Serializable
{

    /**
	 * default serial id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default construction uses PeriodId.HOUR.
	 */
	private static final Logger _logger = LogHelper.getLogger( CallRgCommonGenerateTimeOffsetDAO.class );

    int _frequencyId;

    /**
     * Necessary default constructor - uses default frequency id 7
     */
    public CallRgCommonGenerateTimeOffsetDAO()
    { this(PeriodId.HOUR); }//CallRgCommonGenerateTimeOffsetDAO

    /**
     * Constructor to set the frequency id to be used with the generateTimeOffsets store procedure
     */
    public CallRgCommonGenerateTimeOffsetDAO(int frequencyId )
    { _frequencyId = frequencyId; }//CallRgCommonGenerateTimeOffsetDAO

    /**
     * Getter for the frequency id used when this call store proceudure
     */
    public int getFrequencyId()
    { return _frequencyId; }//getFrequencyId

    /**
     * Setter for the frequency id used when this call store proceudure
     */
    public void setFrequencyId(int id)
    { _frequencyId = id; }//setFrequencyId

    /**
     * Method called to call this stored procedure
     */
    public void query( Connection connection )
    {
        // Declares no DAOException, because execute absorbs every database error.
        execute( connection, _frequencyId,  WmNullCancelable.singleton() );
    }//query

    /**
     * Method called to call this stored procedure
     */
    public void query( Connection    connection,
                       WmCancelable  cancelable )
    {
        execute( connection, _frequencyId, cancelable );
    }//query

    /**
     * Method to call this stored procedure
     */
    public static void execute( Connection connection, int frequencyId )
    {
        execute( connection, frequencyId, WmNullCancelable.singleton() );
    }//execute

    /**
     * Method to call this stored procedure
     */
    public static void execute(Connection connection, int frequencyId, WmCancelable cancelable)
    {
        CallableStatement procCall = null;

        try
        {
            // Logged before the call is prepared, so the log line appears even when the procedure
            // fails.
            _logger.info( "-- Prepare report tables:\n" +
            		      "exec rg_common.generateTimeOffsets("+frequencyId+");" );

            // Only the single-argument procedure form is used. CallRgCommonGenerateTimeOffsetsDAO
            // also supports a report frequency.
            procCall = connection.prepareCall( "{ call rg_common.generateTimeOffsets( ? ) }" );
            procCall.setInt( 1, frequencyId );

            procCall.execute();
        }//try
        catch( SQLException ex )
        {
            // Database errors are ignored.
        }//catch

        finally
        {
            // Database errors are swallowed, so callers cannot tell whether offsets were
            // generated.
            WmSqlUtil.closeStatement( procCall );
        }//finally
    }//execute

}//CallRgCommonGenerateTimeOffsetDAO
