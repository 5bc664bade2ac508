package com.torrovo.nxj.bpm.designer.exceptions;

/**
 * A process could not be created from its definition.
 */
public class ProcessCreateException extends Exception {

	public ProcessCreateException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ProcessCreateException(String message, Throwable cause) {
		super(message, cause);
	}
}
