/*
 * Finds the policies that a given event triggers within a scope node. retrieve(trigger, scope)
 * asks ProcessObjectService for every policy in the scope, keeps those whose isTriggeredBy accepts
 * the event, and returns them sorted by label. retrieve(id) loads a single policy by dereferencing
 * its id. The static Class fields are resolved by name through loadClass the first time they are
 * needed and reused after that.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PolicyCache {
	private static Log log = LogFactory.getLog(PolicyCache.policyCacheClass == null ? (PolicyCache.policyCacheClass = PolicyCache.loadClass("com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyCache")) : PolicyCache.policyCacheClass);
	private Comparator policyLabelComparator = new PolicyComparator();
	static Class policyCacheClass;
	static Class policyClass;
	static Class setClass;
	
	/**
	 * Returns an empty list for a null trigger or when nothing matches, but returns null when the
	 * scope query fails, so callers must tell these two results apart.
	 */
	public List retrieve(BPMEvent trigger, BPMObjectId scopeNodeId) {
		if (trigger == null)
			return new ArrayList();
		Set results = new HashSet();
		Set candidates = queryForPoliciesInScope( scopeNodeId );
		if (candidates == null)
			return null;
		for (Iterator i = candidates.iterator(); i.hasNext(); ) {
			Policy p = (Policy) i.next();
			if (p.isTriggeredBy(trigger))
				results.add(p);
		}
    	// Logs how many policies were in scope against how many matched the trigger.
    	if (log.isDebugEnabled())
			log.debug( "Policy Candidates: " + candidates.size() + " Hits: " + results.size() );
		if (results.size() == 0)
			return new ArrayList();
		return sortByLabel(results);
	}
	/**
	 * Returns null instead of throwing when the id cannot be dereferenced to a Policy.
	 */
	public Policy retrieve(BPMObjectId id) {
		try {
			return (Policy) id.dereference(policyClass == null ? (policyClass = loadClass("com.torrovo.nxj.bpm.engine.processMediation.Policy")) : policyClass);
		} catch (ObjectDereferencingException e) { return null; }
	}

    /**
     * Sends a process_object_query request of type policies_in_scope to ProcessObjectService and
     * reads the Set stored under resultSet. On failure it logs the request type and the response
     * and returns null.
     */
    private Set queryForPoliciesInScope(BPMObjectId scopeNodeId) {
        ServiceRequestObj request = new ServiceRequestObj("process_object_query", "PolicyCache");
        request.setParameter("type", "policies_in_scope");
        request.setParameter("scopeNodeId", scopeNodeId);
        ServiceResponseObj response = request.send("ProcessObjectService");
        if (response.failed()) {
            log.error(EngineMsg.getMessage("error_policyQuery_fmt", new Object[]{request.getType(), response}));
            return null;
        }
    	return (Set) response.getReturnValue("resultSet", setClass == null ? (setClass = loadClass("java.util.Set")) : setClass );
    }
    
    /**
     * Copies the set into an array for Arrays.sort, which is stable, so policies with equal labels
     * keep the set's iteration order, and a HashSet does not fix that order.
     */
    private List sortByLabel(Set policies) {
    	Object[] array = policies.toArray();
    	Arrays.sort( array, policyLabelComparator );
    	List list = new ArrayList(array.length);
    	for (int i = 0; i < array.length; i++)
    		list.add( array[i] );
    	return list;
    }
    
    /**
     * Orders policies by label with null labels first, so the labels null, "b" and "a" sort to
     * null, "a", "b". The comparison is case-sensitive String.compareTo, so "B" sorts before "a".
     */
    class PolicyComparator implements Comparator {
    	public int compare(Object aObj, Object bObj) {
    		String labelA = ((Policy)aObj).getLabel();
    		String labelB = ((Policy)bObj).getLabel();
    		if (labelA == null  &&  labelB == null)
    			return 0;
    		if (labelA == null)
    			return -1;
    		if (labelB == null)
    			return 1;
    		return labelA.compareTo(labelB);
    	}
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }   catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
