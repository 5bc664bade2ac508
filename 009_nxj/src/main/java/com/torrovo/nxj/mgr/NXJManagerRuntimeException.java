package com.torrovo.nxj.mgr;

/**
 * Unchecked exception for manager faults that a script cannot recover from.
 */
public class NXJManagerRuntimeException extends RuntimeException {

	/**
	 * Unlike NXJManagerException, this carries no status code or client locale.
	 */
	public NXJManagerRuntimeException(String message) { super(message); }

	public NXJManagerRuntimeException(String message, Throwable cause) { super(message, cause); }
}
