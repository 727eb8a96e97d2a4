/*
 * Sets the memory used for sorting and hashing in a database session, using ALTER SESSION
 * statements run through one JDBC Statement. An instance holds a size and a retained size, and its
 * query methods pass them to the static execute. execute raises both values to the 10MB floor and
 * then picks one of two settings: a manual work-area policy with explicit sizes, or the automatic
 * policy. Every command is tried and failures are only logged, so callers get no exception and
 * cannot tell from the return whether the session changed.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Set the sort area size.
 */
@SuppressWarnings("deprecation")
public class SetSortAreaSizeDAO
        implements DAOInterface, Serializable
{

    private static final long serialVersionUID = 3978987652487721273L;

    /**
     * Floor for both sizes: 10 * 1024 * 1024 = 10485760 bytes. A requested sort area size at or
     * below this floor also selects the automatic policy in execute.
     */
    public static final long MINIMUMSIZE = 10 * 1024 * 1024; // 10MB
    
    private static final Logger _logger = LogHelper
            .getLogger(SetSortAreaSizeDAO.class);

    protected long _sortAreaSize;
    protected long _sortAreaRetainedSize;

    /**
     * Standard constructor, it is suggested that you use the second constructor
     * instead which allows you
     * to specify both the size available to a task and the retained size of
     * that task; giving the task
     * more available memory than the retained size allows the task to
     * automatically shrink the memory
     * size of the task if it determines that is should give up the additional
     * memory.
     */
    public SetSortAreaSizeDAO(long sortAreaSize)
    {
        _sortAreaSize = sortAreaSize;
        // With a single size, the retained size is the same value, so the manual branch sets
        // SORT_AREA_SIZE and SORT_AREA_RETAINED_SIZE equal.
        _sortAreaRetainedSize = sortAreaSize;
    }

    /**
     * Standard constructor.
     */
    public SetSortAreaSizeDAO(long sortAreaSize, long sortAreaRetainedSize)
    {
        _sortAreaSize = sortAreaSize;
        _sortAreaRetainedSize = sortAreaRetainedSize;
    }

    public long getSortAreaSize()
    {
        return _sortAreaSize;
    }

    protected void setSortAreaSize(long size)
    {
        _sortAreaSize = size;
    }

    public long getSortAreaRetainedSize()
    {
        return _sortAreaRetainedSize;
    }

    protected void setSortAreaRetainedSize(long size)
    {
        _sortAreaRetainedSize = size;
    }

    public void query(Connection connection)
    {
        execute(connection, _sortAreaSize, _sortAreaRetainedSize);
    }

    public void query(Connection connection, WmCancelable cancelable)
    {
        execute(connection, _sortAreaSize, _sortAreaRetainedSize, cancelable);
    }

    public static void execute(Connection connection, long sortAreaSize,
            long sortAreaRetainedSize)
    {
        execute(connection, sortAreaSize, sortAreaRetainedSize, null);
    }

    public static void execute(Connection connection, long sortAreaSize,
            long sortAreaRetainedSize, WmCancelable cancelable)
    {

        // Clamping happens before the branch. A request of 5MB becomes 10485760 and then equals
        // MINIMUMSIZE, so the automatic policy is chosen; zero or negative sizes behave the same
        // way.
        if (sortAreaSize < SetSortAreaSizeDAO.MINIMUMSIZE)
            sortAreaSize = SetSortAreaSizeDAO.MINIMUMSIZE;

        if (sortAreaRetainedSize < SetSortAreaSizeDAO.MINIMUMSIZE)
            sortAreaRetainedSize = SetSortAreaSizeDAO.MINIMUMSIZE;
        
        String[] commands = null;
        
        // Only the sort area size decides the branch, and the retained size is used only in the
        // manual commands. For example, 20971520 with a retained size of 0 gives SORT_AREA_SIZE =
        // 20971520, SORT_AREA_RETAINED_SIZE = 10485760 and HASH_AREA_SIZE = 20971520.
        if (sortAreaSize != SetSortAreaSizeDAO.MINIMUMSIZE) {

            commands = new String[] {
                    "ALTER SESSION SET WORKAREA_SIZE_POLICY = manual",
                    "ALTER SESSION SET DB_FILE_MULTIBLOCK_READ_COUNT = 64",
                    "ALTER SESSION SET SORT_MULTIBLOCK_READ_COUNT = 8",
                    "ALTER SESSION SET HASH_MULTIBLOCK_IO_COUNT = 8",
                    "ALTER SESSION SET SORT_AREA_SIZE = " + sortAreaSize,
                    "ALTER SESSION SET SORT_AREA_RETAINED_SIZE = "
                            + sortAreaRetainedSize,
                    "ALTER SESSION SET HASH_AREA_SIZE = " + sortAreaSize
            };
            
        } else {

            // In this branch the sizes are not sent at all; only the policy changes.
            _logger.info("-- setting workarea policy to auto");
            
            commands = new String[] {
                    "ALTER SESSION SET WORKAREA_SIZE_POLICY = auto",
            };
            
        }

        internal(connection, commands);

    }

    private static void internal(Connection connection, String[] commands)
    {
        Statement st = null;
        String s = null;

        _logger.info("-- setting sort area sizes.");

        // If no statement can be created, no command runs; the failure is logged and the method
        // returns quietly.
        try {
            st = connection.createStatement();
        } catch (SQLException e) {
            _logger.warn("Create statement failed. ", e);
            return;
        }

        try {
            for (int i = 0; i < commands.length; i++) {
                s = commands[i];

                _logger.info(s);

                // Each command has its own try, so one rejected setting is logged and the
                // remaining commands still run. The SQLException itself is not passed to the log,
                // only the command text.
                try {
                    st.executeUpdate(s);
                } catch (SQLException e) {
                    _logger.warn("-- failed: " + s);
                }
            }
        } finally {
            // Closed in finally, so the statement is released even if a runtime exception leaves
            // the loop.
            WmSqlUtil.close(st);
        }

    }

}
