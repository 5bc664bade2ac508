package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.ServiceWrapper;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PolicyExecutionServiceWrapper extends ServiceWrapper {
    private static PolicyExecutionServiceBean nonEjbService;
    private static PolicyExecutionServiceHome ejbHome;
    
    private PolicyExecutionService ejbService;
    private int deployType;
    private Log log = LogFactory.getLog(PolicyExecutionServiceWrapper.class);
    
    /**
     * For deploy type 2 the bean is made and initialised once and shared by every wrapper through
     * a static field; the check and creation are synchronized, so wrappers built at once share one.
     */
    public PolicyExecutionServiceWrapper() throws ServiceLookupException {
        deployType = ServiceWrapper.getDeployType();
        
        //deploy type 2: run the bean directly, without EJB
        if (deployType == 2) {
            synchronized (PolicyExecutionServiceWrapper.class) {
                if (nonEjbService == null) {
                    PolicyExecutionServiceBean bean = new PolicyExecutionServiceBean();
                    bean.ejbCreate();
                    nonEjbService = bean;
                }
            }
            return;
        }
        
        //otherwise we want an ejb service
        
        //narrow the home ref if we haven't already
        if (ejbHome == null) {
            //try and grab the EJB home from JNDI
            try {
                InitialContext initialContext = new InitialContext();
                Object ref = initialContext.lookup("java:comp/env/PolicyExecutionService");
                ejbHome = (PolicyExecutionServiceHome) PortableRemoteObject.narrow(ref, PolicyExecutionServiceHome.class);
            }
            catch(NamingException e) {
                // Lookup and create failures are both logged and rethrown as
                // ServiceLookupException with the same message, so the log entry is the only way
                // to tell them apart.
                log.error("Error looking up Service", e);
                throw new ServiceLookupException("Error looking up Service: "+e);
            }
        }
        //create the EJB Service
        try {
            ejbService = ejbHome.create();
        }
        catch(CreateException e) {
            log.error("Error looking up Service", e);
            throw new ServiceLookupException("Error looking up Service: "+e);
        }
    }
    
    public ServiceResponseObj handleRequest(ServiceRequestObj request) {
        // deployType is read once in the constructor, so a wrapper keeps using the path it was
        // built for.
        if (deployType == 2) {
            return nonEjbService.handleRequest(request);
        }
        else {
            return ejbService.handleRequest(request);
        }
    }
}
