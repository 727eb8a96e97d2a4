/*
 * Checks whether a named table is empty and cancels the pipeline if it is. Any error during that
 * check also becomes a pipeline cancellation rather than a different exception type.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.dao.IsTableEmptyDAO;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineCancelException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import org.apache.log4j.Logger;

/**
 * Prevents processing of a report to proceed if it's driving table is empty.
 */
public class EnsureDataPipelineItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(EnsureDataPipelineItem.class);
	
	// Instance Variables
	private String _tableName;
	
	// Construction
	public EnsureDataPipelineItem( String table ) {
		super();
		_tableName = table;
	}

	// Properties
	
	public String getTableName(){
		return _tableName;
	}
	
	private void setTableName( String tableName ){
		_tableName = tableName;
	}

	// Action
	public void evaluate( PipelineContext context ) throws PipelineCancelException {
		// The starting value never decides anything, because a failed check throws before the test
		// below.
		boolean empty = true;
		
		try {
			empty = IsTableEmptyDAO.execute( context.getConnection(), _tableName );
			_logger.debug( _tableName + (empty ? " empty" : "  not empty") );
		} catch( Exception e ) {
			// Every exception from the check is caught here, not only SQL errors, and the cause is
			// kept inside the cancellation.
			throw new PipelineCancelException( e );
		}

		if( empty ) {
			// An empty table cancels with the report.nodata message key; a table with any rows
			// lets evaluate return normally.
			throw new PipelineCancelException( "report.nodata" );
		}
	}

}
