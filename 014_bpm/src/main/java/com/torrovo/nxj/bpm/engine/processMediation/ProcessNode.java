package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.Constants;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds a process id with the ids of its superprocess, operands, statuses, policies and
 * subprocesses, each group kept as its own HashSet so duplicates collapse.
 */
public class  ProcessNode {

    /**
     * POJO Constructor
     */
    public ProcessNode() {
    }
    
    /**
     * Constructs a ProcessNode based on a Process object
     * @param p Process
     */
    public ProcessNode(Process p) {
	// The parent id is stored as given, while the process's own id is wrapped in a new
	// BPMObjectId.
	setSuperprocess(p.getParent());
	setProcess(new BPMObjectId(p.getId()));
	// Each setter copies the collection it is given into a new HashSet, so later changes to the
	// Process's collections do not reach this node.
	setOperands(p.getOperands());
	setStatuses(p.getStatuses());
	setPolicies(p.getPolicies());
	setSubprocesses(p.getSubprocesses());
    }
    
    public BPMObjectId getSuperprocess() {
        return superprocess;
    }
    
    /**
     * POJO setSuperprocess
     * @param oid id
     */
    public void setSuperprocess(BPMObjectId oid) {
        superprocess = oid;
    }
    
    public BPMObjectId getProcess() {
        return process;
    }
    
    /**
     * POJO setProcess
     * @param oid id
     */
    public void setProcess(BPMObjectId oid) {
        process = oid;
    }
    
    /**
     * Get all operands, statuses, and policies associated directly with the process
     * @return Set
     */
    public Set getAssociatedObjects() {
	Set s = new HashSet();
	if (process != null) s.add(process);
	// addAll throws if a set was made null, which only happens through a setter passed null, since
	// the setters copy with new HashSet.
	s.addAll(operands);
	s.addAll(statuses);
	s.addAll(policies);
	return s;
    }
    
    public Set getOperands() {
        // Returns the live set, so changes made by the caller change this node.
        return operands;
    }
    
    /**
     * POJO setOperands
     * @param l Collection
     */
    public void setOperands(Collection l) {
        // Passing null throws in the HashSet constructor, so the operands set is never left null
        // by this setter.
        operands = new HashSet(l);
    }
    
    /**
     * Adds an operand to the operands Set
     * @param oid id
     */
    public void addOperand(BPMObjectId oid) {
        // The null checks here guard against a null set, yet the fields start as empty sets and
        // the setters never leave them null.
        if (operands == null) operands = new HashSet();
        // Null ids are dropped silently rather than stored.
        if (oid != null) operands.add(oid);
    }
    
    /**
     * Removes an operand from the operands Set
     * @param oid id
     */
    public void removeOperand(BPMObjectId oid) {
        if (operands == null) return;
        operands.remove(oid);
    }
    
    /**
     * Checks whether the node has a certain operand
     * @param process id
     * @return boolean
     */
    public boolean hasOperand(BPMObjectId process) {
        if (operands != null) {
            Iterator iter = operands.iterator();
            while (iter.hasNext()) {
                // Comparison is linear through equals, and a null argument throws
                // NullPointerException when the set is not empty.
                if (process.equals((BPMObjectId)iter.next())) return true;
            }
        }
        return false;
    }
    
    public Set getStatuses() {
        return statuses;
    }
    
    /**
     * POJO setStatuses 
     * @param l Collection
     */
    public void setStatuses(Collection l) {
        statuses = new HashSet(l);
    }
    
    /**
     * Adds a status to the statuses Set
     * @param oid status id
     */
    public void addStatus(BPMObjectId oid) {
        if (statuses == null) statuses = new HashSet();
        if (oid != null) statuses.add(oid);
    }
    
    /**
     * Removes a status from the statuses Set
     * @param oid status id
     */
    public void removeStatus(BPMObjectId oid) {
        if (statuses == null) return;
        statuses.remove(oid);
    }
    
    /**
     * Checks whether the node has a certain status
     * @param process id
     * @return boolean
     */
    public boolean hasStatus(BPMObjectId process) {
        if (statuses != null) {
            Iterator iter = statuses.iterator();
            while (iter.hasNext()) {
                if (process.equals((BPMObjectId)iter.next())) return true;
            }
        }
        return false;
    }
    
