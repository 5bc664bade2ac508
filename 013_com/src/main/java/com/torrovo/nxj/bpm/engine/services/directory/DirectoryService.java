package com.torrovo.nxj.bpm.engine.services.directory;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;

import javax.ejb.EJBLocalObject;

/**
 * Local interface to a {@link DirectoryServiceBean}.
 * <p>Communication with the directory service is performed by sending
 * and receiving {@link ServiceRequestObj} and {@link ServiceResponseObj} objects respectively.
 */
public interface DirectoryService extends EJBLocalObject {
    /**
     * Handle a <code>ServiceRequestObj</code> and return <code>ServiceResponseObj</code>
     * object that concludes the processing of the request.
     * @param requestMsg the request to process.
     * @return the response indicating the result of handling the request
     */
    public ServiceResponseObj handleRequest (ServiceRequestObj requestMsg);
}
