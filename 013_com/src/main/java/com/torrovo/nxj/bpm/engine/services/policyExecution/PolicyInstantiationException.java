package com.torrovo.nxj.bpm.engine.services.policyExecution;

/** 
 * This Exception is thrown to indicate that a problem is encountered
 * instantiating a Policy or PolicyScript.
 */
public class PolicyInstantiationException extends PolicyException {
    
    public PolicyInstantiationException () {
    super();
    }
    
    public PolicyInstantiationException (java.lang.String msg) {
    super(msg);
    }
    
    public PolicyInstantiationException(Throwable t) {
	super(t);
    }

    public PolicyInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }

}
