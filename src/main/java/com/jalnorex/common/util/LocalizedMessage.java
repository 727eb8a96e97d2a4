/*
 * Looks up its key in the LocalizedMessages bundle and formats the text with MessageFormat and the
 * stored arguments each time toString() is called. A missing bundle or key yields the bare key,
 * without the arguments.
 */
package com.jalnorex.common.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message key with its arguments; its text comes from the message bundle.
 */
public class LocalizedMessage {
    private static final String BUNDLE = "com.jalnorex.common.util.LocalizedMessages";

    private final String _key;
    private final Object[] _args;

    public LocalizedMessage(String key, Object... args) {
        _key = key;
        _args = args;
    }

    public String toString() {
        try {
            String text = ResourceBundle.getBundle(BUNDLE).getString(_key);
            return MessageFormat.format(text, _args);
        } catch (MissingResourceException ex) {
            return _key;
        }
    }
}
