/*
 * Reads the UseFirstBHWhenEqual system value as a boolean through the lenient lookup of
 * GetSystemValueBooleanDAO.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;

import java.sql.Connection;

public class GetUseFirstBHWhenEqualDAO extends GetSystemValueBooleanDAO {
private static final long serialVersionUID = -3363580716116909935L;

	public GetUseFirstBHWhenEqualDAO(){
		super("UseFirstBHWhenEqual");
	}

	public static boolean execute(Connection connection){
		return execute(connection, WmNullCancelable.singleton());
	}
	private static boolean execute(Connection connection,
	                          WmCancelable cancelable)
	{
	   // A missing entry, unrecognised text or an SQL error all yield false.
	   return GetSystemValueBooleanDAO.execute(connection, cancelable, "UseFirstBHWhenEqual");
	}
}
