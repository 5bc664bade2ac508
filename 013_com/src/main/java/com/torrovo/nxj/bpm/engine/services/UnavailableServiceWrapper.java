/*
 * Stands in for a service whose lookup threw ServiceLookupException in
 * ServiceRequestObj.getServiceWrapper, so send() still returns a response instead of an exception.
 */
package com.torrovo.nxj.bpm.engine.services;

public class UnavailableServiceWrapper
	extends ServiceWrapper
{
	// Data Members
	protected String serviceName = null;
	protected Exception availabilityException = null;

	// Constructors
	public UnavailableServiceWrapper(String serviceName, Exception availabilityException)
	{
		super();
		setServiceName(serviceName);
		setAvailabilityException(availabilityException);
	}
	
	// Accessors
	public Exception getAvailabilityException()
	{
		return availabilityException;
	}
	
	public String getServiceName()
	{
		return serviceName;
	}
	
	public void setAvailabilityException(Exception exception)
	{
		availabilityException = exception;
	}
	
	public void setServiceName(String string)
	{
		serviceName = string;
	}
	
	// Methods
	public ServiceResponseObj handleRequest(ServiceRequestObj request)
	{
		// Ignores the request and always answers 503, naming the service and appending the lookup
		// exception's stack trace to the debug info.
		return new ServiceResponseObj(503, 
		"error looking up service '" + getServiceName() + "':", getAvailabilityException());
	}
}
