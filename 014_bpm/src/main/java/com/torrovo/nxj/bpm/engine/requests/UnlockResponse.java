package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Response object for the process_command_unlock request. This response does not
 * have any return values associated with it. This object does nothing more than
 * BPMResponse.
 */
public class UnlockResponse extends BPMResponse {

	/**
	 * Creates a default response object with the return code being set to 200.
	 */
	public UnlockResponse() {
		// 200 is the success code used for a response without return values.
		super(200);
	}

	/**
	 * Creates a response object with the given return code, user message and
	 * Throwable error object.
	 * 
	 * @param resultCode
	 *            The return code of this response object.
	 * @param userMessage
	 *            The user message of this response object.
	 * @param err
	 *            The Throwable object returned by this response object.
	 */
	public UnlockResponse(int resultCode, String userMessage, Throwable err) {
		// Passes all three values to BPMResponse unchanged; used for error results.
		super(resultCode, userMessage, err);
	}

	/**
	 * Creates a response object with the given return code and debugging info
	 * 
	 * @param resultCode
	 *            The return code of this response object.
	 * @param debugInfo
	 *            The string object returned by this response object to aide in
	 *            debugging.
	 */
	public UnlockResponse(int resultCode, String debugInfo) {
		// Passes both values to BPMResponse unchanged; debugInfo is only for debugging output.
		super(resultCode, debugInfo);
	}

}
