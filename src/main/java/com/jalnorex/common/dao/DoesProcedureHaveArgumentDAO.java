/*
 * Counts the user_arguments rows that match a package, a procedure and an argument name, and
 * answers true when the count is above zero. Any SQLException is logged as a warning and answered
 * as false, so a caller can't tell a failed lookup from a missing argument.
 */
package com.jalnorex.common.dao;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Whether a packaged procedure has an argument of the given name.
 */
public class DoesProcedureHaveArgumentDAO {
    private static final Logger _logger = LogHelper.getLogger(DoesProcedureHaveArgumentDAO.class);

    /**
     * Each bind is upper-cased to match Oracle's upper-case dictionary names, so callers may pass
     * names in any case.
     */
    static final String SQL = "SELECT count(*) FROM user_arguments" +
        " WHERE package_name = upper(?) AND object_name = upper(?) AND argument_name = upper(?)";

    public static boolean execute(Connection connection, String packageName,
                                  String procedure, String argument) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(SQL);
            ps.setString(1, packageName);
            ps.setString(2, procedure);
            ps.setString(3, argument);
            _logger.debug("-- " + SQL + " bind=(" + packageName + ", " + procedure + ", " + argument + ");");
            rs = ps.executeQuery();
            // count(*) without GROUP BY returns exactly one row; rs.next() only guards the read.
            return rs.next() && rs.getInt(1) > 0;
        } catch (SQLException ex) {
            _logger.warn("Arguments of " + packageName + "." + procedure + " unknown: " + ex);
            return false;
        } finally {
            WmSqlUtil.close(ps, rs);
        }
    }
}
