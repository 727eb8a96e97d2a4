package com.jalnorex.prospect.common.pipeline.items;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.prospect.common.pipeline.PipelineContext;
import com.jalnorex.prospect.common.pipeline.PipelineItem;

/**
 * Records the current time as the end of the preparation time.
 */
public class SetPreparationTimeItem implements PipelineItem {

	// Construction
	public SetPreparationTimeItem() {
		super();
	}

	// Action
	@Override
	public void evaluate( PipelineContext context ) throws LocalizedException {
		// Wall-clock milliseconds. Where this item sits in the pipeline decides how much work
		// counts as preparation.
		context.setPreparationTimeEnd( System.currentTimeMillis() );
	}

}
