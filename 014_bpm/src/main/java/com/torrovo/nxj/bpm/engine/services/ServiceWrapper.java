package com.torrovo.nxj.bpm.engine.services;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.BPMProperties;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionException;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionFacade;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionFacadeI;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A wrapper for services.
 */

public abstract class ServiceWrapper {

	public static final int EJB_TYPE = 1;
	public static final int NON_EJB_TYPE = 2;
	
	/**
	 * Static and replaceable through setLog, so a replacement affects every wrapper in the class
	 * loader.
	 */
	private static Log log = LogFactory.getLog(ServiceWrapper.class);
	private static String EJB_LOCAL_JNDI_PREFIX = "ejb.local.jndi.prefix";
	/**
	 * Cached on first successful read; a null property value is never cached, so the file is read
	 * again on each call.
	 */
	private static String jndiPrefix = null;
	/**
	 * Never reassigned here, so every caller sees EJB_TYPE unless another class writes this field.
	 */
	private static int deployTypeInt = EJB_TYPE;
	
	
	/**
	 * @return the log
	 */
	public static Log getLog() {
		return log;
	}

	/**
	 * @param log the log to set
	 */
	public static void setLog(Log log) {
		ServiceWrapper.log = log;
	}
	
	/** Gets a property from the BPMServices.properties configuration.
	 * @param propertyName the name of the property
	 * @return the value of the property
	 * @throws ServiceLookupException if the configuration file could not be found
	 */
	public static String getBPMServicesProperty(String propertyName) throws ServiceLookupException{
		// A missing file gives null here and becomes a ServiceLookupException; a missing key just
		// returns null.
		Properties props = BPMProperties.getProperties("BPMServices.properties");
		if (props!=null) {
			return props.getProperty(propertyName);
		} else {
			throw new ServiceLookupException("Could not find configuration file: BPMServices.properties"); 
		}
	}
	
	/**
	 * Will serialize the given request and distribute it to the Root Process.
	 * @param request the request to distribute
	 * @return the response to the forwarded request
	 */
	public ServiceResponseObj serializeRequest(ServiceRequestObj request) {
		try {
			// The wrapper travels with the request so the receiving side can call back into this
			// service.
			SerializableServiceRequest serializableRequest = new SerializableServiceRequest(this, request);
			return (ServiceResponseObj) getDistributionFacade().handleEvent(serializableRequest);	
		} catch (DistributionException e) {
			// A distribution failure never propagates; the caller gets a 503 response that carries
			// the request type, user and cause.
			return new ServiceResponseObj(503, "unable to distribute request '"+request.getType()+"' from user '"+request.getUserID()+"':",e);
		} 
	}
	
	
	/** Get the serialization key for the given request object type.
	 * @param request the request to return the serialization value for
	 * @return the identifier for which all object within the distribution scope
	 * share the same identifier.
	 * @throws DistributionException if this service request is accessing service
	 * distributed requests of multiple distribution scopes
	 */
	public String getSerializationValue(ServiceRequestObj request) throws DistributionException {
		// The base class refuses distribution; subclasses that return true from
		// shouldSerializeRequest must override this.
		throw new DistributionException("Should not distribute requests allocated to this type of service: "+getClass().getName());
	}
	


	/** 
	 * The real meat of the class. All requests for this service type
	 * will be handled in this method.
	 * @param request the request to handle
	 * @return the results of the handled request
	 */
	public abstract ServiceResponseObj handleRequest(ServiceRequestObj request);
	
	
	/** Should this request be serialized?
	 *  Default to no.... override to serialize.
	 * @return true if should be serialized
	 */
	public boolean shouldSerializeRequest(ServiceRequestObj request) {
		return false;
	}
	
	/** Returns the deploy type, either EJB_TYPE or NON_EJB_TYPE.
	 * @return the deploy type int
	 */
	public static int getDeployType() throws ServiceLookupException {
		// Both branches return the same value, so the result is always the current field value.
		if (deployTypeInt >0) {
			return deployTypeInt;
		} else {
			return deployTypeInt;
		}
	}
	
	/** Returns the JNDI lookup prefix
	 * @return the prefix to use when doing a JNDI lookup
	 * @throws ServiceLookupException
	 */
	protected String getJNDIPrefix() throws ServiceLookupException {
		// Not synchronized; concurrent first calls may each read the property, and the last write
		// wins.
		if (jndiPrefix ==null) {
			jndiPrefix = getBPMServicesProperty(EJB_LOCAL_JNDI_PREFIX);
		}
		return jndiPrefix;
	}
	
