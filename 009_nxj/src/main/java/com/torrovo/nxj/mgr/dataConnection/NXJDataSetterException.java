package com.torrovo.nxj.mgr.dataConnection;

/**
 * Exception raised when a variable's value cannot be written to a data source.
 */
public class NXJDataSetterException extends NXJDataConnectionException {

	/**
	 * No connection is passed, so a SQL cause gives DEFAULT_STATUS_CODE.
	 */
	public NXJDataSetterException(NXJSessionContext context, String message, Throwable cause) { super(context, message, cause); }
}
