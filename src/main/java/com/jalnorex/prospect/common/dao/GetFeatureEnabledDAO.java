package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.util.WmNullCancelable;

import java.sql.Connection;

/**
 * DAO for whether a feature, a boolean system value, is enabled.
 */
public class GetFeatureEnabledDAO extends GetSystemValueBooleanDAO {
private static final long serialVersionUID = 5902148762531093742L;

	public GetFeatureEnabledDAO(String feature){
		super(feature);
	}

	public static boolean execute(Connection connection, String feature){
	   return GetSystemValueBooleanDAO.execute(connection, WmNullCancelable.singleton(), feature);
	}
}
