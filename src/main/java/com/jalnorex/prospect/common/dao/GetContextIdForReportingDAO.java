/*
 * Looks up the id of the reporting context, the context_id of a wmn_context row whose context_use
 * is 'R'. It returns -1 when there is no such row or when the query fails.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * DAO for the id of the reporting context.
 */
public class GetContextIdForReportingDAO {
private static final Logger _logger = LogHelper.getLogger(GetContextIdForReportingDAO.class);

	static String SQL = "SELECT context_id FROM wmn_context WHERE context_use = 'R'";

	public static int execute(Connection connection)
	{
	   int result = -1;
	   java.sql.PreparedStatement statement = null;
	   java.sql.ResultSet         resultSet = null;

	   try {
	      statement = connection.prepareStatement(SQL);
	      _logger.debug("-- " + SQL);
	      resultSet = statement.executeQuery();

	      // Only the first row is read, and the query has no ORDER BY to decide which row that is.
	      if (resultSet.next()){
	         result = resultSet.getInt(1);
	      }
	   }
	   catch (java.sql.SQLException ex) {
	      // The error is logged, not thrown, so the caller only sees -1.
	      _logger.warn("Reporting context unknown: " + ex);
	   }
	   finally {
	      WmSqlUtil.closeObjects(statement, resultSet);
	   }
	   return result;
	}
}
