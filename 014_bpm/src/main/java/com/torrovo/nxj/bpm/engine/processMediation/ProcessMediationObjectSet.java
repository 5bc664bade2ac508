package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibBPMEvent;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibConditionalChange;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperand;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibOperandACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicy;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibPolicyACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcess;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibProcessACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatus;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibStatusACE;
import com.torrovo.nxj.bpm.engine.processMediation.hibernate.HibTimerSpec;
import com.torrovo.nxj.bpm.engine.services.processObject.ProcessObjectServiceException;
import com.torrovo.nxj.bpm.i18n.Localizer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * The procedural machinery used within ProcessMediationInterceptor to convert
 * transient ProcessMediationObjects into persistent Hibernate objects. It is
 * responsible for taking the binned sets of objects and performing the objectwise
 * conversion while ensuring consistent two-way associations between objects when
 * the conversion introduced a new Hibernate persistent object into a class instance.
 */
public class ProcessMediationObjectSet {
	/**
	 * Static and shared across all instances; setLog replaces it for every instance.
	 */
	protected static Log log = LogFactory.getLog(ProcessMediationObjectSet.class);
	
	// session
	protected Session session = null;
	
	// engine component set instances
	protected Map processes = new HashMap();
	protected Map operands = new HashMap();
	protected Map statuses = new HashMap();
	protected Map policies = new HashMap();

	// hibernate component set instance
	protected HibernateObjectSet hibernateObjectSet = new HibernateObjectSet();
	

	/**
	 * Logging interface for this class.
	 */
	public static Log getLog() {
		return log;
	}
	public static void setLog(Log log) {
		ProcessMediationObjectSet.log = log;
	}

	/**
	 * Returns a new set of ProcessMediationObjects (aka bin) based on the provided
	 * engine components
	 * 
	 * @param session the session used to look up objects
	 * @param pmos the engine components to bin
	 * @return the resulting set of objects
	 */
	public static ProcessMediationObjectSet createProcessMediationObjectSet(Session session, Set pmos) {
		// An empty input set produces an object set with four empty bins.
		ProcessMediationObjectSet pmoSet = new ProcessMediationObjectSet(session);
		
		if (getLog().isDebugEnabled()) {
			getLog().debug("Building process mediation object set (aka binning)...");
		}
		
		Iterator pmoIterator = pmos.iterator();
		while (pmoIterator.hasNext()) {
			ProcessMediationObject pmo = (ProcessMediationObject)pmoIterator.next();

			// Each object sorts itself into the matching bin by calling back an add method.
			// Objects with the same ID replace earlier ones, last one wins.
			pmo.addToProcessMediationObjectSet(pmoSet);
		}
		
		if (getLog().isDebugEnabled()) {
			getLog().debug(pmoSet.getProcesses().size()+" engine processes to persist");
			getLog().debug(pmoSet.getOperands().size()+" engine operands to persist");
			getLog().debug(pmoSet.getStatuses().size()+" engine statuses to persist");
			getLog().debug(pmoSet.getPolicies().size()+" engine policies to persist");
		}
		
		return pmoSet;
	}
	
	/**
	 * Provides a new ProcessMediationObjectSet for collection of engine object
	 * references and mapping to Hibernate objects.
	 */	
	public ProcessMediationObjectSet(Session session) {
		setSession(session);
	}
	
	/**
	 * Returns the ProcessMediationObjectSet's Hibernate types.
	 * 
	 * @return the Hibernate types
	 */
	public HibernateObjectSet getHibernateObjectSet() {
		return hibernateObjectSet;
	}
	/**
	 * Returns the ProcessMediationObjectSet's operand transient types.
	 * 
	 * @return the operands
	 */
	public Map getOperands() {
		return operands;
	}
	/**
	 * Returns the ProcessMediationObjectSet's policy transient types.
	 * 
	 * @return the policies
	 */
	public Map getPolicies() {
		return policies;
	}
	/**
	 * Returns the ProcessMediationObjectSet's process transient types.
	 * 
	 * @return the processes
	 */
	public Map getProcesses() {
		return processes;
	}
	/**
	 * The current session used to look up objects.
	 */
	public Session getSession() {
		return session;
	}
	/**
	 * Returns the ProcessMediationObjectSet's status transient types.
	 * 
	 * @return the statuses
	 */
	public Map getStatuses() {
		return statuses;
	}
	/**
	 * Sets the ProcessMediationObjectSet's Hibernate types.
	 * 
	 * @param set the Hibernate types to use.
	 */
	public void setHibernateObjectSet(HibernateObjectSet set) {
		hibernateObjectSet = set;
	}
	/**
	 * Sets the ProcessMediationObjectSet's operand transient types.
	 * 
	 * @param operands the operands to use
	 */
	public void setOperands(Map operands) {
		this.operands = operands;
	}
	/**
	 * Sets the ProcessMediationObjectSet's policy transient types.
	 * 
	 * @param policies the policies to use
	 */
	public void setPolicies(Map policies) {
		this.policies = policies;
	}
	/**
	 * Sets the ProcessMediationObjectSet's process transient types.
	 * 
	 * @param processes the processes to use
	 */
	public void setProcesses(Map processes) {
		this.processes = processes;
	}
	/**
	 * The current session used to look up objects.
	 */
	public void setSession(Session session) {
		this.session = session;
	}
	/**
	 * Sets the ProcessMediationObjectSet's status transient types.
	 * 
	 * @param statuses the statuses to use
	 */
	public void setStatuses(Map statuses) {
		this.statuses = statuses;
	}

