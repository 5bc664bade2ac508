package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Returned to indicate a successful lock setting.
 */
public class LockResponse extends BPMResponse {

    // Instantiate a successful instance
    public LockResponse() {
        // Result code 200 marks the lock as set; the other constructors carry failure codes and
        // messages.
        super(200);
    }

    public LockResponse(int resultCode, String userMessage, Throwable err) {
        super(resultCode, userMessage, err);
    }

    public LockResponse(int resultCode, String debugInfo) {
        super(resultCode, debugInfo);
    }
}
