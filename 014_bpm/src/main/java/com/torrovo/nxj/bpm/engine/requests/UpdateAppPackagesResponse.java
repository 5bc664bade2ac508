package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Response to the update-app-packages request: whether it succeeded, under "result".
 */
public class UpdateAppPackagesResponse extends BPMResponse {

	/**
	 * Result code 200. The outcome is set afterwards with setResult.
	 */
	public UpdateAppPackagesResponse() {
		super(200);
	}

	public UpdateAppPackagesResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public UpdateAppPackagesResponse(int resultCode, String debugInfo) {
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
