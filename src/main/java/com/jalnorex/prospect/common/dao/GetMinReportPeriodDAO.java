/*
 * Reads the MinReportPeriod system value as an integer, falling back to 7 in both the instance
 * result() and the static execute.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;

import java.sql.Connection;

public class GetMinReportPeriodDAO extends GetSystemValueIntDAO {
private static final long serialVersionUID = 4261384602735511119L;
	public GetMinReportPeriodDAO(){
		super("MinReportPeriod", 7);
	}

	public static int execute(Connection connection){
		return execute(connection, WmNullCancelable.singleton());
	}
	private static int execute(Connection connection,
	                          WmCancelable cancelable)
	{
	   int val = GetSystemValueIntDAO.execute(connection, cancelable, "MinReportPeriod");
	   // The shared integer lookup reports a missing or unreadable value as -1, which becomes the
	   // default 7.
	   if (val == -1)
	   	return 7;
	   return val;
	}
}
