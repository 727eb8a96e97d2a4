/*
 * A DAOInterface whose query leaves a String, read through result().
 */
package com.jalnorex.common.dao;

public interface DAOInterfaceString extends DAOInterface {
    public String result();
}
