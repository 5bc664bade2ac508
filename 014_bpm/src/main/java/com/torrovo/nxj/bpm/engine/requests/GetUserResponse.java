package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Response to the get-user request: the id of the user the token belongs to, under "userid".
 */
public class GetUserResponse extends BPMResponse {

	/**
	 * Result code 200. The user id is set afterwards with setUserId.
	 */
	public GetUserResponse() {
		super(200);
	}

	public GetUserResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public GetUserResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	/**
	 * getUserId reads the same "userid" key, so both methods must change together.
	 */
	public void setUserId(String value) {
		setReturnValue("userid", value);
	}

	public String getUserId() {
		return (String) getReturnValue("userid", String.class);
	}
}
