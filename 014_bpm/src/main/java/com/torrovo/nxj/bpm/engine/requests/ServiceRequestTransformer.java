/*
 * Converts incoming service requests into engine requests by looking up a per-type transformer in
 * a shared static map and then copying the service request's parameters and the stored
 * authentication token onto the result. initialize must run before transform: it logs in first to
 * obtain the token, then builds the map. Until then the map is empty, so any transform call
 * throws. Each map entry is an anonymous subclass whose createBPMRequest returns a fresh request
 * object, so no engine request is ever shared between calls.
 */
package com.torrovo.nxj.bpm.engine.requests;

import com.torrovo.nxj.bpm.engine.frontDesk.FrontDeskRequestHandler;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.engine.services.authentication.AuthenticationServiceWrapper;
import com.torrovo.nxj.bpm.engine.services.authentication.LoginAttempt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* Transforms a ServiceRequest into a BPMRequest. This class is abstract -- concrete implementations
* are supplied as anonymous subclasses, one per request type.
* 
*/
public abstract class ServiceRequestTransformer  {
	/**
	 * Shared by every transformer and stamped onto each engine request built by transform; it
	 * stays empty until initializeAuthenticationToken succeeds.
	 */
	protected static String authenticationToken = "";
	/**
	 * Maps a request-type string to its transformer; it starts empty and initializeTransformers
	 * replaces it wholesale.
	 */
	protected static Map transformers = new HashMap();
	
	public static String getAuthenticationToken() {
		return authenticationToken;
	}
	public static Map getTransformers() {
		return transformers;
	}
	public static void setAuthenticationToken(String token) {
		authenticationToken = token;
	}
	public static void setTransformers(Map newTransformers) {
		transformers = newTransformers;
	}
	
	//Set up the authentication token for the given credentials, then the transformers
	public static void initialize(String username, String password) throws Exception {
		// The login runs first, so a failed login throws before any transformer is installed and
		// the previous map stays in place.
		initializeAuthenticationToken(username, password);
		initializeTransformers();
	}
	
	/**
	 * Looks up the transformer by the request's type string, or for a process_object_query by its
	 * "type" parameter. An unknown type throws rather than returning null.
	 */
	public static BPMRequest transform(ServiceRequestObj serviceRequest) throws Exception {
		// The lookup key is normally the request type, so "process_command_start" selects the
		// Start transformer; for "process_object_query" the key is the request's "type" parameter
		// instead, so a parameter equal to QueryProcesses.PROCESSES selects QueryProcesses.
		ServiceRequestTransformer transformer = (ServiceRequestTransformer)getTransformers().get(("process_object_query".equals(serviceRequest.getType()) ? serviceRequest.getParameter("type") : serviceRequest.getType()));
		if(transformer == null) {
			// The message reports the request type even when the lookup used the "type" parameter.
			throw new Exception("No transformer for request type: " + serviceRequest.getType());
		}
		BPMRequest engineRequest = transformer.createBPMRequest(serviceRequest);
                     // The token is whatever the last successful login stored, or the empty string
                     // if none has happened.
                     engineRequest.setAuthToken(getAuthenticationToken());
                          // The parameters are copied after createBPMRequest returns, so each
                          // service parameter overwrites any value the new request already held
                          // under the same name. For queries this also carries the "type"
                          // parameter onto the engine request.
                          Iterator parameterNameIterator = serviceRequest.getParameterNames().iterator();
                          while(parameterNameIterator.hasNext()) {
                          		String parameterName = (String)parameterNameIterator.next();
                          		Object parameterValue = serviceRequest.getParameter(parameterName);
                          		engineRequest.setParameter(parameterName, parameterValue);
                          }
		return engineRequest;
	}
	
	protected abstract BPMRequest createBPMRequest(ServiceRequestObj serviceRequest);
	
