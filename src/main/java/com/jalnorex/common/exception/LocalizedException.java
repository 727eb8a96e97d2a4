package com.jalnorex.common.exception;

import com.jalnorex.common.util.LocalizedMessage;

/**
 * Exception whose message is the localized text of a message key,
 * with its arguments filled in.
 */
public class LocalizedException extends Exception {
    private static final long serialVersionUID = 2518316208712345094L;

    public LocalizedException(String key) {
        this(key, new Object[0]);
    }

    public LocalizedException(Throwable cause, String key) {
        this(key);
        initCause(cause);
    }

    public LocalizedException(String key, Throwable cause) {
        this(cause, key);
    }

    public LocalizedException(String key, Object... args) {
        super(new LocalizedMessage(key, args).toString());
    }
}
