/*
 * Reads the earliest and latest tstamp and the row count of one named table in a single aggregate
 * query. The instance form holds the table name, runs the static execute from query, and keeps the
 * triple plus a flag telling whether query has run. result() is null before a query and also when
 * the table is empty. execute checks the connection and delegates to internalExecute, which
 * appends the table name to SQLA and lets an anonymous result processor turn the aggregate row
 * into a triple.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.util.SerializableTriple;
import com.jalnorex.common.util.Triple;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.sql.WmSqlQuery;
import com.jalnorex.common.util.sql.WmSqlResultProcessor;

import java.io.Serializable;
import java.sql.Connection;

import lombok.SneakyThrows;

/**
 * DAO for returning start and stop timestamp for a table
 */
public class GetMinMaxTimestampDAO implements DAOInterface, Serializable {
private static final long serialVersionUID = 2719811626984883924L;

	protected String           _table;
	protected SerializableTriple _result;

	/**
	 * Set only by the query methods, and it stays true after a query that returned null, so it
	 * tells "queried, empty" apart from "never queried".
	 */
	boolean           _cached = false;

	public GetMinMaxTimestampDAO(String table){
		_table = table;
	}

	public String getTableName(){
		return _table;
	}
	protected void setTableName(String name){
		_table = name;
	}

	public void query(Connection connection) {
		_result = execute(connection, _table);
		_cached = true;
	}

	public void query(Connection connection,
	                  WmCancelable cancelable)
	{
		_result = execute(connection, _table, cancelable);
		_cached = true;
	}

	public SerializableTriple result(){
		return _result;
	}

	public boolean resultCached(){
		return _cached;
	}


	private static String SQLA = "SELECT min(tstamp), max(tstamp), count(*) FROM ";

	/**
	 * Determine min and max tstamp for a table.
	 *
	 * @param connection
	 *        the db connection
	 *
	 * @param table
	 *        the table name
	 *
	 * @return min, max, count(*), or null if there are no rows
	 *
	 * @see Triple
	 */
	public static SerializableTriple execute(Connection connection, String table) {
		return execute(connection, table, WmNullCancelable.singleton());
	}

	public static SerializableTriple execute(Connection connection,
                                        String table,
                                        WmCancelable cancelable)
    {
       if (connection == null)
          throw new NullPointerException();

       return internalExecute(connection, table, cancelable);
	}


   /**
    * Lombok's SneakyThrows lets checked exceptions from the query escape without a throws clause.
    */
   @SneakyThrows
   private static SerializableTriple internalExecute(Connection connection,
                                        String table,
                                        WmCancelable cancelable)
   {
      WmSqlQuery query = new WmSqlQuery(SQLA+table, cancelable);
      WmSqlResultProcessor rp = new WmSqlResultProcessor() {
         public Triple result = null;
         public Object processResult(java.sql.ResultSet rs)
               throws java.sql.SQLException
         {
            if (rs.next()) {
               java.sql.Timestamp ts = rs.getTimestamp(1);
               // An aggregate over an empty table still returns one row, with NULL min and max and
               // a count of 0. A NULL min leaves result null. Because min is NULL exactly when max
               // is, column 2 is read only when column 1 holds a value.
               if (!rs.wasNull()) {
                  result = new SerializableTriple(
                               new java.util.Date(ts.getTime()),
                               new java.util.Date(rs.getTimestamp(2).getTime()),
                               new Integer(rs.getInt(3)));
               }
            }

            return result;
         }
      };

      return (SerializableTriple) query.execute(connection, rp);
   }

}
