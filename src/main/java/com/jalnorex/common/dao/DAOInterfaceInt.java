/*
 * A DAOInterface whose query leaves an int, read through result().
 */
package com.jalnorex.common.dao;

public interface DAOInterfaceInt extends DAOInterface {
    public int result();
}
