/*
 * Subclass of ServiceResponseObj that forwards each constructor unchanged and adds a setter for
 * the inherited returnValues field.
 */
package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.util.Map;

public class BPMResponse extends ServiceResponseObj {

    public BPMResponse() {
        super();
    }
    
    public BPMResponse(int code) {
        super(code);
    }

    public BPMResponse(int code, String cause) {
        super(code, cause);
    }
    
    public BPMResponse(int code, Throwable cause) {
        super(code, cause);
    }
    
    public BPMResponse(int code, String cause, Throwable causeException) {
        super(code, cause, causeException);
    }
    
    /**
     * Stores the caller's map reference itself, so later changes the caller makes to that map show
     * through.
     */
    public void setReturnValues(Map rv) {
        returnValues = rv;
    }
}
