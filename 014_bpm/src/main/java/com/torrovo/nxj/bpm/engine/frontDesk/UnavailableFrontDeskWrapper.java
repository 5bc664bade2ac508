package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;

/**
 * Stands in for a front desk when the service lookup fails, so callers get the lookup error when
 * they make a request.
 */
public class UnavailableFrontDeskWrapper implements FrontDesk {
	
	protected ServiceLookupException exception = null;
	
	public UnavailableFrontDeskWrapper(ServiceLookupException e) {
		this.setException(e);
	}
	
	/**
	 * @return Returns the exception.
	 */
	public ServiceLookupException getException() {
		return exception;
	}
	/**
	 * @param exception The exception to set.
	 */
	public void setException(ServiceLookupException exception) {
		this.exception = exception;
	}
	
	/**
	 * Throws an exception since it could not perform the request.
	 */
	public BPMResponse handleRequest(BPMRequest request)
		throws ServiceLookupException
	{
		// Every call rethrows the same stored exception object; if it is null, a
		// NullPointerException is thrown instead.
		throw getException();
	}
}
