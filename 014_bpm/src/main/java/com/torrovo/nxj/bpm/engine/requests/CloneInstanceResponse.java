package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Response to the clone-instance request: the id of the new instance, under "cloneId".
 */
public class CloneInstanceResponse extends BPMResponse {

	/**
	 * Result code 200. The id is set afterwards with setInstanceId.
	 */
	public CloneInstanceResponse() {
		super(200);
	}

	public CloneInstanceResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public CloneInstanceResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	/**
	 * getInstanceId reads the same "cloneId" key, so both methods must change together.
	 */
	public void setInstanceId(String value) {
		setReturnValue("cloneId", value);
	}

	public String getInstanceId() {
		return (String) getReturnValue("cloneId", String.class);
	}
}
