package com.torrovo.nxj.bpm.designer.exceptions;

/**
 * Logging in to a BPM server failed (bad user, password or server).
 */
public class LoginException extends Exception {

	public LoginException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public LoginException(String message, Throwable cause) {
		super(message, cause);
	}
}
