/*
 * Holds a persistable policy owned by one HibProcess. It records the event source and name it
 * reacts to, a language, a security policy, and source code with a type code. It keeps string maps
 * of event attributes given as plain strings or as label paths, plus metadata and attributes.
 * HibProcess.addPolicy sets the owning process, and addACE links each HibPolicyACE back to this
 * policy. duplicate builds a second object that shares the same collections.
 */
package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HibPolicy extends HibMediationObject implements Serializable
{
    /**
     * The three constants are candidate values for sourceCodeType, but the field starts at 0,
     * which matches none of them, and setSourceCodeType accepts any int.
     */
    public static final int CLASSNAME = 1;
    public static final int URL = 2;
    public static final int CODE = 3;

    private HibProcess process;
    private boolean isRoot = false;
    private String description;
    private Set acl = new HashSet();
    private String eventSource;
    private String eventName;
    private String language;
    private String securityPolicy;
    private String sourceCode;
    private int sourceCodeType;
    /**
     * Reached through getStringAttributes and its add, remove and set partners, whose names drop
     * the word Event.
     */
    private Map stringEventAttributes = new HashMap();
    /**
     * Same pattern as stringEventAttributes, reached through the label path attribute methods.
     */
    private Map labelPathEventAttributes = new HashMap();
    private Map metadata = new HashMap();
    private Map attributes = new HashMap();

    public HibPolicy() {
    }

    public HibPolicy(String label) {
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
     * Sets the entry's assignee to this policy before adding it, so entries reached through getACL
     * point back here; removeACE leaves the assignee in place.
     */
    public void addACE(HibPolicyACE newACE) {
        newACE.setAssignee(this);
        this.acl.add(newACE);
    }

    public void removeACE(HibPolicyACE oldACE) {
        this.acl.remove(oldACE);
    }

    public void setACL(Set acl) {
        this.acl = acl;
    }

    public String getEventSource() {
        return eventSource;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSecurityPolicy() {
        return securityPolicy;
    }

    public void setSecurityPolicy(String securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public int getSourceCodeType() {
        return sourceCodeType;
    }

    public void setSourceCodeType(int sourceCodeType) {
        this.sourceCodeType = sourceCodeType;
    }

    public Map getStringAttributes() {
        return stringEventAttributes;
    }
    
    /**
     * Follows Map.put: a second value for the same name replaces the first.
     */
    public void addStringAttribute(String name, String value) {
        this.stringEventAttributes.put(name, value);
    }

    public void removeStringAttribute(String name) {
       this.stringEventAttributes.remove(name);
    }

    /**
     * Swaps in the caller's map without a copy, like the other set methods here.
     */
    public void setStringAttributes(Map stringEventAttributes) {
        this.stringEventAttributes = stringEventAttributes;
    }

    public Map getLabelPathAttributes() {
        return labelPathEventAttributes;
    }

    public void addLabelPathAttribute(String name, String value) {
        this.labelPathEventAttributes.put(name, value);
    }

    public void removeLabelPathAttribute(String name) {
       this.labelPathEventAttributes.remove(name);
    }

    public void setLabelPathAttributes(Map labelPathEventAttributes) {
        this.labelPathEventAttributes = labelPathEventAttributes;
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

    /**
     * A null or empty label uses the id instead. StringBuffer.append(Object) writes "null" for a
     * null id, so this branch does not fail on one. With label "p" the text is "Policy: p".
     */
    public String toString() {
        if(this.getLabel() != null && !this.getLabel().equals("")) {
            return new StringBuffer().append("Policy: ").append(this.getLabel()).toString();
        } else {
            return new StringBuffer().append("Policy (no label): ").append(this.getBpmObjectId()).toString();
        }
    }

    /**
     * Copies every field, sharing rather than copying the ACL set and the four maps. Adding an
     * attribute to either policy therefore shows up in both.
     */
    public HibPolicy duplicate() {
        HibPolicy t = new HibPolicy();
        t.setBpmObjectId(this.getBpmObjectId());
        t.setLabel(this.getLabel());
        t.setProcess(this.process);
        t.setIsRoot(this.isRoot);
        t.setDescription(this.description);
        t.setACL(this.acl);
        t.setEventSource(this.eventSource);
        t.setEventName(this.eventName);
        t.setLanguage(this.language);
        t.setSecurityPolicy(this.securityPolicy);
        t.setSourceCode(this.sourceCode);
        t.setSourceCodeType(this.sourceCodeType);
        t.setStringAttributes(this.stringEventAttributes);
        t.setLabelPathAttributes(this.labelPathEventAttributes);
        t.setMetadata(this.metadata);
        t.setAttributes(this.attributes);
        return t;
    }

}