	protected static FrontDeskRequestHandler getFrontDeskRequestHandler() {
		return new FrontDeskRequestHandler();
	}
	
protected static void initializeAuthenticationToken(String username, String password) throws Exception {
	// The login request is built and handled directly by AuthenticationServiceWrapper, not through
	// transform, because the token that transform attaches does not exist yet.
	ServiceRequestObj serviceRequest = new ServiceRequestObj("authentication_login", username);
	serviceRequest.setParameter("login", new LoginAttempt(username, password));
	ServiceResponseObj serviceResponse = new AuthenticationServiceWrapper().handleRequest(serviceRequest);
	// A failed response aborts with its code number, and the stored token keeps its previous
	// value.
	if(serviceResponse.failed()) throw new Exception("Unable to login (response code=" + serviceResponse.getCodeNumber() + ")");
	String authToken = (String)serviceResponse.getReturnValue("authentication_token", String.class);
	// A successful response that lacks an "authentication_token" string value is also treated as a
	// failure rather than storing null.
	if(authToken != null) 
		setAuthenticationToken(authToken);
	else
		throw new Exception("Unable to get authentication token from response (" + serviceResponse + ")");
}
/**
 * The entries go into a local map, and the shared field is swapped only once every entry is
 * present, so lookups keep using the previous map until the new one is complete.
 */
protected static void initializeTransformers() {
//	Create transformers for each type of request
	Map transformers = new HashMap();
	// Keys are the request type strings that callers pass as ServiceRequestObj types; the queries
	// are keyed by the "type" parameter of their process_object_query.
	transformers.put("process_command_add_status", new ServiceRequestTransformer() {
                          protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                          	return new AddStatus();
                          }
                   });
	transformers.put("process_command_clone_instance", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new CloneInstance();
                         }
                  });	
	transformers.put("process_command_create", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Create();
                         }
                  });
	transformers.put("process_command_delete", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Delete();
                         }
                  });
	transformers.put("process_object_get", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Get();
                         }
                  });
	transformers.put("process_object_get_operand_ids_by_label_and_value", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new GetOperandIdsByLabelAndValue();
                         }
                  });
	transformers.put("process_object_get_process_ids_for_operands_by_label_and_value", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new GetProcessIdsForOperandsByLabelAndValue();
                         }
                  });
	transformers.put("process_command_lock", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Lock();
                         }
                  });
	transformers.put("process_command_unlock", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Unlock();
                         }
                  });
	transformers.put("authentication_login", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Login();
                         }
                  });
	transformers.put("authentication_logout", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Logout();
                         }
                  });
	// Query transformers are keyed by each query class's constant, which transform matches against
	// the "type" parameter of a process_object_query.
	transformers.put(QueryGeneral.GENERAL_QUERY, new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new QueryGeneral();
                         }
                  });
	transformers.put(QueryAllObjects.ALL_OBJECTS, new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new QueryAllObjects();
                         }
                  });
	transformers.put(QueryProcesses.PROCESSES, new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new QueryProcesses();
                         }
                  });
	transformers.put(QueryProcessTree.PROCESS_TREE, new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new QueryProcessTree();
                         }
                  });
	transformers.put("process_command_remove_status", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new RemoveStatus();
                         }
                  });
	// SetACL.REQUEST_TYPE is the same string that the SetACL constructor sets as its request type.
	transformers.put(SetACL.REQUEST_TYPE, new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new SetACL();
                         }
                  });
	transformers.put("process_command_set", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new SetObjects();
                         }
                  });
	transformers.put("process_command_start", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Start();
                         }
                  });
	transformers.put("process_command_stop", new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new Stop();
                         }
                  });
	transformers.put(WorklistQuery.WORKLIST_QUERY, new ServiceRequestTransformer() {
                         protected BPMRequest createBPMRequest(ServiceRequestObj serviceRequest) {
                         	return new WorklistQuery();
                         }
                  });
	// A second call to initializeTransformers replaces the whole map, including any map installed
	// earlier through setTransformers.
	setTransformers(transformers);
}
}
