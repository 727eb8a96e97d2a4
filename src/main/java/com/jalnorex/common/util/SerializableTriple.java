package com.jalnorex.common.util;

import java.io.Serializable;

/**
 * A Triple that is marked Serializable, for DAOs that keep their result.
 */
public class SerializableTriple<A, B, C> extends Triple<A, B, C> implements Serializable {
    private static final long serialVersionUID = -6171368330426384913L;

    public SerializableTriple(A first, B second, C third) {
        super(first, second, third);
    }
}
