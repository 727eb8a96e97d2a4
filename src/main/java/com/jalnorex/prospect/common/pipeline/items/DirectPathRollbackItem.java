/*
 * Rolls back the pending transaction on the pipeline context's connection. This discards the
 * uncommitted work that earlier items did on that connection.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.exception.LocalizedSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DirectPathRollbackItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(DirectPathRollbackItem.class);

	public DirectPathRollbackItem() {
		super();
	}

	public void evaluate( PipelineContext context ) throws LocalizedException {
		try {
			_logger.info( "-- rollback" );
			context.getConnection().rollback();
		} catch( SQLException ex ) {
			_logger.info( "Rollback failed.", ex );
			// A failed rollback is logged and rethrown as a localized SQL exception, so the caller
			// always learns that the undo did not happen.
			throw new LocalizedSQLException( ex );
		}
	}

}
