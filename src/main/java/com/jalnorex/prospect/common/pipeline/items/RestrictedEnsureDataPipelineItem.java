/*
 * Checks whether any row of a table matches a caller-supplied filter and a busy-hour date window,
 * and cancels the pipeline when none does. The count query is built once in the constructor. The
 * @startdate and @enddate placeholders in it are replaced through the inherited substitution step
 * before executeQuery runs the result.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.prospect.common.pipeline.PipelineCancelException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Prevents processing of a report to proceed if it's driving table is empty.
 */
public class RestrictedEnsureDataPipelineItem extends AbstractSQLPipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger logger = LogHelper.getLogger(RestrictedEnsureDataPipelineItem.class);
	
	// Instance Variables
	protected String tableName = null;
	
	// Construction
	public RestrictedEnsureDataPipelineItem(String tableName, String filter) {
		
		// The filter is inserted verbatim between AND clauses. With table T and filter "x = 1",
		// the text starts "SELECT count(*) FROM T WHERE rownum < 2 AND x = 1 AND ( ( bh_busy_hour
		// BETWEEN …". Because of the rownum limit the count is only ever 0 or 1.
		super( "SELECT count(*) FROM " + tableName + 
			" WHERE rownum < 2" + " AND " + filter + 
			" AND ( ( bh_busy_hour BETWEEN to_date('@startdate', 'YYYY-MM-DD HH24:MI:SS')" +
			" AND to_date('@enddate', 'YYYY-MM-DD HH24:MI:SS')))", "ENSURE DATA");
		
		this.tableName = tableName;
		
	}
	
	// Action
	@Override
	protected void executeQuery(PipelineContext context, String sql) throws LocalizedException {
		
		boolean empty = true;
		
		try {
			
			// A null cancelable is passed, so this statement is not registered with the context's
			// cancelable.
			empty = internalExecute( context.getConnection(), sql, WmNullCancelable.singleton());
			
			logger.info("SQL: " + sql + ";  = " + String.valueOf( empty ));
			if( logger.isDebugEnabled() ) {
				logger.debug( tableName + (empty ? " empty" : "  not empty") );
			}
			
		} catch( Exception e ) {
			// Any failure of the check, SQL or otherwise, turns into a cancellation carrying the
			// cause.
			throw new PipelineCancelException( e );
		}

		if( empty ) {
			throw new PipelineCancelException( "report.nodata" );
		}
		
	}
	
	
	/**
	 * Runs the given SQL on its own prepared statement and closes the result set and statement in
	 * finally, whether it succeeds or fails.
	 */
	public boolean internalExecute( Connection connection, String sql, WmCancelable cancelable) throws SQLException
	{
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			st = connection.prepareStatement(sql);
			rs = st.executeQuery();

			// In oracle count(*) query will never return empty result.
			if ( ! rs.next() ) {
				// A missing row is treated as empty, the same as a count of 0.
				return true;
			}
	        
			// Only column 1 is read, so the SQL has to put the count first.
			return rs.getInt(1) == 0; 
			
        } catch( SQLException e ) {
        	logger.info( "-- failed." );
	        // The exception is logged and rethrown unchanged; executeQuery then turns it into a
	        // cancellation.
	        throw e;
	    } finally {
	    	// Make sure that the result set and statement are closed.
	        WmSqlUtil.close(rs);
	        WmSqlUtil.close( st );
	    }
	}
	
}
