/*
 * Routes policy-execution service requests by their type string. A ping returns an empty success.
 * An event request fires every cached policy that matches the event and its scope node. An execute
 * request fires one cached policy found by id. ejbCreate must run before any request, since it
 * builds the cache and the executor that every path uses. Each firing first fetches a system token
 * from the authentication service, then hands the policy, event, a label and the token to the
 * shared executor; failures come back as error status codes inside the response.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.UnifyServiceBean;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.ErrorHandler;
import com.torrovo.nxj.bpm.util.ExceptionHandler;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean implementation of the service called "PolicyExecutionService".
 * Several methods exist in this bean to access the service and all will
 * return a ServiceResponseObj.  Parameters to the methods as well as the
 * return values are carried in the ServiceRequestObj and ServiceResponseObj.
 */
public class PolicyExecutionServiceBean extends UnifyServiceBean {
    
    /**
     * When non-null, this holds an error message, and handleRequest then rejects every request
     * with status 502 carrying this text.
     */
    protected String initFailed     = null;
    protected String securityConfig = null;
    /**
     * Source of policies, queried by event and scope node in event() and by id in
     * execute(request).
     */
    protected PolicyCache pCache = null;
    protected PolicyExecutor exec = null;
    /**
     * Handed to the executor when it is built; this class only creates it and does not read it.
     */
    protected HashMap throwableTable = null;
    protected BsfProperties bsfProperties = null;
    private Log log = LogFactory.getLog(PolicyExecutionServiceBean.class);
    
    public String getName() {
        return "PolicyExecutionService";
    }
    
    /**
     * Builds the cache, the executor and its properties, and installs executor-wide handlers that
     * log any Error or Exception with the current thread's name. It must run before handleRequest,
     * since every request path uses pCache or exec.
     */
    public void ejbCreate() {
        bsfProperties = new BsfProperties();
        pCache = new PolicyCache();
        throwableTable = new HashMap();
        exec = new PolicyExecutor("Executing Policies", throwableTable);
        exec.setBsfProperties(bsfProperties);
        // These handlers only log; they do not rethrow, so the bean is not told of the failure.
        exec.setErrorHandler(new ErrorHandler() {
            public void handle(Error er) {
                log.error(EngineMsg.getMessage("error_policyThreadError_fmt",
                new Object[]{Thread.currentThread().getName(), er.toString()}));
            }
        });
        exec.setExceptionHandler(new ExceptionHandler() {
            public void handle(Exception ex) {
                log.error(EngineMsg.getMessage("error_policyThreadException_fmt",
                new Object[]{Thread.currentThread().getName(), ex.toString()}));
            }
        });
    }
    
