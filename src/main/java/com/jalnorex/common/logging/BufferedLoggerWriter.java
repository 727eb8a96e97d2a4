package com.jalnorex.common.logging;

import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * Writer that logs the text written to it, in one entry each time a given
 * number of lines has been collected; flush() logs the rest.
 */
public class BufferedLoggerWriter extends Writer {
    private final Logger _logger;
    private final int _lines;
    private final StringBuffer _buffer = new StringBuffer();
    private int _count = 0;

    public BufferedLoggerWriter(Logger logger, int lines) {
        _logger = logger;
        _lines = lines;
    }

    public void write(char[] cbuf, int off, int len) {
        for (int i = off; i < off + len; i++) {
            _buffer.append(cbuf[i]);
            if (cbuf[i] == '\n' && ++_count >= _lines) {
                flush();
            }
        }
    }

    public void flush() {
        if (_buffer.length() > 0) {
            _logger.info(_buffer.toString());
            _buffer.setLength(0);
        }
        _count = 0;
    }

    public void close() {
        flush();
    }
}
