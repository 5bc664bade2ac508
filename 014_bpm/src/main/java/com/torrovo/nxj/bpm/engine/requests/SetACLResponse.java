package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
* Response for {@link SetACL}. This class doesn't add anything to the base BPMResponse.
*/
public class SetACLResponse extends BPMResponse {
	public SetACLResponse(){
		// The no-argument form always reports success with code 200.
		super(200);
	}
	public SetACLResponse(int resultCode, String userMessage, Throwable err){
		super(resultCode, userMessage, err);
	}

	public SetACLResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}
}
