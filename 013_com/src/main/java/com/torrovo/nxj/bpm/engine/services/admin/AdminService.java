package com.torrovo.nxj.bpm.engine.services.admin;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import javax.ejb.EJBLocalObject;

/**
 * The Admin Service handles requests which are performed in regard to general system functions.
 */
public interface AdminService
    extends EJBLocalObject
{

    /**
     * Handles a request and returns the results.
     */
    public ServiceResponseObj handleRequest(ServiceRequestObj request);
}
