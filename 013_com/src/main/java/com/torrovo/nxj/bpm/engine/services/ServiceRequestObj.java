package com.torrovo.nxj.bpm.engine.services;

import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.services.admin.AdminServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.authentication.AuthenticationServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.directory.DirectoryServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyExecutionServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.processCommand.ProcessCommandServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.timer.TimerServiceWrapper;
import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A named request to one engine service, carrying the caller's user ID and a map of named
 * parameters; it is Serializable so a wrapper may pass it on in serialized form.
 */
public class ServiceRequestObj
	implements Serializable
{
	// Data Members
	protected static Log log = LogFactory.getLog(ServiceRequestObj.class); //commons logging
	protected String type;
	protected String userID;
	protected HashMap parameters = new HashMap();
	
	// Constructors
	public ServiceRequestObj()
	{}

	public ServiceRequestObj(String type, String userID)
	{
		this.type = type;
		this.userID = userID;
	}

	// Getters and Setters
	public String getType()
	{
		return type;
	}
	
	public String getUserID()
	{
		return userID;
	}

	// Methods
	public Object getParameter(String name)
	{
		return parameters.get(name);
	}
	
	/**
	 * Returns null both when the parameter is absent and when it is not an instance of the given
	 * type; a mismatch is logged as an error rather than thrown, so callers cannot tell the two
	 * cases apart from the result.
	 */
	public Object getParameter(String name, Class type)
	{
		Object value = parameters.get(name);
		if (value == null)
			return null;
		
		if (!type.isInstance(value))
		{
			log.error(EngineMsg.getMessage("error_engineRequestParameterMismatch_fmt", 
					new Object[] {name, type.getName(), value.getClass().getName()}));
			return null;
		}
		else
			return value;
	}
	
	public Set getParameterNames()
	{
		return parameters.keySet();
	}

	public void setParameter(String name, Object value)
	{
		parameters.put(name, value);
	}

	public String toString() 
	{
		String ret = "ServiceRequest:[";
		ret += "type='" + type + "' "; 
		ret += "userID='" + userID + "'"; 
		if (parameters.size() > 0)
		{
			// Parameters
			ret += " parameters:";
			Iterator iter = parameters.keySet().iterator();
			while (iter.hasNext())
			{
				// Assumes every parameter name is a String; a non-String key would throw
				// ClassCastException here.
				String key = (String) iter.next();
				ret += " " + key + "='" + parameters.get(key) + "'";
			}
		}
		ret += "]";
		return ret;
	}

	/**
	 * Sends the request to the specified EngineService and returns a ServiceResponseObj which it received in return.
	 * Rather than directly send the request to the service, it goes to a specialized ServiceWrapper which can apply additional
	 * handling to the request.
	 * @param serviceName the name of the service to send the request to
	 * @return the response from the service
	 */
	public ServiceResponseObj send(String serviceName)
	{
		if (log.isDebugEnabled())
			log.debug("Sending request to " + serviceName + ":" + Constants.LINESEP + this);
		ServiceWrapper wrapper = getServiceWrapper(serviceName); 
		ServiceResponseObj response = null;

		// The wrapper decides per request whether to serialize it or handle it directly; either
		// way its response is returned unchanged.
		if (wrapper.shouldSerializeRequest(this))
			response = wrapper.serializeRequest(this);
		else
			response = wrapper.handleRequest(this);
		if (log.isDebugEnabled())
			log.debug("Response from " + serviceName + ":" + Constants.LINESEP + response);
		return response;
	}
	
	/**
	 * Supplies a ServiceWrapper which can be used to augment requests to the named service.
	 * @param serviceName the name of the service, compared case-insensitively
	 * @return the wrapper for the service, or a wrapper that reports an unknown or unavailable service
	 */
	protected ServiceWrapper getServiceWrapper(String serviceName)
	{
		// Names are compared case-insensitively, and a new wrapper is created on every call.
		try
		{
			if (serviceName.equalsIgnoreCase("AdminService"))
				return new AdminServiceWrapper();
			if (serviceName.equalsIgnoreCase("AuthenticationService"))
				return new AuthenticationServiceWrapper();
			if (serviceName.equalsIgnoreCase("DirectoryService"))
				return new DirectoryServiceWrapper();
			if (serviceName.equalsIgnoreCase("PolicyExecutionService"))
				return new PolicyExecutionServiceWrapper();
			// Only the process command service is wrapped for retrying.
			if (serviceName.equalsIgnoreCase("ProcessCommandService"))
				return new RetryingServiceWrapper(new ProcessCommandServiceWrapper());
			if (serviceName.equalsIgnoreCase("ProcessObjectService"))
				return new ProcessObjectServiceWrapper();
			// Any name not matched above, including an empty one, gets a wrapper that answers 504;
			// a null name throws NullPointerException before this point.
			if (serviceName.equalsIgnoreCase("TimerService"))
				return new TimerServiceWrapper();
			else
				return new UnknownServiceWrapper(serviceName);
		}
		catch (ServiceLookupException slx)
		{
			// A lookup failure in a wrapper constructor becomes a wrapper that answers 503 instead
			// of propagating.
			return new UnavailableServiceWrapper(serviceName, slx);
		}
	}
}
