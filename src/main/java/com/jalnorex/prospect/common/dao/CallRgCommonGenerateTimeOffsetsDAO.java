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
 *  exec rg_common.generateTimeOffsets(#);
 *  where # is a frequency id.
 *  default frequency 7
 */
public class CallRgCommonGenerateTimeOffsetsDAO implements DAOInterface, Serializable
{

    /**
	 * default serial id
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger _logger = LogHelper.getLogger( CallRgCommonGenerateTimeOffsetsDAO.class );

    int _frequencyId;
    /**
     * 0 means no report frequency. The procedure is then called with its single-argument form.
     */
    int _reportFrequencyId = 0;

    /**
     * Necessary default constructor - uses default frequency id 7
     */
    public CallRgCommonGenerateTimeOffsetsDAO()
    { this(PeriodId.HOUR); }//CallRgCommonGenerateTimeOffsetsDAO

    /**
     * Constructor to set the frequency id to be used with the generateTimeOffsets store procedure
     */
    public CallRgCommonGenerateTimeOffsetsDAO(int frequencyId)
    { _frequencyId = frequencyId; }//CallRgCommonGenerateTimeOffsetsDAO

    /**
     * Constructor to set the frequency id and the report frequency id passed to the
     * generateTimeOffsets store procedure.
     */
    public CallRgCommonGenerateTimeOffsetsDAO(int frequencyId, int reportFrequencyId)
    { _frequencyId = frequencyId; _reportFrequencyId = reportFrequencyId; }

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
        // No setter exists for the report frequency. setFrequencyId changes only the first
        // argument.
        execute( connection, _frequencyId, _reportFrequencyId, WmNullCancelable.singleton() );
    }//query

    /**
     * Method called to call this stored procedure
     */
    public void query( Connection    connection,
                       WmCancelable  cancelable )
    {
        execute( connection, _frequencyId, _reportFrequencyId, cancelable );
    }//query

    /**
     * Method to call this stored procedure
     */
    public static void execute( Connection connection, int frequencyId )
    {
        // Always uses the single-argument form.
        execute( connection, frequencyId, 0, WmNullCancelable.singleton() );
    }//execute

    /**
     * Method to call this stored procedure
     * @param connection The connection to the database
     * @param frequencyId The frequency id passed to the procedure
     * @param reportFrequencyId The report frequency id passed to the procedure; 0 to omit it
     * @param cancelable Check to see if should cancel operation
     */
    public static void execute(Connection connection, int frequencyId, int reportFrequencyId, WmCancelable cancelable)
    {
        CallableStatement procCall = null;

        try
        {
        	// Because 0 selects the one-argument call, a report frequency id of 0 can never be
        	// passed to the procedure.
        	if ( reportFrequencyId == 0 ){
	            _logger.info( "-- Generate time offsets: \n" +
	            		      "exec rg_common.generateTimeOffsets("+frequencyId+");" );
	
	            procCall = connection.prepareCall( "{ call rg_common.generateTimeOffsets(?) }" );
	            procCall.setInt( 1, frequencyId );
        	}
        	else{
	            _logger.info( "-- Generate time offsets: \n" +
	            		      "exec rg_common.generateTimeOffsets("+frequencyId+","+reportFrequencyId+");" );
	
	            procCall = connection.prepareCall( "{ call rg_common.generateTimeOffsets(?, ?) }" );
	            procCall.setInt( 1, frequencyId );
	            procCall.setInt( 2, reportFrequencyId );
        		
        	}
        	
            // The cancelable is not consulted. SQLException from prepare or execute is swallowed,
            // so failures leave no sign to the caller.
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

}//CallRgCommonGenerateTimeOffsetsDAO
