package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * Thrown when encountering any problems building a process.
 */
public class ProcessConstructionException 
        extends ProcessMediationObjectConstructionException {
  
    /**
     * Default constructor.
     */
    public ProcessConstructionException() {
    }
    
    /**
     * Construct the exception with a detail message.
     * @param message the detail message 
     */
   public ProcessConstructionException(final String message) {
       super(message);
   }

}
