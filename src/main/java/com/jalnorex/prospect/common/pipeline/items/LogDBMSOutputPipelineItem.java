/*
 * Fetches the lines the connection has buffered as DBMS output through a DAO. It joins them under
 * a header and logs the whole block as one warn message.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.dao.CallDBMSOutputGetLinesDAO;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import org.apache.log4j.Logger;

/**
 * Fetches the DBMS output lines of the connection and logs them.
 */
public class LogDBMSOutputPipelineItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(LogDBMSOutputPipelineItem.class);
	
	// Instance Values
	protected CallDBMSOutputGetLinesDAO _dao = new CallDBMSOutputGetLinesDAO();

	public LogDBMSOutputPipelineItem() {
		super();
	}

	// Properties
	public CallDBMSOutputGetLinesDAO getDAO() {
		return _dao;
	}

	protected void setDAO( CallDBMSOutputGetLinesDAO dao ) {
		_dao = dao;
	}

	public void evaluate( PipelineContext context ) throws LocalizedException {
		// The query has to run before result() is read, because the array comes from this call.
		_dao.query( context.getConnection(), context.getCancelable() );
		String[] result = _dao.result();
		StringBuffer sb = new StringBuffer();
		sb.append( "DBMS Output:" );
		// Each line is preceded by a newline. For lines "a" and "b" the message is "DBMS
		// Output:\na\nb", and an empty array logs only the header.
		for( int i=0; i<result.length; i++ ) {
			sb.append("\n");
			sb.append( result[i] );
		}
		_logger.warn( sb.toString() );
	}
	

}
