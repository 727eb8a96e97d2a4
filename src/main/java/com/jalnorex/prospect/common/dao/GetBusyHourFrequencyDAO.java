/*
 * Reads the BusyHourFrequency system value. Instances query it through GetSystemValueIntDAO with
 * PeriodId.DAY as their default, and the static execute runs the shared integer lookup with the
 * WmNullCancelable singleton.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.prospect.common.util.period.PeriodId;

import java.sql.Connection;

/**
 * DAO for getting the busy hour frequency; daily (8) when unset.
 */

public class GetBusyHourFrequencyDAO extends GetSystemValueIntDAO {
private static final long serialVersionUID = -2284637159471920315L;

	public GetBusyHourFrequencyDAO(){
		super("BusyHourFrequency", PeriodId.DAY);
	}

	public static int execute(Connection connection){
		return execute(connection, WmNullCancelable.singleton());
	}
	private static int execute(Connection connection,
	                          WmCancelable cancelable)
	{
	   int val = GetSystemValueIntDAO.execute(connection, cancelable, "BusyHourFrequency");
	   // The integer lookup returns -1 both for a missing key and for non-integer text, as DAOTest
	   // shows; a stored -1 is treated the same way and also becomes PeriodId.DAY.
	   if (val == -1)
	   	return PeriodId.DAY;
	   return val;
	}
}
