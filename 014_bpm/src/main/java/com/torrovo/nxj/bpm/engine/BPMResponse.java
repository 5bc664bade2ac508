package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import java.util.Map;

/**
 * Adds only a setter for returnValues; the rest of the behaviour comes from ServiceResponseObj.
 */
public class BPMResponse extends ServiceResponseObj {

    public BPMResponse() {
        super();
    }
    
    public BPMResponse(int testcode) {
        super(testcode);
    }

    public BPMResponse(int testcode, String cause) {
        super(testcode, cause);
    }
    
    public BPMResponse(int testcode, Throwable cause) {
        super(testcode, cause);
    }
    
    public BPMResponse(int testcode, String cause, Throwable causeException) {
        super(testcode, cause, causeException);
    }
    
    public void setReturnValues(Map rv) {
        // Stores the map reference itself, so later changes by the caller show through.
        returnValues = rv;
    }
}
