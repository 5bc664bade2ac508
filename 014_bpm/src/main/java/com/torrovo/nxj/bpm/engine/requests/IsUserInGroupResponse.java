package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Response to the is-user-in-group request: the answer, under "result".
 */
public class IsUserInGroupResponse extends BPMResponse {

	/**
	 * Result code 200. The answer is set afterwards with setResult.
	 */
	public IsUserInGroupResponse() {
		super(200);
	}

	public IsUserInGroupResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public IsUserInGroupResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	/**
	 * getResult reads the same "result" key, so both methods must change together. The value is a
	 * boxed Boolean, so null is possible.
	 */
	public void setResult(Boolean value) {
		setReturnValue("result", value);
	}

	public Boolean getResult() {
		return (Boolean) getReturnValue("result", Boolean.class);
	}
}
