package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;

import org.jdom.Element;

/**
 * Request that sets a lock on a process object.
 */
public class Lock extends LockingBase {

    /**
     * Lock adds only its request type and an empty success response; all parameter handling comes
     * from LockingBase.
     */
    public static final String REQUEST_TYPE = "process_command_lock";

    public Lock() {
        setRequestType(REQUEST_TYPE);
    }

    public Lock(String authToken) {
        setRequestType(REQUEST_TYPE);
        setAuthToken(authToken);
    }

    @Override
    protected BPMResponse parseReturnValues(Element returnValues) throws FailedRequestException {
        // No return values, just a success indicator
        return new LockResponse();
    }

}
