/*
 * Checks three logging paths. Instrumenter messages are formatted by
 * LoggingInstrumentationDestination. PerformanceLoggerAdapter writes its row on construction and
 * completes it in finish, and ProspectURL connection details are written to XML and read back. Log
 * assertions rely on capture being attached to the right logger class before anything is logged,
 * and database assertions read the performance table directly through rows.
 */
package com.jalnorex.prospect.common;

import static com.jalnorex.prospect.common.StandIn.*;
import static org.junit.Assert.*;

import com.jalnorex.prospect.common.instrumentation.ForeignKeyType;
import com.jalnorex.prospect.common.instrumentation.InstrumentationAction;
import com.jalnorex.prospect.common.instrumentation.InstrumentationCategory;
import com.jalnorex.prospect.common.instrumentation.Instrumenter;
import com.jalnorex.prospect.common.instrumentation.LoggingInstrumentationDestination;
import com.jalnorex.prospect.common.logging.performance.PerformanceLogger;
import com.jalnorex.prospect.common.logging.performance.PerformanceLoggerAdapter;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LoggingTest {

    @Test
    public void instrumentationIsLogged() throws Exception {
        // Capture has to start before logging; the list then receives each message of that class's
        // logger in order, so index 0 and index 1 are the two log calls below.
        List<String> log = capture(LoggingInstrumentationDestination.class);
        Instrumenter instrumenter = new Instrumenter(new InstrumentationCategory("Poller"));
        instrumenter.log(new InstrumentationAction("Loading"), "counter 1", 1, ForeignKeyType.COUNTER);
        // Foreign keys are passed as value and type pairs, and a second pair adds fk2 and fk2Type
        // to the message; a null action is printed as the word null.
        instrumenter.log(null, "two keys", 1, ForeignKeyType.COUNTER, 2, new ForeignKeyType("Table"));
        assertEquals("Category: Poller action: Loading fk1: 1 fk1Type: Counter message: counter 1", log.get(0));
        assertEquals("Category: Poller action: null fk1: 1 fk1Type: Counter fk2: 2 fk2Type: Table message: two keys",
            log.get(1));
        // The set is filled with one group of instances and probed with new ones, so each contains
        // check passes only if these classes compare and hash by name; ForeignKeyType.COUNTER
        // matches a new ForeignKeyType built from Counter.
        Set keys = new HashSet(Arrays.asList(ForeignKeyType.COUNTER, new InstrumentationAction("Loading"),
            new InstrumentationCategory("Poller")));
        assertTrue(keys.contains(new ForeignKeyType("Counter")));
        assertTrue(keys.contains(new InstrumentationAction("Loading")));
        assertTrue(keys.contains(new InstrumentationCategory("Poller")));
    }

    /**
     * Wraps PerformanceLoggerAdapter in an empty anonymous subclass with a fixed user and process
     * name, and both show up in the recorded row.
     */
    static PerformanceLogger performance(Connection c, String procedure, String accessType) {
        return new PerformanceLoggerAdapter(c, procedure, accessType, "scott", "f42") {
        };
    }

    @Test
    public void performanceStartAndFinishAreRecorded() throws Exception {
        Connection c = open();
        List<Statement> calls = new ArrayList<Statement>();
        // The proxy forwards every Connection call to c and keeps each CallableStatement it
        // returns, so the test can count the procedure calls and check that the logger closed
        // them.
        Connection spy = (Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
            (proxy, m, args) -> {
                Object result = m.invoke(c, args);
                if (result instanceof CallableStatement) {
                    calls.add((Statement)result);
                }
                return result;
            });
        // Construction alone records the start: the row already exists with a null finished
        // column, which rows prints as FALSE.
        PerformanceLogger logger = performance(spy, "report.run", PerformanceLogger._TRAFFIC);
        String row = "SELECT procedure_name, access_type, user_name, process_name, finished IS NOT NULL"
            + " FROM standin_performance";
        assertEquals("report.run,TRAFFIC,scott,f42,FALSE", rows(c, row));
        logger.finish(spy);
        assertEquals("report.run,TRAFFIC,scott,f42,TRUE", rows(c, row));
        // Exactly two callable statements were made across start and finish, and both are closed
        // afterwards.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).isClosed() && calls.get(1).isClosed());
    }

    @Test
    public void invalidPerformanceArgumentsAreLoggedNotRecorded() throws Exception {
        Connection c = open();
        List<String> log = capture(PerformanceLoggerAdapter.class);
        // Each bad argument is logged in turn; finish is still called on the first two loggers to
        // show it neither writes a row nor throws.
        performance(c, "report.run", "REPORT").finish(c);
        performance(c, null, PerformanceLogger._ALARM).finish(c);
        // There is no finish call here, so the third message comes from construction alone.
        performance(null, "report.run", PerformanceLogger._ALARM);
        assertEquals("Performance logger: invalid access type REPORT.", log.get(0));
        assertEquals("Performance logger: the procedure name must not be null.", log.get(1));
        assertEquals("Performance logger: the connection must not be null.", log.get(2));
        assertEquals("", rows(c, "SELECT * FROM standin_performance"));
    }

    /**
     * Builds a new document with only a config root; it serves both as a source of ProspectURL
     * entries and as a scratch owner for encodeToElement.
     */
    static Document document() throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        d.appendChild(d.createElement("config"));
        return d;
    }

    @Test
    public void connectionDetailsRoundTripThroughXml() throws Exception {
        Document d = document();
        // Encoding produces a prospectURL element, the tag that getElementsByTagName looks up
        // further down.
        d.getDocumentElement().appendChild(
            new ProspectURL("ProspectDS/main", "jdbc:oracle:thin:@db:1521:PRS", "scott", "tiger").encodeToElement(d));
        ProspectURL[] urls = ProspectURL.extractFromDocument(d);
        assertEquals(1, urls.length);
        assertEquals("ProspectDS/main(jdbc:oracle:thin:@db:1521:PRS) scott tiger",
            urls[0] + " " + urls[0].getUsername() + " " + urls[0].getPassword());
        // With no host set, encoding leaves out the dsHost attribute instead of writing it empty.
        assertFalse(urls[0].encodeToElement(document()).hasAttribute("dsHost"));

        // Host and port are added to the stored element, which is then extracted and encoded
        // again, showing that both attributes survive the round trip.
        Element withHost = (Element)d.getElementsByTagName("prospectURL").item(0);
        withHost.setAttribute("dsHost", "datastore");
        withHost.setAttribute("dsPort", "7001");
        Element encoded = ProspectURL.extractFromDocument(d)[0].encodeToElement(document());
        assertEquals("datastore 7001", encoded.getAttribute("dsHost") + " " + encoded.getAttribute("dsPort"));
        // A document with no entries gives an empty array, not null.
        assertEquals(0, ProspectURL.extractFromDocument(document()).length);
    }
}
