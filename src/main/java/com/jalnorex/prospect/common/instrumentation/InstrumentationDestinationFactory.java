/*
 * Keeps one process-wide destination, a LoggingInstrumentationDestination until it is replaced;
 * create and defaultDestination both return that same shared object.
 */
package com.jalnorex.prospect.common.instrumentation;

/**
 * Where should I put the instrumentation?
 */
public class InstrumentationDestinationFactory
{

    private static InstrumentationDestination _defaultDestination =
        new LoggingInstrumentationDestination();
    
    public static InstrumentationDestination create()
    {
        return _defaultDestination;
    }

    public static InstrumentationDestination defaultDestination()
    {
        return _defaultDestination;
    }

    
    /**
     * Replacing the default affects only later lookups. An Instrumenter stores the destination it
     * received at construction and keeps using it.
     */
    public static void setDefaultDestination( InstrumentationDestination defaultDestination
            )
    {
        _defaultDestination = defaultDestination;
    }

}
