/*
 * Calls begin() on its output, then for each row of the adapter copies the values from firstColumn
 * up to lastColumn into a new array and passes it to row(). With firstColumn 1 and lastColumn 3,
 * it passes 0-based values 1 and 2, which the adapter reads as result set columns 2 and 3.
 */
package com.jalnorex.common.output;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Sends the columns firstColumn (0-based) up to lastColumn (exclusive) of
 * every row to an output.
 */
public class DataOutputRenderer {
    private final int _firstColumn;
    private final int _lastColumn;
    private final DataOutputRendererInterface _output;

    public DataOutputRenderer(int firstColumn, int lastColumn, DataOutputRendererInterface output) {
        _firstColumn = firstColumn;
        _lastColumn = lastColumn;
        _output = output;
    }

    public void render(ResultSetOutputAdapter data) throws IOException, SQLException {
        _output.begin();
        while (data.next()) {
            // lastColumn must not be below firstColumn; when they are equal, each row is empty.
            Object[] values = new Object[_lastColumn - _firstColumn];
            for (int i = 0; i < values.length; i++) {
                values[i] = data.getValue(_firstColumn + i);
            }
            _output.row(values);
        }
    }
}
