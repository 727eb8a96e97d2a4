package com.jalnorex.prospect.common.logging.performance;

import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.LocalizedMessage;
import com.jalnorex.common.util.WmSqlUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Performance Logger Implementation used to start and finish adourant
 * performance logging
 *
 */
public class PerformanceLoggerAdapter implements PerformanceLogger {

    /** SQL used to call the performance logger */
    public static final String _START_PROC_SQL =
        "{ ? = call log_performance.started( ?, ?, ?, ? ) }";

    /** SQL used to call the performance logger */
    public static final String _FINISH_PROC_SQL =
        "{ call log_performance.finished( ? ) }";
    
    protected static final Logger _logger =
        LogHelper.getLogger(PerformanceLoggerAdapter.class);
    
    /** ID used by the adourant performance logger to log into the database */
    protected long _traceId = -1;

    /** 
     * Determines if the start entry has been logged.
     */
    protected boolean _startInfoLogged = false;

    /** 
     * Determines if the finish entry has been logged.
     */
    protected boolean _finishInfoLogged = false;

    /**
     * Logs the start of a method to the adourant performance logging system
     *
     * @param connection Connection to Adourant used to log performance 
     * data
     * @param procedureName String containing the name of the method or 
     * procedure being logged
     * @param accessType String containing the type of operation
     * @param user String containing the name of the user who called this
     * procedure
     * @param processSpecificName String containing the Forms process number
     * 
     */
    protected PerformanceLoggerAdapter(Connection connection, 
        String procedureName, String accessType, String user, 
        String processSpecificName) {
        // Each guard logs and returns without calling start. That leaves _traceId at -1 and the
        // start flag false, so a later finish() writes nothing.
        if (connection == null) {
            LocalizedMessage errorMsg = new LocalizedMessage(
                "performance.logger.null.parameter",
                "connection");
            _logger.error(errorMsg);
            return;
        }
        if (procedureName == null) {
            LocalizedMessage errorMsg = new LocalizedMessage(
                "performance.logger.null.parameter",
                "procedure name");
            _logger.error(errorMsg);
            return;
        }
        if (accessType == null) {
            LocalizedMessage errorMsg = new LocalizedMessage(
                "performance.logger.null.parameter",
                "access type");
            _logger.error(errorMsg);
            return;
        }
        // The comparison is exact and case-sensitive, so "traffic" is rejected just like an
        // unknown type.
        if (!accessType.equals(_TRAFFIC) && 
            !accessType.equals(_ALARM) && 
            !accessType.equals(_INCIDENT) && 
            !accessType.equals(_DEVICE) && 
            !accessType.equals(_OTHER)) {
            LocalizedMessage errorMsg = new LocalizedMessage(
                "performance.logger.invalid.access.type",
                accessType);
            _logger.error(errorMsg);
            return;
        }
        // start returns -1 when the call fails. That is the only sign the constructor gets that no
        // performance row exists.
        _traceId = start(connection, procedureName, accessType, 
            user, processSpecificName);
        // JDBC getLong reads an SQL NULL result as 0, not -1, so such a result still marks the
        // start as logged.
        if (_traceId != -1) {
            setStartInfoLoggedStatus(true);
        }
    }

    /**
     * Starts the performance recording by inserting a row in the database.
     *
     * @param connection Connection used to log the entry on the database
     * @param procedureName String contains the name of the procedure or 
     * operation being logged
     * @param accessType String containing the operation type like 
     * _TRAFFIC or _ALARM
     * @param user String containing the user name of the user who initiated
     * this procedure
     * @param processSpecificName String containing the Forms process number
     *
     * @return trace ID inserted by the database which must be passed to
     * the finish method for logging performance, -1 if failure
     * 
     */
    protected long start(Connection connection, String procedureName, String
        accessType, String user, String processSpecificName) {
        CallableStatement procCall = null;
        try {
            // Index 1 is the function's return value, so the four inputs are bound at indexes 2 to
            // 5. The order is procedure, access type, user, then process name.
            procCall = connection.prepareCall(_START_PROC_SQL);
            procCall.setString(2, procedureName);
            procCall.setString(3, accessType);
            procCall.setString(4, user);
            procCall.setString(5, processSpecificName);
            // The NUMERIC out parameter is read back with getLong, so the trace ID must fit in a
            // long.
            procCall.registerOutParameter(1, java.sql.Types.NUMERIC);
            procCall.execute();
            return procCall.getLong(1);
        } catch (SQLException ex) {
            LocalizedMessage errorMsg = new LocalizedMessage(
                "performance.logger.start.insert.failure",
                procedureName, accessType, user, 
                processSpecificName);
            _logger.error(errorMsg, ex);
            return -1;
        } finally {
            // The statement is closed whether the call succeeded or threw; the return value is
            // already decided when this runs.
            WmSqlUtil.close(procCall);
        }
    }

    /**
     * Records the performance of a method or procedure call, 
     * specified when the performance logger
     * object was created. This is called at the end of the method
     * to allow elapsed and execution times to be calculated.
     *
     * @param connection Connection used to log completion
     */
    public void finish(java.sql.Connection connection) {
        // only finish if start logged successfully
        if (getStartInfoLoggedStatus()) {
            // Connection is not checked for null here. A null one throws NullPointerException,
            // which the catch below logs as a finish failure.
            CallableStatement procCall = null;
            try {
                procCall = connection.prepareCall(_FINISH_PROC_SQL);
                procCall.setLong(1, _traceId);
                procCall.execute();
                // This is set only after execute succeeds. Nothing checks it before running, so a
                // second finish() call runs the procedure again for the same trace ID.
                setFinishInfoLoggedStatus(true);
            } catch (Exception ex) {
                LocalizedMessage errorMsg = new LocalizedMessage(
                    "performance.logger.finish.update.failure", 
                    String.valueOf(_traceId));
                _logger.error(errorMsg, ex);
                return;
            } finally {
                WmSqlUtil.close(procCall);
            }
        }
    }

    /**
     * Sets the startInfoLogged field used to block future finish logging
     * if an error was encountered in the start logging
     *
     * @param newState boolean indicating if the start info was
     * successfully logged
     */
    protected void setStartInfoLoggedStatus(boolean newState) {
        _startInfoLogged = newState;
    }

    /**
     * Gets the startInfoLogged field used to block future finish logging
     * if an error was encountered in the start logging
     *
     * @return boolean indicating if the start info was
     * successfully logged
     */
    protected boolean getStartInfoLoggedStatus() {
        return _startInfoLogged;
    }

    /**
     * Sets the finishInfoLogged field used to block future finish logging
     * if an error was encountered in the finish logging
     *
     * @param newState boolean indicating if the finish info was
     * successfully logged
     */
    protected void setFinishInfoLoggedStatus(boolean newState) {
        _finishInfoLogged = newState;
    }

    /**
     * Gets the finishInfoLogged field used to block future finish logging
     * if an error was encountered in the finish logging
     *
     * @return boolean indicating if the finish info was
     * successfully logged
     */
    protected boolean getFinishInfoLoggedStatus() {
        return _finishInfoLogged;
    }
}
