/*
 * Reads a named numeric system value as a float, with -1 standing for "not found" and a
 * per-instance default used in its place. execute returns -1 for a missing name, a NULL value or
 * an SQL error, and result() swaps -1 for the default.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceFloat;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;

public class GetSystemValueFloatDAO implements DAOInterfaceFloat, Serializable {
private static final long serialVersionUID = 8409809095133922482L;
	String _name;

	float _default;
	boolean _cached;
	/**
	 * Starts at -1 so that result() returns the default before any query has run.
	 */
	float _result = -1;

	public GetSystemValueFloatDAO(){
	}

	public GetSystemValueFloatDAO(String name, float def){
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
	public float getDefault(){
		return _default;
	}


	public float result(){
		// For example, with default 2.5 a missing name yields -1 from execute and 2.5 here, while
		// a stored 4.0 is returned as is.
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




	public static float execute(Connection connection, WmCancelable cancelable, String name){
		if (connection == null){
			throw new NullPointerException();
		}
   	// max() reduces several rows that share the name to their largest value, and to_number
   	// converts the stored text inside the database.
   	final String SQL = "SELECT max(to_number(value)) FROM wm_system_values_v WHERE name = ?";
		java.sql.PreparedStatement statement = null;
      java.sql.ResultSet         resultSet = null;

       try {
          statement =
             connection.prepareStatement(SQL);

          statement.setString(1, name);
          resultSet = statement.executeQuery();

          if (resultSet.next()){
             float value = resultSet.getFloat(1);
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
          return -1;
       }
       finally {
          WmSqlUtil.close(statement, resultSet);
       }
	}
}
