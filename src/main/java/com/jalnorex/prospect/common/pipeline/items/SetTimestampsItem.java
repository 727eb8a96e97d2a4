/*
 * Reads the minimum and maximum timestamps and a row count from xr_dtscope_tmp, then stores them
 * as the context's date range and row count and logs the range. When the result is empty, it
 * cancels the pipeline with a no-data message instead of setting anything.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.Triple;
import com.jalnorex.prospect.common.dao.GetMinMaxTimestampDAO;
import com.jalnorex.prospect.common.pipeline.PipelineCancelException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import java.util.Date;

import org.apache.log4j.Logger;

public class SetTimestampsItem implements PipelineItem {

  private static final Logger _logger = LogHelper.getLogger(SetTimestampsItem.class);

  /**
   * Built once per item for the fixed table. It is transient, so default Java serialization skips
   * it.
   */
  private transient GetMinMaxTimestampDAO _dao;

  public SetTimestampsItem() {
    _dao = new GetMinMaxTimestampDAO("xr_dtscope_tmp");
  }

  public void evaluate(PipelineContext context) throws LocalizedException {
    _dao.query(context.getConnection(),context.getCancelable());
    Triple<Date, Date, Integer> times = _dao.result();
    if (times == null) {
      throw new PipelineCancelException("report.nodata");
    }
    context.setDateRange(times.first(), times.second());
    context.setRowCount(times.third());
    _logger.info("RANGE  "+context.getDateRange().toString()+"  ROWS: "+times.third());
  }
}
