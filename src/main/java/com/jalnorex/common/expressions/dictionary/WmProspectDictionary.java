/*
 * Answers dictionary questions from wmn_entity over a connection it holds but never closes. An
 * entity's identifier column is looked up by name without regard to case, and its alias is the
 * lowercased name, found without a query. A lookup error is logged and answered with null, just as
 * an unknown entity is.
 */
package com.jalnorex.common.expressions.dictionary;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.WmExpDictionary;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The dictionary of the Prospect database.
 */
public class WmProspectDictionary implements WmExpDictionary {
    private static final Logger _logger = LogHelper.getLogger(WmProspectDictionary.class);

    static final String SQL = "SELECT fdn_attr FROM wmn_entity WHERE upper(entity_name) = upper(?)";

    private final Connection _connection;

    public WmProspectDictionary(Connection connection) {
        _connection = connection;
    }

    /**
     * The FDN attribute of an entity; null when the entity is unknown.
     */
    public String getEntityIdentifier(String entityName) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = _connection.prepareStatement(SQL);
            ps.setString(1, entityName);
            rs = ps.executeQuery();
            // When names that differ only in case match several rows, the first row returned is
            // used.
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException ex) {
            _logger.warn("Identifier of " + entityName + " unknown: " + ex);
            return null;
        } finally {
            WmSqlUtil.close(ps, rs);
        }
    }

    public String getEntityAlias(WmEntity entity) {
        // An entity named Cell, for example, gets the alias cell.
        return entity.getName().toLowerCase();
    }
}
