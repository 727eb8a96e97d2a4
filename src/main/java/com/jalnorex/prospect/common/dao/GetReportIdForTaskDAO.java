/*
 * Fetches the sched_task_fk of an active task, using -1 as the "no value" result. The instance
 * form keeps a task id, and query stores execute's int and marks the result cached. result() is 0
 * before any query because the int field starts at its default.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterfaceInt;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;

import org.apache.log4j.Logger;

public class GetReportIdForTaskDAO implements DAOInterfaceInt, Serializable {
private static final long serialVersionUID = 6245224799122540886L;
private static final Logger _logger = LogHelper.getLogger(GetReportIdForTaskDAO.class);
	boolean _cached;
	int     _result;
	int     _taskId;

	public GetReportIdForTaskDAO(int taskId){
		_taskId = taskId;
	}

	public int getTaskId() {
		return _taskId;
	}
	protected void setTaskId(int taskId) {
		_taskId = taskId;
	}

	public void query(Connection connection) throws DAOException {
		_result = execute(connection, _taskId);
		_cached = true;
	}

	public void query(Connection connection,
                          WmCancelable cancelable) throws DAOException {
		_result = execute(connection, _taskId, cancelable);
		_cached = true;
	}


	public int result(){
		return _result;
	}

	public boolean resultCached(){
		return _cached;
	}



	static String SQL = "SELECT sched_task_fk FROM active_task WHERE task_id = ?";

	 public static int execute(Connection connection, int taskId) throws DAOException {
		return execute(connection, taskId, WmNullCancelable.singleton());
	}

	public static int execute(Connection connection,
                                    int taskId,
                                    WmCancelable cancelable) throws DAOException
	{
		// A negative task id returns -1 at once, without touching the connection.
		int result = -1;
		if (taskId < 0){
			return result;
      }

	   java.sql.PreparedStatement statement = null;
	   java.sql.ResultSet         resultSet = null;

	   try {
	      statement = connection.prepareStatement(SQL);

	      statement.setInt(1, taskId);
	      resultSet = statement.executeQuery();

	      // An absent row and a NULL sched_task_fk both leave -1. getInt reports NULL as 0, so
	      // wasNull is checked to keep a real 0 apart from NULL.
	      if (resultSet.next()){
	         result = resultSet.getInt(1);
	         if (resultSet.wasNull()){
					result = -1;
				}
			}
		}
	   catch (java.sql.SQLException ex) {
	      // SQL failures are not folded into -1 but rethrown wrapped in DAOSQLException.
	      throw new DAOSQLException(ex);
	   }
	   finally {
	      WmSqlUtil.closeObjects(statement, resultSet);
		}
		return result;
	}
}
