package com.torrovo.nxj.mgr;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.PolicyAction;
import com.torrovo.nxj.bpm.engine.PolicyScript;
import com.torrovo.nxj.bpm.engine.client.Navigator;
import com.torrovo.nxj.bpm.engine.client.NavigatorProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.util.ServiceWrapperException;

import java.io.Serializable;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The stateless policy wrapper bean (ejb-name nxjPolicyWrapper): runs a policy class of a
 * deployed application inside that application's EJB module, the same way the engine runs a
 * policy class of its own (SourceCodeType 1): a Runnable with a public no-argument constructor,
 * given the triggering event, the policy and a navigator when it is a PolicyAction or a
 * PolicyScript.
 */
public class PolicyWrapperImpl implements SessionBean {

	private static final long serialVersionUID = 1L;

	private transient SessionContext context;

	public void setSessionContext(SessionContext ctx) {
		context = ctx;
	}

	public void ejbCreate() {}

	/**
	 * @param policyName  the policy class name
	 * @param input       the triggering BPMEvent
	 * @param params      the Policy being run
	 * @param requestID   the authentication token of the request
	 */
	public void runBPMPolicy(String policyName, Serializable input, Serializable params, String requestID) throws ServiceWrapperException {
		Runnable script;
		try {
			// The class is found through the thread's context loader first. It needs a public
			// no-argument constructor. A class that is not a Runnable fails the cast, and that
			// failure is reported the same way.
			script = (Runnable) ServiceWrapperImpl.loadClass(policyName).newInstance();
		} catch (Exception e) {
			throw new ServiceWrapperException("Cannot create policy " + policyName + ": " + e, e);
		}
		// An input or params value that is null, or of another type, becomes null rather than an
		// error.
		BPMEvent event = input instanceof BPMEvent ? (BPMEvent) input : null;
		Policy policy = params instanceof Policy ? (Policy) params : null;
		try {
			if (script instanceof PolicyAction) {
				PolicyAction action = (PolicyAction) script;
				action.setTriggeringEvent(event);
				action.setPolicy(policy);
				// Without a policy there is no navigator. A PolicyAction gets a NavigatorProxy.
				action.setNavigator(policy == null ? null : new NavigatorProxy(policy, requestID));
			} else if (script instanceof PolicyScript) {
				PolicyScript action = (PolicyScript) script;
				action.setTriggeringEvent(event);
				action.setPolicy(policy);
				// A PolicyScript gets a plain Navigator instead.
				action.setNavigator(policy == null ? null : new Navigator(policy, requestID));
			}
			script.run();
		} catch (RuntimeException e) {
			throw new ServiceWrapperException("Policy " + policyName + " failed: " + e, e);
		} catch (Exception e) {
			throw new ServiceWrapperException("Policy " + policyName + " failed: " + e, e);
		}
	}

	public void ejbRemove() {}

	public void ejbActivate() {}

	public void ejbPassivate() {}
}
