/*
 * Shared base for pipeline sequences: holds the PipelineContext and a logger named after the
 * concrete class, and runs a single item through evaluate, which checks cancellation through the
 * context's cancelable before the item runs. Subclasses supply append, start and complete.
 */
package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

public abstract class PipelineSequenceBase {
    protected transient Logger _logger =
        LogHelper.getLogger(this.getClass());

    protected transient PipelineContext _context;

    public PipelineSequenceBase(PipelineContext context) {
        _context = context;
    }

    public PipelineContext getContext() {
        return _context;
    }
    public void setContext(PipelineContext context) {
        _context = context;
    }

    protected void checkCancellation() {
        _context.getCancelable().checkCancellation();
    }
    
    /**
     * Elapsed time is logged in the finally block, so an item that throws still gets its timing
     * line; the exception itself passes on unchanged.
     */
    protected void evaluate(PipelineItem item)
        throws LocalizedException {
        checkCancellation();
        long elapsed = System.currentTimeMillis();
        try {
            item.evaluate(_context);
        } finally {
            elapsed = System.currentTimeMillis() - elapsed;
            _logger.info("Elapsed: " + elapsed + "ms");
        }
    }
    public abstract void append(PipelineItem item)
        throws LocalizedException;
    public abstract void start()
        throws LocalizedException;
    public abstract void complete()
        throws LocalizedException;
}