	/**
	 * Tracks an operand that has been collected.
	 * 
	 * @param operand the operand to take
	 */
	public void addOperand(Operand operand) {
		// Keyed by the engine ID. A later operand with the same ID replaces the earlier one.
		getOperands().put(operand.getId(), operand);
	}
	
	/**
	 * Tracks a policy that has been collected.
	 * 
	 * @param policy the policy to take
	 */
	public void addPolicy(Policy policy) {
		getPolicies().put(policy.getId(), policy);
	}

	/**
	 * Tracks a process that has been collected.
	 * 
	 * @param process the process to take
	 */
	public void addProcess(Process process) {
		getProcesses().put(process.getId(), process);
	}
	/**
	 * Tracks a status that has been collected.
	 * 
	 * @param status the status to take
	 */
	public void addStatus(Status status) {
		getStatuses().put(status.getId(), status);
	}
	
	/**
	 * Returns the set of all Hibernate objects mapped out so far by this
	 * instance, dynamically looking up all of the objects referenced from the
	 * root Hibernate objects.
	 * 
	 * @return the Hibernate objects
	 */
	public Set getAllCreatedHibernateObjects() {
		return getHibernateObjectSet().getAllCreatedObjects();
	}
	
	/**
	 * Returns the set of all Hibernate objects mapped out so far by this
	 * instance only including objects destined for direct persistence.
	 * 
	 * @return the Hibernate objects
	 */
	public Set getAllPersistableHibernateObjects() {
		return getHibernateObjectSet().getAllPersistableObjects();
	}
	
	/**
	 * Returns the operand from the mediation object set with the given ID.
	 * 
	 * @param id the operand ID to look up
	 * @return the mediation object operand
	 */
	public Operand getOperand(String id) {
		return (Operand)getOperands().get(id);
	}
	
	/**
	 * Returns the policy from the mediation object set with the given ID.
	 * 
	 * @param id the policy ID to look up
	 * @return the mediation object policy
	 */
	public Policy getPolicy(String id) {
		return (Policy)getPolicies().get(id);
	}
	
	/**
	 * Returns the process from the mediation object set with the given ID.
	 * 
	 * @param id the process ID to look up
	 * @return the mediation object process
	 */
	public Process getProcess(String id) {
		return (Process)getProcesses().get(id);
	}
	
	/**
	 * Returns the status from the mediation object set with the given ID.
	 * 
	 * @param id the status ID to look up
	 * @return the mediation object status
	 */
	public Status getStatus(String id) {
		return (Status)getStatuses().get(id);
	}
	
	/**
	 * Builds Hibernate associations for current statuses, giving aggregation
	 * control from the process in both directions
	 * 
	 * @throws ProcessObjectServiceException
	 */
	public void associateCurrentHibernateStatuses() throws ProcessObjectServiceException {
		if (isDebugEnabled()) {
			debug("mapping current statuses");
		}
		
		Iterator processIdIterator = getProcesses().keySet().iterator();
		while (processIdIterator.hasNext()) {
			String processId = (String)processIdIterator.next();
			Process process = (Process)getProcesses().get(processId);
			HibProcess hibProcess = getHibernateObjectSet().getProcess(processId);
			Set currentStatusIds = process.getCurrentStatuses();
			
			if (isDebugEnabled()) {
				debug("  engine pmo proc has id " + process.getId());
				debug("  engine hibernate proc has id " + hibProcess.getBpmObjectId());
				debug("  have " + currentStatusIds.size() +
				       " currentstatuses in engine pmo to map");
			}
			
			// The debug block above already dereferences hibProcess, so this null check only
			// guards when debug logging is off.
			if (hibProcess != null) {
				Iterator currentStatusIdIterator = currentStatusIds.iterator();
				while (currentStatusIdIterator.hasNext()) {
					BPMObjectId currentStatusId = (BPMObjectId)currentStatusIdIterator.next();
					HibStatus currentHibStatus = findStatus(currentStatusId.toString());
					// Each current status ID must resolve through findStatus, either in this set
					// or as exactly one persisted status, or the whole mapping fails.
					hibProcess.addCurrentStatus(currentHibStatus); // also sets back-pointer
				}
			}
		}
	}

	/**
	 * Builds Hibernate associations between processes with aggregation and
	 * backpointer behavior advised by the object model
	 * 
	 * @throws ProcessObjectServiceException
	 */
	public void associateProcesses() throws ProcessObjectServiceException {
		if (isDebugEnabled()) {
			debug("mapping processes (sub-process and root relationships)");
		}

		// set the process associations as described by the incoming objects
		setParentChildAssociations();		
		// tell the processes if they are root or not
		setRootProcessAssociations();
	}

	/**
	 * Converts engine process objects given to Hibernate process objects, and then
	 * sets the relationship between the two at the ProcessMediationObjectSet
	 * level to allow for associations to be maintained later
	 */
	public void createHibernateProcesses() {
		if (isDebugEnabled()) {
			debug("convert processes");
		}
		
		Iterator processIdIterator = getProcesses().keySet().iterator();
		while (processIdIterator.hasNext()) {
			String processId = (String)processIdIterator.next();
			Process process = (Process)getProcesses().get(processId);

			// create hibernate version of the process and map both ways
			HibProcess hibProcess = convertProcessToHibernate(process);
			// The process is registered both by ID for later lookups and as a root object.
			// Operands, policies and statuses that name a process depend on this, so processes
			// must be converted before them.
			getHibernateObjectSet().addProcess(processId, hibProcess);
			getHibernateObjectSet().addRoot(processId, hibProcess);

			
			if (isDebugEnabled()) {
				debug("-- recvd converted p " + hibProcess + " with id " + hibProcess.getBpmObjectId());
			}
		}
	}
	
