/*
 * Runs a select statement and passes its result set, together with a trend map, to a
 * RegressionCalculationModel. The model fills a regression table on the same connection. Three
 * tuning values are read first as system values: the smallest slope, the number of standard
 * deviations and the minimum correlation. Defaults replace any value reported as -1.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.math.RegressionCalculationModel;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.prospect.common.dao.GetSystemValueFloatDAO;
import com.jalnorex.prospect.common.dao.GetSystemValueIntDAO;
import com.jalnorex.prospect.common.pipeline.PipelineContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class RegressionCalculationPipelineItem extends SelectSQLPipelineItem {

    private static Logger _logger = LogHelper.getLogger(RegressionCalculationPipelineItem.class);

    /**
     * This map is given to the model unchanged for every result set processed.
     */
    private HashMap _trendMap = null;
    private boolean _verboseForecastingLogging = false;



    public RegressionCalculationPipelineItem(String sql, HashMap trendMap,
            boolean verboseForecastingLogging) {
        super(sql);
         _trendMap = trendMap;
         _verboseForecastingLogging = verboseForecastingLogging;

    }

    public void processResultSet(PipelineContext context, ResultSet rs) throws LocalizedException {
        if( _logger.isDebugEnabled() ) {
            _logger.debug("----------------------------process Regression slopes and intercepts for forecasting UDCs ------------------------");
        }

        // These reads use a null cancelable, so the context cannot interrupt them. They also sit
        // outside the try, so their exceptions skip the handlers below.
        float minimumSlope = GetSystemValueFloatDAO.execute(context.getConnection(),
                WmNullCancelable.singleton(),
                "Reporting_Forecasting_Smallest_Regression_Slope");
        int standardDeviations = GetSystemValueIntDAO.execute(context.getConnection(),
                WmNullCancelable.singleton(), "Reporting_Forecasting_NumStandardDevs");
        float minRankCorrelation = GetSystemValueFloatDAO.execute(context.getConnection(),
                WmNullCancelable.singleton(), "Reporting_Forecasting_MinCorrelation");
        // -1 means the system value is not set; fall back to defaults
        if (minimumSlope == -1) {
            // For example, if Reporting_Forecasting_Smallest_Regression_Slope gives -1, the model
            // receives 0.00001; any other value, including 0, is used as read.
            minimumSlope = 0.00001f;
        }
        if (minRankCorrelation == -1) {
            minRankCorrelation = 0.5f;
        }
        if (standardDeviations == -1) {
            // A standard deviation count of -1 becomes 3, and the minimum correlation of -1 above
            // becomes 0.5.
            standardDeviations = 3;
        }

        try {
            RegressionCalculationModel regModel = new RegressionCalculationModel(
                    context.getConnection(), 
                    minimumSlope, 
                    _verboseForecastingLogging, 
                    minRankCorrelation, 
                    standardDeviations);

            // The model reads rs directly, so this must happen while the caller still holds the
            // result set open.
            regModel.populateRegressionTable(rs, _trendMap);
        } catch (SQLException ex) {
            _logger.error("Error in forecasting reporting " + ex.getMessage(), ex);
            throw new LocalizedException("pipeline.result.error", ex);
        } catch (Exception ex) {
            _logger.error("Unknown Error in forecasting reporting " + ex.getMessage(), ex);
            throw new LocalizedException("pipeline.result.error", ex);
        }
        

    }

}
