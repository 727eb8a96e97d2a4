/*
 * Builds an INSERT ... SELECT that fills xr_nc_scenario_tmp with one row per distinct value of the
 * entity's fdn attribute from the entity's table, and lets UpdateSQLPipelineItem run it as a
 * pipeline step.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.util.WmSqlUtil;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.items.UpdateSQLPipelineItem;

public class PrepareXrNCScenarioTmpPipelineItem
    extends UpdateSQLPipelineItem
{
    private static final long serialVersionUID = -1586398554331975287L;

    public PrepareXrNCScenarioTmpPipelineItem(WmEntity entity, int[] focalVendorFilter) {
        super(null, "prepare xr_nc_scenario_tmp");

        // The entity id is written into the SQL as a literal, so every inserted row gets the same
        // entity_id; the text is fixed here through setSQL.
        StringBuffer s = new StringBuffer();
        s.append("INSERT INTO xr_nc_scenario_tmp (entity_id, localkey) \n");
        s.append("SELECT DISTINCT ");
        s.append(entity.entityId());
        s.append(", ");
        s.append(entity.getFdnAttr());
        s.append(" FROM ");
        s.append(entity.getEntTable());

        super.setSQL(s.toString());
    }

    protected void executeQuery(PipelineContext context, String sql)
        throws LocalizedException
    {
        // The insert runs first. Only afterwards, if the system property debug.xr_nc_scenario_tmp
        // is "true" (case ignored), a query for up to four rows of the table is passed to
        // WmSqlUtil.debug.
        super.executeQuery(context, sql);

        if (Boolean.getBoolean("debug.xr_nc_scenario_tmp")) {
            WmSqlUtil.debug(context.getConnection(),
                "SELECT * FROM xr_nc_scenario_tmp WHERE rownum < 5");
        }
    }
}