	/**
	 * Using bins already collected, creates Hibernate operand objects and
	 * sets them into the mappings.
	 * 
	 * @throws ProcessObjectServiceException
	 */
	public void createHibernateOperands() throws ProcessObjectServiceException {
		if (isDebugEnabled()) {
			debug("convert operands");
		}
		
		Iterator operandIdIterator = getOperands().keySet().iterator();
		while (operandIdIterator.hasNext()) {
			String operandId = (String)operandIdIterator.next();
			Operand operand = (Operand)getOperands().get(operandId);
			
			HibOperand hibOperand = convertOperandToHibernate(operand);
			getHibernateObjectSet().addOperand(operandId, hibOperand);
			
			BPMObjectId owningProcessRoid = operand.getProcess();
	
			// An operand without an owning process is stored as a top-level root. Otherwise it is
			// aggregated under its process and is not added as a root itself.
			if (owningProcessRoid == null) {
				if (isDebugEnabled()) {
					debug("Operand "+operand+" is a root operand.");
				}
				hibOperand.setIsRoot(true);
				getHibernateObjectSet().addRoot(operandId, hibOperand);
			} else {
				if (isDebugEnabled()) {
					debug("Operand "+operand+" is a child operand of "+owningProcessRoid);
				}
				
				String owningProcessId = owningProcessRoid.toString();
				// findProcess throws on a miss, so the error branch below is reached only when a
				// null is registered under this ID.
				HibProcess owningProcess = findProcess(owningProcessId);
				if (owningProcess != null) {
					owningProcess.addOperand(hibOperand);
					// The owning process is registered again so that one fetched from the database
					// is also tracked for persistence.
					getHibernateObjectSet().registerProcess(owningProcessId, owningProcess);
				} else {
					getLog().error(Localizer.localizeWithParams("BPMErrors", "error.owningProcessMissing.fmt", "operand", hibOperand));
				}
			}
		}
	}
	
	/**
	 * Using bins already collected, creates Hibernate policy objects and
	 * sets them into the mappings.
	 * 
	 * @throws ProcessObjectServiceException
	 */
	public void createHibernatePolicies() throws ProcessObjectServiceException {
		if (isDebugEnabled()) {
			debug("convert policies");
		}
		
		Iterator policyIdIterator = getPolicies().keySet().iterator();
		while (policyIdIterator.hasNext()) {
			String policyId = (String)policyIdIterator.next();
			Policy policy = (Policy)getPolicies().get(policyId);
			
			HibPolicy hibPolicy = convertPolicyToHibernate(policy);
			getHibernateObjectSet().addPolicy(policyId, hibPolicy);
			
			BPMObjectId owningProcessRoid = policy.getProcess();

			// Same ownership rule as operands: no owning process makes the policy a root,
			// otherwise it hangs off its process.
			if (owningProcessRoid == null) {
				if (isDebugEnabled()) {
					debug("Policy "+policy+" is a root policy.");
				}
				hibPolicy.setIsRoot(true);
				getHibernateObjectSet().addRoot(policyId, hibPolicy);
			} else {
				String owningProcessId = owningProcessRoid.toString();
				HibProcess owningProcess = findProcess(owningProcessId);
				if (owningProcess != null) {
					owningProcess.addPolicy(hibPolicy);
					getHibernateObjectSet().registerProcess(owningProcessId, owningProcess);
				} else {
					log.error(Localizer.localizeWithParams("BPMErrors", "error.owningProcessMissing.fmt", "policy", hibPolicy));
				}
			}
		}
	}
	
	/**
	 * Using bins already collected, creates Hibernate status objects and
	 * sets them into the mappings.
	 * 
	 * @throws ProcessObjectServiceException
	 */
	public void createHibernateStatuses() throws ProcessObjectServiceException {
		if (isDebugEnabled()) {
			debug("convert statuses...");
		}
		
		Iterator statusIdIterator = getStatuses().keySet().iterator();
		while (statusIdIterator.hasNext()) {
			String statusId = (String)statusIdIterator.next();
			Status status = (Status)getStatuses().get(statusId);

			HibStatus hibStatus = convertStatusToHibernate(status);
			getHibernateObjectSet().addStatus(statusId, hibStatus);
			
			BPMObjectId owningProcessRoid = status.getProcess();

			// Same ownership rule as operands: no owning process makes the status a root,
			// otherwise it hangs off its process.
			if (owningProcessRoid == null) {
				if (isDebugEnabled()) {
					debug("Status "+status+" is a root status.");
				}
				hibStatus.setIsRoot(true);

				getHibernateObjectSet().addRoot(statusId, hibStatus);
			} else {
				String owningProcessId = owningProcessRoid.toString();
				HibProcess owningProcess = findProcess(owningProcessId);
				if (owningProcess != null) {
					owningProcess.addStatus(hibStatus);
					getHibernateObjectSet().registerProcess(owningProcessId, owningProcess);
				} else {
					log.error(Localizer.localizeWithParams("BPMErrors", "error.owningProcessMissing.fmt", "status", hibStatus));
				}
			}
		}
	}
	
