package com.torrovo.nxj.mgrConnector;

/**
 * Exception the runtime connector raises to the browser client when a call into the
 * manager fails; the manager's own exception is kept as the cause.
 */
public class NXJRuntimeException extends Exception {

	/**
	 * For failures that have no underlying exception to keep.
	 */
	public NXJRuntimeException(String message) { super(message); }

	public NXJRuntimeException(String message, Throwable cause) { super(message, cause); }
}
