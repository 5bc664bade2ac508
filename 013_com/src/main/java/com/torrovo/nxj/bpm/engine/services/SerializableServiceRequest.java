package com.torrovo.nxj.bpm.engine.services;

import com.torrovo.nxj.bpm.engine.event.distribution.DistributableEventI;
import com.torrovo.nxj.bpm.engine.event.distribution.DistributionException;
import com.torrovo.nxj.bpm.engine.event.distribution.NodeI;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk;
import com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;
import com.torrovo.nxj.bpm.engine.requests.ServiceRequestTransformer;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Allows service layer requests to be wrapped in an event manager-compatible wrapper.
 * Requests handled locally are serialized on the serialization value returned 
 * by the service wrapper: requests with the same serialization value are
 * executed one after another. Requests handled remotely are transformed and
 * passed to the front desk of another node.
 */

public class SerializableServiceRequest implements DistributableEventI {

// *************************************
// Static variables
// *************************************

	/** Logger for this class */
	protected static Log logger = LogFactory.getLog(SerializableServiceRequest.serializableServiceRequestClass == null ? (SerializableServiceRequest.serializableServiceRequestClass = loadClass("com.torrovo.nxj.bpm.engine.services.SerializableServiceRequest")) : SerializableServiceRequest.serializableServiceRequestClass);

	/** Maps serialization values to locks */
	protected static Map locks = new Hashtable();

// *************************************
// Instance variables
// *************************************

	/** The service wrapper used to handle this request */
	protected ServiceWrapper service = null;

	/** The request and its serialization element */
  protected ServiceRequestObj request = null;
	protected String serializationValue = null;


// *************************************
// Static accessors and mutators
// *************************************

	/**
   * @return Locks which have been placed by this class
   */
	public static Map getLocks() { return locks;	}

	/**
   * @return the logger that this class is using.
   */
	public static Log getLogger() { return logger; }

	/**
   * Set the lock table.
   */
	public static void setLocks(Map locks) {
		SerializableServiceRequest.locks = locks;
	}
	
  /**
   * Set the logger.
   */
	public static void setLogger(Log logger) {
		SerializableServiceRequest.logger = logger;
	}


// *************************************
// Constructors
// *************************************

	public SerializableServiceRequest(ServiceWrapper service, ServiceRequestObj request) throws DistributionException {
		super();
		setService(service);
		setRequest(request);
		setSerializationValue(service.getSerializationValue(request));
	}

// *************************************
// Instance accessors and mutators
// *************************************

	/**
   * @return the serialization for the request wrapped by this serializable.
   */
	public String getSerializationValue() { return serializationValue; }

	/**
   * @return the request wrapped by this serializable.
   */
	public ServiceRequestObj getRequest() { return request; }

	/**
   * @return the service.
   */
	public ServiceWrapper getService() { return service; }

	/**
   * Set the serialization for this request.
   */
	public void setSerializationValue(String newValue) {
		this.serializationValue = newValue;
	}

	/**
   * Set the request wrapped by this serializable.
   */
	public void setRequest(ServiceRequestObj request) {
		this.request = request;
	}

	/**
   * Set the service to be used to fulfill this request.
   */
	public void setService(ServiceWrapper service) {
		this.service = service;
	}


// *************************************
// Specialization methods
// *************************************

	public int getDistributionCode() throws DistributionException {
		// Requests with equal serialization values get the same distribution code, so they are
		// routed the same way.
		return getSerializationValue().hashCode();
	} 

  /**
   * Handles the request on this node, holding the lock for its serialization value.
   */
	public Object handleLocally() throws DistributionException {
		// Implement locking for the handling of the request
		Object resp = null;
		// The lock is shared by every request with the same serialization value, so their handling
		// runs one at a time.
		Lock lockObj = generateLock();					
		synchronized (lockObj) {
			lock(lockObj);
			if (getLogger().isDebugEnabled()) {
			  getLogger().debug("Handle request locally..." + getRequest().getType());
				getLogger().debug("Serialization value: " + getSerializationValue());
				getLogger().debug("Thread value: " + Thread.currentThread());
			}
			resp = getService().handleRequest(getRequest());
			// The table entry is removed after handling once no other request is still waiting on
			// this Lock.
			releaseLock();
		}
		return resp;
	}

