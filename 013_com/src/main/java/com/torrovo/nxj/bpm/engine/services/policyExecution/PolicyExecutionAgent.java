package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.i18n.Localizer;
import com.torrovo.nxj.bpm.util.ErrorHandler;
import com.torrovo.nxj.bpm.util.ExceptionHandler;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**

<b>PolicyExecutionAgent</b> executes
{@link Policy}
objects in response to {@link BPMEvent BPM Events}.
	<p>
	Policy Execution

	<ol>
	<li> The method {@link #executePolicy(Policy,BPMEvent)} accepts a Policy object and a BPM Event.
		The method hands the Policy object to a PolicyExecutor object.
	</ol>
	
	<p>
	<b>Extending BPM's Policy Resolution Functionality</b>
	<p>
	You can customize <b>PolicyExecutionAgent</b> to use your own custom policy resolution algorithms.
	This involves a two-step process:

	<ol>
	<li> Subclass <b>PolicyExecutionAgent</b>.

	<li> Replace the <code>getPolicyList()</code> method in your subclass with your own implementation.
	</ol>

	
*/

public class PolicyExecutionAgent {
	
	/** Create a new PolicyExecutionAgent using the default handlers. */
	
	public PolicyExecutionAgent () {
		// Null handlers are replaced by defaults that only log the localized message.
		this (null, null);
	}

	/**
	 Create a new PolicyExecutionAgent using the specified exception and error handlers.
	 */

	public PolicyExecutionAgent(ExceptionHandler handler, ErrorHandler errHandler) {
		this.exceptionHandler = handler;
		if (exceptionHandler == null) {
			exceptionHandler = new ExceptionHandler() {
				public void handle(Exception ex) {
					log.error(Localizer.localizeWithParams("BPMErrors", "error.policyExec.exception.fmt", ex.toString()));
				}
			};
		}
		
		this.errorHandler = errHandler;
		if (errorHandler == null) {
			errorHandler = new ErrorHandler() {
				public void handle(Error er) {
					log.error(Localizer.localizeWithParams("BPMErrors", "error.policyExec.error.fmt", er.toString()));
				}
			};
		}
		
		bsfProperties = new BsfProperties();
		executor = new PolicyExecutor("ExecutingPolicies");
		executor.setBsfProperties (bsfProperties);
		// These handlers report failures raised on the executor's threads and include the thread
		// name; the per-call handlers passed to execute are separate.
		executor.setExceptionHandler(new ExceptionHandler () {
			public void handle(Exception e) {
				log.error(Localizer.localizeWithParams("BPMErrors", "error.policyThreadException.fmt", Thread.currentThread().getName(),e.toString()));
			}
		});
		executor.setErrorHandler(new ErrorHandler () {
			public void handle(Error er) {
				log.error(Localizer.localizeWithParams("BPMErrors", "error.policyThreadError.fmt", Thread.currentThread().getName(),er.toString()));
			}
		});
	}

	/** Queries BPM for policies that match the BPM event.
		<p>
		The policies in the scope of the event's node are queried, and those
		for which <code>policy.isTriggeredBy(trigger)</code> holds are returned,
		sorted by label.
		<p>
		
		@param trigger Event that triggers the policy execution.
		@return Policies (<code>List</code> of <code>Policy</code> objects) that match the BPM event.  
		May return an empty list if no applicable policies are found.
		Never returns null.
	 */

	public List getPolicyList (BPMEvent trigger) {

		// A null trigger yields an empty list rather than null, keeping the "never returns null"
		// rule.
		if (trigger == null)
			return (new ArrayList());

		BPMObjectId scopeNodeId = trigger.getScopeNodeId();

		// Null means the scope query failed; an empty set means it succeeded with no policies.
		Set candidates = queryForPoliciesInScope (scopeNodeId);
		if (candidates == null)
			return (new ArrayList());
		// A set is used, so a policy returned twice by the query is executed once.
		Set results = new HashSet();
		Iterator i = candidates.iterator();
		while (i.hasNext()) {
			Policy p = (Policy) i.next();
			if (p.isTriggeredBy (trigger))
				results.add (p);
		}
		
		if (log.isDebugEnabled())
			log.debug ("Policy Candidates: "+candidates.size()+" Hits: "+results.size());
		
		// Sorting gives a stable order by label, because a HashSet has no iteration order.
		return (sortByLabel(results));
	}

	/**
	 Hands the specified policy and event to the policy executor, using the system
	 authentication token.
	 */

	public void executePolicy (Policy policy, BPMEvent event) throws PolicyInstantiationException, PolicyFailedException {
	
		// The token is fetched once and then reused for every later call.
		if (systemAuthToken == null) {
			initializationError = null;
			systemAuthToken = getAuthToken();
		}

		// This error describes the most recent token fetch; it is cleared before each new fetch.
		if (initializationError != null)
				throw (new PolicyInstantiationException(initializationError));
		
		executor.execute (
			policy,
			event,
			"Policy: "+policy.getId()+" Instantiation ID: "+UniqueId.getId(),
			null,
			systemAuthToken,
			errorHandler,
			exceptionHandler);
	}

	private String getAuthToken() {
		
		ServiceRequestObj request = new ServiceRequestObj (
			"authentication_get_system_token", null);
		ServiceResponseObj response = request.send ("AuthenticationService");
	
		// A failed response does not return early; the token read below then normally comes back
		// null and sets a second error message.
		if (response.failed()) {
			initializationError = Localizer.localizeWithParams("BPMErrors", "error.policyExec.getSystemToken.fmt", response);
			log.error (initializationError);
		}

		String authToken = (String) response.getReturnValue("authentication_token", String.class);
		if (authToken == null) {
			initializationError = Localizer.localize("BPMErrors", "error.policyExec.nullToken.txt");
			log.error(initializationError);
		}

		return (authToken);
	}
	
	private Set queryForPoliciesInScope (BPMObjectId scopeNodeId) {

		ServiceRequestObj request = new ServiceRequestObj (
			"process_object_query", "PolicyExecutionAgent");
		request.setParameter ("type", "policies_in_scope");
		request.setParameter ("scopeNodeId", scopeNodeId);
	
		ServiceResponseObj response = request.send ("ProcessObjectService");
	
		if (response.failed()) {
			log.error (Localizer.localizeWithParams("BPMErrors", "error.policyQuery.fmt", request.getType(), response));
			return (null);
		}
	
		// A missing result set is treated as no policies, not as a failure.
		Set policies = (Set) response.getReturnValue("resultSet", Set.class);
		if (policies == null)
			policies = new HashSet();
	
		return (policies);
	}
	
	private List sortByLabel (Set policies) {

		if ((policies == null) || (policies.size() == 0))
			return (new ArrayList());

		Object[] array = policies.toArray();
		Arrays.sort (array, policyComparator);
		List list = new ArrayList (array.length);
		for (int i = 0; i < array.length; i++) {
			list.add (array[i]);
		}

		return (list);
	}

	// Instance data

	
	private Comparator policyComparator = new PolicyComparator();
	private ExceptionHandler exceptionHandler;
	private ErrorHandler errorHandler;
	
	private String initializationError;
	private String systemAuthToken;
	private BsfProperties bsfProperties;
	private PolicyExecutor executor;


	// Inner class for sorting

	static class PolicyComparator implements Comparator {
		public int compare (Object aObj, Object bObj) {
			String a = ((Policy) aObj).getLabel();
			String b = ((Policy) bObj).getLabel();

			// Null labels sort before all non-null labels, and two nulls compare equal, so sorting
			// never throws on a missing label.
			if (a == null) {
				if (b == null)
					return (0);
				else
					return (-1);
			}
			if (b == null)
				return (1);
			
			return (a.compareTo (b));
		}
	}

	// Logging
	private static java.lang.Class agentClass;

	/**
	 * The class is looked up by name and cached in agentClass; loadClass turns a missing class
	 * into NoClassDefFoundError.
	 */
	private static Log log = LogFactory.getLog ((agentClass != null) ? agentClass :
		(agentClass = loadClass("com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyExecutionAgent")));

    // Class loading helper
    static Class loadClass(String name) {
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
