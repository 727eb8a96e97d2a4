package com.jalnorex.common.output;

import java.io.IOException;

/**
 * Receives the rows that a DataOutputRenderer renders.
 */
public interface DataOutputRendererInterface {
    /** Called once before the rows of an output. */
    public void begin() throws IOException;

    public void row(Object[] values) throws IOException;
}
