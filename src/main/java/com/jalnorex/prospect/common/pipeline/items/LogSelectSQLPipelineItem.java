package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.BufferedLoggerWriter;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.output.CSVDataOutput;
import com.jalnorex.common.output.DataOutputRenderer;
import com.jalnorex.common.output.DataOutputRendererInterface;
import com.jalnorex.common.output.ResultSetOutputAdapter;
import com.jalnorex.prospect.common.pipeline.PipelineContext;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Runs a select statement and writes its result rows to the log as CSV.
 */
public class LogSelectSQLPipelineItem extends SelectSQLPipelineItem {

	//Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(LogSelectSQLPipelineItem.class);
	
	// Instance variables
	private DataOutputRendererInterface _output;
	private BufferedLoggerWriter _writer;

	// Construction
	public LogSelectSQLPipelineItem(String sql) {
		super(sql);
		// This replaces the "SQL" tag set by the superclass, so the statement's log line is
		// labelled LOG.
		_tag = "LOG";
		// The writer and renderer are created once per item and reused on every evaluation. The
		// 100 is the writer's buffer size, which is why processResultSet flushes at the end.
		_writer = new BufferedLoggerWriter(_logger, 100);
		_output = new CSVDataOutput(_writer, null);
	}

	@Override
	public void processResultSet(PipelineContext context, ResultSet rs) throws LocalizedException {
		try {
			// The column count comes from the result set's metadata, so every column of the select
			// is written.
			int ncols = rs.getMetaData().getColumnCount();
			DataOutputRenderer renderer = new DataOutputRenderer( 0, ncols, _output );
			renderer.render( new ResultSetOutputAdapter( rs ) );
			// Be sure to flush rows less than logging buffer size.
			_writer.flush();
		} catch (IOException e) {
		} catch (SQLException e) {
			throw new LocalizedException( "pipeline.result.error", e );
		}
	}

}
