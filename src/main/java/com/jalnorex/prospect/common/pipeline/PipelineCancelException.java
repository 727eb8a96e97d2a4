package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Pipeline exception caused by the user cancelling the operation
 *
 */
public class PipelineCancelException extends LocalizedException {

	private static final long serialVersionUID = 7004476039698446297L;

	/**
     * Constructor for PipelineCancelException
     */
    public PipelineCancelException() {
        // The no-argument and cause-only constructors use the key report.pipeline.cancel. The
        // reason-taking ones use the given string in its place, as PipelineContext does with a
        // message key.
        super("report.pipeline.cancel");
    }

    /**
     * Constructor for PipelineCancelException
     * @param reason   Reason for the exception
     */
    public PipelineCancelException(String reason) {
        super(reason);
    }
    /**
     * Constructor for a PipelineCancelException
     * 
     * @param cause   Throwable the exception raised
     */
    public PipelineCancelException(Throwable cause) {
        super(cause, "report.pipeline.cancel");
    }
    /**
     * Constructor for a PipelineCancelException
     * @param cause   Throwable the exception raised
     * @param reason  String   the reason for the exception
     */
    public PipelineCancelException(Throwable cause, String reason) {
        super(cause, reason);
    }
}
