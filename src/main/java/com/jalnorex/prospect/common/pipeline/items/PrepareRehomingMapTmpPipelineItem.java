/*
 * Pipeline item whose evaluate does nothing. Adding it to a pipeline leaves the context, its
 * connection and its substitutions unchanged.
 */
package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

import org.apache.log4j.Logger;

/**
 * Pipeline item that does nothing when evaluated.
 */
public class PrepareRehomingMapTmpPipelineItem implements PipelineItem {
	//Class Variables
	/**
	 * Shared Logger instance.
	 */
	private static final Logger _logger = LogHelper.getLogger(PrepareRehomingMapTmpPipelineItem.class);

	//Construction
	public PrepareRehomingMapTmpPipelineItem() {
		super();
	}

	/**
	 * The empty body means evaluation always succeeds and never throws.
	 */
	@Override
	public void evaluate(PipelineContext context) throws LocalizedException {
	}

}
