/*
 * Checked exception that RetryingServiceWrapper catches when a property lookup fails, so it keeps
 * its default retry count.
 */
package com.torrovo.nxj.bpm.engine.services;

public class ServiceLookupException extends Exception {
	public ServiceLookupException() {
		super();
	}
	public ServiceLookupException(String s) {
		super(s);
	}
}
