package com.torrovo.nxj.mgr;

import java.util.Locale;

/**
 * Base class of the checked exceptions the manager raises to the application: it carries a
 * status code (the 4GL status a failed statement sets), the underlying cause and the locale of
 * the client the message was written for.
 */
public class NXJManagerException extends Exception {

	/** status code given when the exception does not name one */
	static public final int DEFAULT_STATUS_CODE = -1;

	protected NXJManagerException() { super(); }

	public NXJManagerException(String message) { super(message); }

	/**
	 * The client locale is null and the status code is DEFAULT_STATUS_CODE.
	 */
	public NXJManagerException(String message, Throwable cause) { this(message, cause, null); }

	public NXJManagerException(String message, Throwable cause, Locale clientLocale) {
		this(DEFAULT_STATUS_CODE, message, cause, clientLocale);
	}

	public NXJManagerException(int statusCode, String message, Throwable cause, Locale clientLocale) {
		super(message, cause);
		this.statusCode = statusCode;
		this.clientLocale = clientLocale;
	}

	/** @return the status code this exception maps to */
	public int getStatusCode() { return statusCode; }

	/** @return the locale of the client the message was written for, or null */
	public Locale getClientLocale() { return clientLocale; }

	/**
	 * This initializer gives -1 to the constructors that do not set a code, such as the
	 * message-only one.
	 */
	private int statusCode = DEFAULT_STATUS_CODE;

	private Locale clientLocale;
}
