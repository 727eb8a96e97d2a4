/*
 * Reads a result set once, groups its rows by the key in column 1 and, for each value column named
 * in the trend map, collects points of day and value. It then fits each series with fit() and
 * inserts one rg_regression_tmp row per series that has at least one point, using a single
 * prepared statement. fit() drops outliers, computes a least-squares slope and a Spearman rank
 * correlation, and flattens the line when either falls below its minimum. The verbose flag only
 * raises the fit logs from debug to info.
 */
package com.jalnorex.common.math;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Fits a linear trend to each series of a query for forecasting, and stores
 * the fits in rg_regression_tmp.
 *
 * The rows hold the series key (column 1), the timestamp (column 2) and the
 * values; a value column is fitted when its label is a key of the trend map.
 * x is the time in days since 1970-01-01, y the value.
 */
public class RegressionCalculationModel {
    private static final Logger _logger = LogHelper.getLogger(RegressionCalculationModel.class);

    /**
     * It is a double, so dividing by it keeps the fraction of a day: 36 hours after the epoch
     * gives x = 1.5.
     */
    private static final double MILLIS_PER_DAY = 24 * 60 * 60 * 1000.0;

    static final String INSERT_SQL = "INSERT INTO rg_regression_tmp" +
        " (localkey, trend_name, slope, intercept, correlation) VALUES (?, ?, ?, ?, ?)";

    private final Connection _connection;
    /**
     * The slope is measured per day; a fit with a smaller absolute slope is stored flat.
     */
    private final float _minimumSlope;
    private final boolean _verbose;
    private final float _minRankCorrelation;
    private final int _standardDeviations;

    public RegressionCalculationModel(Connection connection, float minimumSlope, boolean verbose,
                                      float minRankCorrelation, int standardDeviations) {
        _connection = connection;
        _minimumSlope = minimumSlope;
        _verbose = verbose;
        _minRankCorrelation = minRankCorrelation;
        _standardDeviations = standardDeviations;
    }

    public void populateRegressionTable(ResultSet rs, HashMap trendMap) throws SQLException {
        // fitted columns and their trend names
        ResultSetMetaData md = rs.getMetaData();
        // Maps each column index to its trend name, in column order, skipping columns 1 and 2.
        // Labels are matched against each key's toString without regard to case.
        Map trends = new LinkedHashMap();
        for (int c = 3; c <= md.getColumnCount(); c++) {
            for (Iterator it = trendMap.keySet().iterator(); it.hasNext(); ) {
                Object key = it.next();
                if (md.getColumnLabel(c).equalsIgnoreCase(key.toString())) {
                    trends.put(c, trendMap.get(key).toString());
                }
            }
        }

        // points of each key and fitted column: x0, y0, x1, y1, ...
        Map series = new LinkedHashMap();
        while (rs.next()) {
            String key = rs.getString(1);
            Timestamp ts = rs.getTimestamp(2);
            // Rows of one key need not be adjacent, and the LinkedHashMap keeps keys in first-seen
            // order, which is the order of the inserts.
            Map points = (Map)series.get(key);
            if (points == null) {
                points = new LinkedHashMap();
                for (Iterator it = trends.keySet().iterator(); it.hasNext(); ) {
                    points.put(it.next(), new ArrayList());
                }
                series.put(key, points);
            }
            for (Iterator it = trends.keySet().iterator(); it.hasNext(); ) {
                Integer c = (Integer)it.next();
                // wasNull reports on the last read, so getDouble must come first. A null value or
                // timestamp drops the point for that column only, so one key's columns can differ
                // in point count.
                double y = rs.getDouble(c);
                if (ts != null && !rs.wasNull()) {
                    List xy = (List)points.get(c);
                    xy.add(ts.getTime() / MILLIS_PER_DAY);
                    xy.add(y);
                }
            }
        }

        PreparedStatement ps = null;
        try {
            ps = _connection.prepareStatement(INSERT_SQL);
            for (Iterator si = series.entrySet().iterator(); si.hasNext(); ) {
                Map.Entry s = (Map.Entry)si.next();
                for (Iterator pi = ((Map)s.getValue()).entrySet().iterator(); pi.hasNext(); ) {
                    Map.Entry p = (Map.Entry)pi.next();
                    String trend = (String)trends.get(p.getKey());
                    double[] fit = fit((List)p.getValue());
                    // A series with no point gets no row.
                    if (fit == null) {
                        continue;
                    }
                    String text = "Regression " + s.getKey() + " " + trend + ": points=" + (int)fit[3] +
                        " slope=" + fit[0] + " intercept=" + fit[1] + " correlation=" + fit[2];
                    if (_verbose) {
                        _logger.info(text);
                    } else {
                        _logger.debug(text);
                    }
                    ps.setString(1, (String)s.getKey());
                    ps.setString(2, trend);
                    ps.setDouble(3, fit[0]);
                    ps.setDouble(4, fit[1]);
                    ps.setDouble(5, fit[2]);
                    ps.executeUpdate();
                }
            }
        } finally {
            WmSqlUtil.close(ps);
        }
    }

