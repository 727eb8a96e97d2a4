/*
 * STAND-IN for the Oracle database, which these machines don't have.
 * Opens an in-memory H2 database in Oracle mode with the library's schema,
 * and holds the Java methods behind oracle-standin.sql, which play the parts
 * of Oracle (to_number, dbms_output) and of the product's PL/SQL packages
 * (rg_common, rgu_scenario, wm_date, log_performance).
 * The connection that open() returns accepts the ALTER SESSION statements that
 * H2 lacks, given to a Statement's execute or executeUpdate, and records them
 * in standin_calls; every other call goes to H2 unchanged.
 */
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.SimpleResultSet;

public class OracleStandIn {
    private static final AtomicInteger _databases = new AtomicInteger();

    /** A connection to a new, empty database. */
    public static Connection open() throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:h2:mem:standin" + _databases.incrementAndGet()
            + ";MODE=Oracle;NON_KEYWORDS=VALUE", "sa", "");
        execute(c, "RUNSCRIPT FROM 'classpath:/com/jalnorex/prospect/common/schema.sql'");
        execute(c, "RUNSCRIPT FROM 'classpath:/standin/oracle-standin.sql'");
        return (Connection)Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(),
            new Class[] { Connection.class }, (proxy, m, args) -> {
                Object result = invoke(c, m, args);
                return m.getName().equals("createStatement") ? alterSessionStatement(c, (Statement)result) : result;
            });
    }

    /** A statement that records ALTER SESSION in standin_calls and hands all else to H2. */
    private static Statement alterSessionStatement(Connection c, Statement st) {
        return (Statement)Proxy.newProxyInstance(OracleStandIn.class.getClassLoader(),
            new Class[] { Statement.class }, (proxy, m, args) -> {
                String sql = args != null && args[0] instanceof String ? ((String)args[0]).trim() : "";
                if ((m.getName().equals("execute") || m.getName().equals("executeUpdate"))
                        && sql.toUpperCase().startsWith("ALTER SESSION ")) {
                    record(c, "ALTER SESSION", sql.substring("ALTER SESSION ".length()).trim());
                    return m.getReturnType() == int.class ? (Object)0 : (Object)false;
                }
                return invoke(st, m, args);
            });
    }

    private static Object invoke(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Runs a statement with its parameters. */
    private static void execute(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.execute();
        }
    }

    private static void record(Connection c, String name, Object... args) throws SQLException {
        StringBuffer sb = new StringBuffer();
        for (Object a : args) {
            sb.append(sb.length() > 0 ? ", " : "").append(a);
        }
        execute(c, "INSERT INTO standin_calls (name, args) VALUES (?, ?)", name, sb.toString());
    }

    public static BigDecimal toNumber(String value) {
        return value == null ? null : new BigDecimal(value.trim());
    }

    public static void initialize(Connection c) throws SQLException {
        record(c, "rg_common.initialize");
    }

    public static void generateTimeOffsets(Connection c, int frequencyId) throws SQLException {
        record(c, "rg_common.generateTimeOffsets", frequencyId);
    }

    public static void generateTimeOffsets(Connection c, int frequencyId, int reportFrequencyId)
        throws SQLException {
        record(c, "rg_common.generateTimeOffsets", frequencyId, reportFrequencyId);
    }

    public static void parseScenario(Connection c, int scenarioId, Date start, Date end, String useTrend)
        throws SQLException {
        record(c, "rgu_scenario.ParseScenario", scenarioId, start, end, useTrend);
    }

    public static void setStartOfWeek(Connection c, int startOfWeek) throws SQLException {
        record(c, "wm_date.setStartOfWeek", startOfWeek);
    }

    public static long performanceStarted(Connection c, String procedure, String accessType,
                                          String user, String process) throws SQLException {
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT standin_trace_seq.nextval FROM dual")) {
            rs.next();
            long id = rs.getLong(1);
            execute(c, "INSERT INTO standin_performance (trace_id, procedure_name, access_type, user_name,"
                + " process_name, started) VALUES (?, ?, ?, ?, ?, sysdate)", id, procedure, accessType, user, process);
            return id;
        }
    }

    public static void performanceFinished(Connection c, long traceId) throws SQLException {
        execute(c, "UPDATE standin_performance SET finished = sysdate WHERE trace_id = ?", traceId);
    }

    public static void putLine(Connection c, String line) throws SQLException {
        execute(c, "INSERT INTO standin_dbms_output (line) VALUES (?)", line);
    }

    /**
     * One row (LINE, STATUS): the next line and 0, or status 1 when none is
     * left. H2 reads the registered OUT parameters from these columns.
     */
    public static ResultSet getLine(Connection c, String line, Integer status) throws SQLException {
        SimpleResultSet result = new SimpleResultSet();
        result.addColumn("LINE", Types.VARCHAR, 4000, 0);
        result.addColumn("STATUS", Types.INTEGER, 10, 0);
        if (c.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
            return result;
        }
        try (Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT line_no, line FROM standin_dbms_output ORDER BY line_no")) {
            if (rs.next()) {
                execute(c, "DELETE FROM standin_dbms_output WHERE line_no = ?", rs.getLong(1));
                result.addRow(rs.getString(2), 0);
            } else {
                result.addRow(null, 1);
            }
        }
        return result;
    }
}
