/*
 * Reads a named entry from wm_system_values_v and interprets its text as a boolean. The instance
 * form stores a name, and query runs the three-argument execute and caches its answer for
 * result(). The three-argument execute is lenient: it answers false for any value outside the true
 * spellings and for SQL errors. The four-argument overload, whose last flag only selects it,
 * checks both the true and the false spellings and throws LocalizedException for anything else or
 * for an SQL failure.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceBoolean;
import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetSystemValueBooleanDAO implements DAOInterfaceBoolean, Serializable {
private static final long serialVersionUID = -8307157805989316608L;
	private static Log log = LogFactory.getLog(GetSystemValueBooleanDAO.class);

	String  _name;
	boolean _cached;
	boolean _result;

	public GetSystemValueBooleanDAO(){
	}

	public GetSystemValueBooleanDAO(String name){
		_name = name;
	}

	public String getName(){
		return _name;
	}
	public void setName(String name){
		_name = name;
	}

	public boolean result(){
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
	 * Never throws on a database failure, because the SQLException handler returns false. To
	 * callers, an unreadable value therefore looks the same as a stored false.
	 */
	public static boolean execute(Connection connection, WmCancelable cancelable, String name){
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
             String val = resultSet.getString(1);
             // Matching ignores case, so "TRUE", "y" and "t" give true, while "yes" or "2" give
             // false.
             if (val.equalsIgnoreCase("true") ||
                 val.equalsIgnoreCase("1") ||
                 val.equalsIgnoreCase("Y") ||
                 val.equalsIgnoreCase("T")
             	){
                 return true;
             } else {
                 return false;
             }
          }
          else {
             return false;
          }
       }
       catch (java.sql.SQLException ex) {
          return false;
       }
       finally {
          WmSqlUtil.close(statement, resultSet);
       }
	}


	/**
	 * Performs the same lookup as the three-argument execute but strictly. dummyVal is not read
	 * and only picks this overload.
	 */
	public static boolean execute(Connection connection,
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
					String val = resultSet.getString(1);
					if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("1") || val.equalsIgnoreCase("Y") || val.equalsIgnoreCase("T") ){
						return true;
					}
					// A value such as "yes" matches neither list and reaches the exception below,
					// which is logged before it is thrown.
					if(val.equalsIgnoreCase("false") || val.equalsIgnoreCase("0") || val.equalsIgnoreCase("N") || val.equalsIgnoreCase("F")){
						return false;
					}
					LocalizedException ex = new LocalizedException("kpibrowser.booleanExpected", name, val);
					log.error(ex, ex);
					throw ex;
               }
               else {
                  // A missing name is not an error here and still yields false.
                  return false;
               }
       }
       catch (SQLException sqle) {
           log.error(sqle);
           // The SQLException is kept as the cause of the LocalizedException.
           LocalizedException ex=new LocalizedException("SQL exception " + sqle,  sqle);
           throw ex;
       }
       finally {
          WmSqlUtil.close(statement, resultSet);
       }
	}
}