  /**
   * Converts the wrapped request into another format using a transformer and then passes it
   * on to the front desk of the given node.
   */
	public Object handleRemotely(NodeI node) throws DistributionException {
		if (getLogger().isInfoEnabled()) 
			getLogger().info("Handle request remotely (" + node.getJndiName() + ")[" +	getSerializationValue() + "]");
		BPMRequest engineRequest = null;
		try {
			engineRequest = ServiceRequestTransformer.transform(getRequest());
		} catch (Exception e) {
			getLogger().error("Problem transforming request...",e);
			throw new DistributionException("Unable to transform the service request (" + getRequest().getType() + ")");			
		};
		EJBFrontDeskHome frontDeskHome = null;
		try {
			// A new naming context is built from the node's own JNDI properties on every remote
			// call.
			Context context = new InitialContext(node.getJndiProperties());
			Object remoteReference = context.lookup(node.getJndiName());
			frontDeskHome = (EJBFrontDeskHome)PortableRemoteObject.narrow(remoteReference,ejbFrontDeskHomeClass == null ? (ejbFrontDeskHomeClass = loadClass("com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome")) : ejbFrontDeskHomeClass);
			EJBFrontDesk frontDesk = frontDeskHome.create();
			return frontDesk.handleRequest(engineRequest);
		} catch (NamingException e) {
			getLogger().error("Problem handling request remotely (" + node.getJndiName() + "...",e);
			throw new DistributionException("Unable to get a reference to front desk home (" + node.getJndiName() + ")" + e);
		} catch (CreateException e) {
			getLogger().error("Problem handling request remotely (" + node.getJndiName() + "...",e);
			throw new DistributionException("Unable to create a front desk (" + node.getJndiName() + ")" + e);
		} catch (RemoteException e) {
			getLogger().error("Problem handling request remotely (" + node.getJndiName() + "...",e);
			throw new DistributionException("Unable to communicate with front desk (" + node.getJndiName() + ")" + e);
		}
	}

	protected EJBFrontDeskHome getFrontDeskHome(NodeI node) throws NamingException {
		Context context = new InitialContext();  // these should be stored
		Object remoteReference = context.lookup(node.getJndiName());
		return (EJBFrontDeskHome)PortableRemoteObject.narrow(remoteReference,ejbFrontDeskHomeClass == null ? (ejbFrontDeskHomeClass = loadClass("com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome")) : ejbFrontDeskHomeClass);
	}


  /**
   *	Returns the lock for the request's serialization value, creating it if needed.
   */
	protected synchronized Lock generateLock() {
	  Lock lck = null;
		synchronized (getLocks()) {
		  // Lookup and insert run under the table's monitor so two threads cannot create different
		  // locks for the same value.
		  if (! getLocks().containsKey(getSerializationValue()))
			getLocks().put(getSerializationValue(),new Lock(getSerializationValue()));
		  lck = (Lock) getLocks().get(getSerializationValue());
		  lck.users++;
		};
		if (logger.isDebugEnabled()) logger.debug("New lock table size: " + getLocks().size());
		return lck;
	}

	protected synchronized void lock(Lock lock ) {
		// Re-puts the same lock under the serialization value, which is usually already there from
		// generateLock.
		getLocks().put(getSerializationValue(),lock);
	}

	protected synchronized void releaseLock() {
		synchronized (getLocks()) {
		  Lock lck = (Lock) getLocks().get(getSerializationValue());
		  if (lck != null && --lck.users == 0)
			getLocks().remove(getSerializationValue());
		}
	}


// *************************************
// Inner classes
// *************************************
 
	protected class Lock {

		// *************************************
		// Instance variables
		// *************************************
		
		/** The name of the lock */
		protected String name = null;

		/** Number of requests holding or waiting on this lock */
		protected int users = 0;
		
		// *************************************
		// Accessors and mutators
		// *************************************
		
		public String getName() { return name; }
		
		public void setName(String name) {
		  this.name = name;
		}

		// *************************************
		// Constructors
		// *************************************
		
		protected Lock(String name) {
			super();
			setName(name);		
		}

		// *************************************
		// Utility methods
		// *************************************

		public String toString(String indent) {
		  StringBuffer buff = new StringBuffer("Lock {");
			// Prints the outer request's serialization value, not this lock's name; the indent
			// argument is ignored.
			buff.append(getSerializationValue());
			buff.append("}");
			return buff.toString();
		}

	}


         //
	// Class loading infrastructure
	//
	static Class serializableServiceRequestClass;
	static Class ejbFrontDeskHomeClass;


	/**
	 * Does internal class loading.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
