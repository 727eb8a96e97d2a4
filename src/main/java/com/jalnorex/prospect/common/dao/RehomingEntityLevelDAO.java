package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOInterfaceString;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RehomingEntityLevelDAO
    implements
      DAOInterfaceString,
      Serializable
{

    private static final Logger _logger = LogHelper
        .getLogger(RehomingEntityLevelDAO.class);

    String                      _result;

    boolean                       _cached = false;

    public void query(Connection connection) {
        _result = RehomingEntityLevelDAO.execute(connection);

        _cached = true;
    }
    public void query(Connection connection, WmCancelable cancelable) {
        _result = RehomingEntityLevelDAO.execute(connection, cancelable);

        _cached = true;
    }

    public String result() {
        return _result;
    }
    public boolean resultCached() {
        return _cached;
    }

    public static String execute(Connection connection) {
        return RehomingEntityLevelDAO.execute(connection,
            WmNullCancelable.singleton());
    }

    public static String execute(Connection connection,
                                 WmCancelable cancelable) {
        if (connection == null) {
            throw new NullPointerException();
        }

        final String SQL = "select entity_name from wmn_entity where reparent='Y'";
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(SQL);
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getString(1);
            }
        } catch (SQLException ex) {
            return null;
        } finally {
            WmSqlUtil.close(ps, rs);
        }
        return null;
    }

}
