package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;

import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs the front desk bean in-process without an EJB container.
 */
public class NonEJBFrontDeskWrapper implements FrontDesk {
	
	private Log log = LogFactory.getLog(NonEJBFrontDeskWrapper.class);
	/**
	 * The field is static, so each new wrapper replaces the bean that all existing instances
	 * share.
	 */
	private static EJBFrontDeskBean nonEJBService;
	
	public NonEJBFrontDeskWrapper() {
		nonEJBService = new EJBFrontDeskBean();
		// ejbCreate is called by hand, standing in for the container's lifecycle call.
		nonEJBService.ejbCreate();
	}
	
	/**
	 * Handles the specified request, returning a response object containing
	 * the return values.  This method will generally not throw an exception,
	 * but get the exception and return it within the response object that
	 * it gives back.
	 */
	public BPMResponse handleRequest(BPMRequest request) throws RemoteException {
		return nonEJBService.handleRequest(request);
	}
}
