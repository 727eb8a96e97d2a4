/*
 * Counts the distinct localkey values in rg_nc_busyhour_tmp and stores that count on the pipeline
 * context as the focal entity count. It then records the resolution end time, once the inherited
 * evaluation has returned.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SetResolutionTimeItem extends SelectSQLPipelineItem {
  
  public SetResolutionTimeItem() {
    super("SELECT count(distinct(localkey)) FROM rg_nc_busyhour_tmp");
  }

  @Override
  public void evaluate(PipelineContext context) throws LocalizedException {
    super.evaluate(context);
    // The end time is stamped only when super.evaluate returns without throwing.
    context.setResolutionTimeEnd(System.currentTimeMillis());
  }

  @Override
  public void processResultSet(PipelineContext context, ResultSet rs) throws LocalizedException {
    try {
      // With no row, the context's focal entity count is left as it was.
      if (rs.next()) {
        context.setFocalEntityCount(rs.getInt(1));
      }
    } catch (SQLException sqle) {
      throw new LocalizedException(sqle, "pipeline.itm.resolve.failed");
    }
  }
}
