/*
 * Runs the three pipeline sequences against a real connection. The queue holds items until
 * complete, rolls back and retries on PipelineRestartException up to its third throw, and stops at
 * once on PipelineCancelException. The direct sequence evaluates each item as it is appended, and
 * the runnable one evaluates items on its own thread until one fails, then rethrows that failure
 * from complete. The last two tests read the week-numbering substitutions that PipelineContext
 * takes from database constants.
 */
package com.jalnorex.prospect.common.pipeline;

import static com.jalnorex.prospect.common.StandIn.*;
import static org.junit.Assert.*;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.exception.LocalizedSQLException;
import com.jalnorex.prospect.common.pipeline.items.UpdateSQLPipelineItem;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PipelineSequenceTest {

    /** Throws the given exception on its first `failures` evaluations. */
    static class FailingItem implements PipelineItem {
        final LocalizedException _failure;
        final int _failures;
        /**
         * Counts every evaluation, the ones that pass included, so tests can see how often an item
         * was retried.
         */
        int _runs;

        FailingItem(LocalizedException failure, int failures) {
            _failure = failure;
            _failures = failures;
        }

        public void evaluate(PipelineContext context) throws LocalizedException {
            // The pre-increment makes the first evaluation run 1; the same exception instance is
            // thrown on each failing run.
            if (++_runs <= _failures) {
                throw _failure;
            }
        }
    }

    @Test
    public void queueRunsItemsInOrderOnComplete() throws Exception {
        Connection c = open("CREATE TABLE t (v VARCHAR2(10))");
        PipelineSequenceQueue queue = new PipelineSequenceQueue(new PipelineContext(c));
        queue.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('a')"));
        queue.append(new UpdateSQLPipelineItem("UPDATE t SET v = v || 'b'"));
        queue.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('c')"));
        // Appending to the queue runs nothing yet, so the table is still empty.
        assertEquals("", rows(c, "SELECT v FROM t"));
        queue.complete();
        // The 'a' row was updated to 'ab' before 'c' was inserted, which shows the items ran in
        // append order.
        assertEquals("ab;c", rows(c, "SELECT v FROM t ORDER BY v"));
    }

    /**
     * The timeout stops the test if the restart were retried without end.
     */
    @Test(timeout = 10000)
    public void queueRestartRollsBackAndRunsOnceMore() throws Exception {
        Connection c = open("CREATE TABLE t (v VARCHAR2(10))");
        PipelineSequenceQueue queue = new PipelineSequenceQueue(new PipelineContext(c));
        FailingItem restartOnce = new FailingItem(new PipelineRestartException(), 1);
        queue.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('a')"));
        queue.append(restartOnce);
        queue.complete();
        // The restart made the queue evaluate its items once more, and the first insert left only
        // one 'a', so its first run was rolled back.
        assertEquals(2, restartOnce._runs);
        assertEquals("a", rows(c, "SELECT v FROM t"));
    }

    @Test
    public void queueRethrowsThirdRestartAndCancelAtOnce() throws Exception {
        Connection c = open();
        FailingItem restarts = new FailingItem(new PipelineRestartException(), 5);
        PipelineSequenceQueue queue = new PipelineSequenceQueue(new PipelineContext(c));
        queue.append(restarts);
        try {
            queue.complete();
            fail();
        } catch (PipelineRestartException ex) {
            // Five failures are allowed, but the queue rethrows the third restart instead of
            // evaluating a fourth time.
            assertEquals(3, restarts._runs);
        }
        FailingItem cancel = new FailingItem(new PipelineCancelException(), 5);
        queue = new PipelineSequenceQueue(new PipelineContext(c));
        queue.append(cancel);
        try {
            queue.complete();
            fail();
        } catch (PipelineCancelException ex) {
            // A cancel is rethrown after its first evaluation, with no retry.
            assertEquals(1, cancel._runs);
        }
    }

    @Test
    public void directRunsEachItemAsAppendedAndRethrows() throws Exception {
        Connection c = open("CREATE TABLE t (v VARCHAR2(10))");
        PipelineSequenceDirect direct = new PipelineSequenceDirect(new PipelineContext(c));
        direct.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('a')"));
        // The insert is already visible right after append.
        assertEquals("a", rows(c, "SELECT v FROM t"));
        try {
            // A failing item throws from append itself; the database reports the table name in
            // upper case.
            direct.append(new UpdateSQLPipelineItem("INSERT INTO missing VALUES ('b')"));
            fail();
        } catch (LocalizedSQLException ex) {
            assertTrue(ex.getMessage().contains("MISSING"));
        }
    }

    @Test
    public void runnableRunsItemsOnItsThreadUntilAFailureAndRethrowsIt() throws Exception {
        Connection c = open("CREATE TABLE t (v VARCHAR2(10))");
        PipelineSequenceRunnable runnable = new PipelineSequenceRunnable(new PipelineContext(c));
        // Capture must be attached before start so that messages from the worker thread are
        // caught.
        List<String> log = capture(PipelineSequenceRunnable.class);
        runnable.start();
        runnable.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('a')"));
        runnable.append(new UpdateSQLPipelineItem("INSERT INTO missing VALUES ('b')"));
        // Never runs: after the failure, no 'c' row appears.
        runnable.append(new UpdateSQLPipelineItem("INSERT INTO t VALUES ('c')"));
        try {
            // The failure raised on the worker thread is rethrown here, on the caller's thread.
            runnable.complete();
            fail();
        } catch (LocalizedSQLException ex) {
            assertTrue(ex.getMessage().contains("MISSING"));
        }
        assertEquals("a", rows(c, "SELECT v FROM t ORDER BY v"));
        assertTrue(log.contains("Unknown exception."));
    }

    /**
     * Joins the four week substitutions with spaces, so one string shows trunc code, week format,
     * year format and offset together.
     */
    static String weekNumbering(PipelineContext context) {
        Map subs = context.getSubstitutions();
        return subs.get("@weeknotrunc") + " " + subs.get("@weeknoconv") + " " + subs.get("@yearnoconv")
            + " " + subs.get("@weekoffset");
    }

    @Test
    public void weekNumberingFollowsTheDatabaseTruncCode() throws Exception {
        Connection c = open();
        setConstant(c, "rg_common.weekNoBackwardComp", "0");
        PipelineContext context = new PipelineContext(c);
        context.setParametrisedWeekOffset(true);
        // With backward compatibility off and the default trunc code, ISO formats are used and the
        // offset is 0.
        assertEquals("IW IW IYYY 0", weekNumbering(context));
    }

    @Test
    public void weekNumberingSimpleMonthOrUS() throws Exception {
        Connection c = open();
        PipelineContext context = new PipelineContext(c);
        context.setParametrisedWeekOffset(true);
        // With the default constants, backward compatibility is on and yields IW WW YYYY with
        // offset 1.
        assertEquals("backward compatible", "IW WW YYYY 1", weekNumbering(context));
        setConstant(c, "rg_common.weekNoBackwardComp", "0");
        context.setParametrisedWeekOffset(false);
        // When not parametrised, the output stays at the compatible values even with backward
        // compatibility off.
        assertEquals("not parametrised", "IW WW YYYY 1", weekNumbering(context));
        context.setParametrisedWeekOffset(true);
        setConstant(c, "rg_common.weekNoTruncCode", "'WW'");
        assertEquals("WW WW YYYY 0", weekNumbering(context));
        setConstant(c, "rg_common.weekNoTruncCode", "'W'");
        // The context is unchanged since the previous call and only the constant differs, so
        // getSubstitutions reads the constants on each call; W pairs with YYYY-MM.
        assertEquals("W W YYYY-MM 0", weekNumbering(context));
    }
}
