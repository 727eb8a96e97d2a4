/*
 * Contract shared by pipeline sequences: items are appended, and start and complete bracket their
 * run.
 */
package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

public interface PipelineSequence  {
    public void append(PipelineItem item)
        throws LocalizedException;
    public void start()
        throws LocalizedException;
    public void complete()
        throws LocalizedException;
}
