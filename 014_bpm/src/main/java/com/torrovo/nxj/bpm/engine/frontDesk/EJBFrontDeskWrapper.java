/*
 * Forwards each request to a remote front desk bean reached through JNDI. The constructor resolves
 * the shared home once per class, trying the component-environment name and then a global name,
 * then creates its own bean; handleRequest simply delegates to that bean. Lookup and creation
 * failures surface as ServiceLookupException.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.services.ServiceLookupException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * FrontDesk implementation that forwards requests to the front desk EJB.
 */

public class EJBFrontDeskWrapper implements FrontDesk {
      private Log log = LogFactory.getLog(EJBFrontDeskWrapper.class);
	  /**
	   * Shared by all wrappers; set on the first successful lookup and reused afterwards.
	   */
	  private static EJBFrontDeskHome ejbHome;
	  private EJBFrontDesk ejbService;

      /**
       * Constructor.  Looks up the EJB home on first use and creates a front desk bean.
       */
      public EJBFrontDeskWrapper() throws ServiceLookupException {

          if (ejbHome == null) {
              try {
                  
                  String homeJndiName = "java:comp/env/BPMEJBFrontDesk";
                  Context ctx = new InitialContext();
                  Object ref = null;
                  try {
                      // If the environment name is not bound, the NamingException is swallowed and
                      // the global name is tried; a failure there reaches the outer catch.
                      ref = ctx.lookup(homeJndiName);
                  } catch (NamingException e) { // fall back to the global JNDI name
                      homeJndiName = "unify/nxj/BPMEJBFrontDesk";
                      ref = ctx.lookup(homeJndiName);
                  }
              	// Remote homes are narrowed rather than cast directly, since the lookup may return
              	// an RMI-IIOP stub.
              	ejbHome = (EJBFrontDeskHome)PortableRemoteObject.narrow(
              			ref, EJBFrontDeskHome.class);
              } catch (NamingException e) {
              	log.error("Error looking up Service", e);
                  throw new ServiceLookupException("Error looking up Service: " + e);
              }
          }

          try {
          	// Each wrapper gets its own bean instance, and handleRequest below relies on this
          	// having succeeded.
          	ejbService = ejbHome.create();
          } catch (CreateException e) {
          	log.error("Error looking up Service", e);
              throw new ServiceLookupException("Error looking up Service: " + e);
          } catch (RemoteException e) {
          	log.error("Error looking up Service", e);
              throw new ServiceLookupException("Error looking up Service: " + e);
          }
      }
      
      public BPMResponse handleRequest(BPMRequest req) throws RemoteException {
    	  return ejbService.handleRequest(req);
      }

}