	/**
	 * Determines the matching Hibernate objects for the previously-mapped
	 * Officially-model preconditions (both change and condition parts)
	 * 
	 * @throws ProcessObjectServiceException
	 */
	public void createHibernatePreconditions() throws ProcessObjectServiceException {
		if (isDebugEnabled()) {
			debug("mapping preconditions");
		}
		
		Iterator processIdIterator = getProcesses().keySet().iterator();
		while (processIdIterator.hasNext()) {
			String processId = (String)processIdIterator.next();
			Process process = (Process)getProcesses().get(processId);
			HibProcess hibProcess = getHibernateObjectSet().getProcess(processId);
			
			Set preconditions = process.getPreconditions();			
			if (isDebugEnabled()) {
				debug("  engine pmo proc has id " + process.getId());
				debug("  engine hibernate proc has id " + hibProcess.getBpmObjectId());
				debug("  have " + preconditions.size() +
				       " preconditions in engine pmo to map");
			}
			
			if (hibProcess != null) {
				Iterator preconditionIterator = preconditions.iterator();
				while (preconditionIterator.hasNext()) {
					ProcessPrecondition precondition = (ProcessPrecondition)preconditionIterator.next();
					
					// create hibernate equivalent object
					HibConditionalChange hibcc = new HibConditionalChange();
					// Only preconditions set this flag. Nested conditions copy it from their
					// parent, so a whole precondition tree carries the same value.
					hibcc.setPrecondition(true);
					// The conditional change is attached to its process before resolution, so it
					// already carries aggregation info when the change and condition are bound.
					hibProcess.addConditionalChange(hibcc);
		
					// grab the change/condition, then call resolution methods which get passed
					// the pre-created HCC instance (which now has aggregation info set)
					resolveAndBindProcessChange(precondition.getResultingChange(), hibcc);
					resolveAndBindProcessCondition(precondition.getCondition(), hibcc);
				}
			}
		}
	}

	/**
	 * Determines the matching Hibernate objects for the previously-mapped
	 * Officially-model change conditions (both change and condition parts)
	 * 
	 * @throws ProcessObjectServiceException
	 */
	public void createHibernateChangeConditions() throws ProcessObjectServiceException {
		if (isDebugEnabled()) {
			debug("mapping change conditions");
		}
		
		Iterator processIdIterator = getProcesses().keySet().iterator();
		while (processIdIterator.hasNext()) {
			String processId = (String)processIdIterator.next();
			Process process = (Process)getProcesses().get(processId);
			HibProcess hibProcess = getHibernateObjectSet().getProcess(processId);
			
			Set changeConditions = process.getChangeConditions();
			if (isDebugEnabled()) {
				debug("  engine pmo proc has id " + process.getId());
				debug("  engine hibernate proc has id " + hibProcess.getBpmObjectId());
				debug("  have " + changeConditions.size() +
				       " change conditions in engine pmo to map");
			}
			
			if (hibProcess != null) {
				Iterator changeConditionIterator = changeConditions.iterator();
				while (changeConditionIterator.hasNext()) {
					ProcessChangeCondition changeCondition = (ProcessChangeCondition)changeConditionIterator.next();
					
					// create hibernate equivalent object
					HibConditionalChange hibcc = new HibConditionalChange();
					// Change conditions leave the precondition flag at its default, unlike
					// createHibernatePreconditions.
					hibProcess.addConditionalChange(hibcc);

					// grab the change/condition, then call resolution methods which get passed
					// the pre-created HCC instance (which now has aggregation info set)
					resolveAndBindProcessChange(changeCondition.getResultingChange(), hibcc);
					resolveAndBindProcessCondition(changeCondition.getCondition(), hibcc);
				}
			}
		}
	}

	/**
	 * Converts a core operand to a persistent operand.
	 * 
	 * @param operand the operand to convert
	 * @return the converted operand
	 */
	protected HibOperand convertOperandToHibernate(Operand operand) {
		HibOperand newO = new HibOperand();

		// Component IDs are qualified by the owning process ID; findProcess and findStatus look up
		// by this qualified form.
		newO.setBpmObjectId(getQualifiedComponentId(operand.getProcess(), operand.getId())); // id
		newO.setLabel(operand.getLabel()); // label
		newO.setDescription(operand.getDescription()); // description
		newO.setScope(operand.getScope()); // scope
		newO.setIndexValue(operand.getIndexValue());
		newO.setLargeValue(operand.getLargeValue());

		// metadata
		Iterator metadataKeyIterator = operand.getMetadataKeys().iterator();
		while (metadataKeyIterator.hasNext()) {
			String key = (String)metadataKeyIterator.next();
			
			newO.addMetadata(key, operand.getMetadata(key));
		}
				
		// attrs
		Iterator attributeKeyIterator = operand.getAttributeKeys().iterator();
		while (attributeKeyIterator.hasNext()) {
			String key = (String)attributeKeyIterator.next();
			
			newO.addAttribute(key, operand.getAttribute(key));
		}
		
		ACL acl =  operand.getACL();
		Iterator aceIter = acl.iterator();
		while(aceIter.hasNext()) {
			ACE ace = (ACE)aceIter.next();
			// Each ACE is copied field by field into a new operand-specific ACE, so the engine ACL
			// object is not shared with the persistent one.
			HibOperandACE newACE = new HibOperandACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
			newO.addACE(newACE);
		}
		return newO;

	}

