/*
 * Reads the database's current date through a DAO and logs it next to the local JVM date. This
 * makes any clock difference between the two visible in the log.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.SysdateDAO;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Logs the database date next to the local date.
 */
public class LogSysdateItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(LogSysdateItem.class);

	//Construction
	public LogSysdateItem() {
		super();
	}

	@Override
	public void evaluate(PipelineContext context) throws LocalizedException {
		try {
			// The context's cancelable is passed so that this query can be interrupted like the
			// other pipeline statements.
			Date dbDate = SysdateDAO.execute( context.getConnection(), context.getCancelable() );
			Date localDate = new Date();
			_logger.info( "LogSysdate: " + dbDate.toString() + " (DB)  " + localDate.toString() + " (Local)" );
		} catch(DAOException ex) {
			// A DAO failure goes through throwLocalized, and in that case nothing is logged.
			ex.throwLocalized();
		}
	}

}
