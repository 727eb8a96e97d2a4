package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.common.util.sql.PreparedStatementWrapper;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This DAO parses a scenario.
 *
 *Executes
 *call rgu_scenario.ParseScenario(scenarioId, start, end, useTrend);
 */
public class CallParseScenarioDAO implements DAOInterface, Serializable
{
    private static final long serialVersionUID = -2760943139514548938L;

    @SuppressWarnings("unused")
    private static final Logger _logger = LogHelper.getLogger( CallParseScenarioDAO.class );
 
    /**
     * Values are passed to the procedure unchanged. _start and _end stay null until set.
     */
    int  _scenarioId ;
    Date _start ;
    Date _end ;
    boolean _useTrend = false;


    public CallParseScenarioDAO(int scenarioId)
    {
        _scenarioId = scenarioId;
    }//CallParseScenarioDAO
 
    /**
	 * @return Returns the scenarioId.
	 */
	public int getScenarioId() {
		return _scenarioId;
	}//getScenarioId
	
	/**
	 * @param scenarioId The scenarioId to set.
	 */
	public void setScenarioId(int scenarioId) {
		_scenarioId = scenarioId;
	}//setScenarioId
	
	/**
	 * @return Returns the start.
	 */
	public Date getStart() {
		return _start;
	}//getStart
	
	/**
	 * @param start The start to set.
	 */
	public void setStart(Date start) {
		_start = start;
	}//setStart
	
	/**
	 * @return Returns the end.
	 */
	public Date getEnd() {
		return _end;
	}//getEnd
	
	/**
	 * @param end The end to set.
	 */
	public void setEnd(Date end) {
		_end = end;
	}//setEnd
	
	/**
	 * @return Returns the useTrend.
	 */
	public boolean isUseTrend() {
		return _useTrend;
	}//isUseTrend
	
	/**
	 * @param useTrend The useTrend to set.
	 */
	public void setUseTrend(boolean useTrend) {
		_useTrend = useTrend;
	}//setUseTrend
	
	/**
	 * @param Connection.
	 * @throws DAOException
	 */
	public void query( Connection connection ) throws DAOException
    {
		// Runs with a cancelable that never cancels.
		CallParseScenarioDAO.execute( connection, _scenarioId, _start, _end, _useTrend, WmNullCancelable.singleton() );
    }//query

    /**
     * @param Connection.
     * @param WmCancelable.
     * @return void.
     * @throws DAOException.
     */
    public void query( Connection connection, 
                   WmCancelable cancelable ) throws DAOException
    {
        CallParseScenarioDAO.execute( connection, _scenarioId, _start, _end, _useTrend, cancelable );
    }//query

    /**
     * This DAO parses a scenario.
     * Default withut cancelable
     * @param Connection.
     * @param int ScenarioID.
     * @param Date start.
     * @param Date end.
     * @param bolean useTrend.
     * @return void.
     */
    public static void execute( Connection connection, int scenarioId, Date start, Date end, boolean useTrend )
        throws DAOException
    {
        CallParseScenarioDAO.execute( connection, scenarioId, start, end, useTrend, WmNullCancelable.singleton());

    }//execute

    /**
     * This DAO parses a scenario.
     * @param Connection.
     * @param int ScenarioID.
     * @param Date start.
     * @param Date end.
     * @param bolean useTrend.
     * @param WmCancelable Cancelable.
     * @return void.
     */
    public static void execute( Connection connection, int scenarioId, Date start, Date end, boolean useTrend,
                                WmCancelable cancelable ) throws DAOException
    {
        // Unlike the rg_common calls, database errors are not ignored here: they propagate as
        // DAOSQLException. The cancelable is not consulted during the call.
        PreparedStatementWrapper procCall = null;

        try
        {
            procCall = new PreparedStatementWrapper(connection.prepareCall("{ call rgu_scenario.ParseScenario(?,?,?,?) }"));
            procCall.setInt(1, scenarioId);
            procCall.setDate(2, start);
            procCall.setDate(3, end);
            // The procedure takes the trend flag as the text Y or N, not as a boolean.
            procCall.setString(4, useTrend?"Y":"N");
            procCall.setStyle(1);
            // Logged before execute, so the call appears in the log even when it fails.
            _logger.info( "-- Parse Scenario: \n " + procCall.toString() );
            procCall.execute();

        }//try
        catch( SQLException ex )
        {
            throw new DAOSQLException(ex);
        }//catch

        finally
        {
            WmSqlUtil.closeStatement( procCall );
        }//finally
    }//execute

	
}//CallParseScenarioDAO
