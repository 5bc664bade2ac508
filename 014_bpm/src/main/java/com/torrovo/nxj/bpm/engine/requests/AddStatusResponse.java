/*
 * Carries the outcome of an add-status request: the no-argument constructor reports code 200, the
 * others forward a result code and texts.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

public class AddStatusResponse extends BPMResponse {

    public AddStatusResponse() {
        super(200);
    }

    public AddStatusResponse(int resultCode, String userMessage, Throwable err) {
        super( resultCode, userMessage, err  );
    }

    public AddStatusResponse(int resultCode, String debugInfo) {
        super( resultCode, debugInfo );
    }
}
