/*
 * Returned by ServiceRequestObj.getServiceWrapper when the name matches none of the known
 * services.
 */
package com.torrovo.nxj.bpm.engine.services;

public class UnknownServiceWrapper
	extends ServiceWrapper
{
	// Data Members
	protected String serviceName = null;

	// Constructors
	public UnknownServiceWrapper(String serviceName)
	{
		super();
		setServiceName(serviceName);
	}
	
	// Accessors
	public String getServiceName()
	{
		return serviceName;
	}
	
	public void setServiceName(String string)
	{
		serviceName = string;
	}
	
	// Methods
	public ServiceResponseObj handleRequest(ServiceRequestObj request)
	{
		// Ignores the request and always answers 504, naming the missing service in the debug
		// info.
		return new ServiceResponseObj(504, 
		"service '" + getServiceName() + "' does not exist");
	}
}
