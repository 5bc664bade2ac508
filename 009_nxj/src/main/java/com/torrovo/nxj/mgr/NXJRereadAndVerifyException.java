package com.torrovo.nxj.mgr;

/**
 * Thrown when a reread of the current row finds that the row in the data source no longer
 * matches the values the data view read before.
 */
public class NXJRereadAndVerifyException extends NXJManagerException {

	/**
	 * Carries no message or cause; the type alone tells the caller that the reread found a
	 * difference.
	 */
	public NXJRereadAndVerifyException() { super(); }
}
