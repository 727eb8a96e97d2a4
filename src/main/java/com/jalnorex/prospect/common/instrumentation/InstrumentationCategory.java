/*
 * Names the area of the system that instrumentation belongs to, and is compared and hashed by that
 * name. An Instrumenter keeps one category for all its log calls, and
 * LoggingInstrumentationDestination writes the category name at the start of each line.
 */
package com.jalnorex.prospect.common.instrumentation;

import java.io.Serializable;

/**
 * Instrumentation categories organize instrumentation so that it
 * can be tracked back to it's entry point at key points in the system.
 */
public class InstrumentationCategory implements Serializable {

    private static final long serialVersionUID = 3689352126178801458L;
    
    
    private String _categoryName;
    
    public InstrumentationCategory()
    {
        _categoryName = null;
    }
    
    public InstrumentationCategory( String categoryName )
    {
        // Null is refused here, though the no-argument constructor and setCategoryName can leave
        // or put a null name.
        if( categoryName == null )
            throw new IllegalArgumentException( "Category name must not be null" );
        
        _categoryName = categoryName;
    }

    
    public String getCategoryName()
    {
        return _categoryName;
    }


    public void setCategoryName( String categoryName )
    {
        this._categoryName = categoryName;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object o )
    {
        if( o instanceof InstrumentationCategory )
        {
            String otherCategoryName =
                ( (InstrumentationCategory) o ).getCategoryName();
            
            if( _categoryName.equals( otherCategoryName ) )
            {
                return true;
            }
            
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Zero for a null name, otherwise the String hash, so categories equal by name get the
        // same hash code.
        return _categoryName == null ? 0 : _categoryName.hashCode();
    }
    
}
