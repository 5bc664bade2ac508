/*
 * Holds a persistable operand that belongs to one HibProcess, with a description, an ACL of
 * HibOperandACE entries, two string values, string metadata and attribute maps, a subtree scope
 * flag and an access level. HibProcess.addOperand sets the operand's owning process. addACE points
 * each entry back at this operand, so both sides agree when the add methods are used rather than
 * the raw setters.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HibOperand extends HibMediationObject implements Serializable
{
    private HibProcess process;
    private boolean isRoot = false;
    private String description;
    private Set acl = new HashSet();
    /**
     * Read and written through getScope and setScope, whose names differ from the field's name.
     */
    private boolean availableToEntireSubtree;
    private String largeValue;
    private String indexValue;
    private Map metadata = new HashMap();
    private Map attributes = new HashMap();

    /**
     * Starts at 2 and changes only through setAccessLevel, which checks no range.
     */
    private short accessLevel = 2;

    public HibOperand() {
    }

    public HibOperand(String label) {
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

    /**
     * Points the entry back at this operand before storing it, so getAssignee on any entry added
     * here returns this operand; removeACE does not clear that link.
     */
    public void addACE(HibOperandACE newACE) {
        newACE.setAssignee(this);
        this.acl.add(newACE);
    }

    public void removeACE(HibOperandACE oldACE) {
        this.acl.remove(oldACE);
    }

    /**
     * Takes the caller's set as it is, so later changes made through either reference are shared.
     */
    public void setACL(Set acl) {
        this.acl = acl;
    }

    public boolean getScope() {
        return availableToEntireSubtree;
    }

    public void setScope(boolean availableToEntireSubtree) {
        this.availableToEntireSubtree = availableToEntireSubtree;
    }

    public String getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(String value) {
        this.indexValue = value;
    }

    public String getLargeValue() {
        return largeValue;
    }

    public void setLargeValue(String value) {
        this.largeValue = value;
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

    public void setAccessLevel(short level)  { accessLevel = level; }
    public short getAccessLevel() { return accessLevel; }

    /**
     * A null or empty label falls through to the id, which is turned into text with toString(), so
     * this branch needs a non-null id. For label "x" the result is "Operand: x".
     */
    public String toString() {
        if(this.getLabel() != null && !this.getLabel().equals("")) {
            return new StringBuffer().append("Operand: ").append(this.getLabel()).toString();
        } else {
            return new StringBuffer().append("Operand (no label): ").append(this.getBpmObjectId().toString()).toString();
        }
    }

    /**
     * The copy gets the same id and label and the very same ACL, metadata and attribute objects,
     * so edits to a collection through either operand show in both. accessLevel is not passed, so
     * the copy keeps 2.
     */
    public HibOperand duplicate() {
        HibOperand t = new HibOperand();
        t.setBpmObjectId(this.getBpmObjectId());
        t.setLabel(this.getLabel());
        t.setProcess(this.process);
        t.setIsRoot(this.isRoot);
        t.setDescription(this.description);
        t.setACL(this.acl);
        t.setScope(this.availableToEntireSubtree);
        t.setLargeValue(this.largeValue);
        t.setIndexValue(this.indexValue);
        t.setMetadata(this.metadata);
        t.setAttributes(this.attributes);
        return t;
    }

}
