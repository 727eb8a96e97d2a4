/*
 * Reads the StartOfWeek system value as an integer, defaulting to 7 in both the instance result()
 * and the static execute.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;

import java.sql.Connection;

/**
 * DAO for getting start of week.
 */

public class GetStartOfWeekDAO extends GetSystemValueIntDAO {
private static final long serialVersionUID = -7412234604918057447L;

	public GetStartOfWeekDAO(){
		super("StartOfWeek", 7);
	}

	public static int execute(Connection connection){
		return execute(connection, WmNullCancelable.singleton());
	}
	private static int execute(Connection connection,
	                          WmCancelable cancelable)
	{
	   int val = GetSystemValueIntDAO.execute(connection, cancelable, "StartOfWeek");
	   // A -1 from the shared integer lookup means no usable value, so the default 7 is returned
	   // instead.
	   if (val == -1)
	   	return 7;
	   return val;
	}
}
