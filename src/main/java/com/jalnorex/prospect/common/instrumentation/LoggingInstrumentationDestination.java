/*
 * Writes each instrumentation event as one debug log line built from the category, action,
 * optional foreign keys and message.
 */
package com.jalnorex.prospect.common.instrumentation;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

/**
 * How to send your instrumentation to the logging subsystem.
 */
public class LoggingInstrumentationDestination implements
        InstrumentationDestination {

    private static final Logger _logger =
        LogHelper.getLogger( LoggingInstrumentationDestination.class );

    public void log( InstrumentationCategory category, InstrumentationAction action,
            String message, Integer foreignKey1, ForeignKeyType fk1Type,
            Integer foreignKey2, ForeignKeyType fk2Type )
        throws LocalizedException
    {

        // The category is dereferenced without a check, so it must be non-null; a null action is
        // written as the text null.
        String categoryName = category.getCategoryName();
        String actionName = null;
        String fk1TypeName = null;
        String fk2TypeName = null;
        StringBuffer buffer = new StringBuffer( 1000 );

        if( action != null )
        {
            actionName = action.getActionName();
        }
        
        
        buffer.append( "Category: " ).append( categoryName );
        buffer.append( " action: " ).append( actionName );
        
        // Each key pair is written only when its key is present, and the key's type is then read,
        // so a non-null key needs a non-null type. For example, category Poller, action Loading
        // Poller, key 1 with COUNTER and no message gives "Category: Poller action: Loading Poller
        // fk1: 1 fk1Type: Counter message: null".
        if( foreignKey1 != null )
        {
            fk1TypeName = fk1Type.getTypeName();
            buffer.append( " fk1: " ).append( foreignKey1 );
            buffer.append( " fk1Type: " ).append( fk1TypeName );
        }
        

        if( foreignKey2 != null )
        {
            fk2TypeName = fk2Type.getTypeName();
            buffer.append( " fk2: " ).append( foreignKey2 );
            buffer.append( " fk2Type: " ).append( fk2TypeName );
        }
        
        buffer.append( " message: " ).append( message );


        // The whole line is built before this call, even when debug output is off.
        _logger.debug( buffer.toString() );
    }

}
