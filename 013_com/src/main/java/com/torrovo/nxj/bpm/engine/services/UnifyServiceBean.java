package com.torrovo.nxj.bpm.engine.services;

import com.torrovo.nxj.bpm.engine.BPMProperties;

import java.util.Properties;

import javax.ejb.EJBContext;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Base for session beans that serve engine requests and read configuration from a properties
 * resource named after the deployment.
 */
public abstract class UnifyServiceBean
	implements SessionBean
{
	
	// Data Members
	protected Properties configProperties = null;
	protected SessionContext ejbContext;
	
	// EJB Framework Methods - do nothing by default
	public void ejbCreate() {}

	public void ejbActivate() {}

	public void ejbPassivate() {}

	public void ejbRemove() {}

	// EJB Framework Methods
	public void setSessionContext(SessionContext context)
	{
		ejbContext = context;
	}

	/**
	 * The name of the bean as deployed.  This is used to determine the name of the 
	 * properties resource, which will be loaded to read configuration parameters.  The properties
	 * file must have the same name as the deployment name plus the ".properties" suffix.
	 * @return the deployment name of the bean
	 */
	public abstract String getName();

	/**
	 * Loads and initializes the latest values for the service configuration parameters.
	 */
	protected void loadConfig()
	{
		configProperties = BPMProperties.getProperties(getName() + ".properties");
	}

	/**
	 * Loads the configuration lazily only when the properties are null; an unknown name returns
	 * null.
	 */
	protected String getConfig(String name)
	{
		if (configProperties == null)
			loadConfig();
		return configProperties.getProperty(name);
	}

	/**
	 * Every UnifyServiceBean must handle a request by taking a ServiceRequestObj and returning a 
	 * ServiceResponseObj.
	 * @param request
	 * @return - the response from the service 
	 */
	public abstract ServiceResponseObj handleRequest(ServiceRequestObj request);

	/**
	 * Marks the transaction for rollback if the response calls for it.
	 * @param response the response from the service, may be null
	 */
	protected void setEJBRollback(ServiceResponseObj response)
	{
		// Without a session context nothing is marked, so outside a container the transaction is
		// left alone.
		if (ejbContext != null && shouldCauseRollback(response))
			((EJBContext) ejbContext).setRollbackOnly();
	}

	protected boolean shouldCauseRollback(ServiceResponseObj response)
	{
		// A missing response is treated as a failure and rolls back.
		if (response != null)
			return response.shouldCauseRollback();
		else
			return true;
	}

}
