/*
 * Holds a persistable status defined in one HibProcess, which may be set as current on any number
 * of processes. The processesSetOn set mirrors each process's currentStatuses set. addProcessSetOn
 * and removeProcessSetOn keep both sides in step with HibProcess.addCurrentStatus and
 * removeCurrentStatus. The status also carries an ACL of HibStatusACE entries, a subtree scope
 * flag, and string metadata and attribute maps.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HibStatus extends HibMediationObject implements Serializable
{
    private HibProcess process;
    private boolean isRoot = false;
    private String description;
    private Set acl = new HashSet();
    /**
     * Processes on which this status is currently set, as distinct from process, the one that
     * defines it.
     */
    private Set processesSetOn = new HashSet();
    private boolean availableToEntireSubtree;
    private Map metadata = new HashMap();
    private Map attributes = new HashMap();

    public HibStatus() {
    }

    public HibStatus(String label) {
        super(label);
    }

    public HibProcess getProcess() {
        return process;
    }

    public void setProcess(HibProcess p) {
        this.process = p;
    }

    public boolean getIsRoot() {
        return this.isRoot;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set getACL() {
        return acl;
    }

    public void addACE(HibStatusACE newACE) {
        newACE.setAssignee(this);
        this.acl.add(newACE);
    }

    public void removeACE(HibStatusACE oldACE) {
        this.acl.remove(oldACE);
    }

    public void setACL(Set acl) {
        this.acl = acl;
    }

    public Set getProcessesSetOn()
    {
        return processesSetOn;
    }

    /**
     * Adds p here first, then asks p to add this status; p.addCurrentStatus sees that this status
     * already holds p and stops, so the mutual calls end after one round. Whichever side starts,
     * both sets end up with the link.
     */
    public void addProcessSetOn(HibProcess p)
    {
        this.processesSetOn.add(p);
        if (!p.getCurrentStatuses().contains(this)) {
            p.addCurrentStatus(this);
        }
    }

    /**
     * Replaces the set without touching any process's currentStatuses, so the two sides stay in
     * step only through the add and remove methods.
     */
    public void setProcessesSetOn(Set processesSetOn)
    {
        this.processesSetOn = processesSetOn;
    }

    /**
     * Removes p first, so p.removeCurrentStatus, which checks this set, does not call back again.
     */
    public void removeProcessSetOn(HibProcess p) {
        this.processesSetOn.remove(p);
        if (p.getCurrentStatuses().contains(this)) {
            p.removeCurrentStatus(this);
        }
    }

    public boolean getScope() {
        return availableToEntireSubtree;
    }

    public void setScope(boolean availableToEntireSubtree) {
        this.availableToEntireSubtree = availableToEntireSubtree;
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

    public String toString() {
        if(this.getLabel() != null && !this.getLabel().equals("")) {
            return new StringBuffer().append("Status: ").append(this.getLabel()).toString();
        } else {
            return new StringBuffer().append("Status (no label): ").append(this.getBpmObjectId()).toString();
        }
    }

    /**
     * The copy shares the same ACL, processesSetOn, metadata and attribute objects as the
     * original.
     */
    public HibStatus duplicate() {
        HibStatus t = new HibStatus();
        t.setBpmObjectId(this.getBpmObjectId());
        t.setLabel(this.getLabel());
        t.setProcess(this.process);
        t.setIsRoot(this.isRoot);
        t.setDescription(this.description);
        t.setACL(this.acl);
        t.setProcessesSetOn(this.processesSetOn);
        t.setScope(this.availableToEntireSubtree);
        t.setMetadata(this.metadata);
        t.setAttributes(this.attributes);
        return t;
    }

}
