package com.torrovo.nxj.bpm.engine.services.authentication;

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

/**
 * Hands requests to the Authentication service: the bean behind JNDI java:comp/env/AuthenticationService, or a
 * plain bean in this JVM when the services are not deployed as EJBs.
 */
public class AuthenticationServiceWrapper extends ServiceWrapper {
	public AuthenticationServiceWrapper() throws ServiceLookupException {
			deployType = getDeployType();
			if (deployType == NON_EJB_TYPE) {
			    // The lock is on the class, so concurrent constructors create and initialise only
			    // one shared bean.
			    synchronized (AuthenticationServiceWrapper.class) {
			      if (nonEjbService == null) {
			        AuthenticationServiceBean bean = new AuthenticationServiceBean();
			        bean.ejbCreate();
			        nonEjbService = bean;
			      }
			    }
			  } else {
			    // The home is looked up once and kept in a static field for later wrappers, while
			    // each wrapper still creates its own service.
			    if (ejbHome == null) {
			      try
			      {
			        InitialContext initialContext = new InitialContext();
			        Object objref = initialContext.lookup("java:comp/env/AuthenticationService");
			        ejbHome = (AuthenticationServiceHome)PortableRemoteObject.narrow(objref, AuthenticationServiceHome.class);
			      }
			      catch (NamingException e)
			      {
			        log.error("Error looking up Service", e);
			        throw new ServiceLookupException("Error looking up Service: " + e);
			      }
			    }
			    try {
			      ejbService = ejbHome.create();
			    }
			    catch (CreateException e) {
			      log.error("Error looking up Service", e);
			      throw new ServiceLookupException("Error looking up Service: " + e);
			    }
			  }
	}
	  
	public ServiceResponseObj handleRequest(ServiceRequestObj request) {
	    // Dispatch follows the deploy type read when this wrapper was built.
	    if (deployType == NON_EJB_TYPE) {
	      return nonEjbService.handleRequest(request);
	    }
	    return ejbService.handleRequest(request);
	 
	 }
	
	
	private static AuthenticationServiceBean nonEjbService;
	private static AuthenticationServiceHome ejbHome;
	private AuthenticationService ejbService;
	private int deployType;
	/**
	 * The Class is resolved by name once and kept in the static field for later instances.
	 */
	private Log log = LogFactory.getLog(directoryServiceWrapperClass == null ? (directoryServiceWrapperClass = class$("com.torrovo.nxj.bpm.engine.services.authentication.AuthenticationServiceWrapper")) : directoryServiceWrapperClass);
	
	static Class directoryServiceWrapperClass;
  
	static Class class$(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class comes out as NoClassDefFoundError, an Error that callers need not
			// declare.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
