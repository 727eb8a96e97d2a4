/*
 * A value object naming the kind of record a foreign key points at, compared and hashed by its
 * type name alone. COUNTER is one shared instance named "Counter". The constructor taking a name
 * rejects null, while the no-argument constructor and the setter can leave the name null.
 */
package com.jalnorex.prospect.common.instrumentation;

import java.io.Serializable;

/**
 * What is the foreign key type that the key refers to you?
 */
public class ForeignKeyType implements Serializable {

    
    private static final long serialVersionUID = 3257290218838306866L;
    
    
    public static ForeignKeyType COUNTER = new ForeignKeyType( "Counter" );
    
    private String _typeName;
    
    public ForeignKeyType()
    {
        _typeName = null;
    }
    
    public ForeignKeyType( String typeName )
    {
        if( typeName == null )
            throw new IllegalArgumentException( "Type must not be null" );
        
        _typeName = typeName;
    }

    
    public String getTypeName()
    {
        return _typeName;
    }


    public void setTypeName( String typeName )
    {
        this._typeName = typeName;
    }


    @Override
    public boolean equals( Object o )
    {
        // Equal only when the other object is a ForeignKeyType, or a subclass, with an equal name;
        // null or any other type gives false.
        if( o instanceof ForeignKeyType )
        {
            String otherTypeName =
                ( (ForeignKeyType) o ).getTypeName();
            
            if( _typeName.equals( otherTypeName ))
            {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public int hashCode()
    {
        // A null name hashes to 0; otherwise, equal names give the same hash, in step with equals.
        return _typeName == null ? 0 : _typeName.hashCode();
    }
    
}
