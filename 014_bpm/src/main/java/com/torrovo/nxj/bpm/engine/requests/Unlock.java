package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.FailedRequestException;

import org.jdom.Element;

/**
 * Request object for the process_command_unlock request.
 */
public class Unlock extends LockingBase {

	/**
	 * The String name for this request type
	 */
	public static final String REQUEST_TYPE = "process_command_unlock";

	/**
	 * Creates a Unlock request object with the request type set to
	 * "process_command_unlock".
	 */
	public Unlock() {
		// Parameter handling comes from LockingBase; this class sets only the request type and the
		// response type.
		setRequestType(REQUEST_TYPE);
	}

	/**
	 * Creates a Unlock request object with the request type set to
	 * "process_command_unlock" and the authorization token set to the given string
	 * 
	 * @param authToken
	 *            The authorization token for this request object.
	 */
	public Unlock(String authToken) {
		setRequestType(REQUEST_TYPE);
		setAuthToken(authToken);
	}

	/**
	 * Creates a response object for this request from the return value element
	 * from a Unlock response from the engine. This method is used by the BPMClient
	 * to parse the response from the engine. Since this request does not have
	 * any return values, the returnValues element should be <code>null</code>.
	 * 
	 * @param returnValues
	 *            Should be <code>null</code>.
	 * @return The response object.
	 * @exception FailedRequestException
	 *                An invalid or badly formatted return value was received.
	 */
	protected BPMResponse parseReturnValues(Element returnValues) throws com.torrovo.nxj.bpm.engine.FailedRequestException {

		// Any content in returnValues is ignored, so every parsed reply becomes a plain
		// UnlockResponse.
		return new UnlockResponse();
	}
}