	/**
	 * Converts a core policy to a persistent policy.
	 * 
	 * @param policy the policy to convert
	 * @return the converted policy
	 */
	protected HibPolicy convertPolicyToHibernate(Policy policy) {
		HibPolicy newP = new HibPolicy();

		newP.setBpmObjectId(getQualifiedComponentId(policy.getProcess(), policy.getId())); // id
		newP.setLabel(policy.getLabel()); // label
		newP.setDescription(policy.getDescription()); // description
		
		newP.setEventSource(policy.getEventSource());
		newP.setEventName(policy.getEventName());

		newP.setLanguage(policy.getLanguage());
		newP.setSecurityPolicy(policy.getSecurityPolicy());
		newP.setSourceCode(policy.getSourceCode());
		newP.setSourceCodeType(policy.getSourceCodeType());

		// metadata
		Iterator metadataKeyIterator = policy.getMetadataKeys().iterator();
		while (metadataKeyIterator.hasNext()) {
			String key = (String)metadataKeyIterator.next();
			
			newP.addMetadata(key, policy.getMetadata(key));
		}
				
		// attrs
		Iterator attributeKeyIterator = policy.getAttributeKeys().iterator();
		while (attributeKeyIterator.hasNext()) {
			String key = (String)attributeKeyIterator.next();
			
			newP.addAttribute(key, policy.getAttribute(key));
		}
		
		ACL acl =  policy.getACL();
		Iterator aceIter = acl.iterator();
		while(aceIter.hasNext()) {
			ACE ace = (ACE)aceIter.next();
			HibPolicyACE newACE = new HibPolicyACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
			newP.addACE(newACE);
		}

		Map attributes = policy.getEventAttributes();
		// A null event attribute map is allowed and simply adds no attributes.
		if(attributes != null) {
			Set keys = attributes.keySet();
			Iterator attrIter = keys.iterator();
			while(attrIter.hasNext()) {
				String key = (String)attrIter.next();
				Object value = attributes.get(key);
				// Same typing rule as timer events: LabelPath values go to the label-path
				// attributes, and everything else must be a String.
				if(value instanceof LabelPath) {
					newP.addLabelPathAttribute(key, value.toString());
				} else {
					newP.addStringAttribute(key, (String)value);
				}
			}
		}
		return newP;
	}
	
	/**
	 * Converts a core process to a persistent process.
	 * 
	 * @param process the process to convert
	 * @return the converted process
	 */
	protected HibProcess convertProcessToHibernate(Process process) {
		HibProcess newP = new HibProcess();

		// Process IDs are qualified by the parent process rather than by an owning process, unlike
		// components.
		newP.setBpmObjectId(getQualifiedProcessId(process.getParent(), process.getId())); // id
		newP.setLabel(process.getLabel()); // label
		newP.setIsDefinition(process.isDefinition()); // is it really a definition
		newP.setDescription(process.getDescription()); // description
		newP.setStartDate(process.getStartDate());
		newP.setEndDate(process.getEndDate());
		
		newP.setState(process.getState()); // state
		newP.setAppPackage(process.getAppPackage());

		if (isDebugEnabled()) {
			debug("on convert incoming proc has metadata size "+process.getMetadataKeys().size());
			debug("on convert incoming proc has attribute size "+process.getAttributeKeys().size());
		}

		// metadata
		Iterator metadataKeyIterator = process.getMetadataKeys().iterator();
		while (metadataKeyIterator.hasNext()) {
			String key = (String)metadataKeyIterator.next();
			
			newP.addMetadata(key, process.getMetadata(key));
		}
				
		// attrs
		Iterator attributeKeyIterator = process.getAttributeKeys().iterator();
		while (attributeKeyIterator.hasNext()) {
			String key = (String)attributeKeyIterator.next();
			newP.addAttribute(key, process.getAttribute(key));
		}
		
		// timers
		convertTimersToHibernate(process, newP);
		// is it ok to fluff the people acl all the way up front? a process instance
		// can complete and be indexed before someone changes it? nah for now.
		ACL acl = process.getACL();
		Iterator aceIter = acl.iterator();
		while(aceIter.hasNext()) {
			ACE ace = (ACE)aceIter.next();
			HibProcessACE newACE = new HibProcessACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
			newP.addACE(newACE);
		}

		return newP;
	}
	

	/**
	 * Converts a core status to a persistent status.
	 * 
	 * @param status the status to convert
	 * @return the converted status
	 */
	protected HibStatus convertStatusToHibernate(Status status) {
		HibStatus newS = new HibStatus();

		newS.setBpmObjectId(getQualifiedComponentId(status.getProcess(), status.getId())); // id
		newS.setLabel(status.getLabel()); // label
		newS.setDescription(status.getDescription()); // description
		newS.setScope(status.getScope()); // scope

		// metadata
		Iterator metadataKeyIterator = status.getMetadataKeys().iterator();
		while (metadataKeyIterator.hasNext()) {
			String key = (String)metadataKeyIterator.next();
			
			newS.addMetadata(key, status.getMetadata(key));
		}
				
		// attrs
		Iterator attributeKeyIterator = status.getAttributeKeys().iterator();
		while (attributeKeyIterator.hasNext()) {
			String key = (String)attributeKeyIterator.next();
			
			newS.addAttribute(key, status.getAttribute(key));
		}			
		
		ACL acl =  status.getACL();
		Iterator aceIter = acl.iterator();
		while(aceIter.hasNext()) {
			ACE ace = (ACE)aceIter.next();
			HibStatusACE newACE = new HibStatusACE(ace.getType(), ace.getName(), ace.getRole(), ace.getFilterName(), ace.getFilterValue());
			newS.addACE(newACE);
		}
		
		return newS;
	}

