package com.torrovo.nxj.mgr;

/**
 * Thrown when a value the user gave is rejected; its message is shown to the user as is.
 */
public class NXJUserErrorException extends NXJManagerException {

	/**
	 * The message is shown unchanged, so it must already be fit for the user to read.
	 */
	public NXJUserErrorException(String message) { super(message); }
}
