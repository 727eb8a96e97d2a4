/*
 * Looks up the job_time of the active job that an active task belongs to, by joining active_task
 * to active_job on job_id. The static execute overloads do the work and can be called directly.
 * The instance form stores a task id, and query runs execute with it and keeps the returned date
 * for result(). result() is null until query runs, and also after a query that found no matching
 * task.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;

public class GetJobTimeForTaskDAO implements DAOInterface, Serializable {
private static final long serialVersionUID = -8475884356092386531L;

	int   _taskId;
	Date  _result;
	
	public GetJobTimeForTaskDAO(){}

	public GetJobTimeForTaskDAO(int taskId){
		setTaskId(taskId);
	}
	
	public int getTaskId() {
		return _taskId;
	}
	public void setTaskId(int taskId) {
		_taskId = taskId;
	}

	public Date result(){
		return _result;
	}
	
	/* (non-Javadoc)
	 * @see com.jalnorex.common.dao.DAOInterface#query(java.sql.Connection)
	 */
	public void query(Connection connection) throws DAOException {
		_result = execute(connection, _taskId, WmNullCancelable.singleton());
	}


	/* (non-Javadoc)
	 * @see com.jalnorex.common.dao.DAOInterface#query(java.sql.Connection, com.jalnorex.common.util.WmCancelable)
	 */
	public void query(Connection connection,
                       WmCancelable cancelable) throws DAOException {
      _result = execute(connection, _taskId, cancelable);
	}


	static final String SQL = "SELECT job.job_time " +
					  "\nFROM active_task task, active_job job " +
					  "\nWHERE task.job_id = job.job_id " +
					  "\n  AND task.task_id = ?";

	public static Date execute(Connection connection, int taskId ) throws DAOException {
		return execute(connection, taskId, WmNullCancelable.singleton());
	}

	/**
	 * Throws NullPointerException for a null connection before preparing anything. Otherwise it
	 * returns the date from the first matching row, or null when no row matches, and wraps any
	 * SQLException in DAOSQLException.
	 */
	public static Date execute(Connection connection, int taskId, WmCancelable cancel ) throws DAOException {
		if (connection == null){
			throw new NullPointerException();
		}
		java.sql.PreparedStatement statement = null;
       java.sql.ResultSet         resultSet = null;

       try {
          statement =
             connection.prepareStatement(SQL);

          statement.setInt(1, taskId);
          resultSet = statement.executeQuery();

          if (resultSet.next())
             return resultSet.getDate(1);
          else
             return null;
       }
       catch (java.sql.SQLException ex) {
          throw new DAOSQLException(ex);
       }
       finally {
          // Runs on every exit, whether a normal return or a thrown exception, so the statement
          // and result set always reach WmSqlUtil.close.
          WmSqlUtil.close(statement, resultSet);
       }
	}
}
