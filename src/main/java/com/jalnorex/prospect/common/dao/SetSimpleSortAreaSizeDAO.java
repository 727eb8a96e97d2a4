/*
 * Sets session-level work area parameters on a connection: a manual work-area policy, fixed
 * multiblock read counts, and the given sort and hash area sizes. Both query forms and the
 * three-argument execute end in the four-argument execute, which raises each size to at least
 * MINIMUMSIZE, builds the command list and hands it to internal. SQL failures are only logged,
 * never thrown.
 */
package com.jalnorex.prospect.common.dao;

import com.jalnorex.common.dao.DAOInterface;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.common.util.WmCancelable;
import com.jalnorex.common.util.WmNullCancelable;
import com.jalnorex.common.util.WmSqlUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class SetSimpleSortAreaSizeDAO
    implements
      DAOInterface,
      Serializable {

    private static final long serialVersionUID = -7454775458495027478L;

    /**
     * Taken from SetSortAreaSizeDAO so both classes apply the same lower bound.
     */
    public static final long                MINIMUMSIZE = SetSortAreaSizeDAO.MINIMUMSIZE;

    private static final Logger             _logger = LogHelper
                                                        .getLogger(SetSortAreaSizeDAO.class);

    protected long _sortAreaSize;

    protected long _hashAreaSize;

    /**
     * Values are stored as given; raising them to MINIMUMSIZE happens only in execute.
     */
    public SetSimpleSortAreaSizeDAO(long sortAreaSize, long hashAreaSize) {
        _sortAreaSize = sortAreaSize;

        _hashAreaSize = hashAreaSize;
    }


    public long getSortAreaSize() {
        return (_sortAreaSize);
    }

    protected void setSortAreaSize(long size) {
        _sortAreaSize = size;
    }

    public long getHashAreaSize() {
        return (_hashAreaSize);
    }

    protected void setHashAreaSize(long size) {
        _hashAreaSize = size;
    }


    public void query(Connection connection) {
        SetSimpleSortAreaSizeDAO.execute(connection, _sortAreaSize, _hashAreaSize);
    }

    public void query(Connection connection, WmCancelable cancelable) {
        SetSimpleSortAreaSizeDAO.execute(connection, _sortAreaSize, _hashAreaSize, cancelable);
    }

    public static void execute(Connection connection, long sortAreaSize, long hashAreaSize) {
        SetSimpleSortAreaSizeDAO.execute(connection, sortAreaSize, hashAreaSize, WmNullCancelable.singleton());
    }

    public static void execute(final Connection connection,
                               long sortAreaSize, long hashAreaSize,
                               final WmCancelable cancelable) {
        // Example: a sortAreaSize of 0 or a negative value is replaced by MINIMUMSIZE, while
        // larger values pass unchanged.
        if (sortAreaSize < MINIMUMSIZE) sortAreaSize = MINIMUMSIZE;
        if (hashAreaSize < MINIMUMSIZE) hashAreaSize = MINIMUMSIZE;

        // The manual policy comes first because explicit SORT_AREA_SIZE and HASH_AREA_SIZE
        // settings are used only under the manual work-area policy.
        final String[] commands = {
            "ALTER SESSION SET WORKAREA_SIZE_POLICY = manual",
            "ALTER SESSION SET DB_FILE_MULTIBLOCK_READ_COUNT = 64",
            "ALTER SESSION SET SORT_MULTIBLOCK_READ_COUNT = 8",
            "ALTER SESSION SET HASH_MULTIBLOCK_IO_COUNT = 8",
            "ALTER SESSION SET SORT_AREA_SIZE = " + sortAreaSize,
            "ALTER SESSION SET HASH_AREA_SIZE = " + hashAreaSize
        };
        internal(connection, commands);
    }

    private static void internal(final Connection connection, final String[] commands) {
        Statement st = null;
        String s = null;

        _logger.info("-- setting work area sizes.");

        try {
            st = connection.createStatement();
            // Each command runs in its own try, so one rejected setting is logged and skipped
            // while the rest are still applied in order.
            for (int i = 0; i < commands.length; i++) {
                try {
                    s = commands[i];
                    _logger.info(s);
                    st.executeUpdate(s);
                } catch (SQLException e) {
                    _logger.warn("Set failed: " + s);
                }
            }
        } catch (SQLException e) {
            // Reached when the statement cannot be created; then no command runs, and finally
            // still closes whatever statement exists.
            _logger.warn("Connection failed.");
        } finally {
            WmSqlUtil.close(st);
        }
    }
}