	/**
	 * Walks all of the engine's TimerSpecs associated with the process and
	 * tacks them onto the HibProcess instance.
	 * @param p Process instance coming in from the engine
	 * @param newP HibProcess instance, already created
	 */
	protected void convertTimersToHibernate(Process p, HibProcess newP) {
		List timers = p.getTimers();
		List timerIds = p.getTimerIds();

		// Iterates by index, not by iterator, because the same index is used to pick the matching
		// entry from timerIds.
		for (int curTimer = 0; curTimer < timers.size(); curTimer++) {
			TimerSpec timer = (TimerSpec)timers.get(curTimer);
			HibTimerSpec timerSpecHib = new HibTimerSpec();
		
			timerSpecHib.setScheduleDate(timer.getScheduleDate());
			timerSpecHib.setScheduleExpression(timer.getScheduleExpression());
			timerSpecHib.setRepeatExpression(timer.getRepeatExpression());
			timerSpecHib.setRepeatCount(timer.getRepeatCount());
			timerSpecHib.setEndDate(timer.getEndDate());
			timerSpecHib.setEndExpression(timer.getEndExpression());
			timerSpecHib.setCalendar(timer.getCalendar());
			
			timerSpecHib.setDescription(timer.getDescription());
			
			//set the event
			
			BPMEvent event = timer.getEvent();
			
			if(event == null) {
				// A timer without an event is kept, with its event explicitly cleared rather than
				// left unset.
				timerSpecHib.setEvent(null);
			} else {
				HibBPMEvent eventHib = new HibBPMEvent(event.getEventName(), event.getEventSource());
				
				// Only the node's ID is copied; a null scope node leaves the scope unset.
				if (event.getScopeNodeId() != null) {
					eventHib.setScopeNodeId(event.getScopeNodeId().getId());
				}
					
				Map attributes = event.getEventAttributes();
				if(attributes != null) {
					Set keys = attributes.keySet();
					Iterator attrIter = keys.iterator();
					while(attrIter.hasNext()) {
						String key = (String)attrIter.next();
						Object value = attributes.get(key);
						// LabelPath values are stored as strings through their own channel; any
						// other value is cast to String, so a non-String, non-LabelPath attribute
						// value fails here with ClassCastException.
						if(value instanceof LabelPath) {
							eventHib.addLabelPathAttribute(key, value.toString());
						} else {
							eventHib.addStringAttribute(key, (String)value);
						}
					}
				}
				timerSpecHib.setEvent(eventHib);
			}
			
			// Timers and timer IDs are matched by position. When the ID list is shorter than the
			// timer list, the extra timers get an empty started-timer ID; for example, 3 timers
			// with 1 ID give IDs [id0, "", ""].
			String id = "";
			if (timerIds.size() > curTimer) {
				id = (String)timerIds.get(curTimer);
			}
			timerSpecHib.setStartedTimerId(id);
			
			newP.addTimerSpec(timerSpecHib);
		}
	}
	
	/**
	 * Turns an engine change condition into a matching Hibernate change condition
	 * 
	 * @param change the engine change condition to convert
	 * @param hibcc the resulting hibernate change condition
	 * @throws ProcessObjectServiceException
	 */
	protected void resolveAndBindProcessChange(ProcessChange change, HibConditionalChange hibcc) throws ProcessObjectServiceException {
		// do we have a state change or a status addition/removal (which require resolution)
		if (change instanceof ProcessStateChange) {
			hibcc.setChangeState(((ProcessStateChange)change).getNewState());
			hibcc.setChangeType(HibConditionalChange.CHANGE_SET_STATE);
		} else {
			// Any change that is not a state change or a status addition is cast to
			// ProcessStatusRemoval; another subtype fails with ClassCastException.
			BPMObjectId stat = null;
			
			// lookup object
			if (change instanceof ProcessStatusAddition) {
				stat = ((ProcessStatusAddition)change).getNewStatusId();
				hibcc.setChangeType(HibConditionalChange.CHANGE_ADD_STATUS);
			} else {
				stat = ((ProcessStatusRemoval)change).getOldStatusId();
				hibcc.setChangeType(HibConditionalChange.CHANGE_REMOVE_STATUS);
			}
			// The status, whether added or removed, must resolve through findStatus, or the
			// exception propagates.
			HibStatus hibStatus = findStatus(stat.toString());
			
			hibcc.setChangeStatus(hibStatus);
		}
	}

