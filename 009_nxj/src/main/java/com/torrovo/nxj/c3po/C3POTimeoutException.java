package com.torrovo.nxj.c3po;

/**
 * Thrown when a C3PO rendezvous does not complete: no message arrived for the receiver
 * within the time it was willing to wait.
 */
public class C3POTimeoutException extends Exception {

	/**
	 * Carries no message; the type alone reports the timeout.
	 */
	public C3POTimeoutException() { super(); }
}
