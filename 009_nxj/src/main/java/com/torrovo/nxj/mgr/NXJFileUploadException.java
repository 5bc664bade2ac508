package com.torrovo.nxj.mgr;

/**
 * Thrown when a file upload through a file chooser control fails.
 */
public class NXJFileUploadException extends NXJManagerException {

	/**
	 * Keeps the default status code -1 and a null client locale.
	 */
	public NXJFileUploadException(String message) { super(message); }

	public NXJFileUploadException(String message, Throwable cause) { super(message, cause); }
}
