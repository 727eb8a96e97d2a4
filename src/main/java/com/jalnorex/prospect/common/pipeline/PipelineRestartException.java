package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Exception whose cause is a restart of a pipeline
 *
 */
public class PipelineRestartException extends LocalizedException {
	private static final long serialVersionUID = 8618341087246545530L;

	/**
     * Constructor for PipelineRestartException
     */
    public PipelineRestartException() {
        // Only PipelineSequenceQueue.complete retries on this exception; it rolls back and reruns
        // all items. The direct and runnable sequences log it as unsupported and rethrow.
        super("report.pipeline.restart");
    }
    
    /**
     * Constructor for PipelineRestartException
     * 
     * @param cause   Throwable the exception raised
     */
    public PipelineRestartException(
        Throwable cause) {
        super(cause, "report.pipeline.restart");
    }
    
    /**
     * Constructor for PipelineRestartException
     * @param reason   Reason for the exception
     */
    public PipelineRestartException(String reason) {
        super(reason);
    }
    
    /**
     * Constructor for a PipelineRestartException
     * @param cause   Throwable the exception raised
     * @param reason  String   the reason for the exception
     */
    public PipelineRestartException(Throwable cause, String reason) {
        super(cause, reason);
    }
}
