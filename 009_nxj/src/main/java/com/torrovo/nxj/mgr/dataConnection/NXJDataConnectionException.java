package com.torrovo.nxj.mgr.dataConnection;

import java.sql.SQLException;

/**
 * Exception raised by a data connection, its target connections, cursors, getters and setters.
 * It carries the session context it arose in, the data connection (when known) and the
 * underlying cause; its status code is the 4GL status the failed operation sets.
 */
public class NXJDataConnectionException extends Exception {

	/** status code of a data source error that no connection mapped */
	static public final int DEFAULT_STATUS_CODE = -46;

	/**
	 * No status code is given, so getStatusCode derives one from the cause.
	 */
	public NXJDataConnectionException(String message) { this(null, message, null, null); }

	public NXJDataConnectionException(String message, Throwable cause) { this(null, message, null, cause); }

	public NXJDataConnectionException(NXJSessionContext context, String message) { this(context, message, null, null); }

	public NXJDataConnectionException(NXJSessionContext context, String message, Throwable cause) { this(context, message, null, cause); }

	public NXJDataConnectionException(NXJSessionContext context, String message, NXJDataConnection connection, Throwable cause) {
		super(message, cause);
		sessionContext = context;
		dataConnection = connection;
	}

	/** An exception with the status code the failed operation sets. */
	public NXJDataConnectionException(NXJSessionContext context, String message, int theStatusCode) {
		// Chains first, then marks the code as given; a code of 0 still counts as given.
		this(context, message, null, null);
		statusCode = theStatusCode;
		hasStatusCode = true;
	}

	/** @return the session context the exception arose in, or null */
	public NXJSessionContext getSessionContext() { return sessionContext; }

	/** @return the data connection the exception arose on, or null */
	public NXJDataConnection getDataConnection() { return dataConnection; }

	/**
	 * The status code of the failed operation: the one given, else a SQL cause is mapped by the data connection that
	 * raised it, other causes give {@link #DEFAULT_STATUS_CODE}.
	 */
	public int getStatusCode() {
		// Precedence: an explicit code, then a nested connection exception, then a SQL cause
		// mapped by the connection, then -46.
		if (hasStatusCode) return statusCode;
		final Throwable t = getCause();
		// Recursion through the chain lets the innermost explicit code win. For example, wrapping
		// an exception created with status -100 still gives -100.
		if (t instanceof NXJDataConnectionException) return ((NXJDataConnectionException) t).getStatusCode();
		// Mapping needs both a SQL cause and a known connection; a SQL cause without a connection
		// gives DEFAULT_STATUS_CODE.
		if (t instanceof SQLException && dataConnection != null) return dataConnection.mapToStatusCode((SQLException) t);
		return DEFAULT_STATUS_CODE;
	}

	/**
	 * Meaningful only when hasStatusCode is true; the default 0 is otherwise ignored.
	 */
	private int statusCode;

	private boolean hasStatusCode;

	private NXJSessionContext sessionContext;

	private NXJDataConnection dataConnection;
}
