/*
 * Executes an item's SQL as a single update on the context's connection and discards the update
 * count. The statement is registered with the context's cancel handle while it runs. SQL errors
 * are logged and passed to the inherited handler. In every case the statement is then unregistered
 * and closed.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.prospect.common.pipeline.PipelineContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class UpdateSQLPipelineItem extends AbstractSQLPipelineItem {
  private static final Logger _logger = LogHelper.getLogger(UpdateSQLPipelineItem.class);
      
  protected UpdateSQLPipelineItem() {
    // for subclasses;
  }
  
  public UpdateSQLPipelineItem(String sql) {
    // Without an explicit tag, the log lines label the SQL as UPDATE.
    super(sql, "UPDATE");
  }

  public UpdateSQLPipelineItem(String sql, String tag) {
    super(sql, tag);
  }

  @Override
  protected void executeQuery(PipelineContext context, String sql) throws LocalizedException {
    Statement s = null;
    ResultSet  rs = null;
    try {
      s = context.getConnection().createStatement();
      // Registering before executing lets a cancel issued during the update reach this statement.
      context.getCancelable().setStatement(this, s);
      _logger.info("-- "+_tag+":\n"+sql);
      s.executeUpdate(sql);
    } catch (SQLException e) {
      _logger.warn("SQL Execution failed.",e);
      handleSQLException(e);
    } finally {
      context.getCancelable().clearStatement(this);
      WmSqlUtil.close(s, rs);
    }
  }

}
