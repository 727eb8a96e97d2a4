/*
 * An exception whose message is the key given at construction; getMessage returns that key,
 * including null, in place of any superclass message.
 */
package com.jalnorex.prospect.common.exception;

public class ProspectInternalException extends ProspectException
{

   private static final long serialVersionUID = -9204456146092088724L;

   private String _key;
   
   public ProspectInternalException( String key )
   {
       super();
       _key = key;
   }

   public String getMessage()
   {
       return _key;
   }
}
