package com.torrovo.nxj.mgr.dataConnection;

/**
 * Exception raised when a data view operation (insert, update, delete) on a data connection
 * fails; its status code is either given or mapped by the connection from the cause.
 */
public class NXJDataConnectionOperationException extends NXJDataConnectionException {

	public NXJDataConnectionOperationException(String message, NXJDataConnection connection, Throwable cause) {
		super(null, message, connection, cause);
		// These final fields are separate from the private ones of the superclass, so both are set
		// explicitly here.
		statusCode = 0;
		hasStatusCode = false;
	}

	public NXJDataConnectionOperationException(String message, int theStatusCode, Throwable cause) {
		// No connection is passed, so the given code is the only source of the status.
		super(null, message, null, cause);
		statusCode = theStatusCode;
		hasStatusCode = true;
	}

	/**
	 * Without a given code, the superclass maps the cause through the connection passed in.
	 */
	public int getStatusCode() { return hasStatusCode ? statusCode : super.getStatusCode(); }

	private final int statusCode;

	private final boolean hasStatusCode;
}
