package com.torrovo.nxj.mgr.dataConnection;

/**
 * Exception raised when a value cannot be read from a data source into a variable.
 */
public class NXJDataGetterException extends NXJDataConnectionException {

	/**
	 * No connection is passed, so a SQL cause gives DEFAULT_STATUS_CODE.
	 */
	public NXJDataGetterException(NXJSessionContext context, String message, Throwable cause) { super(context, message, cause); }
}
