/*
 * Returns the log4j Logger named after the given class.
 */
package com.jalnorex.common.logging;

import org.apache.log4j.Logger;

public class LogHelper {
    public static Logger getLogger(Class c) {
        return Logger.getLogger(c);
    }
}
