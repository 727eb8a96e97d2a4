/*
 * Counts the rows of a named table and cancels the pipeline when the count is zero. Any error
 * during the count is also turned into a pipeline cancellation.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.dao.GetRowCountDAO;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineCancelException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import org.apache.log4j.Logger;

/**
 * Prevents processing of a report to proceed if it's driving table is empty.
 */
public class EnsureRowsPipelineItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(EnsureRowsPipelineItem.class);

	// Instance Variables
	private String _tableName;

	// Construction
	public EnsureRowsPipelineItem( String table ) {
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
	@Override
	public void evaluate( PipelineContext context ) throws PipelineCancelException {
		// The initial zero is never tested, because a failed count throws before the check below.
		int rows = 0;
		try {
			rows = GetRowCountDAO.execute( context.getConnection(), _tableName );
			_logger.debug( _tableName + "; rows = " + rows );
		} catch( Exception e ) {
			// Any exception from the count, including runtime ones, becomes a cancellation with
			// the cause attached.
			throw new PipelineCancelException( e );
		}

		if( rows == 0 ) {
			// Only an exact count of 0 cancels. For example, rows = 0 throws with report.nodata,
			// while rows = 1 or more passes.
			throw new PipelineCancelException( "report.nodata" );
		}
	}

}
