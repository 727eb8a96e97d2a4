/*
 * Fills xr_scenario_tmp from wmn_instance_context rows whose context has context_use 'R' and whose
 * entity matches a given entity name. The SQL is assembled at run time from two fixed halves: an
 * optional entity table is joined between them, and an optional vendor list adds an IN clause with
 * one placeholder per vendor. Both query forms pass the stored fields to the static execute, which
 * binds the name first and the vendor ids after it.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOException;
import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.dao.DAOSQLException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PrepareXrScenarioTmpDAO
    implements
      DAOInterface,
      Serializable
{
    private static final long    serialVersionUID = -1586398554331975278L;
    private static final Logger _logger = LogHelper
        .getLogger(PrepareXrScenarioTmpDAO.class);

    protected String _entityName;
    protected String _entityTableName;
    /**
     * Null when built with the two-argument constructor, in which case no vendor condition is
     * added.
     */
    protected int[] focalVendorFilter;

    public PrepareXrScenarioTmpDAO(String entityName, String entityTableName) {
        _entityName = entityName;
        _entityTableName = entityTableName;
    }
    
    public PrepareXrScenarioTmpDAO(String entityName, String entityTableName, int[] focalVendorFilter) {
        _entityName = entityName;
        _entityTableName = entityTableName;
        this.focalVendorFilter = focalVendorFilter;
    }

    public String getEntityName() {
        return _entityName;
    }
    protected void setEntityName(String name) {
        _entityName = name;
    }

    public String getEntityTableName() {
        return _entityTableName;
    }
    protected void setEntityTableName(String name) {
        _entityTableName = name;
    }


    public void query(Connection connection, WmCancelable cancelable) throws DAOException {
        PrepareXrScenarioTmpDAO.execute(connection, _entityName, _entityTableName, focalVendorFilter, cancelable);
    }
    
    /**
     * Split at the FROM list so execute can add one more table between SQLA and SQLB; SQL is the
     * combined form without it.
     */
    static String SQLA = "INSERT INTO xr_scenario_tmp (entity_id, instance_id, parentinstance_id, localkey) " +
    "\n     SELECT ic.entity_id, ic.instance_id, ic.parentinstance_id, ic.localkey " +
    "\n       FROM wmn_instance_context ic, wmn_context c, wmn_entity e ";

    static String SQLB = "\n      WHERE c.context_use = 'R' " +
    "\n        AND e.entity_name = ? " +
    "\n        AND ic.context_id = c.context_id " +
    "\n        AND ic.entity_id = e.entity_id" ;
    
    static String SQL = SQLA + SQLB;

    public static void execute(Connection connection, String entityName, String entityTableName, int[] focalVendorFilter,  WmCancelable cancelable) throws DAOException {
        String sql = SQL;
        // A non-empty table name is joined as alias ent and limits rows to instances present in
        // that table; null or empty keeps the plain SQL.
        if(entityTableName != null && entityTableName.length()>0) {
            sql = SQLA + ", "+ entityTableName + " ent " + SQLB
            +"\n        AND ent.instance_id = ic.instance_id" ;
        }
        // Example: a filter of {7, 9} appends AND ic.vendor_id IN (?,?); an empty array adds
        // nothing.
        if(focalVendorFilter != null && focalVendorFilter.length > 0) {
            sql = sql + " AND ic.vendor_id IN (?";
            for(int i = 1; i < focalVendorFilter.length;i++) {
                sql = sql + ",?";
            }
            sql = sql + ")";     
        }
        PreparedStatement s = null;
        try {
            s = connection.prepareStatement(sql);
            // The entity name is always parameter 1, so vendor ids start at index 2: for {7, 9}, 7
            // goes to 2 and 9 to 3.
            s.setString(1, entityName);
            if(focalVendorFilter != null) {
                for(int i = 0; i < focalVendorFilter.length;i++) {
                    s.setInt(i+2, focalVendorFilter[i]);
                }
            }
            _logger.info("-- prepare xr_scenario_tmp: \n"+sql+";   bind=( '"+entityName+"' );");
            s.executeUpdate();
        }
        catch (SQLException ex) {
            throw new DAOSQLException(ex);
        } finally {
            WmSqlUtil.close(s);
        }
    }
    
    /**
     * Uses the null-object cancelable singleton for callers that have none.
     */
    public void query(Connection connection)
        throws DAOException
    {
        PrepareXrScenarioTmpDAO.execute(connection, _entityName, _entityTableName, focalVendorFilter, WmNullCancelable.singleton());
    }

}
