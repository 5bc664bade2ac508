package com.torrovo.nxj.bpm.engine.services.timer;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import javax.ejb.EJBLocalObject;

/**
 * Local EJB view. Every request goes through the single handleRequest call.
 */
public interface TimerService extends EJBLocalObject {

	/**
	 * A local interface, so the request and response objects are passed by reference, not
	 * serialized.
	 */
	public ServiceResponseObj handleRequest(ServiceRequestObj obj);

}
