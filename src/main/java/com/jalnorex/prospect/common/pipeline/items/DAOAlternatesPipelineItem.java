package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOInterfaceString;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Convenience pipeline item for running one or more DAO's.  If execution fails (exception), the item attempts it's next alternate
 * Initial alternate executed is first one added.
 */
public class DAOAlternatesPipelineItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(DAOAlternatesPipelineItem.class);
	
	// Instance Variables
	protected boolean _logging = false;
	/**
	 * Alternates are tried in the order they were added. The first one that succeeds ends the
	 * evaluation.
	 */
	protected ArrayList _alternates = new ArrayList();

	// Construction
	public DAOAlternatesPipelineItem() {
		super();
	}

	/**
	 * @param dao
	 */
	public DAOAlternatesPipelineItem(DAOInterface dao) {
		super();
		addAlternate( dao );
	}

	/**
	 * @param dao1
	 * @param dao2
	 */
	public DAOAlternatesPipelineItem(DAOInterface dao1, DAOInterface dao2) {
		super();
		addAlternate( dao1 );
		addAlternate( dao2 );
	}

	/**
	 * @param dao1
	 * @param dao2
	 * @param dao3
	 */
	public DAOAlternatesPipelineItem(DAOInterface dao1, DAOInterface dao2, DAOInterface dao3) {
		super();
		addAlternate( dao1 );
		addAlternate( dao2 );
		addAlternate( dao3 );
	}

	// Properties
	public List getAlternateList() {
		return _alternates;
	}

	/**
	 * This appends to the current list rather than replacing it, so alternates added by a
	 * constructor stay in front.
	 */
	public void setAlternateList( List alternates ) {
		_alternates.addAll( alternates );
	}

	public boolean isLogging() {
		return _logging;
	}

	public void setLogging( boolean logging ) {
		_logging = logging;
	}

	// Action
	public void addAlternate( DAOInterface dao ) {
		_alternates.add( dao );
	}

	/**
	 * Only a DAOException moves on to the next alternate; any other exception propagates at once.
	 * If every alternate fails, the last failure is thrown. With no alternates, nothing runs and
	 * nothing is thrown.
	 */
	public void evaluate( PipelineContext context ) throws LocalizedException {
		DAOException cached = null;
		DAOInterface dao;

		Iterator alts = _alternates.iterator();
		while( alts.hasNext() ) {
			dao = (DAOInterface)alts.next();
			try {
				dao.query( context.getConnection(), context.getCancelable() );
				cached = null;
				// Only DAOs that expose a string result can be logged. Other DAOs succeed silently
				// even when logging is on.
				if( _logging && dao instanceof DAOInterfaceString ) {
					_logger.warn( ((DAOInterfaceString)dao).result() );
				}
				return;
			} catch( DAOException e ) {
				cached = e;
			}
		}
		if( cached != null ) {
			cached.throwLocalized() ;
		}
	}

}
