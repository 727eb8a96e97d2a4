/*
 * Writes rows to the given writer as CSV lines ended by '\n'. begin() writes the column names as
 * the first row when they were given. The writer is never flushed or closed here.
 */
package com.jalnorex.common.output;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes rows as comma separated values, one line a row; the column names,
 * when given, are the first line.
 */
public class CSVDataOutput implements DataOutputRendererInterface {
    private final Writer _writer;
    private final String[] _columnNames;

    public CSVDataOutput(Writer writer, String[] columnNames) {
        _writer = writer;
        _columnNames = columnNames;
    }

    public void begin() throws IOException {
        if (_columnNames != null) {
            row(_columnNames);
        }
    }

    public void row(Object[] values) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            // A null becomes an empty field.
            String v = values[i] == null ? "" : values[i].toString();
            // A value is quoted only when it holds a comma, a quote, CR or LF, and inner quotes
            // are doubled: 2,5 becomes "2,5" and He said "hi" becomes "He said ""hi""".
            if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
                v = "\"" + v.replace("\"", "\"\"") + "\"";
            }
            sb.append(v);
        }
        _writer.write(sb.append('\n').toString());
    }
}
