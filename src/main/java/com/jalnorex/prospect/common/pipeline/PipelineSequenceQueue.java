/*
 * Collects appended items in order and runs them all only when complete is called, retrying the
 * whole list after a restart exception. The constructor turns off auto-commit on the context's
 * connection so a retry can roll back work done by the failed run before replaying every item from
 * the first. Cancel and other localized exceptions end the run at once.
 */
package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PipelineSequenceQueue
    extends PipelineSequenceBase
    implements PipelineSequence {
    private static int MAXRUNS = 3;
    private List _pipelineItems = new ArrayList();

    public PipelineSequenceQueue(PipelineContext context) {
        super(context);
        // If the connection cannot be switched, including when it is null, the error is only
        // printed and construction continues.
        try {
            context.getConnection().setAutoCommit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PipelineItem[] getPipelineItems() {
        int size = _pipelineItems.size();
        return (PipelineItem[])_pipelineItems.toArray(new PipelineItem[size]);
    }

    protected void setPipelineItems(PipelineItem[] items) {
        _pipelineItems = new ArrayList();
        for (int i=0; i<items.length; ++i) {
            _pipelineItems.add(items[i]);
        }
    }

    public void append(PipelineItem item) {
        _pipelineItems.add(item);
    }

    protected void evaluate()
        throws LocalizedException {
        long totalms = System.currentTimeMillis();
        for (Iterator it = _pipelineItems.iterator(); it.hasNext(); ) {
            checkCancellation();
            PipelineItem current = (PipelineItem)it.next();
            evaluate(current);
        }
        totalms = System.currentTimeMillis() - totalms;
        _logger.info("Total Elapsed: " + totalms + "ms");
    }

    public void start()
        throws LocalizedException {
    }

    public void complete()
        throws LocalizedException {
        boolean loop = false;
        int runs = 0;
        do {
            try {
                // Only retries roll back; a failed rollback is logged and the replay goes ahead
                // anyway.
                if (loop) {
                    try {
                        _context.getConnection().rollback();
                    } catch (SQLException ex) {
                        _logger.warn("Rollback for retry failed.", ex);
                    }
                }
                ++runs;
                evaluate();
                loop = false;
            } catch (PipelineRestartException ex) {
                // runs counts attempts, so with MAXRUNS of 3 the list is tried at most three
                // times: restarts after runs 1 and 2 loop, and a restart on run 3 is rethrown.
                if (runs >= MAXRUNS) {
                    _logger.warn("Too many restarts.", ex);
                    throw ex;
                }
                loop = true;
                _logger.warn("Restarting report pipeline.", ex);
            } catch (PipelineCancelException ex) {
                _logger.warn("Report pipeline cancelled.", ex);
                throw ex;
            } catch(LocalizedException ex) {
                _logger.warn("Unknown exception.", ex);
                throw ex;
            }
        } while(loop);
    }
}
