package com.jalnorex.prospect.common.pipeline;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Implementations decide which items to append; the sequence decides when they run.
 */
public interface PipelineSetup {
    /**
     * Append items to pipeline
     *
     * @param pipeline PipelineSequence to which to append items
     *
     * @throws LocalizedException if error occurs
     */
    public void setup(PipelineSequence pipeline)
        throws LocalizedException;
}
