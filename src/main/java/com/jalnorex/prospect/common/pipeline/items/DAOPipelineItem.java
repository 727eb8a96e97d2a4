/*
 * Runs one DAO on the pipeline context's connection and passes the context's cancelable along with
 * it. When logging is on and the DAO also produces a string result, that result is written at warn
 * level. A DAOException is handed back to the DAO exception's own throwLocalized.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOInterfaceString;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import org.apache.log4j.Logger;

/**
 * Convenience pipeline item for running a simple DAO.
 */
public class DAOPipelineItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(DAOPipelineItem.class);

	// Instance Variables
	protected DAOInterface _dao;
	protected boolean _logging = false;

	// Construction
	public DAOPipelineItem() {
		super();
	}

	/**
	 * @param dao
	 */
	public DAOPipelineItem(DAOInterface dao) {
		super();
		_dao = dao;
	}

	// Properties
	public DAOInterface getDAO() {
		return _dao;
	}

	protected void setDAO( DAOInterface dao ) {
		_dao = dao;
	}

	public boolean isLogging() {
		return _logging;
	}

	public void setLogging( boolean logging ) {
		_logging = logging;
	}

	// Action
	public void evaluate( PipelineContext context ) throws LocalizedException {
		try {
			// _dao has to be set first, either by the one-argument constructor or by setDAO,
			// because the no-argument constructor leaves it null.
			_dao.query( context.getConnection(), context.getCancelable() );
			if( _logging && _dao instanceof DAOInterfaceString ) {
				_logger.warn( ((DAOInterfaceString)_dao).result() );
			}
		} catch( DAOException ex ) {
			// throwLocalized is the only exit for a DAO failure here; no other exception type is
			// caught.
			ex.throwLocalized();
		}
	}

}
