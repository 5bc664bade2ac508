package com.torrovo.nxj.bpm.engine.services.timer;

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
 * Hands requests to the Timer service: the bean behind JNDI java:comp/env/TimerService, or a
 * plain bean in this JVM when the services are not deployed as EJBs.
 */
public class TimerServiceWrapper extends ServiceWrapper {
	/**
	 * In non-EJB mode every wrapper shares one bean, which is created and given ejbCreate once,
	 * under the class lock. In EJB mode the home is looked up once and kept in a static field.
	 * Each wrapper still gets its own bean from create().
	 */
	public TimerServiceWrapper() throws ServiceLookupException {
			deployType = getDeployType();
			if (deployType == NON_EJB_TYPE) {
			    synchronized (TimerServiceWrapper.class) {
			      if (nonEjbService == null) {
			        TimerServiceBean bean = new TimerServiceBean();
			        bean.ejbCreate();
			        nonEjbService = bean;
			      }
			    }
			  } else {
			    if (ejbHome == null) {
			      try
			      {
			        InitialContext initialContext = new InitialContext();
			        Object objref = initialContext.lookup("java:comp/env/TimerService");
			        ejbHome = (TimerServiceHome)PortableRemoteObject.narrow(objref, TimerServiceHome.class);
			      }
			      catch (NamingException e)
			      {
			        log.error("Error looking up Service", e);
			        // Both lookup and create failures reach the caller as ServiceLookupException
			        // carrying the cause's text.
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
	  
	/**
	 * Routes by the deploy type read when this wrapper was constructed.
	 */
	public ServiceResponseObj handleRequest(ServiceRequestObj request) {
	    if (deployType == NON_EJB_TYPE) {
	      return nonEjbService.handleRequest(request);
	    }
	    return ejbService.handleRequest(request);
	 
	 }
	
	
	private static TimerServiceBean nonEjbService;
	private static TimerServiceHome ejbHome;
	private TimerService ejbService;
	private int deployType;
	private Log log = LogFactory.getLog(directoryServiceWrapperClass == null ? (directoryServiceWrapperClass = class$("com.torrovo.nxj.bpm.engine.services.timer.TimerServiceWrapper")) : directoryServiceWrapperClass);
	
	static Class directoryServiceWrapperClass;
  
	/**
	 * Resolves a class by name. A missing class becomes NoClassDefFoundError, so callers need not
	 * catch a checked exception.
	 */
	static Class class$(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
