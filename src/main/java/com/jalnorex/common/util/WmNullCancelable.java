/*
 * Its shared instance from singleton() serves wherever a WmCancelable is required but no
 * cancelling is wanted: every method does nothing, so checkCancellation never stops a caller.
 */
package com.jalnorex.common.util;

import java.sql.Statement;

/**
 * Cancelable that never cancels and registers nothing.
 */
public class WmNullCancelable implements WmCancelable {
    private static final WmNullCancelable _singleton = new WmNullCancelable();

    private WmNullCancelable() {
    }

    public static WmNullCancelable singleton() {
        return _singleton;
    }

    public void checkCancellation() {
    }

    public void setStatement(Object owner, Statement statement) {
    }

    public void clearStatement(Object owner) {
    }
}
