package com.jalnorex.common.util;

import java.sql.Statement;

/**
 * Lets a caller cancel a running operation: the statement that runs is
 * registered, so that the caller can cancel it, and the operation checks
 * between its steps whether it was cancelled.
 */
public interface WmCancelable {
    public void checkCancellation();

    public void setStatement(Object owner, Statement statement);

    public void clearStatement(Object owner);
}
