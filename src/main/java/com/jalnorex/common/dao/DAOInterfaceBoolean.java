/*
 * A DAOInterface whose query leaves a boolean, read through result().
 */
package com.jalnorex.common.dao;

public interface DAOInterfaceBoolean extends DAOInterface {
    public boolean result();
}
