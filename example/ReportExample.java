/*
 * Fills xr_dtscope_tmp with three scope rows and a new cell_traffic table with four rows, then
 * appends pipeline items to a PipelineSequenceQueue built on a PipelineContext over the same
 * connection, runs them with complete() and prints what the context gathered. The items are
 * appended in the order their SQL depends on: the UPDATE sets in_range before the SELECT and the
 * INSERT that filter on in_range = 'Y'. The getters are read inside the try block, while the
 * connection is still open.
 */
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineSequenceQueue;
import com.jalnorex.prospect.common.pipeline.items.DirectPathCommitItem;
import com.jalnorex.prospect.common.pipeline.items.EnsureDataPipelineItem;
import com.jalnorex.prospect.common.pipeline.items.LogSelectSQLPipelineItem;
import com.jalnorex.prospect.common.pipeline.items.SetTimestampsItem;
import com.jalnorex.prospect.common.pipeline.items.SummaryPipelineItem;
import com.jalnorex.prospect.common.pipeline.items.UpdateSQLPipelineItem;

import java.sql.Connection;
import java.sql.Statement;

import standin.OracleStandIn;

/**
 * Runs a small report pipeline on the Oracle stand-in: the report range is
 * taken from xr_dtscope_tmp, the traffic rows in that range are marked,
 * logged as CSV and counted.
 */
public class ReportExample {
    public static void main(String[] args) throws Exception {
        try (Connection c = OracleStandIn.open(); Statement st = c.createStatement()) {
            st.execute("INSERT INTO xr_dtscope_tmp VALUES (1, TIMESTAMP '2026-03-02 10:00:00')");
            st.execute("INSERT INTO xr_dtscope_tmp VALUES (2, TIMESTAMP '2026-03-02 11:00:00')");
            st.execute("INSERT INTO xr_dtscope_tmp VALUES (3, TIMESTAMP '2026-03-02 12:00:00')");
            // Every cell_traffic row starts with in_range 'N', so only the UPDATE below can make a
            // row match the 'Y' filters that follow it.
            st.execute("CREATE TABLE cell_traffic (localkey VARCHAR2(20), tstamp DATE, calls NUMBER(10), in_range VARCHAR2(1))");
            st.execute("INSERT INTO cell_traffic VALUES ('cell-1', TIMESTAMP '2026-03-02 10:00:00', 120, 'N')");
            st.execute("INSERT INTO cell_traffic VALUES ('cell-2', TIMESTAMP '2026-03-02 11:00:00', 95, 'N')");
            st.execute("INSERT INTO cell_traffic VALUES ('cell-1', TIMESTAMP '2026-03-02 12:00:00', 130, 'N')");
            st.execute("INSERT INTO cell_traffic VALUES ('cell-3', TIMESTAMP '2026-03-03 09:00:00', 80, 'N')");

            PipelineContext context = new PipelineContext(c);
            PipelineSequenceQueue pipeline = new PipelineSequenceQueue(context);
            pipeline.append(new SetTimestampsItem());
            pipeline.append(new EnsureDataPipelineItem("xr_dtscope_tmp"));
            // to_date reads the @startdate and @enddate text with the mask 'YYYY-MM-DD
            // HH24:MI:SS', so whatever replaces those markers must use that form. If the range
            // runs from the first to the last scope hour, the inclusive BETWEEN marks the rows at
            // 10:00, 11:00 and 12:00 but not the row on the next day.
            pipeline.append(new UpdateSQLPipelineItem("UPDATE cell_traffic SET in_range = 'Y' WHERE tstamp"
                + " BETWEEN to_date('@startdate', 'YYYY-MM-DD HH24:MI:SS') AND to_date('@enddate', 'YYYY-MM-DD HH24:MI:SS')"));
            pipeline.append(new LogSelectSQLPipelineItem("SELECT localkey, tstamp, calls FROM cell_traffic"
                + " WHERE in_range = 'Y' ORDER BY tstamp"));
            // With those three rows marked, DISTINCT yields cell-1 and cell-2, two keys, because
            // cell-1 appears twice.
            pipeline.append(new SummaryPipelineItem("FOCAL", "INSERT INTO rg_nc_busyhour_tmp (localkey)"
                + " SELECT DISTINCT localkey FROM cell_traffic WHERE in_range = 'Y'"));
            pipeline.append(new DirectPathCommitItem());
            pipeline.complete();

            // These values are read only after complete() has run every item.
            System.out.println("Date range: " + context.getDateRange());
            System.out.println("Rows: " + context.getRowCount());
            System.out.println("Focal entities: " + context.getFocalEntityCount());
        }
    }
}
