package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * Thrown when encountering any problems building a process count.
 */
public final class ProcessCountConstructionException 
  extends ProcessMediationObjectConstructionException {
  
   /**
    * Default constructor.
    */
    public ProcessCountConstructionException() {
    }
    
    /**
     * Construct the exception with a detail message.
     * @param message the detail message 
     */
   public ProcessCountConstructionException(final String message) {
       super(message);
   }
   
    /**
     * Construct the exception with a detail message and a nested root cause.
     * @param message the detail message 
     * @param rootCause the nested exception in form of a Throwable 
     */
   public ProcessCountConstructionException(final String message, 
                                              final Throwable rootCause) {
       super(message);
       initCause(rootCause);
   }
}