	/** Get the facade for distributing requests.
	 * @return the distribution facade instance
	 */
	protected DistributionFacadeI getDistributionFacade() {
		return DistributionFacade.getSoleInstance();
	}
	
	
	/** Gets the Process id or a surrogate process id for the given request parameters.
	 * @param request the request to get the surrogate identifier for
	 * @return a unique surrogate root process id
	 * @throws DistributionException when cannot distribute this type of event
	 */
	protected String getRootProcessIdentifier(ServiceRequestObj request) throws DistributionException {
		// Checked in fixed priority: id, processId, labelPath, objects; the first non-null
		// parameter decides, even if others are present.
		if (request.getParameter("id", Object.class) != null) {
			Object oid = request.getParameter("id", Object.class);
			String rid = null;
			if (oid instanceof BPMObjectId) {
				rid = ((BPMObjectId) oid).getId();
			} else {
				// A non-BPMObjectId id must be a String, otherwise this cast throws
				// ClassCastException.
				rid = (String) oid;
			}

			return getRootProcessIdForObject(rid);
		} else if (request.getParameter("processId", String.class) != null) {
			String rid =  (String) request.getParameter("processId", String.class);
			return getRootProcessIdForObject(rid);
		} else if (request.getParameter("labelPath", LabelPath.class) != null) {
			LabelPath label =  (LabelPath) request.getParameter("labelPath", LabelPath.class);
			return getRootProcessIdForLabelPath(label);
		} else if (request.getParameter("objects", Set.class) != null) {
			Set objects = (Set) request.getParameter("objects", Set.class);
			return getRootProcessIdForObjects(objects);
		} else {
			throw new DistributionException("No identifier in request...");
		}
	}
	
	
	protected String getRootProcessIdForLabelPath(LabelPath labelPath) {
		return BPMObjectId.getRootProcessId(labelPath);
	}
	
	protected String getRootProcessIdForObject(String rid) {
		return BPMObjectId.getRootProcessId(rid);
	}
	
	protected String getRootProcessIdForObjects(Set objects)throws DistributionException  {
		Set rootProcessIds = getRootProcessIdsForObjects(objects);
		// Requests over objects are routable only when every object shares one root process;
		// duplicates collapse in the set, so two objects of the same root yield size 1.
		if (rootProcessIds.size() == 1) {
			return (String) rootProcessIds.iterator().next();
		} else if (rootProcessIds.size() < 1) {
			throw new DistributionException("Cannot distribute a request with no root process ids...");
		} else {
			throw new DistributionException("Cannot distribute a request with many root process ids...");
		}
	}
	
	protected Set getRootProcessIdsForObjects(Set objects) {
		Set rootProcessIds = new HashSet();
		for (Iterator objectIterator = objects.iterator(); objectIterator.hasNext();) {
			// Every element must be a ProcessMediationObject or the cast fails; a null root id
			// still counts as one distinct entry.
			ProcessMediationObject pmo = (ProcessMediationObject) objectIterator.next();
			rootProcessIds.add(pmo.getRootProcessId());
		}
		return rootProcessIds;
		
	}
	
	/** Does the request contain any of the process identifier parameters? 
	 * @param request the request to examine
	 * @return true if has identifier, false otherwise
	 */
	protected boolean requestContainsProcessIdentifier(ServiceRequestObj request) {
		// Must stay in step with getRootProcessIdentifier; for objects it returns true only when
		// exactly one root process id results, so getRootProcessIdForObjects would not throw (new
		// objects, not stored yet, have none).
		if (request.getParameter("id", Object.class) != null) {
			return true;
		} else if (request.getParameter("processId", String.class) != null) {
			return true;
		} else if (request.getParameter("labelPath", LabelPath.class) != null) {
			return true;
		} else if (request.getParameter("objects", Set.class) != null) {
			Set objects = (Set) request.getParameter("objects", Set.class);
			Set processIds = getRootProcessIdsForObjects(objects);
			return (processIds.size()==1 && !processIds.contains(null));
		}else {
			getLog().warn("Unable to find identifier in request ("+request.getType()+")");
			if (getLog().isDebugEnabled()) {
				// Parameter dump runs only at debug level, to avoid building strings otherwise.
				for (Iterator parameterNameIterator = request.getParameterNames().iterator(); parameterNameIterator.hasNext();) {
					String parameterName = (String) parameterNameIterator.next();
					Object parameter = request.getParameter(parameterName);
					getLog().debug(parameterName+"="+parameter);
				}
			}
			return false;
		}
	}
	
	/**
	 * Wraps a missing class as an Error so it can be used in field initialisers without a checked
	 * exception.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