    public Set getPolicies() {
        return policies;
    }
    
    /**
     * POJO setPolicies
     * @param l Collection
     */
    public void setPolicies(Collection l) {
        policies = new HashSet(l);
    }
    
    /**
     * Adds a policy to the policies Set
     * @param oid policy id
     */
    public void addPolicy(BPMObjectId oid) {
        if (policies == null) policies = new HashSet();
        if (oid != null) policies.add(oid);
    }
    
    /**
     * Removes a policy from the policies Set
     * @param oid policy id
     */
    public void removePolicy(BPMObjectId oid) {
        if (policies == null) return;
        policies.remove(oid);
    }
    
    /**
     * Checks whether the node has a certain policy
     * @param process id
     * @return boolean
     */
    public boolean hasPolicy(BPMObjectId process) {
        if (policies != null) {
            Iterator iter = policies.iterator();
            while (iter.hasNext()) {
                if (process.equals((BPMObjectId)iter.next())) return true;
            }
        }
        return false;
    }
    
    public Set getSubprocesses() {
        return subprocesses;
    }
    
    /**
     * POJO setSubprocesses
     * @param l Collection
     */
    public void setSubprocesses(Collection l) {
        subprocesses = new HashSet(l);
    }
    
    /**
     * Adds a subprocess to the subprocesses Set
     * @param oid subprocess id
     */
    public void addSubprocess(BPMObjectId oid) {
        if (subprocesses == null) subprocesses = new HashSet();
        if (oid != null) subprocesses.add(oid);
    }
    
    /**
     * Removes a subprocess from the subprocesses Set
     * @param oid subprocess id
     */
    public void removeSubprocess(BPMObjectId oid) {
        if (subprocesses == null) return;
        subprocesses.remove(oid);
    }

    /**
     * Checks whether the node has a certain subprocess
     * @param process id
     * @return boolean
     */
    public boolean hasSubprocess(BPMObjectId process) {
        if (subprocesses != null) {
            Iterator iter = subprocesses.iterator();
            while (iter.hasNext()) {
                if (process.equals((BPMObjectId)iter.next())) return true;
            }
        }
        return false;
    }
    
    /**
     * Lists the process, the superprocess and then each id group, one entry per line; entries in a
     * group follow HashSet order, which is not fixed.
     */
    public String toString() {
	
	StringBuffer sb = new StringBuffer();
	sb.append(getClass().getName()+Constants.LINESEP);
	
	sb.append("Process is: "+process+Constants.LINESEP);
	sb.append("Superprocess is: "+superprocess+Constants.LINESEP);
	
	// subprocesses
	sb.append("Subprocesses are: "+Constants.LINESEP);
	// Each group is iterated directly, so this throws if any set is null.
	Iterator subprocessIter = subprocesses.iterator();
	while (subprocessIter.hasNext()) {
            sb.append(subprocessIter.next()+Constants.LINESEP);
	}
	
	// operands
	sb.append("Operands are: "+Constants.LINESEP);
	Iterator operandIter = operands.iterator();
	while (operandIter.hasNext()) {
            sb.append(operandIter.next()+Constants.LINESEP);
	}

	// statuses
	sb.append("Statuses are: "+Constants.LINESEP);
	Iterator statusIter = statuses.iterator();
	while (statusIter.hasNext()) {
            sb.append(statusIter.next()+Constants.LINESEP);
	}

	// policies
	sb.append("Policies are: "+Constants.LINESEP);
	Iterator policyIter = policies.iterator();
	while (policyIter.hasNext()) {
            sb.append(policyIter.next()+Constants.LINESEP);
	}
	
	return sb.toString();
    }

    
    
    
    private BPMObjectId superprocess;
    private BPMObjectId process;
    /**
     * Each set starts empty, so a node built with the no-argument constructor can be used at once.
     */
    private HashSet operands = new HashSet(); // HashSet of BPMObjectIds
    private HashSet statuses = new HashSet(); // HashSet of BPMObjectIds
    private HashSet policies = new HashSet(); // HashSet of BPMObjectIds
    private HashSet subprocesses = new HashSet(); // HashSet of BPMObjectIds
}
