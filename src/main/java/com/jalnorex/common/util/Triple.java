/*
 * Holds three values in final fields and is Serializable, which succeeds only when the values are.
 * It has no equals, hashCode or toString of its own.
 */
package com.jalnorex.common.util;

import java.io.Serializable;

public class Triple<A, B, C> implements Serializable {
    private static final long serialVersionUID = 4386262950396473019L;

    private final A _first;
    private final B _second;
    private final C _third;

    public Triple(A first, B second, C third) {
        _first = first;
        _second = second;
        _third = third;
    }

    public A first() {
        return _first;
    }

    public B second() {
        return _second;
    }

    public C third() {
        return _third;
    }
}
