package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * <p>A simple response signifying success or failure for a RemoveStatus request.</p>
 */
public class RemoveStatusResponse
	extends BPMResponse
{
	/**
	 * Result code 200 marks the removal as successful.
	 */
	public RemoveStatusResponse() {
		super(200);
	}

	public RemoveStatusResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode,userMessage,err);
	}

	public RemoveStatusResponse(int resultCode, String debugInfo) {
		super(resultCode,debugInfo);
	}
} // RemoveStatusResponse
