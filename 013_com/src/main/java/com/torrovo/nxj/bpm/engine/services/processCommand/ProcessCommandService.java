/*
 * Local EJB view of the process command service: callers pass a request object and get a response
 * object back.
 */
package com.torrovo.nxj.bpm.engine.services.processCommand;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import javax.ejb.EJBLocalObject;

/*
 * Local interface for ProcessCommandService
 */

public interface ProcessCommandService extends EJBLocalObject {

   public ServiceResponseObj handleRequest(ServiceRequestObj reqObj);
}
