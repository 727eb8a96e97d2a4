package com.jalnorex.prospect.common.logging.performance;

import java.sql.Connection;

/**
 * Performance logger interface is used to log the start and finish of methods.
 * 
 */
public interface PerformanceLogger {
    /** Access types accepted by the performance logger */
    public static final String _TRAFFIC = "TRAFFIC";
    /**
     * These five strings are the only access types the adapter constructor accepts. Matching is
     * case-sensitive; any other value is logged as an error and no start entry is written.
     */
    public static final String _ALARM = "ALARM";
    public static final String _INCIDENT = "INCIDENT";
    public static final String _DEVICE = "DEVICE";
    public static final String _OTHER = "OTHER";

    /**
     * Record the performance of a method or procedure call, 
     * specified when the performance logger object was created.
     * This is called at the end of the method to allow elapsed and execution 
     * times to be calculated.
     *
     * @param c Connection to the database with privileges to update performance log entry
     */
    public void finish (Connection c);
}
