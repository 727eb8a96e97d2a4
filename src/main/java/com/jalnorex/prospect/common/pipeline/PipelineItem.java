/*
 * One pipeline step, run against the shared PipelineContext.
 */
package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

public interface PipelineItem {
    public void evaluate(PipelineContext context)
        throws LocalizedException;
}
