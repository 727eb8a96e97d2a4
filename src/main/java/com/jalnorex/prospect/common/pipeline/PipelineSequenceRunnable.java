/*
 * Runs appended items on a background worker thread created by start, in append order, using the
 * synchronized list as both queue and monitor. complete sets the done flag, wakes the worker,
 * joins it, and rethrows the first failure recorded. After a failure the worker keeps draining the
 * queue but skips evaluation of the remaining items.
 */
package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PipelineSequenceRunnable
    extends PipelineSequenceBase
    implements PipelineSequence,
               Runnable {
    List _list = Collections.synchronizedList(new LinkedList());
    boolean _done;
    Thread _thread;
    LocalizedException _failure;

    public PipelineSequenceRunnable(PipelineContext context) {
        super(context);
    }

    public void append(PipelineItem item)
        throws LocalizedException {
        _list.add(item);
        synchronized(_list) {
            _list.notify();
        }
    }

    /**
     * The loop exits only when done is set and the list is empty; an item is taken under the lock
     * but evaluated outside it, so append is not blocked while an item runs.
     */
    public void run() {
        for (;;) {
            PipelineItem item = null;
            synchronized(_list) {
                if (_list.size() > 0) {
                    item = (PipelineItem)_list.remove(0);
                } else if (!_done) {
                    try {
                        _list.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            if (item != null && _failure == null) {
                try {
                    evaluate(item);
                } catch(LocalizedException ex) {
                    _failure = ex;
                }
            } else {
                if (_done && _list.isEmpty()) {
                    break;
                }
            }
        }
    }

    protected void evaluate(PipelineItem item)
        throws LocalizedException {
        try {
            super.evaluate(item);
        } catch(PipelineRestartException ex) {
            _logger.warn("Restart not supported.", ex);
            throw ex;
        } catch(PipelineCancelException ex) {
            _logger.warn("Report pipeline cancelled.", ex);
            throw ex;
        } catch(LocalizedException ex) {
            _logger.warn("Unknown exception.", ex);
            throw ex;
        }
    }

    public void start()
        throws LocalizedException {
        if (_thread == null) {
            _thread = new Thread(this);
            _thread.start();
        }
    }

    /**
     * start must have been called first, since _thread is joined directly; the stored failure is
     * cleared before it is thrown so a later run does not report it again.
     */
    public void complete()
        throws LocalizedException {
        synchronized(_list) {
            _done = true;
            _list.notify();
        }
        try {
            _thread.join();
        } catch (InterruptedException ex) {
        }
        _thread = null;
        LocalizedException failure = _failure;
        _failure = null;
        if (failure != null) {
            throw failure;
        }
    }
}
