/*
 * Holds two values in final fields, printed as (first, second); with no equals or hashCode of its
 * own, pairs compare by identity.
 */
package com.jalnorex.common.util;

public class Pair<A, B> {
    private final A _first;
    private final B _second;

    public Pair(A first, B second) {
        _first = first;
        _second = second;
    }

    public A first() {
        return _first;
    }

    public B second() {
        return _second;
    }

    public String toString() {
        return "(" + _first + ", " + _second + ")";
    }
}
