package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.exception.LocalizedSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.prospect.common.pipeline.PipelineCancelException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;
import com.jalnorex.prospect.common.pipeline.PipelineRestartException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * Root class for pipeline items that execute SQL.  Stores text blob of SQL statement.
 */
abstract public class AbstractSQLPipelineItem implements PipelineItem {
	// Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(AbstractSQLPipelineItem.class);

	// Instance Variables
	/**
	 * Local substitutions applied to the SQL text before execution.
	 */
	private HashMap _subs = new HashMap();

	/**
	 * SQL text string.
	 */
	private String _sql;

	/**
	 * Used during execution of the statement for substiution and highlighting.
	 */
	protected String _tag;

	// Construction
	/**
	 * For subclasses that set the SQL and tag themselves.
	 */
	protected AbstractSQLPipelineItem() {
        super();
	}

	/**
	 * The tag labels the statement when a subclass logs or runs it. SelectSQLPipelineItem, for
	 * example, prints it in front of the SQL text.
	 */
	public AbstractSQLPipelineItem( String sql, String tag ) {
		super();
		_sql = sql;
		_tag = tag;
	}


	// Properties
	
	// Tag
	/**
	 * Used during execution of the statement for substiution and highlighting.
	 */
	public String getTag() {
		return _tag;
	}

	public String getSQL() {
		return _sql;
	}

	/**
	 * This returns the same live map as getSubstitutions. Changes made through either one apply to
	 * the next querySQL.
	 */
	public HashMap getSubs(){
		return _subs;
	}

	protected void setTag( String tag ) {
		_tag = tag;
	}

	protected void setSQL( String sql ) {
		_sql = sql;
	}
	
	public HashMap getSubstitutions() {
		return _subs;
	}

	protected void setSubstitutions( HashMap subs ) {
		_subs = subs;
	}

	public void addSubstitution( String text, String replacement ) {
		if( !text.startsWith( "@" )) {
			throw new RuntimeException( "Invalid substitution name:" + text );
		}
		if( replacement == null ) {
			throw new RuntimeException( "Null substitution value:" + text );
		}
		_subs.put( text, replacement );
		_logger.info( "Binding <" + text + ">:  " + replacement );
	}
	
	/**
	 * Each key is used by replaceAll as a regular expression. The value is quoted, so a "$" or "\"
	 * in it is inserted literally. HashMap gives no fixed order, so keys are applied in an
	 * unspecified order.
	 */
	protected String doReplacements(HashMap subs, String current){
		String result = current;
		Iterator it = subs.keySet().iterator();		
		while(it.hasNext())
		{
			String key = (String) it.next();
			String value = (String)subs.get(key);
			result = result.replaceAll(key, Matcher.quoteReplacement(value));
		}
		return result;
	}

	/**
	 * Null or empty SQL cancels the pipeline instead of running. Local bindings are applied first,
	 * so an item's own value for a name wins over the context's global value. Globals only fill
	 * the placeholders that are left.
	 */
	protected String querySQL( PipelineContext context ) throws LocalizedException {
		if( _sql == null || _sql.length() == 0 ) {
			throw new PipelineCancelException( "pipeline.invalid.sql" );
		}

		String result;
		// Do local substitions
		result = doReplacements(_subs, _sql);
		
		// Do global substitutions
		result = doReplacements(context.getSubstitutions(), result);
		// Tagging runs after both substitution passes, so nothing in the added tag text is ever
		// substituted.
		result = WmSqlUtil.tagSql( result, WmSqlUtil.getTag( "REPORT" ) );
		return result;
	}

	/**
	 * This method never returns normally. The error code is made positive first, so a negative
	 * code maps the same way as a positive one. A deadlock restarts the pipeline, a user cancel or
	 * numeric overflow cancels it, and every other error is thrown as a LocalizedSQLException.
	 */
	protected void handleSQLException( SQLException e ) throws LocalizedException {
		int err = Math.abs( e.getErrorCode() );
		if( err == 4020 ) {
			// ORA-04020: deadlock detected while trying to lock object
			throw new PipelineRestartException( e, "pipeline.ora4020" );
		}
		if( err == 1013 ) {
			// ORA-01013: User requested cancel of current operation
			throw new PipelineCancelException( e, "pipeline.report.cancel" );
		}
		if( err == 1426 ) {
			// ORA-01426: numeric overflow
			throw new PipelineCancelException( e, "pipeline.report.numeric_overflow" );
		}
		throw new LocalizedSQLException( e );
	}

	/**
	 * The SQL is fully substituted before the subclass sees it. An empty statement is rejected
	 * before executeQuery is called.
	 */
	public void evaluate( PipelineContext context ) throws LocalizedException {

		String sql = querySQL( context );
		executeQuery( context, sql );
	}
	
	protected abstract void executeQuery( PipelineContext context, String query ) throws LocalizedException;

}
