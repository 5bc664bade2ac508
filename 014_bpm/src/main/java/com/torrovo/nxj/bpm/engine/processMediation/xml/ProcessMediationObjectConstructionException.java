package com.torrovo.nxj.bpm.engine.processMediation.xml;

import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;

/**
 * Thrown when encountering any problems building process mediation objects.
 */
public class ProcessMediationObjectConstructionException 
        extends ProcessMediationException {
   /**
    * Default constructor.
    */
    public ProcessMediationObjectConstructionException() {
    }
    
    /**
     * Construct the exception with a detail message.
     * @param message the detail message 
     */
   public ProcessMediationObjectConstructionException(final String message) {
       super(message);
   }

}
