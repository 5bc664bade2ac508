/*
 * Models one process in a mediation model, either a definition or, once isDefinition is cleared, a
 * process record with lifecycle state, start and end dates, timers, conditions and sets of ids for
 * related objects. Dates are stored as strings and converted to and from Date through one static
 * formatter that every instance locks before use. The add methods recreate a null collection
 * before adding and ignore null arguments, while the collection setters copy their argument into a
 * new HashSet. copy and sameAs walk the same fields: copy duplicates timers and conditions through
 * their own copy methods and clones the id sets shallowly, and sameAs compares the fields one by
 * one.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Process implements Serializable, ProcessMediationObject {

	/**
	 * Values for state; setState stores any int without checking it against these four.
	 */
	public static final int STATE_UNSTARTED = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_FINISHED = 3;
	public static final int STATE_ABORTED = 4;

	/**
	 * Shared by every instance, so formatDate and parseDate lock on it before each call.
	 */
	private static final SimpleDateFormat formatter;
	static {
		// Produces a four-digit year, month and day, a literal T, the time of day to the second,
		// and a literal Z.
		formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); 
		// The trailing Z is only a literal, so this line makes the written time really be in GMT;
		// without it the JVM's default zone would be used while the string still ended in Z.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Attribute key whose value getActivityForm returns.
	 */
	private static final String ACTIVITY_JSP_ATTR = "Portal: Activity JSP";

	/**
	 * Null for a process built with the no-argument constructor until setParent is called.
	 */
	protected BPMObjectId parent;

	protected BPMObjectId processRoot;
	protected BPMObjectId processDefinition;

	protected String id;

	/**
	 * Starts true, so a process record must call setIsDefinition(false) explicitly.
	 */
	protected boolean isDefinition = true;

	protected String label;
	protected String description;

	protected ACL acl = new ACL();


	/**
	 * setStartDate and setEndDate accept any string; one that does not match the formatter pattern
	 * makes the matching get...DateObj method return null.
	 */
	protected String startDate;
	protected String endDate;

	private String appPackage;

	private Map metadata = new HashMap();
	private Map attributes = new HashMap();

	/**
	 * addTimer refuses new timers once state is STATE_STARTED.
	 */
	protected List timers = new ArrayList(); // TimerSpec objects

	/**
	 * Treated as a list of String by copy and sameAs.
	 */
	protected List timerIds = new ArrayList();

	protected int state = STATE_UNSTARTED;

	/**
	 * Kept apart from statuses and left out of getAssociatedObjects.
	 */
	protected Set currentStatuses = new HashSet(); // the statuses that currently hold for this process

	protected Set preconditions = new HashSet();
	protected Set changeConditions = new HashSet();

	protected Set operands = new HashSet();
	protected Set statuses = new HashSet();
	protected Set policies = new HashSet();
	protected Set subprocesses = new HashSet();


	/**
	 * Generates a fresh unique id.
	 */
	public Process() {
		parent = null;
		id = UniqueId.getId();
	}

	/**
	 * Unlike the no-argument constructor this leaves id null, so the caller must set it with
	 * setId.
	 */
	public Process(BPMObjectId parent) {
		this.parent = parent;
	}


	public BPMObjectId getParent() {
		return parent;
	}
	public void setParent(BPMObjectId parent) {
		this.parent = parent;
	}

	public BPMObjectId getRootProcess() {
		return this.processRoot;
	}
	/**
	 * Null-safe shortcut: null when no root process has been set.
	 */
	public String getRootProcessId() {
		if (getRootProcess() != null) {
			return getRootProcess().getId();
		}
		return null;
	}
	public void setRootProcess(BPMObjectId root) {
		this.processRoot = root;
	}

	public BPMObjectId getProcessDefinition() {
		return processDefinition;
	}
	public void setProcessDefinition(BPMObjectId definition) {
		this.processDefinition = definition;
	}

	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public boolean isDefinition() {
		return this.isDefinition;
	}
	public void setIsDefinition(boolean isDefinition) {
		this.isDefinition = isDefinition;
	}

	public String getLabel() {
		return this.label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppPackage() {
		return this.appPackage;
	}

	public void setAppPackage(String appPackageName) {
		appPackage = appPackageName;
	}

	public ACL getACL() {
		return this.acl;
	}
	public void setACL(ACL acl) {
		this.acl = acl;
	}


	public String getStartDate() {
		return this.startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	/**
	 * Returns null both when no date is set and when the stored string fails to parse, so a caller
	 * cannot tell the two cases apart.
	 */
	public Date getStartDateObj() {
		if (startDate == null)
			return null;

		try {
			return parseDate(startDate);
		} catch (ParseException e) {
			return null;
		}
	}
	public void setStartDateObj(Date startDate) {
		this.startDate = formatDate(startDate);
	}

	public String getEndDate() {
		return this.endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public Date getEndDateObj() {
		if (endDate == null)
			return null;

		try {
			return parseDate(endDate);
		} catch (ParseException e) {
			return null;
		}
	}
	public void setEndDateObj(Date endDate) {
		this.endDate = formatDate(endDate);
	}

	public List getTimers(){
		return timers;
	}

	public void setTimers(List timers){
		this.timers = timers;
	}

	/**
	 * The null check runs before the state check, so a null list is replaced even when the add is
	 * then refused.
	 */
	public void addTimer(TimerSpec timer){

		if(timers == null )
			timers = new ArrayList();

		// A started process silently ignores new timers; the call neither fails nor reports it.
		if(state == Process.STATE_STARTED)
			return;
		if (timer != null) {
			timers.add(timer);
		}
	}

	public void setTimerIds(List timerIds){
		this.timerIds = timerIds;
	}

	public List getTimerIds(){
		return timerIds;
	}

	public int getState() {
		return this.state;
	}
	public void setState(int state) {
		this.state = state;
	}



	/**
	 * Returns the live set, so changes through it change this process.
	 */
	public Set getPreconditions() {
		return preconditions;
	}
	/**
	 * Copies the argument, so later changes to the caller's collection do not reach this process.
	 */
	public void setPreconditions(Collection preconditions) {
		this.preconditions = new HashSet(preconditions);
	}
	public void addPrecondition(ProcessPrecondition ppc) {
		if (this.preconditions == null)
			this.preconditions = new HashSet();

		if (ppc != null) {
			preconditions.add(ppc);
		}
	}


	public Set getChangeConditions() {
		return changeConditions;
	}
	public void setChangeConditions(Collection c) {
		changeConditions = new HashSet(c);
	}
	public void addChangeCondition(ProcessChangeCondition pcc) {
		if (changeConditions == null)
			changeConditions = new HashSet();

		if (pcc != null) {
			changeConditions.add(pcc);
		}
	}




	/**
	 * A new set each call, so changing it leaves this process unchanged; subprocesses and
	 * currentStatuses are not included.
	 */
	public Set getAssociatedObjects() {
		Set associated = new HashSet();
		associated.addAll(operands);
		associated.addAll(statuses);
		associated.addAll(policies);
		return associated;
	}


	public Set getOperands() {
		return operands;
	}
	public void setOperands(Collection c) {
		operands = new HashSet(c);
	}
	public void addOperand(BPMObjectId operand) {
		if (operands == null)
			operands = new HashSet();

		if (operand != null) {
			operands.add(operand);
		}
	}
	public void removeOperand(BPMObjectId operand) {
		if (operands == null)
			return;

		operands.remove(operand);
	}
	/**
	 * Scans the set calling id.equals on each element instead of a hash lookup, so id must be
	 * non-null and the match follows BPMObjectId.equals. hasStatus, hasCurrentStatus, hasPolicy
	 * and hasSubprocess work the same way.
	 */
	public boolean hasOperand(BPMObjectId id) {
		if(operands != null){
			Iterator iter = operands.iterator();
			while(iter.hasNext()){
				if(id.equals((BPMObjectId)iter.next())) {
					return true;
				}
			}
		}
		return(false);
	}



	public Set getStatuses() {
		return  statuses;
	}
	public void setStatuses(Collection c) {
		statuses = new HashSet(c);
	}
	public void addStatus(BPMObjectId status) {
		if (statuses == null)
			statuses = new HashSet();

		if (status != null) {
			statuses.add(status);
		}
	}
	public void removeStatus(BPMObjectId status) {
		if (statuses == null)
			return;

		statuses.remove(status);
	}
	public boolean hasStatus(BPMObjectId id) {
		if(statuses != null) {
			Iterator iter = statuses.iterator();
			while(iter.hasNext()) {
				if(id.equals((BPMObjectId)iter.next())) {
					return(true);
				}
			}
		}
		return(false);
	}


	public Set getCurrentStatuses() {
		return currentStatuses;
	}
	public void setCurrentStatuses(Collection c) {
		currentStatuses = new HashSet(c);
	}
	public void addCurrentStatus(BPMObjectId status) {
		if (currentStatuses == null)
			currentStatuses = new HashSet();

		if (status != null) {
			currentStatuses.add(status);
		}
	}
	public void removeCurrentStatus(BPMObjectId status) {
		if (currentStatuses == null)
			return;

		currentStatuses.remove(status);
	}
	public boolean hasCurrentStatus(BPMObjectId id) {
		if(currentStatuses != null) {
			Iterator iter = currentStatuses.iterator();
			while(iter.hasNext()) {
				if(id.equals((BPMObjectId)iter.next())) {
					return(true);
				}
			}
		}
		return(false);
	}



	public Set getPolicies() {
		return policies;
	}
	public void setPolicies(Collection c) {
		policies = new HashSet(c);
	}
	public void addPolicy(BPMObjectId policy) {
		if (policies == null)
			policies = new HashSet();

		if (policy != null) {
			policies.add(policy);
		}
	}
	public void removePolicy(BPMObjectId policy) {
		if (policies == null)
			return;

		policies.remove(policy);
	}
	public boolean hasPolicy(BPMObjectId id) {
		if(policies != null) {
			Iterator iter = policies.iterator();
			while(iter.hasNext()) {
				if(id.equals((BPMObjectId)iter.next())) {
					return(true);
				}
			}
		}
		return(false);
	}





	public Set getSubprocesses() {
		return subprocesses;
	}
	public void setSubprocesses(Collection c) {
		subprocesses = new HashSet(c);
	}
	public void addSubprocess(BPMObjectId subprocess) {
		if (subprocesses == null)
			subprocesses = new HashSet();

		if (subprocess != null) {
			subprocesses.add(subprocess);
		}
	}
	public void removeSubprocess(BPMObjectId subprocess) {
		if (subprocesses == null)
			return;

		subprocesses.remove(subprocess);
	}
	public boolean hasSubprocess(BPMObjectId id) {
		if(subprocesses != null) {
			Iterator iter = subprocesses.iterator();
			while(iter.hasNext()) {
				if(id.equals((BPMObjectId)iter.next())) {
					return(true);
				}
			}
		}
		return(false);
	}




	/**
	 * Returns null both for a missing key and for a key whose stored value is null.
	 */
	public String getMetadata(String key) {
		if (metadata.containsKey(key)) {
			return (String) metadata.get(key);
		}
		else {
			return null;
		}
	}
	public void putMetadata(String key, String value) {
		metadata.put(key, value);
	}
	public void removeMetadata(String key) {
		metadata.remove(key);
	}
	/**
	 * A live view of the map's keys, so removing a key through it removes that entry.
	 */
	public Set getMetadataKeys() {
		return metadata.keySet();
	}


	public String getAttribute(String key) {
		if (attributes.containsKey(key)) {
			return (String) attributes.get(key);
		}
		else {
			return null;
		}
	}
	public void putAttribute(String key, String value) {
		attributes.put(key, value);
	}
	public void removeAttribute(String key) {
		attributes.remove(key);
	}
	public Set getAttributeKeys() {
		return attributes.keySet();
	}

	/**
	 * Null when no value has been stored under ACTIVITY_JSP_ATTR.
	 */
	public String getActivityForm() {
		return getAttribute(ACTIVITY_JSP_ATTR);
	}


	/**
	 * Falls back to id when label is null or empty; id itself may be null for a process built with
	 * a parent.
	 */
	public String toString() {
        if (label != null && !label.equals("")) {
            return label;
        }
        else {
            return id;
        }
    }

	/**
	 * Returns a process with the same id, so the copy has the same identity as the original.
	 * Timers and conditions are duplicated, while parent, root, definition and the ids inside the
	 * sets are the same objects as in the original.
	 */
	public ProcessMediationObject copy() {
		// The constructor generates a fresh id, which the next lines overwrite with this process's
		// id.
		Process copy = new Process();
		copy.parent = this.parent;
		copy.processRoot = this.processRoot;
		copy.processDefinition= this.processDefinition;
		copy.id = this.id;
		copy.isDefinition = this.isDefinition;
		copy.label = this.label;
		copy.description = this.description;
		// The ACL goes through its copy constructor instead of being shared.
		copy.acl = new ACL(this.acl);
		copy.startDate = this.startDate;
		copy.endDate = this.endDate;
		copy.state = this.state;
		copy.appPackage = this.appPackage;

		// Entries are put one by one into the copy's own new maps, so later puts on either process
		// do not affect the other.
		Iterator metadataIter = metadata.keySet().iterator();
		String key;
		while (metadataIter.hasNext()) {
			key = (String)metadataIter.next();
			copy.putMetadata(key, (String)metadata.get(key));
		}

		Iterator attributeIter = attributes.keySet().iterator();
		while (attributeIter.hasNext()) {
			key = (String)attributeIter.next();
			copy.putAttribute(key, (String)attributes.get(key));
		}

		if(copy.timers == null)
			copy.timers = new ArrayList();

		// Each TimerSpec goes through its own copy method, so the copy's timers are separate
		// objects from this process's timers.
		Iterator timerIter = timers.iterator();
		TimerSpec timerSpec;
		while(timerIter.hasNext()){
			timerSpec = (TimerSpec)timerIter.next();
			copy.timers.add(timerSpec.copy());
		}

		Iterator tidIter = timerIds.iterator();
		String aTimerId;
		while(tidIter.hasNext()){
			aTimerId = (String)tidIter.next();
			// new String gives the copy distinct String objects with the same characters.
			copy.timerIds.add(new String(aTimerId));
		}

		// The HashSet casts hold because every constructor path and setter stores a HashSet in
		// these fields; clone makes a new set holding the same BPMObjectId objects.
		copy.currentStatuses = (HashSet)((HashSet)currentStatuses).clone();


		// The copy's precondition set starts empty, so each condition's copy is added once through
		// addPrecondition.
		Iterator preconditionIter = preconditions.iterator();
		while (preconditionIter.hasNext()) {
			copy.addPrecondition(((ProcessPrecondition)preconditionIter.next()).copy());
		}


		Iterator changeConditionIter = changeConditions.iterator();
		while (changeConditionIter.hasNext()) {
			copy.addChangeCondition(((ProcessChangeCondition)changeConditionIter.next()).copy());
		}

		copy.operands = (HashSet)((HashSet)operands).clone();
		copy.statuses = (HashSet)((HashSet)statuses).clone();
		copy.policies = (HashSet)((HashSet)policies).clone();
		copy.subprocesses = (HashSet)((HashSet)subprocesses).clone();

		return copy;
	}


	/**
	 * Compares field by field and returns false on the first difference. processRoot,
	 * processDefinition, metadata and attributes are not compared. Timers and timer ids must match
	 * in order, while the sets are compared regardless of order.
	 */
	public boolean sameAs(Object o) {

		HashSet tempHashSet = null;

		boolean found = false;

		if (o == null)
			return false;

		// Requires the exact same runtime class, so a subclass instance is never the same as a
		// plain Process.
		if (!o.getClass().equals(this.getClass()))
			return false;

		Process other = (Process) o;

		if (this.parent != null) {
			if (!this.parent.equals(other.parent))
				return false;
		}
		else if (other.parent != null)
			return false;

		if (this.id != null) {
			if (!this.id.equals(other.id))
				return false;

		}
		else if (other.id != null) {
			return false;
		}
		if (this.isDefinition != other.isDefinition) {
				return false;
		}
		if(this.label != null){
			if (!this.label.equals(other.label))
				return false;
		}
		else if (other.label != null)
			return false;

		if (this.description != null) {
			if (!this.description.equals(other.description))
				return false;
		}
		else if (other.description != null)
			return false;

		// The ACL is compared through its own sameAs, not equals.
		if (this.acl != null) {
			if (!this.acl.sameAs(other.acl))
				return false;
		}
		else if (other.acl != null)
			return false;


		// Dates are compared as stored strings, not as parsed times.
		if (this.startDate != null) {
			if (!this.startDate.equals(other.startDate))
				return false;
		}
		else if (other.startDate != null)
			return false;

		if (this.endDate != null) {
			if (!this.endDate.equals(other.endDate))
				return false;
		}
		else if (other.endDate != null)
			return false;

		if (this.state != other.state)
			return false;

		// Passes when both references are the same, including both null. Example: this null and
		// other holding a name gives different references with this null, so false; the reverse
		// fails at equals.
		if (this.appPackage != other.appPackage && (this.appPackage == null || !this.appPackage.equals(other.appPackage))) {
			return false;
		}

		// Timers are compared pairwise in order. Example: [a, b] against [a] fails inside the loop
		// when other runs out, and [a] against [a, b] fails at the check after the loop.
		Iterator thisIter = timers.iterator();
		Iterator otherIter = other.timers.iterator();
		while(thisIter.hasNext()){
			if( !otherIter.hasNext() ||
				!((TimerSpec)thisIter.next()).sameAs((TimerSpec)otherIter.next())) {
				return(false);
			}
		}
		if (otherIter.hasNext())
			return false;

		// Same ordered, equal-length comparison for timer ids, using String.equals.
		thisIter = timerIds.iterator();
		otherIter = other.timerIds.iterator();
		while(thisIter.hasNext()){
			if( !otherIter.hasNext() ||
				!((String)thisIter.next()).equals(otherIter.next())) {
				return(false);
			}
		}
		if (otherIter.hasNext())
			return false;


		Object element;
		Object otherElement;
		Iterator otherIterator;

		// Each set is compared the same way: both null passes, one null or different sizes fails,
		// otherwise every element must match a partner.
		if (this.currentStatuses != null) {
			if (other.currentStatuses == null) {
				return false;
			}
			else if (this.currentStatuses.size() != other.currentStatuses.size()) {
				return false;
			}
			else {

				// Works on a copy of other's set and removes each partner once it is matched, so
				// no element of other is used twice; with equal sizes a full pass means a
				// one-to-one match. Example: {A, B} against {B, A} matches A and then B, leaving
				// the copy empty. Cost grows with the square of the set size.
				tempHashSet = new HashSet(other.currentStatuses);
				for (Iterator iterator = this.currentStatuses.iterator(); iterator.hasNext(); ) {
					element = iterator.next();
					found = false;
					for (otherIterator = tempHashSet.iterator(); otherIterator.hasNext(); ) {
						otherElement = otherIterator.next();
						if (element != null) {
							if (((BPMObjectId)element).equals((BPMObjectId)otherElement)) {
								found = true;
								otherIterator.remove();
								break;
							}
						}
						else if (otherElement == null) {
							otherIterator.remove();
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
		}
		else if (other.currentStatuses != null) {
			return false;
		}

		// Change conditions are matched with ProcessChangeCondition.sameAs instead of equals.
		if (this.changeConditions != null) {
			if (other.changeConditions == null) {
				return false;
			}
			else if (this.changeConditions.size() != other.changeConditions.size()) {
				return false;
			}
			else {

				tempHashSet = new HashSet(other.changeConditions);
				for (Iterator iterator = this.changeConditions.iterator(); iterator.hasNext(); ) {
					element = iterator.next();
					found = false;
					for (otherIterator = tempHashSet.iterator(); otherIterator.hasNext(); ) {
						otherElement = otherIterator.next();
						if (element != null) {
							if (((ProcessChangeCondition)element).sameAs((ProcessChangeCondition)otherElement)) {
								found = true;
								otherIterator.remove();
								break;
							}
						}
						else if (otherElement == null) {
							otherIterator.remove();
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
		}
		else if (other.changeConditions != null) {
			return false;
		}


		// Preconditions are matched with ProcessPrecondition.sameAs.
		if (this.preconditions != null) {
			if (other.preconditions == null) {
				return false;
			}
			else if (this.preconditions.size() != other.preconditions.size()) {
				return false;
			}
			else {

				tempHashSet = new HashSet(other.preconditions);
				for (Iterator iterator = this.preconditions.iterator(); iterator.hasNext(); ) {
					element = iterator.next();
					found = false;
					for (otherIterator = tempHashSet.iterator(); otherIterator.hasNext(); ) {
						otherElement = otherIterator.next();
						if (element != null) {
							if (((ProcessPrecondition)element).sameAs((ProcessPrecondition)otherElement)) {
								found = true;
								otherIterator.remove();
								break;
							}
						}
						else if (otherElement == null) {
							otherIterator.remove();
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
		}
		else if (other.preconditions != null) {
			return false;
		}

		// The operands, statuses, policies and subprocesses sets repeat the currentStatuses
		// matching, using BPMObjectId.equals.
		if (this.operands != null) {
			if (other.operands == null) {
				return false;
			}
			else if (this.operands.size() != other.operands.size()) {
				return false;
			}
			else {

				tempHashSet = new HashSet(other.operands);
				for (Iterator iterator = this.operands.iterator(); iterator.hasNext(); ) {
					element = iterator.next();
					found = false;
					for (otherIterator = tempHashSet.iterator(); otherIterator.hasNext(); ) {
						otherElement = otherIterator.next();
						if (element != null) {
							if (((BPMObjectId)element).equals((BPMObjectId)otherElement)) {
								found = true;
								otherIterator.remove();
								break;
							}
						}
						else if (otherElement == null) {
							otherIterator.remove();
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
		}
		else if (other.operands != null) {
			return false;
		}
		if (this.statuses != null) {
			if (other.statuses == null) {
				return false;
			}
			else if (this.statuses.size() != other.statuses.size()) {
				return false;
			}
			else {

				tempHashSet = new HashSet(other.statuses);
				for (Iterator iterator = this.statuses.iterator(); iterator.hasNext(); ) {
					element = iterator.next();
					found = false;
					for (otherIterator = tempHashSet.iterator(); otherIterator.hasNext(); ) {
						otherElement = otherIterator.next();
						if (element != null) {
							if (((BPMObjectId)element).equals((BPMObjectId)otherElement)) {
								found = true;
								otherIterator.remove();
								break;
							}
						}
						else if (otherElement == null) {
							otherIterator.remove();
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
		}
		else if (other.statuses != null) {
			return false;
		}
		if (this.policies != null) {
			if (other.policies == null) {
				return false;
			}
			else if (this.policies.size() != other.policies.size()) {
				return false;
			}
			else {

				tempHashSet = new HashSet(other.policies);
				for (Iterator iterator = this.policies.iterator(); iterator.hasNext(); ) {
					element = iterator.next();
					found = false;
					for (otherIterator = tempHashSet.iterator(); otherIterator.hasNext(); ) {
						otherElement = otherIterator.next();
						if (element != null) {
							if (((BPMObjectId)element).equals((BPMObjectId)otherElement)) {
								found = true;
								otherIterator.remove();
								break;
							}
						}
						else if (otherElement == null) {
							otherIterator.remove();
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
		}
		else if (other.policies != null) {
			return false;
		}
		if (this.subprocesses != null) {
			if (other.subprocesses == null) {
				return false;
			}
			else if (this.subprocesses.size() != other.subprocesses.size()) {
				return false;
			}
			else {

				tempHashSet = new HashSet(other.subprocesses);
				for (Iterator iterator = this.subprocesses.iterator(); iterator.hasNext(); ) {
					element = iterator.next();
					found = false;
					for (otherIterator = tempHashSet.iterator(); otherIterator.hasNext(); ) {
						otherElement = otherIterator.next();
						if (element != null) {
							if (((BPMObjectId)element).equals((BPMObjectId)otherElement)) {
								found = true;
								otherIterator.remove();
								break;
							}
						}
						else if (otherElement == null) {
							otherIterator.remove();
							found = true;
							break;
						}
					}
					if (!found) {
						return false;
					}
				}
			}
		}
		else if (other.subprocesses != null) {
			return false;
		}

		return true;
	}

	/**
	 * Lets the set file this object through its process-specific add method.
	 */
	public void addToProcessMediationObjectSet(ProcessMediationObjectSet pmoSet) {
		pmoSet.addProcess(this);
	}



	/**
	 * Locking on the shared static formatter means formatting and parsing from all instances
	 * happen one at a time.
	 */
	private String formatDate(Date date) {

		// SimpleDateFormat is not thread-safe
		synchronized(formatter){

			return formatter.format(date);
		}
	}

	/**
	 * A ParseException from a malformed string is passed to getStartDateObj or getEndDateObj,
	 * which turn it into null.
	 */
	private Date parseDate(String date) throws ParseException {

		synchronized(formatter){

			return formatter.parse(date);
		}
	}



}
