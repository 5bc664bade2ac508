/*
 * Models a process, either a definition or a running instance, as a persistable node in a tree.
 * Each has a parent, a root and a link to the definition it came from. It owns sets of
 * subprocesses, statuses, operands, policies, conditional changes, timer specs and ACL entries.
 * The methods that add owned objects set the owner on the object before storing it.
 * addCurrentStatus works with HibStatus.addProcessSetOn to keep a two-way link to the statuses
 * currently set on this process. Read helpers build a new set on each call, for example subprocess
 * ids, or conditional changes split into preconditions and the rest.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import com.torrovo.nxj.bpm.i18n.EngineMsg;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HibProcess extends HibMediationObject implements Serializable
{
    /**
     * Life-cycle codes held in state. setState takes any int, so nothing here enforces these
     * values or the order between them.
     */
    public static final int STATE_UNSTARTED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_ABORTED = 4;

    private int state = STATE_UNSTARTED;
    private HibProcess parent = null;
    private HibProcess processDefinition = null;
    private HibProcess rootProcess = null;
    private boolean isRoot = false;
    private String description;
    /**
     * Starts as true, so a new object counts as a definition until setIsDefinition(false) is
     * called.
     */
    private boolean isDefinition = true;
    private String startDate;
    private String endDate;
    private String appPackage;

    private Set acl = new HashSet();
    private Set subprocesses = new HashSet();
    private Set statuses = new HashSet();
    private Set operands = new HashSet();
    private Set policies = new HashSet();
    private Set currentStatuses = new HashSet();
    private Set conditionalChanges = new HashSet();
    private Set timerSpecs = new HashSet();
    private Map metadata = new HashMap();
    private Map attributes = new HashMap();
    private boolean isDeleted = false;
    /**
     * Plain long, default 0, carried only through getAccessTag, setAccessTag and duplicate.
     */
    private long accessTag = 0L;

    public HibProcess() {
    }

    public HibProcess(String label) {
        super(label);
    }

    /**
     * Delegates to the superclass clone and casts the result; a CloneNotSupportedException from
     * there passes straight to the caller.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        return (HibProcess)super.clone();
    }

    public boolean getIsDeleted() {
        return this.isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        this.state = newState;
    }

    public HibProcess getParent() {
        return this.parent;
    }

    public void setParent(HibProcess parent) {
        this.parent = parent;
    }

    public HibProcess getProcessDefinition() {
        return processDefinition;
    }

    public void setProcessDefinition(HibProcess definition) {
        this.processDefinition = definition;
    }

    public HibProcess getRootProcess() {
        return rootProcess;
    }

    public void setRootProcess(HibProcess root) {
        this.rootProcess = root;
    }

    public boolean getIsRoot() {
        return this.isRoot;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public boolean isRoot() {
        return getIsRoot();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String newDescription) {
        this.description = newDescription;
    }

    public boolean getIsDefinition() {
        return this.isDefinition;
    }

    public void setIsDefinition(boolean newIsDefinition) {
        this.isDefinition = newIsDefinition;
    }

    public boolean isDefinition() {
        return this.isDefinition;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String newStartDate)
    {
        this.startDate = newStartDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String newEndDate)
    {
        this.endDate = newEndDate;
    }

    public String getAppPackage()
    {
        return appPackage;
    }

    public void setAppPackage(String newAppPackage)
    {
        this.appPackage = newAppPackage;
    }

    public Set getSubprocesses()
    {
        return subprocesses;
    }

    /**
     * Walks the subprocesses and collects each bpm object id into a new set. No subprocesses gives
     * an empty set, and equal ids collapse to one entry.
     */
    public Set getSubprocessIds()
    {
        Set s = getSubprocesses();
        Set ids = new HashSet();
        Iterator i = s.iterator();
        while(i.hasNext())
        {
            HibProcess proc = (HibProcess)i.next();
            ids.add(proc.getBpmObjectId());
        }

        return ids;
    }

    /**
     * The child gets this process's rootProcess, not this process, so while this node's root is
     * null the child's root is null too. Only the child itself is updated; its own subprocesses
     * keep their old root.
     */
    public void addSubprocess(HibProcess child)
    {
        child.setParent(this);
        child.setRootProcess(getRootProcess());
        this.subprocesses.add(child);
    }

    public void setSubprocesses(Set subprocesses)
    {
        this.subprocesses = subprocesses;
    }

    public Set getStatuses()
    {
        return statuses;
    }

    public void addStatus(HibStatus newStatus)
    {
        newStatus.setProcess(this);
        this.statuses.add(newStatus);
    }

    public void setStatuses(Set statuses)
    {
        this.statuses = statuses;
    }

    public Set getOperands()
    {
        return operands;
    }

    public void addOperand(HibOperand newOperand)
    {
        newOperand.setProcess(this);
        this.operands.add(newOperand);
    }

    public void setOperands(Set operands)
    {
        this.operands = operands;
    }

    public Set getPolicies()
    {
        return policies;
    }

    public void addPolicy(HibPolicy newPolicy)
    {
        newPolicy.setProcess(this);
        this.policies.add(newPolicy);
    }

    public void setPolicies(Set policies)
    {
        this.policies = policies;
    }

    public Set getACL() {
        return acl;
    }

    public void addACE(HibProcessACE newACE) {
        newACE.setAssignee(this);
        this.acl.add(newACE);
    }

    public void removeACE(HibProcessACE oldACE) {
        this.acl.remove(oldACE);
    }

    public void setACL(Set acl) {
        this.acl = acl;
    }

    public Set getCurrentStatuses()
    {
        return currentStatuses;
    }

    /**
     * Same approach as getSubprocessIds, applied to the current statuses.
     */
    public Set getCurrentStatusIds()
    {
        Set s = getCurrentStatuses();
        Set ids = new HashSet();
        Iterator i = s.iterator();
        while(i.hasNext())
        {
            HibStatus stat = (HibStatus)i.next();
            ids.add(stat.getBpmObjectId());
        }

        return ids;
    }

    /**
     * Adds the status to this set before calling it, so when HibStatus.addProcessSetOn checks back
     * it finds the status already here and stops. Example: addCurrentStatus(s) puts s here, then
     * s.addProcessSetOn(this) puts this in s, sees s already current, and returns.
     */
    public void addCurrentStatus(HibStatus newCurrentStatus)
    {
        this.currentStatuses.add(newCurrentStatus);
        if (!newCurrentStatus.getProcessesSetOn().contains(this)) {
            newCurrentStatus.addProcessSetOn(this);
        }
    }

    /**
     * Removes the status here first for the same reason: its removeProcessSetOn checks this set,
     * finds nothing left to undo, and does not call back.
     */
    public void removeCurrentStatus(HibStatus toRemove)
    {
        this.currentStatuses.remove(toRemove);
        if (toRemove.getProcessesSetOn().contains(this)) {
            toRemove.removeProcessSetOn(this);
        }
    }

    /**
     * Replaces the set only; the statuses' processesSetOn sets are not updated.
     */
    public void setCurrentStatuses(Set currentStatuses)
    {
        this.currentStatuses = currentStatuses;
    }

    public Set getConditionalChanges()
    {
        return conditionalChanges;
    }

    public void addConditionalChange(HibConditionalChange newConditionalChange)
    {
        newConditionalChange.setProcess(this);
        this.conditionalChanges.add(newConditionalChange);
    }

    public void setConditionalChanges(Set conditionalChanges)
    {
        this.conditionalChanges = conditionalChanges;
    }

    /**
     * Collects into a new set the conditional changes whose isPrecondition() is true.
     * getChangeConditions returns the rest, so each change lands in exactly one of the two.
     */
    public Set getPreconditions()
    {
        Set pre = new HashSet();
        Iterator i = conditionalChanges.iterator();
        while(i.hasNext())
        {
            HibConditionalChange cc = (HibConditionalChange)i.next();
            if(cc.isPrecondition())
            {
                pre.add(cc);
            }
        }
        return pre;
    }

    public Set getChangeConditions()
    {
        Set change = new HashSet();
        Iterator i = conditionalChanges.iterator();
        while(i.hasNext())
        {
            HibConditionalChange cc = (HibConditionalChange)i.next();
            if(!cc.isPrecondition())
            {
                change.add(cc);
            }
        }
        return change;
    }

    public Set getTimerSpecs()
    {
        return this.timerSpecs;
    }

    public void addTimerSpec(HibTimerSpec newTimerSpec)
    {
        newTimerSpec.setProcess(this);
        this.timerSpecs.add(newTimerSpec);
    }

    public void setTimerSpecs(Set timerSpecs)
    {
        this.timerSpecs = timerSpecs;
    }

    /**
     * Merges statuses, operands and policies into one new set, leaving out subprocesses,
     * conditional changes, timer specs and ACL entries. Changing the result does not change this
     * process.
     */
    public Set getAssociatedObjects()
    {
        Set s = new HashSet();
        s.addAll(getStatuses());
        s.addAll(getOperands());
        s.addAll(getPolicies());
        return s;
    }

    public Map getMetadata() {
        return metadata;
    }

    public void addMetadata(String name, String value) {
        this.metadata.put(name, value);
    }

    public void removeMetadata(String name) {
       this.metadata.remove(name);
    }

    public void setMetadata(Map metadata) {
        this.metadata = metadata;
    }

    public Map getAttributes() {
        return attributes;
    }

    public void addAttribute(String name, String value) {
        this.attributes.put(name, value);
    }

    public void removeAttribute(String name) {
       this.attributes.remove(name);
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public long getAccessTag() { return accessTag; }
    public void setAccessTag(long newTag) { accessTag = newTag; }


    /**
     * Formats the EngineMsg text for key error_hib_process with the label, the number of direct
     * subprocesses, and the parent's label, or "null" when there is no parent.
     */
    public String toString() {
        String tempString = parent == null ? "null" : parent.getLabel();
        String size = Integer.toString(subprocesses.size());
        return EngineMsg.getMessage("error_hib_process", new Object[]{getLabel(), size, tempString});
    }

    /**
     * Prints one summary line that passes the whole ACL set as the last message argument. Then
     * prints each ACL entry on its own line through its toString, and flushes the stream.
     */
    public void prettyPrint(PrintStream out) {
        String stateSting = Integer.toString(state);
        String bool = Boolean.toString(isDefinition);
        String tempString = parent == null ? "null" : parent.getLabel();
        out.println(EngineMsg.getMessage("error_hib_print", new Object[]{getLabel(), getBpmObjectId(), stateSting, tempString, bool, acl}));
        
        Iterator iter = acl.iterator();
        while (iter.hasNext()) {
            HibACE ace = (HibACE)iter.next();
            out.println(ace);
        }
        out.flush();
    }

    /**
     * Copies each field into a new object, sharing the same sets and maps rather than new ones.
     * statuses and isDeleted are not passed, so the copy starts with an empty status set and
     * isDeleted false.
     */
    public HibProcess duplicate() {

        HibProcess t = new HibProcess();
        t.setBpmObjectId(this.getBpmObjectId());
        t.setLabel(this.getLabel());
        t.setState(this.state);
        t.setParent(this.parent);
        t.setRootProcess(this.rootProcess);
        t.setProcessDefinition(this.getProcessDefinition());
        t.setIsRoot(this.isRoot);
        t.setDescription(this.description);
        t.setIsDefinition(this.isDefinition);
        t.setStartDate(this.startDate);
        t.setEndDate(this.endDate);
        t.setAppPackage(this.appPackage);
        t.setACL(this.acl);
        t.setSubprocesses(this.subprocesses);
        t.setOperands(this.operands);
        t.setPolicies(this.policies);
        t.setCurrentStatuses(this.currentStatuses);
        t.setConditionalChanges(this.conditionalChanges);
        t.setTimerSpecs(this.timerSpecs);
        t.setMetadata(this.metadata);
        t.setAttributes(this.attributes);
        t.setAccessTag(this.accessTag);
        return t;
    }

    /**
     * Returns itself, so a process answers getProcess the way statuses, operands and policies
     * answer with their owner.
     */
    public HibProcess getProcess() { return this; }

}
