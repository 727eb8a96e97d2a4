/*
 * A DAOInterface whose query leaves a float, read through result().
 */
package com.jalnorex.common.dao;

public interface DAOInterfaceFloat extends DAOInterface {
    public float result();
}
