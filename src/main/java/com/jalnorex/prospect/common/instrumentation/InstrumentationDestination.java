package com.jalnorex.prospect.common.instrumentation;

import com.jalnorex.common.exception.LocalizedException;

/**
 * Where should instrumentation go?  That's what you implement
 * if it needs to go someplace special.
 */
public interface InstrumentationDestination
{
    
    /**
     * Log item an instrumentation event.
     */ 
    public void log( InstrumentationCategory category,
            InstrumentationAction action, String message, Integer fk1,
            ForeignKeyType fk1Type, Integer fk2, ForeignKeyType fk2Type )
                        throws LocalizedException;

}
