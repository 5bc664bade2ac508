/*
 * Carries the outcome of a service request back to its caller: a numeric code, a user message
 * looked up from Responses for that code, optional debug text or a captured stack trace, and named
 * return values. Service wrappers build it, and callers check failed() and shouldCauseRollback()
 * to decide what to do next; UnifyServiceBean uses the latter to mark its EJB transaction for
 * rollback.
 */
package com.torrovo.nxj.bpm.engine.services;

import com.torrovo.nxj.bpm.engine.Constants;
import com.torrovo.nxj.bpm.engine.Responses;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.Assert;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceResponseObj 
	implements Serializable
{
	
	// Data Members
	protected int codeNumber;
	protected String userMessage;
	protected String debugInfo;
	protected Map returnValues = new HashMap();
	
	// Constructors
	public ServiceResponseObj()
	{}


	public ServiceResponseObj(int code)
	{
		codeNumber = code;
		// The message is looked up once here, so a later setCodeNumber does not change it.
		userMessage = Responses.getMessage(code);
	}
	

	public ServiceResponseObj(int code, String debugInfo)
	{
		codeNumber = code;
		userMessage = Responses.getMessage(code);
		this.debugInfo = debugInfo;
	}	
	
	
	public ServiceResponseObj(int code, Throwable err)
	{
		StringWriter sw = new StringWriter();
		// With a null error no trace is printed, so debugInfo becomes an empty string rather than
		// null.
		if (err != null)
		{
			PrintWriter pw = new PrintWriter(sw);
			err.printStackTrace(pw);
		}
		codeNumber = code;
		userMessage = Responses.getMessage(code);
		debugInfo = sw.toString();
	}
	
	public ServiceResponseObj(int code, String debugInfo, Throwable err)
	{
		StringWriter sw = new StringWriter();
		if (err != null)
		{
			PrintWriter pw = new PrintWriter(sw);
				err.printStackTrace(pw);
		}
		codeNumber = code;
		userMessage = Responses.getMessage(code);
		// The given text comes first and the stack trace follows on a new line.
		this.debugInfo = debugInfo + Constants.LINESEP + sw.toString();
	}
	
	// Setters and Getters
	public void setCodeNumber(int value)
	{
		codeNumber = value;
	}
	
	public int getCodeNumber()
	{
		return codeNumber;	
	}
	
	public void setMessage(String value)
	{
		userMessage = value;
	}
	
	public String getMessage()
	{
		return userMessage;
	}
	
	public void setDebugInfo(String value)
	{
		debugInfo = value;	
	}
	
	public String getDebugInfo()
	{
		return debugInfo;
	}
	
	// Methods
	public Object getReturnValue(String name, Class type)
	{
		Object value = returnValues.get(name);
		if (value == null)
			return null;
		
		// On a type mismatch the failure goes to Assert.fail instead of the log used by
		// ServiceRequestObj.getParameter; if that call returns, the caller gets null, the same as
		// for a missing value.
		if (!type.isInstance(value))
		{
			Assert.fail(EngineMsg.getMessage("error_expected_got", 
					new Object[] {type.getName(), value.getClass().getName()}));
			return null;
		}
		else
			return value;
	}

	public Map getReturnValues()
	{
		// Hands out the live map, so changes made through it change this response.
		return returnValues;
	}
	
	public void setReturnValue(String name, Object value)
	{
		returnValues.put(name, value);
	}
	
	public boolean failed()
	{
		// Drops the last two digits, so any code from 200 to 299 counts as success: 207 gives 200
		// and passes, while 420 gives 400 and fails.
		return (codeNumber - (codeNumber % 100)) != 200;
	}

	public String toString()
	{
		String ret = "" + codeNumber + " " + userMessage;
		
		if (returnValues.size() > 0)
		{
			Iterator iter = returnValues.keySet().iterator();
			while (iter.hasNext())
			{
				// The cast requires every return value name to be a String.
				String key = (String) iter.next();
				Object val = returnValues.get(key);
				ret += Constants.LINESEP + key + "=" + val;
			}
		}
		
		if (debugInfo != null)
			ret += Constants.LINESEP + debugInfo;
		return ret;
	}


	/**
	 * Only codes 200, 420, 505 and 507 avoid a rollback, so 420 counts as failed yet keeps the
	 * transaction.
	 */
	public boolean shouldCauseRollback()
	{
		if (getCodeNumber() == 200)
			return false;
		if (getCodeNumber() == 420)
			return false;
		if (getCodeNumber() == 505)
			return false;
		if (getCodeNumber() == 507)
			return false;
		return true;
	}

}
