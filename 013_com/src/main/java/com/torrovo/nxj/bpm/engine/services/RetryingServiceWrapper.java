package com.torrovo.nxj.bpm.engine.services;

import com.torrovo.nxj.bpm.engine.event.distribution.DistributionException;

/**
 * Retries service requests that come back with code 440, up to the number
 * of times given by the <b>retries.for.concurrent.modification</b> property.
 * To turn off the retries, simply set that property to zero.
 */
public class RetryingServiceWrapper extends ServiceWrapper {

// ------------------------------------------------------------------------
// Static constants and members
// ------------------------------------------------------------------------

	/** the default number of retries */
	public static final int DEFAULT_RETRIES = 3;

	/**
	 * Shared by every instance; a change through the setter applies to all wrappers.
	 */
	protected static int perRequestRetries = DEFAULT_RETRIES;
		// the number of retries per request

	protected ServiceWrapper serviceWrapper = null;
		// the service wrapper actually responsible for calling the methods


	public static int getPerRequestRetries() { return perRequestRetries; }

	public static void setPerRequestRetries(int perRequestRetries) {
		RetryingServiceWrapper.perRequestRetries = perRequestRetries;
	}


	/**
	 * This utility method looks up the value of the 
	 * "retries.for.concurrent.modification" BPM services property
	 * and resets the appropriate static value used in this class.
	 */
	public static void initializePerRequestRetries() {
		try {
			String retries = ServiceWrapper.getBPMServicesProperty("retries.for.concurrent.modification");
			// A missing or non-numeric property leaves the current value unchanged.
			setPerRequestRetries(Integer.parseInt(retries));
			getLog().info("Set per request retries value to: " + getPerRequestRetries());
		} catch (ServiceLookupException e) {
			getLog().error("Cannot find retries.for.concurrent.modification property...using default",e);
		} catch (NumberFormatException e) {
			getLog().error("Cannot convert retries.for.concurrent.modification value...using default",e);
		};
	}


// ------------------------------------------------------------------------
// Constructors
// ------------------------------------------------------------------------

	public RetryingServiceWrapper(ServiceWrapper serviceWrapper) {
		super();
		setServiceWrapper(serviceWrapper);
	}
	

// ------------------------------------------------------------------------
// Specialization methods
// ------------------------------------------------------------------------

	public ServiceWrapper getServiceWrapper() { return serviceWrapper; }

	public void setServiceWrapper(ServiceWrapper wrapper) {
		this.serviceWrapper = wrapper;
	}


	/** The wrapped service decides whether a request is distributed, and by which value. */
	public boolean shouldSerializeRequest(ServiceRequestObj request) {
		return getServiceWrapper().shouldSerializeRequest(request);
	}

	public String getSerializationValue(ServiceRequestObj request) throws DistributionException {
		return getServiceWrapper().getSerializationValue(request);
	}


	/**
	 * Override of super's method to retry requests <b>perRequestRetries</b>
	 * number of times.
	 *
	 * @param request  The service request to be processed
	 * @return The response to this request
	 * @see ServiceWrapper
	 */
	public ServiceResponseObj handleRequest(ServiceRequestObj request) {
		ServiceResponseObj response = null;
		int retries = getPerRequestRetries();
		// The call runs perRequestRetries + 1 times at most; for example 3 allows one call and 3
		// retries. A value of 0 gives a single call, and a negative value gives no call, so null
		// is returned.
		while (retries > -1) {
			retries--;
			response = getServiceWrapper().handleRequest(request);
			// Only code 440 is retried; any other code ends the loop at once.
			if (response.getCodeNumber() == 440) {
				getLog().debug("received back 440; retries = " + retries);
			} else
				retries = -1;
		};
		// After retries run out, the last 440 response is returned as is.
		return response;
	}

}
