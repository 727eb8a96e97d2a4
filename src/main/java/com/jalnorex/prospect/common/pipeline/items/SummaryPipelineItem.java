/*
 * Runs its SQL as one update statement, registered with the context's cancel handle while it runs.
 * It logs the elapsed seconds and the affected-row count, and stores that count as the focal
 * entity count on the context. The constructor takes tag first and sql second, then passes them to
 * the parent in the opposite order.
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

public class SummaryPipelineItem extends UpdateSQLPipelineItem {
  private static final Logger _logger = LogHelper.getLogger(SummaryPipelineItem.class);
      
  public SummaryPipelineItem(String tag, String sql) {
    super(sql,tag);
  }
  
  @Override
  protected void executeQuery(PipelineContext context, String sql) throws LocalizedException {
    Statement s = null;
    ResultSet  rs = null;
    long start = System.currentTimeMillis();
    try {
      s = context.getConnection().createStatement();
      context.getCancelable().setStatement(this, s);
      _logger.info("-- "+_tag+":\n"+sql);
   
      int nr = s.executeUpdate(sql);
      // Dividing by 1000.0 keeps the fraction, e.g. 2500 ms elapsed is logged as "2.5sec.".
      long end = System.currentTimeMillis();
      _logger.info(_tag + " is finished in " + ((end - start) / 1000.0) + "sec. " + nr + " rows affected.");
      context.setFocalEntityCount(nr);
    } catch (SQLException e) {
      _logger.warn("SQL Execution failed.",e);
      handleSQLException(e);
    } finally {
      // Runs on both success and failure, and unregisters the statement before it is closed.
      context.getCancelable().clearStatement(this);
      WmSqlUtil.close(s, rs);
    }
  }

}
