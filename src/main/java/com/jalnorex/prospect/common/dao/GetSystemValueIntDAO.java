/*
 * Reads a named system value as an int and serves as the base for fixed-name subclasses that
 * supply a name and a default. There are two lookups. The three-argument execute takes
 * max(to_number(value)) and reports any miss or SQL error as -1. The four-argument overload parses
 * the raw text with Integer.parseInt and throws LocalizedException on bad text or an SQL failure.
 * The instance form stores the name and default, query caches execute's result, and result()
 * replaces -1 with the default.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceInt;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetSystemValueIntDAO implements DAOInterfaceInt, Serializable {
private static final long serialVersionUID = 8409809095133922482L;
	String _name;

	int _default;
	boolean _cached;
	/**
	 * Starts at -1 so that result() returns the default before any query.
	 */
	int _result = -1;
	private static Log log = LogFactory.getLog(GetSystemValueIntDAO.class);

	public GetSystemValueIntDAO(){
	}

	public GetSystemValueIntDAO(String name, int def){
		_name = name;
		_default = def;
	}

	public String getName(){
		return _name;
	}
	public void setName(String name){
		_name = name;
	}


	public void setDefault(int def){
		_default = def;
	}
	public int getDefault(){
		return _default;
	}


	public int result(){
		// For example, with default 7 a missing name gives -1 and result() returns 7, while any
		// other stored value, including 0, is returned unchanged.
		return _result == -1 ? getDefault() : _result;
	}

	public boolean resultCached(){
		return _cached;
	}

	public void query(Connection connection) throws DAOException {
		_result = execute(connection, WmNullCancelable.singleton(), _name);
		_cached = true;
	}

	public void query(Connection connection,
                       WmCancelable cancelable) throws DAOException {
		_result = execute(connection, cancelable, _name);
		_cached = true;
	}




	public static int execute(Connection connection, WmCancelable cancelable, String name){
		if (connection == null){
			throw new NullPointerException();
		}
   	final String SQL = "SELECT max(to_number(value)) FROM wm_system_values_v WHERE name = ?";
		java.sql.PreparedStatement statement = null;
       java.sql.ResultSet         resultSet = null;

       try {
          statement =
             connection.prepareStatement(SQL);

          statement.setString(1, name);
          resultSet = statement.executeQuery();

          if (resultSet.next()){
             int value = resultSet.getInt(1);
             // max() yields a single NULL row when the name is missing
             if (resultSet.wasNull()){
                return -1;
             }
             return value;
          }
          else {
             return -1;
          }
       }
       catch (java.sql.SQLException ex) {
          // SQL errors, including a value that to_number rejects, are swallowed and reported as
          // -1, just like a missing name.
          return -1;
       }
       finally {
          WmSqlUtil.close(statement, resultSet);
       }
	}


	/**
	 * dummyVal is not read; it only selects this strict overload.
	 */
	public static int execute(Connection connection,
                                     WmCancelable cancelable,
                                     String name,
									boolean dummyVal)
		throws LocalizedException
	{
		if (connection == null){
			throw new NullPointerException();
		}
   	final String SQL = "SELECT value FROM wm_system_values_v WHERE name = ?";
		java.sql.PreparedStatement statement = null;
    java.sql.ResultSet         resultSet = null;

     try {
		       statement =
		          connection.prepareStatement(SQL);

		       statement.setString(1, name);
		       resultSet = statement.executeQuery();

		       if (resultSet.next()){
					String value = resultSet.getString(1);
					try {
						 // Parsing happens in Java, so text like "5.0" is rejected here even
						 // though the three-argument overload would read it as 5 through
						 // to_number. A NULL value also fails parsing and ends in the
						 // LocalizedException.
						 return Integer.parseInt(value);
					 } catch (NumberFormatException nfe) {
						 LocalizedException ex = new LocalizedException("kpibrowser.integerExpected", name, value);
						 log.error(ex, ex);
						 throw ex;
					 }
             } else {
                // A missing name gives -1 rather than an exception.
                return -1;
             }
     }
     catch (SQLException sqle) {
         log.error(sqle);
         LocalizedException ex=new LocalizedException("SQL exception " + sqle,  sqle);
         throw ex;
     }
     finally {
        WmSqlUtil.close(statement, resultSet);
     }
	}
}