    public ServiceResponseObj handleRequest(ServiceRequestObj request) {
        String requestType = request.getType();
        
        //if initialization failed, reject the request immediately
        //initFailed will have an error message inside of it
        if (initFailed != null) {
            ServiceResponseObj response = new ServiceResponseObj(
            HttpServletResponse.SC_BAD_GATEWAY, initFailed);
            // The early rejection also goes through setEJBRollback, as every dispatched response
            // does below.
            setEJBRollback(response);
            return response;
        }
        
        ServiceResponseObj response = null;
        
        if (requestType.equals("policy_execution_ping")) {
            //the simplest of all requests, return an empty success
            response = new ServiceResponseObj(HttpServletResponse.SC_OK);
        }
        else if (requestType.equals("policy_execution_event")) {
            response = event(request);
        }
        else if (requestType.equals("policy_execution_execute")) {
            response = execute(request);
        }
        else {
            // An unknown type yields 405, with the type named in the message.
            response = new ServiceResponseObj(
            HttpServletResponse.SC_METHOD_NOT_ALLOWED,
            "Request type was: " + requestType);
        }
        setEJBRollback(response);
        return(response);
    }
    
    
    /**
     * Requires an 'event' parameter, answering 404 without it; a null list from the cache is
     * reported as 500. An empty list fires nothing and returns 200.
     */
    public ServiceResponseObj event(ServiceRequestObj request) {
        try {
            //extract event from request
            BPMEvent event = (BPMEvent) request.getParameter("event", BPMEvent.class);
            
            if (event == null) {
                return new ServiceResponseObj(HttpServletResponse.SC_NOT_FOUND,
                "request to Policy Execution Service did not contain an 'event'");
            }
            
            BPMObjectId scopeNodeId = event.getScopeNodeId();
            
            //query for policies matching event
            List applicablePolicies = pCache.retrieve(event, scopeNodeId);
            
            if (applicablePolicies == null) {
                return new ServiceResponseObj(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Error querying for all policies");
            }
            
            if (log.isDebugEnabled()) {
                log.debug("PolicyExecutionService received event '"+event
                +"' and retrieved "+applicablePolicies.size()+
                " Policies for execution.");
            }
            
            //fire each policy
            Set errorSet = new HashSet();
            
            // Policies fire in list order, and a PolicyInstantiationException from one does not
            // stop the rest. Example: of three policies, if the second cannot get a token, the
            // first and third are still handed to the executor, and the reply is 500 listing one
            // exception. Any other exception from firing leaves the loop, skips the remaining
            // policies, and is returned as 500 by the outer catch.
            for (Iterator iterator = applicablePolicies.iterator(); iterator.hasNext(); ) {
                Policy p = (Policy) iterator.next();
                try {
                    execute(p, event);
                }
                catch(PolicyInstantiationException e) {
                    //save exceptions for one big one after all policies executed
                    errorSet.add(e);
                }
            }
            if (!errorSet.isEmpty()) {
                return new ServiceResponseObj(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "some Policies were not executed: "+errorSet);
            }
            
            //everything ok
            return new ServiceResponseObj(HttpServletResponse.SC_OK);
        }
        catch(Exception e) {
            return new ServiceResponseObj(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
        }
    }
    
    
    /**
     * Fires the policy whose id is passed under the key 'policy',
     * with the event passed under the key 'event'.
     */
    public ServiceResponseObj execute(ServiceRequestObj request) {
        try {
            //extract policy id from request
            BPMObjectId id = (BPMObjectId) request.getParameter("policy", BPMObjectId.class);
            //extract event from request
            BPMEvent event = (BPMEvent) request.getParameter("event", BPMEvent.class);
            
            // Only the policy id is checked here; a missing event is passed on to the executor as
            // null.
            if (id == null) {
                return new ServiceResponseObj(HttpServletResponse.SC_NOT_FOUND,
                "execute request to Policy Execution Service did not contain the id of the policy "+
                "to execute.  This parameter should have been stored under the key 'policy'.");
            }
            
            //find policy that matches the id
            Policy p = pCache.retrieve(id);
            if (p == null) {
                // 420 is not a standard HTTP status; here it marks an id that the cache does not
                // know.
                return new ServiceResponseObj(420,
                "Could not retrieve a Policy with id '"+id+"'.  " +
                "Verify that the id is correct.");
            }
            
            //execute the policy
            try {
                execute(p, event);
            }
            catch(PolicyInstantiationException e) {
                // getAuthToken throws this when no system token is obtained.
                return new ServiceResponseObj(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
            }
            
            //everything ok
            return new ServiceResponseObj(HttpServletResponse.SC_OK);
        }
        catch(Exception e) {
            return new ServiceResponseObj(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
        }
    }
    
    
    /**
     * Fetches a fresh system token on every call, so firing N policies for one event makes N
     * requests to AuthenticationService. The label joins the policy id with UniqueId.getId().
     * These per-firing handlers log only the message, unlike the executor-wide ones set in
     * ejbCreate, which also record the thread name.
     */
    private void execute(Policy p, BPMEvent event) throws PolicyException {
        
        //no Subject is passed to the executor
        Subject s = null;
        
        exec.execute(p, event,
        "Policy: "+p.getId()+" Instantiation ID: "+UniqueId.getId(),
        s, getAuthToken(),
        new ErrorHandler() {
            public void handle(Error er) {
                log.error(EngineMsg.getMessage("error_policyExec_error_fmt", new Object[]{er.toString()}));
            }
        },
        new ExceptionHandler() {
            public void handle(Exception ex) {
                log.error(EngineMsg.getMessage("error_policyExec_exception_fmt",
                new Object[]{ex.toString()}));
            }
        });
    }
    
    
    /**
     * Sends "authentication_get_system_token" with a null parameter object to
     * AuthenticationService. A failed response, or a missing "authentication_token" return value,
     * is logged and thrown as PolicyInstantiationException, so callers never receive null.
     */
    protected String getAuthToken() throws PolicyInstantiationException {
        ServiceRequestObj request = new ServiceRequestObj ("authentication_get_system_token", null);
        ServiceResponseObj response = request.send("AuthenticationService");
        if (response.failed()) {
            String message = EngineMsg.getMessage("error_policyExec_getSystemToken_fmt", new Object[]{response});
            log.error(message);
            throw new PolicyInstantiationException(message);
        }
        String authToken = (String) response.getReturnValue("authentication_token", String.class);
        if (authToken == null) {
            String message = EngineMsg.getMessage("error_policyExec_nullToken_txt");
            log.error(message);
            throw new PolicyInstantiationException(message);
        }
        return authToken;
    }
    
    
}
