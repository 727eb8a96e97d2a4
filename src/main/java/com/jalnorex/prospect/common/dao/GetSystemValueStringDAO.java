/*
 * Reads the raw text of a named entry in wm_system_values_v. The instance form stores the name,
 * and query runs the static execute and caches what it returns for result(). result() is null both
 * before a query and when the name has no row.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceString;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;

public class GetSystemValueStringDAO implements DAOInterfaceString, Serializable {
private static final long serialVersionUID = -5325953769719882030L;

	String _name;
	boolean _cached;
	String _result;

	public GetSystemValueStringDAO(){
	}

	public GetSystemValueStringDAO(String name){
		_name = name;
	}

	public String getName(){
		return _name;
	}
	public void setName(String name){
		_name = name;
	}
	
	public String result(){
		return _result;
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




	/**
	 * Unlike the integer and float lookups, this one does not map SQL failures to a sentinel but
	 * rethrows them as DAOSQLException. A null connection raises NullPointerException first.
	 */
	public static String execute(Connection connection, WmCancelable cancelable, String name) throws DAOException {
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
		         // Only the first row is read if several rows share the name. A NULL value comes
		         // back as null, the same as a missing name.
		         return resultSet.getString(1);
		      }
		      else {
		         return null;
		      }
		   }
		   catch (java.sql.SQLException ex) {
		      throw new DAOSQLException(ex);
		   }
		   finally {
		      WmSqlUtil.close(statement, resultSet);
		   }
		}



}
