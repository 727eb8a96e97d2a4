/*
 * Loads the reporting settings once, in the constructor, by running a series of DAO lookups on the
 * given connection, and serves them through getters. The connection is used only during
 * construction and is not stored. The direct-path-insert flag is the only setting that can be
 * changed afterwards.
 */
package com.jalnorex.prospect.common.util;

import com.jalnorex.common.dao.DoesProcedureHaveArgumentDAO;
import com.jalnorex.common.dao.IsTableSessionTemporaryDAO;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.dao.GetBusyHourFrequencyDAO;
import com.jalnorex.prospect.common.dao.GetContextIdForReportingDAO;
import com.jalnorex.prospect.common.dao.GetFeatureEnabledDAO;
import com.jalnorex.prospect.common.dao.GetStartOfWeekDAO;
import com.jalnorex.prospect.common.dao.GetUseFirstBHWhenEqualDAO;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class ProspectSettings {
  private static final Logger _logger = LogHelper.getLogger(ProspectSettings.class);  
  int _contextId;
  int _busyHourFrequency;
  /**
   * init assigns every field, so these initializer values are always overwritten.
   */
  boolean _featureStartOfWeek=false;
  int _startOfWeek;
  boolean _useFirstBH = true;
  boolean _xrutil2 = false;
  boolean _allowDirectPathInsert;
  boolean _sessionXrNsbhTmp;

  public ProspectSettings(Connection connection) {
    init(connection);
  }
  
  private void init(Connection connection) {
    _useFirstBH = GetUseFirstBHWhenEqualDAO.execute(connection);
    _contextId = GetContextIdForReportingDAO.execute(connection);
    _busyHourFrequency = GetBusyHourFrequencyDAO.execute(connection); 
    _featureStartOfWeek = GetFeatureEnabledDAO.execute(connection, "Flexible_Start_Of_Week");
    _startOfWeek = GetStartOfWeekDAO.execute(connection);
    // Asks the DAO whether xr_util's prepareReportTables has a jobtime argument.
    _xrutil2 = DoesProcedureHaveArgumentDAO.execute(connection, "xr_util", "prepareReportTables","jobtime");
    // Direct-path insert is allowed only when all four listed tables pass the session-temporary
    // check. xr_nsbh_tmp is checked separately below.
    _allowDirectPathInsert =ensureAllTablesSessionTemporary(connection, 
          new String[] {"rg_timeoffset_tmp", "rg_busyhour_tmp", "xr_scenario_tmp", "xr_dtscope_tmp"
          });
    _sessionXrNsbhTmp = IsTableSessionTemporaryDAO.execute(connection, "xr_nsbh_tmp");
  }

  private boolean ensureAllTablesSessionTemporary(Connection connection, String[] tables) {
    // Stops at the first table that fails, so later tables are not queried. An empty array yields
    // true.
    for (int i=0; i < tables.length; i++) {
      if (!IsTableSessionTemporaryDAO.execute(connection, tables[i])) {
        return false;
      }
    }
    return true;
  }

  public int getContextId() {
    return _contextId;
  }

  public int getBusyHourFrequency() {
    return _busyHourFrequency;
  }

  public boolean useFirstBHWhenEqual() {
    return _useFirstBH;
  }
  
  public boolean featureStartOfWeek() {
    return _featureStartOfWeek;  
  }
  
  public int getStartOfWeek() {
    return _startOfWeek;  
  }
  
  public boolean hasXrUtil2() {
    return _xrutil2;  
  }

  public boolean allowsDirectPathInsert() {
    return _allowDirectPathInsert;
  }

  public boolean sessionXrNsbhTmp() {
    return _sessionXrNsbhTmp;
  }
  
  /**
   * Replaces the value computed during construction.
   */
  public void setAllowsDirectPathInsert(boolean flag) {
    _allowDirectPathInsert=flag;
  }
}