	/**
	 * Turns an engine condition into a matching Hibernate condition
	 * 
	 * @param condition the engine condition to convert
	 * @param hibcc the resulting hibernate condition
	 * @throws ProcessObjectServiceException
	 */
	protected void resolveAndBindProcessCondition(ProcessCondition condition, HibConditionalChange hibcc) throws ProcessObjectServiceException {
		// are we dealing with a process reference (aka compound comparison) or a wrapped condition (like a wrapped conjunction)
		if (condition instanceof AbstractProcessCondition) {
			// create the hibernate conditional change to represent the condition
			BPMObjectId processId = null;
			
			// Only these two AbstractProcessCondition subtypes are handled; any other subtype
			// fails the cast below.
			if (condition instanceof ProcessHasStatusCondition) {
				processId = ((ProcessHasStatusCondition)condition).getProcessId();
			} else {
				processId = ((ProcessStateEqualsCondition)condition).getProcessId();
			}
			HibProcess hibProcess = findProcess(processId.toString());
			hibcc.setConditionTargetProcess(hibProcess);
			
			if (condition instanceof ProcessHasStatusCondition) {
				BPMObjectId statusId = ((ProcessHasStatusCondition)condition).getStatusId();
				HibStatus hibStatus = findStatus(statusId.toString());
				hibcc.setConditionType(HibConditionalChange.CONDITION_HAS_STATUS);
				hibcc.setConditionTargetStatus(hibStatus);
			} else if (condition instanceof ProcessStateEqualsCondition) {
				hibcc.setConditionType(HibConditionalChange.CONDITION_STATE_EQUALS);
				int state = ((ProcessStateEqualsCondition)condition).getState();
				hibcc.setConditionTargetState(state);
			}
		} else if (condition instanceof ProcessConditionConjunction || condition instanceof ProcessConditionDisjunction) {
			// build conjunction or disjunction datastructure for condition evaluation
			Iterator subConditionIterator = null;
			
			if (condition instanceof ProcessConditionConjunction) {
				subConditionIterator = ((ProcessConditionConjunction)condition).getConditions().iterator();
				hibcc.setConditionType(HibConditionalChange.CONDITION_AND);
			} else {
				subConditionIterator = ((ProcessConditionDisjunction)condition).getConditions().iterator();
				hibcc.setConditionType(HibConditionalChange.CONDITION_OR);
			}
			
			// An empty conjunction or disjunction yields an AND/OR node with no subconditions.
			while (subConditionIterator.hasNext()) {
				ProcessCondition nestedCond = (ProcessCondition)subConditionIterator.next();
				HibConditionalChange hibNestedCond = new HibConditionalChange();
				
				// Each nested cell inherits the precondition flag and is attached to its parent
				// before recursing, so the whole subtree shares one aggregation root.
				hibNestedCond.setPrecondition(hibcc.isPrecondition());
				hibcc.addSubcondition(hibNestedCond); // aggregate and parent-up
				// process recursively
				resolveAndBindProcessCondition(nestedCond, hibNestedCond);
			}
		} else {
			// have to be an inversion
			hibcc.setConditionType(HibConditionalChange.CONDITION_NOT);
			// Any condition not matched above is assumed to be an inversion; other types fail this
			// cast.
			ProcessCondition nestedCond = (ProcessCondition)((ProcessConditionInversion)condition).getCondition();
			HibConditionalChange hibNestedCond = new HibConditionalChange();
			
			hibNestedCond.setPrecondition(hibcc.isPrecondition());
			hibcc.addSubcondition(hibNestedCond);
			// process within context of current condition cell
			resolveAndBindProcessCondition(nestedCond, hibNestedCond);
		}
	}
	
	/**
	 * Sets back-references from the sub-process to the parent process in convents
	 * where the core object model couldn't/didn't.
	 * 
	 * @throws ProcessObjectServiceException
	 */
	protected void setParentChildAssociations() throws ProcessObjectServiceException {
		Iterator processIdIterator = getProcesses().keySet().iterator();
		while (processIdIterator.hasNext()) {
			String processId = (String)processIdIterator.next();
			Process process = (Process)getProcesses().get(processId);
			HibProcess hibProcess = getHibernateObjectSet().getProcess(processId);
			
			// A process with no parent, or one that was never converted, is not linked. A
			// converted parentless process gets its parent explicitly cleared.
			if (hibProcess == null || process.getParent() == null) {
				// this is good, can be a def, no process is an iteration
				// of someone else or just a root iteration
				if (hibProcess != null) {
					hibProcess.setParent(null);
				}
			} else {
				// ok we have a hibProcess and it has a non-null parent
				String parentProcessId = process.getParent().toString();
				// The parent may come from this set or from the database. findProcess throws
				// rather than returning null, so addSubprocess always receives a process.
				HibProcess parentHibProcess = findProcess(parentProcessId);
				
				// Called on the parent so both directions of the parent/subprocess link are set in
				// one place.
				parentHibProcess.addSubprocess(hibProcess);
			}
		}
	}

	/**
	 * Traverses process ownership hierarchy and makes a process highly aware
	 * whether it is a root process or not, and passes the interested parties
	 * pointers back to their root processes
	 */
	protected void setRootProcessAssociations() {
		// Every registered process with no parent is collected, including processes loaded from
		// the database by findProcess.
		Set rootHibProcesses = new HashSet();
		
		// walk the ps
		Iterator hibProcessIterator = getHibernateObjectSet().getAllProcesses().iterator();
		while (hibProcessIterator.hasNext()) {
			HibProcess hibProcess = (HibProcess)hibProcessIterator.next();
			
			if (hibProcess.getParent() == null) {
				rootHibProcesses.add(hibProcess);
			}
		}
		
		// have process
		Iterator rootHibProcessIterator = rootHibProcesses.iterator();
		while (rootHibProcessIterator.hasNext()) {
			HibProcess rootHibProcess = (HibProcess)rootHibProcessIterator.next();
			
			// A process with no parent becomes a root and points at itself as its own root
			// process.
			rootHibProcess.setIsRoot(true);
			rootHibProcess.setRootProcess(rootHibProcess);
			
			// Descendants are visited only after setParentChildAssociations has filled in
			// subprocess sets, so that must run first.
			setRootProcessAssociations(rootHibProcess.getSubprocesses(), rootHibProcess);
		}
	}

