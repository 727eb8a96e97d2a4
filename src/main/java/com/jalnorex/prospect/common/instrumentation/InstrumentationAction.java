/*
 * Holds the name of one instrumented step as a mutable value, so a single instance can be renamed
 * between log calls. Two actions are equal when their names are equal, and hashing uses the same
 * name.
 */
package com.jalnorex.prospect.common.instrumentation;

import java.io.Serializable;

/**
 * Instrumentation.
 */
public class InstrumentationAction implements Serializable {

    private static final long serialVersionUID = 4051324548165153330L;
    
    private String _actionName;
    
    public InstrumentationAction()
    {
        _actionName = null;
    }
    
    public InstrumentationAction( String actionName )
    {
        // Only this constructor rejects a null name; setActionName accepts one, and the
        // no-argument constructor leaves it null.
        if( actionName == null )
            throw new IllegalArgumentException( "Action name must not be null" );
        
        _actionName = actionName;
    }

    public String getActionName()
    {
        return _actionName;
    }

    public void setActionName( String actionName )
    {
        this._actionName = actionName;
    }

    @Override
    public boolean equals( Object o )
    {
        if( o instanceof InstrumentationAction )
        {
            String otherActionName =
                ( (InstrumentationAction) o ).getActionName();
            
            // Anything that is not an InstrumentationAction, including null, falls through to
            // false.
            if( _actionName.equals( otherActionName ) )
            {
                return true;
            }
            
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return _actionName == null ? 0 : _actionName.hashCode();
    }
    
}