    /**
     * Slope, intercept, rank correlation and number of points of a series;
     * null when it has no point.
     */
    double[] fit(List xy) {
        // xy alternates x and y, so half its size is the point count.
        int n = xy.size() / 2;
        if (n == 0) {
            return null;
        }
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = (Double)xy.get(2 * i);
            y[i] = (Double)xy.get(2 * i + 1);
        }

        // drop the outliers, once
        double mean = mean(y);
        // This is the population standard deviation. For y = 10, 10, 10, 100 the mean is 32.5 and
        // sd is about 38.97, so with _standardDeviations 1 the 100 (1.73 sd away) is dropped, and
        // with 2 it stays.
        double sd = Math.sqrt(sumOfSquares(y, mean) / n);
        // Fewer than three points, or a constant series, skips removal, which runs only once.
        if (n >= 3 && sd > 0) {
            int kept = 0;
            // Kept points are compacted forward in place; kept never exceeds i, so no unread point
            // is overwritten.
            for (int i = 0; i < n; i++) {
                if (Math.abs(y[i] - mean) <= _standardDeviations * sd) {
                    x[kept] = x[i];
                    y[kept++] = y[i];
                }
            }
            if (kept < n) {
                n = kept;
                x = Arrays.copyOf(x, n);
                y = Arrays.copyOf(y, n);
                mean = mean(y);
            }
        }

        double slope = 0;
        double correlation = 0;
        if (n >= 2) {
            double meanX = mean(x);
            double sxx = sumOfSquares(x, meanX);
            double sxy = 0;
            for (int i = 0; i < n; i++) {
                sxy += (x[i] - meanX) * (y[i] - mean);
            }
            // With every x equal, sxx is 0 and the slope stays 0. Example: points (0,1), (1,3) and
            // (2,5) give sxx 2, sxy 4 and slope 2.
            slope = sxx > 0 ? sxy / sxx : 0;
            // Spearman's coefficient is Pearson's formula applied to ranks; in the example both
            // rank lists are 1, 2, 3, giving 1.
            correlation = pearson(ranks(x), ranks(y));
        }
        // One point, or a slope or correlation under its minimum, yields a flat line at the mean
        // that still reports the correlation and the point count.
        if (n < 2 || Math.abs(slope) < _minimumSlope || Math.abs(correlation) < _minRankCorrelation) {
            return new double[] { 0, mean, correlation, n };
        }
        // The line passes through the two means: in the example, 3 - 2 × 1 = 1.
        double intercept = mean - slope * mean(x);
        return new double[] { slope, intercept, correlation, n };
    }

    private static double mean(double[] v) {
        double sum = 0;
        for (double d : v) {
            sum += d;
        }
        return sum / v.length;
    }

    private static double sumOfSquares(double[] v, double mean) {
        double sum = 0;
        for (double d : v) {
            sum += (d - mean) * (d - mean);
        }
        return sum;
    }

    /** Ranks from 1, ties given their average rank. */
    private static double[] ranks(double[] v) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            int less = 0;
            int equal = 0;
            for (int j = 0; j < v.length; j++) {
                if (v[j] < v[i]) {
                    less++;
                } else if (v[j] == v[i]) {
                    equal++;
                }
            }
            // For 5, 7, 7, 9 the 7s get 1 + (2 + 1) / 2 = 2.5, 5 gets 1 and 9 gets 4.
            r[i] = less + (equal + 1) / 2.0;
        }
        return r;
    }

    /** Pearson correlation; 0 when either side is constant. */
    private static double pearson(double[] a, double[] b) {
        double ma = mean(a);
        double mb = mean(b);
        double saa = sumOfSquares(a, ma);
        double sbb = sumOfSquares(b, mb);
        // Constant ranks return 0 rather than dividing by zero.
        if (saa == 0 || sbb == 0) {
            return 0;
        }
        double sab = 0;
        for (int i = 0; i < a.length; i++) {
            sab += (a[i] - ma) * (b[i] - mb);
        }
        return sab / Math.sqrt(saa * sbb);
    }
}
