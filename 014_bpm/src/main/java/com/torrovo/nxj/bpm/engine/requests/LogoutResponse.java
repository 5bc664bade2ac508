/*
 * Response to a logout: the no-argument constructor builds a success with code 200, and the others
 * carry a failure code with a message or debug info.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Returned after a logout.
 */
public class LogoutResponse extends BPMResponse {

    // Instantiate a successful instance
    public LogoutResponse() {
        super(200);
    }

    public LogoutResponse(int resultCode, String userMessage, Throwable err) {
        super(resultCode, userMessage, err);
    }

    public LogoutResponse(int resultCode, String debugInfo) {
        super(resultCode, debugInfo);
    }

}
