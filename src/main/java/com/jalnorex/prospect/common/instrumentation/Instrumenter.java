package com.jalnorex.prospect.common.instrumentation;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Create an instrumenter for a category, then provide this instrumenter an
 * action, foreign key, and foreign key type in order to perform instrumentation.
 * 
 * <p>
 * The intention behind this class is that it should be used repeatedly during the
 * lifetime of a process to perform the same kind of logging on various different
 * objects.  
 * 
 * <pre><code>
 * Instrumenter instrumenter = new Instrumenter(
 *     new InstrumentationCategory( "Poller" ) );
 * InstrumentationAction instrumentationAction = new InstrumentationAction( 
 *     "Loading Poller" );
 * 
 * instrumenter.log( instrumentationAction, 1, ForeignKeyType.COUNTER );
 * 
 * instrumentationAction.setActionName( "Checking Data" );
 * instrumenter.log( instrumentationAction, 1, ForeignKeyType.COUNTER );
 * 
 * instrumentationAction.setActionName( "Loading Counter" );
 * instrumenter.log( instrumentationAction, 2, ForeignKeyType.COUNTER );
 * 
 * instrumentationAction.setActionName( "Checking Data" );
 * instrumenter.log( instrumentationAction, 2, ForeignKeyType.COUNTER );
 * 
 * </code></pre>
 */
public class Instrumenter
{

    private InstrumentationCategory _category;
    private InstrumentationDestination _instrumentationDestination;
    
    /**
     * Reads the factory default once, here. A later setDefaultDestination does not change this
     * instance.
     */
    public Instrumenter( InstrumentationCategory category )
    {
        this( category, InstrumentationDestinationFactory.create() );
    }
    
    public Instrumenter( InstrumentationCategory category, InstrumentationDestination destination )
    {
        this._category = category;
        this._instrumentationDestination = destination;
    }
    
    /**
     * Each shorter overload fills its missing arguments with null and ends in the six-argument
     * form.
     */
    public void log()
      throws LocalizedException
    {
        log( null, null, null, null, null, null );
    }
    
    public void log( String message )
        throws LocalizedException
    {
        log( null, message, null, null, null, null );
    }

    public void log( String message, Integer foreignKey1, 
            ForeignKeyType fk1Type )
                throws LocalizedException
    {
        log( null, message, foreignKey1, fk1Type, null, null );
    }

    public void log( InstrumentationAction action )
        throws LocalizedException
    {
        log( action, null, null, null, null, null );
    }
    
    /**
     * Takes an action and the first key only. The message and second key are null.
     */
    public void log( InstrumentationAction action,
            Integer foreignKey1, ForeignKeyType fk1Type )
                throws LocalizedException
    {
        log( action, null, foreignKey1, fk1Type, null, null );
    }
    
    public void log( InstrumentationAction action, String message )
        throws LocalizedException
    {
        log( action, message, null, null, null, null );
    }

    public void log( InstrumentationAction action, String message,
            Integer foreignKey1, ForeignKeyType fk1Type )
                throws LocalizedException
    {
        log( action, message, foreignKey1, fk1Type, null, null );
    }

    public void log( Integer foreignKey1, ForeignKeyType fk1Type )
        throws LocalizedException
    {
        log( null, null, foreignKey1, fk1Type, null, null );
    }
    
    /**
     * Passes all arguments unchanged, nulls included, to the destination. A LocalizedException
     * from the destination reaches the caller.
     */
    public void log( InstrumentationAction action, String message,
            Integer foreignKey1, ForeignKeyType fk1Type,
            Integer foreignKey2, ForeignKeyType fk2Type
            ) throws LocalizedException
    {
        _instrumentationDestination.log( _category, action, message, foreignKey1, fk1Type,
                foreignKey2, fk2Type );
    }
}
