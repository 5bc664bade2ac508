/*
 * Local EJB interface through which a caller passes one service request object and receives a
 * service response object.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import javax.ejb.EJBLocalObject;

public interface PolicyExecutionService extends EJBLocalObject {
	/**
	 * Handles a service request.
	 */
	public ServiceResponseObj handleRequest(ServiceRequestObj service) ;
}
