/*
 * Gives one handleRequest entry point to the admin service, whether it runs in process or as an
 * EJB. The deploy type is read once in the constructor. Type 2 uses one static bean instance built
 * on first use and shared by all wrappers; any other type looks up the EJB home (cached
 * statically) and creates an EJB instance for this wrapper. Each later request is sent to
 * whichever of the two was chosen.
 */
package com.torrovo.nxj.bpm.engine.services.admin;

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
 * Wrapper for the admin service, either in process or as an EJB.
 */
public class AdminServiceWrapper extends ServiceWrapper {

	/**
	 * Built once under the class lock and shared by every in-process wrapper.
	 */
	private static AdminServiceBean nonEjbService;
	private static AdminServiceHome ejbHome;
	
	private AdminService ejbService;
	private int deployType;
	private Log log = LogFactory.getLog(AdminServiceWrapper.class);
	
	public AdminServiceWrapper() throws ServiceLookupException {
		// handleRequest reads this value again, so a wrapper always keeps the path it chose here.
		deployType = getDeployType();

		if (deployType == 2) {
			synchronized (AdminServiceWrapper.class) {
				if (nonEjbService == null) {
					AdminServiceBean bean = new AdminServiceBean();
					bean.ejbCreate();
					nonEjbService = bean;
				}
			}
		} else {
			// The home is checked and set without a lock, so wrappers built at the same time may
			// each do the lookup.
			if (ejbHome == null) {
				try {
					InitialContext initialContext = new InitialContext();
					Object ref = initialContext.lookup("java:comp/env/AdminService");
					ejbHome = (AdminServiceHome) PortableRemoteObject.narrow(ref, AdminServiceHome.class);
				}

				catch (NamingException e) {
					log.error("Error looking up Service", e);
					throw new ServiceLookupException("Error looking up Service: " + e);
				}
			}

			try {
				// Each wrapper on the EJB path gets its own instance. Create failures are logged
				// and rethrown as ServiceLookupException.
				ejbService = ejbHome.create();
			} catch (CreateException e) {
				log.error("Error looking up Service", e);
				throw new ServiceLookupException("Error looking up Service: " + e);
			}
		}
	}

	// ========================================================================
	// methods
	// ========================================================================

	public ServiceResponseObj handleRequest(ServiceRequestObj request) {
		if (deployType == 2)
			return nonEjbService.handleRequest(request);
		else
			return ejbService.handleRequest(request);
	}

}
