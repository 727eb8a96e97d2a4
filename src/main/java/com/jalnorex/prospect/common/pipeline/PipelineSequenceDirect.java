/*
 * Runs each item as soon as it is appended, on the caller's thread, so start and complete do
 * nothing. Restart, cancel and other localized exceptions are each logged at warn with their own
 * message and rethrown; a restart is not retried here.
 */
package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

public class PipelineSequenceDirect
    extends PipelineSequenceBase
    implements PipelineSequence {
    public PipelineSequenceDirect(PipelineContext context) {
        super(context);
    }

    public void append(PipelineItem item)
        throws LocalizedException {
        try {
            evaluate(item);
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
    }
    public void complete()
        throws LocalizedException {
    }
}
