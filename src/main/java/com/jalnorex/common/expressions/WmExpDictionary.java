package com.jalnorex.common.expressions;

/**
 * Dictionary of the network model for expressions.
 */
public interface WmExpDictionary {
    /** The short name from which SQL aliases of the entity are built. */
    public String getEntityAlias(WmEntity entity);
}
