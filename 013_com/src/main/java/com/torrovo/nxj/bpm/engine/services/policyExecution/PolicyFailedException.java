/*
 * Signals that a policy's code threw while running; PolicyExecutor wraps the Error or Exception it
 * caught through the Throwable constructor.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

public class PolicyFailedException extends PolicyException {

    public PolicyFailedException() {
        super();
    }

    public PolicyFailedException (java.lang.String msg) {
        super(msg);
    }

    public PolicyFailedException(Throwable t) {
        super(t);
    }
    
    public PolicyFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
