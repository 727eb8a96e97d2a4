/*
 * Runs a select statement on the context's connection and hands the result set to
 * processResultSet. It does nothing with the rows unless a subclass overrides that method. The
 * statement is registered with the context's cancelable while it runs and is unregistered and
 * closed afterwards.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.prospect.common.pipeline.PipelineContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * SQL Select statement.  All statements must be completely populated with all
 * their required information (replacement string).  They must be fully formed statements.
 */
public class SelectSQLPipelineItem extends AbstractSQLPipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(SelectSQLPipelineItem.class);

	// Construction
	public SelectSQLPipelineItem( String sql ) {
		super( sql, "SQL" );
	}

	/**
	 * This is a subclass hook. The result set is only valid during this call, because executeQuery
	 * closes it right after.
	 */
	public void processResultSet( PipelineContext context, ResultSet results ) throws LocalizedException {
	}

	@Override
	protected void executeQuery( PipelineContext context, String sql ) throws LocalizedException {
		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = context.getConnection().createStatement();
			// Registering before the query runs lets the context cancel a long-running statement,
			// which is undone in finally.
			context.getCancelable().setStatement( this, statement );
			_logger.info( "-- " + _tag + ":\n" + sql );
			rs = statement.executeQuery( sql );
			processResultSet( context, rs );
		} catch( SQLException e ) {
			_logger.warn( "Report execution failed", e );
			// handleSQLException always throws. It maps some Oracle error codes to restart or
			// cancel exceptions and wraps all the others.
			handleSQLException( e );
		} finally {
			// The statement is unregistered before it is closed, so the cancelable is not left
			// holding a closed statement.
			context.getCancelable().clearStatement( this );
			WmSqlUtil.close( statement, rs );
		}
	}

}