	/**
	 * Recursive method to traverse hierarchy and advise children on who their parent
	 * root is (and set isRoot to be false, of course)
	 * 
	 * @param childHibProcesses the processes to walk
	 * @param rootHibProcess the promised root
	 */
	protected void setRootProcessAssociations(Set childHibProcesses, HibProcess rootHibProcess) {
		Iterator childHibProcessIterator = childHibProcesses.iterator();
		while (childHibProcessIterator.hasNext()) {
			HibProcess childHibProcess = (HibProcess)childHibProcessIterator.next();
			
			// Every descendant at any depth gets the same top-level root, not its direct parent.
			// The recursion assumes the subprocess graph has no cycles.
			childHibProcess.setIsRoot(false);
			childHibProcess.setRootProcess(rootHibProcess);
			
			// recurse
			setRootProcessAssociations(childHibProcess.getSubprocesses(), rootHibProcess);
		}
	}

	/**
	 * Searches for a Hibernate process by the provided BPMObject in the clone ID
	 * format.
	 * 
	 * @param id the process ID to resolve against
	 * @return the Hibernate process
	 * @throws ProcessObjectServiceException
	 */
	protected HibProcess findProcess(String id) throws ProcessObjectServiceException {
		HibProcess incomingHibProcess = getHibernateObjectSet().getProcess(id);
				
		// the object ID map may not contain the source process for an incoming
		// reference, so fall back to the database for a persistent process
		// matching the ID
		if (incomingHibProcess == null) {
			try {
				// Fallback when the ID is not in this set: query persisted processes by
				// bpmObjectId. Exactly one match is required; zero or several matches both raise
				// ProcessObjectServiceException rather than picking one.
				List hibProcesses = getSession().find("from HibProcess as process where process.bpmObjectId = ?", id, Hibernate.STRING);
				
				if (hibProcesses.size() == 1) {
					HibProcess hibProcess = (HibProcess)hibProcesses.get(0);
					
					// Registering the loaded process lets later lookups of the same ID skip the
					// query, and lets it be persisted alongside the converted objects.
					getHibernateObjectSet().registerProcess(id, hibProcess);
					incomingHibProcess = hibProcess;
				} else {
					throw new ProcessObjectServiceException("Unable to find process ID "+id);
				}
			} catch (HibernateException e) {
				// Hibernate failures are wrapped so callers only deal with
				// ProcessObjectServiceException; the lookup-miss exception above is not a
				// HibernateException and passes through unwrapped.
				throw new ProcessObjectServiceException("Problem in findProcess: ", e);
			} 
		}

		return incomingHibProcess;
	}
	
	/**
	 * Searches for a Hibernate status by the provided BPMObject in the clone ID
	 * format.
	 * 
	 * @param id the status ID to resolve against
	 * @return the Hibernate status
	 * @throws ProcessObjectServiceException
	 */
	protected HibStatus findStatus(String id) throws ProcessObjectServiceException {
		HibStatus incomingHibStatus = getHibernateObjectSet().getStatus(id);
		
	
		// the object ID map may not contain the status for an incoming
		// reference, so fall back to the database for a persistent status
		// matching the ID
		if (incomingHibStatus == null) {
			try {
				// look up the status based on the the object ID of the status
				List hibStatuses = getSession().find("from HibStatus as status where status.bpmObjectId = ?", id, Hibernate.STRING);
			
				if (hibStatuses.size() == 1) {
					HibStatus hibStatus = (HibStatus)hibStatuses.get(0);
					
					// Caches the loaded status so repeated references in this set resolve to the
					// same instance without another query.
					getHibernateObjectSet().registerStatus(id, hibStatus);
					incomingHibStatus = hibStatus;
				} else {
					throw new ProcessObjectServiceException("Unable to find Status ID "+id);
				}
			} catch (HibernateException e) {
				throw new ProcessObjectServiceException("Problem in findStatus: ", e);
			}
		}
		
		return incomingHibStatus;
	}
	
	/**
	 * Sends a debug message to log.
	 * 
	 * @param message the message to send
	 */
	protected void debug(Object message) {
		getLog().debug(message);
	}
	
	/**
	 * Sends a debug message to log.
	 * 
	 * @param message the message to send
	 * @param t the associated throwable
	 */
	protected void debug(Object message, Throwable t) {
		getLog().debug(message, t);
	}
	
	/**
	 * Delegates to BPMObjectId; rpid is the owning process, and may be null for root components.
	 */
	protected String getQualifiedComponentId(BPMObjectId rpid, String did) {
		return BPMObjectId.getQualifiedComponentId(rpid, did);
	}

	protected String getQualifiedProcessId(BPMObjectId rpid, String did) {
		return BPMObjectId.getQualifiedProcessId(rpid, did);
	}

	/**
	 * Returns the relative (driver) ID for the provided qualified ID
	 * 
	 * @param qualifiedId the qualified ID to process
	 * @return the relative ID
	 */
	protected String getRelativeComponentId(String qualifiedId) {
		// Inverse of the qualification used above; returns the unqualified ID.
		return BPMObjectId.getRelativeId(qualifiedId);
	}
	
	protected boolean isDebugEnabled() {
		return getLog().isDebugEnabled();
	}
}
