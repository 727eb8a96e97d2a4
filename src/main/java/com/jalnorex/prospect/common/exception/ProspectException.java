package com.jalnorex.prospect.common.exception;

/**
 * Throw anything as an exception.
 */
public class ProspectException extends java.lang.Exception
{

    /**
     * Only the implicit no-argument constructor exists, so no message or cause is carried.
     */
    private static final long serialVersionUID = 5684068006775402188L;

    
}
