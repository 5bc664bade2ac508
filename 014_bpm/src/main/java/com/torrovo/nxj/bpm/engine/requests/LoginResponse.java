package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.BPMResponse;

/**
 * Response to the login request: the authentication token and its expiration.
 */
public class LoginResponse extends BPMResponse {

	/**
	 * Result code 200. The token and expiration are set afterwards.
	 */
	public LoginResponse() {
		super(200);
	}

	public LoginResponse(int resultCode, String userMessage, Throwable err) {
		super(resultCode, userMessage, err);
	}

	public LoginResponse(int resultCode, String debugInfo) {
		super(resultCode, debugInfo);
	}

	/**
	 * getAuthToken reads the same "authentication_token" key, so both methods must change
	 * together.
	 */
	public void setAuthToken(String value) {
		setReturnValue("authentication_token", value);
	}

	public String getAuthToken() {
		return (String) getReturnValue("authentication_token", String.class);
	}

	/**
	 * The expiration is passed and stored as text and is not parsed here.
	 */
	public void setTokenExpiration(String value) {
		setReturnValue("token_expiration", value);
	}

	public String getTokenExpiration() {
		return (String) getReturnValue("token_expiration", String.class);
	}
}
