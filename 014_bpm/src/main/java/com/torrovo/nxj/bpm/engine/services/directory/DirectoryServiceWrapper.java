/*
 * Sends directory requests either to one in-process DirectoryServiceBean shared by all wrappers,
 * or to an EJB service that each wrapper creates from a home looked up through JNDI. The choice
 * depends on the deploy type that ServiceWrapper reports. The constructor records that type and
 * prepares the matching target, and handleRequest then forwards every request to it.
 */
package com.torrovo.nxj.bpm.engine.services.directory;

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

public class DirectoryServiceWrapper extends ServiceWrapper {
	public DirectoryServiceWrapper() throws ServiceLookupException {
			deployType = getDeployType();
			if (deployType == NON_EJB_TYPE) {
			    // Locking on the class lets concurrent constructors build and ejbCreate the shared
			    // bean once, and later wrappers reuse it.
			    synchronized (DirectoryServiceWrapper.class) {
			      if (nonEjbService == null) {
			        DirectoryServiceBean bean = new DirectoryServiceBean();
			        bean.ejbCreate();
			        nonEjbService = bean;
			      }
			    }
			  } else {
			    // The home is looked up once and kept in a static field; each wrapper still
			    // creates its own service from it.
			    if (ejbHome == null) {
			      try
			      {
			        InitialContext initialContext = new InitialContext();
			        Object objref = initialContext.lookup("java:comp/env/DirectoryService");
			        ejbHome = (DirectoryServiceHome)PortableRemoteObject.narrow(objref, DirectoryServiceHome.class);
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
	  
	/**
	 * The deployType stored by the constructor decides which target is used, and only that target
	 * was set up.
	 */
	public ServiceResponseObj handleRequest(ServiceRequestObj request) {
	    if (deployType == NON_EJB_TYPE) {
	      return nonEjbService.handleRequest(request);
	    }
	    return ejbService.handleRequest(request);
	 
	 }
	
	
	private static DirectoryServiceBean nonEjbService;
	private static DirectoryServiceHome ejbHome;
	private DirectoryService ejbService;
	private int deployType;
	/**
	 * The class object is resolved by class$ on first use and cached in
	 * directoryServiceWrapperClass; a missing class becomes NoClassDefFoundError.
	 */
	private Log log = LogFactory.getLog(directoryServiceWrapperClass == null ? (directoryServiceWrapperClass = class$("com.torrovo.nxj.bpm.engine.services.directory.DirectoryServiceWrapper")) : directoryServiceWrapperClass);
	
	static Class directoryServiceWrapperClass;
  
	static Class class$(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
