package com.jalnorex.prospect.common;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import standin.OracleStandIn;

/** Test helper: the stand-in database, its rows, and captured log messages. */
public class StandIn {
    /** A new stand-in database, after the given statements. */
    public static Connection open(String... sql) throws SQLException {
        Connection c = OracleStandIn.open();
        // The setup statements run on the new connection before it is handed out.
        run(c, sql);
        return c;
    }

    public static void run(Connection c, String... sql) throws SQLException {
        // One statement serves all the SQL. It is closed even when a statement fails, and the rest
        // are then skipped.
        try (Statement st = c.createStatement()) {
            for (String s : sql) {
                st.execute(s);
            }
        }
    }

    /** The rows of a query: values joined by ',', rows by ';'. */
    public static String rows(Connection c, String sql) throws SQLException {
        StringBuilder sb = new StringBuilder();
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                // The separator goes only between rows, so an empty result gives "".
                sb.append(sb.length() > 0 ? ";" : "");
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // SQL NULL comes back from getString as null and is appended as the text
                    // "null".
                    sb.append(i > 1 ? "," : "").append(rs.getString(i));
                }
            }
        }
        return sb.toString();
    }

    /** Replaces a database setting of the stand-in (an H2 constant). */
    public static void setConstant(Connection c, String name, String value) throws SQLException {
        // The value is SQL text, so string constants need their own quotes, e.g. "'WW'". DROP runs
        // first, so the constant must already exist.
        run(c, "DROP CONSTANT " + name, "CREATE CONSTANT " + name + " VALUE " + value);
    }

    /** The messages logged from now on by the logger of a class, debug included. */
    public static List<String> capture(Class<?> loggerClass) {
        final List<String> messages = new ArrayList<String>();
        Logger logger = Logger.getLogger(loggerClass);
        // DEBUG is set on the logger itself so that debug messages reach the appender whatever the
        // configured level.
        logger.setLevel(Level.DEBUG);
        logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                // Only the rendered message is kept, with no level or layout.
                messages.add(event.getRenderedMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        return messages;
    }
}
