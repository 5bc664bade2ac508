package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Code run when its process receives a matching event (source and name), in a given language;
 * the source code is a class name (1), a URL (2), inline code (3) or an NXJ class (4).
 */
public class Policy implements Serializable, ProcessAssociatedObject {
    protected String id;

    protected String label;

    protected String description;

    protected ACL acl = new ACL();

    protected String eventSource;

    protected String eventName;

    protected Map eventAttributes = new HashMap();

    protected String language;

    protected String securityPolicy;

    protected String sourceCode;

    protected int sourceCodeType;

    protected BPMObjectId process;

    private Map metadata = new HashMap();

    private Map attributes = new HashMap();

    /**
     * Assigns a fresh unique id. copy() overwrites it to keep the original identity.
     */
    public Policy() {
        this.id = UniqueId.getId();
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public ACL getACL() {
        return acl;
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

    /**
     * Attribute values are Strings or LabelPaths.
     */
    public Map getEventAttributes() {
        return eventAttributes;
    }

    public void setEventAttributes(Map eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    /**
     * True when the event has this policy's event name, its event source (if the policy names
     * one) and every event attribute of this policy with an equal value. A label path value
     * matches a label path or a text with the same path.
     */
    public boolean isTriggeredBy(BPMEvent event) {
        if (event == null) {
            return false;
        }
        // A null name matches any event name. Unlike the source, an empty name is not a wildcard
        // and matches only an empty event name.
        if (eventName != null && !eventName.equals(event.getEventName())) {
            return false;
        }
        if (eventSource != null && eventSource.length() > 0 && !eventSource.equals(event.getEventSource())) {
            return false;
        }
        if (eventAttributes != null) {
            Map actual = event.getEventAttributes();
            for (Iterator i = eventAttributes.keySet().iterator(); i.hasNext();) {
                Object key = i.next();
                Object wanted = eventAttributes.get(key);
                Object got = actual == null ? null : actual.get(key);
                // A null wanted value puts no condition on that key.
                if (wanted == null) {
                    continue;
                }
                // A missing attribute fails the match, and so does an event with no attribute map.
                if (got == null) {
                    return false;
                }
                // Values are compared as text: a LabelPath by getPath(), anything else by
                // toString(), so an Integer 5 matches "5".
                String wantedText = wanted instanceof LabelPath ? ((LabelPath) wanted).getPath() : wanted.toString();
                String gotText = got instanceof LabelPath ? ((LabelPath) got).getPath() : got.toString();
                if (!wantedText.equals(gotText)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A script parameter of the policy; parameters are kept as attributes under their name (an
     * instance gets its definition's policy attributes, not its metadata).
     */
    public String getScriptParameter(String name) {
        return getAttribute(name);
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

    public BPMObjectId getProcess() {
        return process;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setACL(ACL acl) {
        this.acl = acl;
    }

    public void setProcess(BPMObjectId id) {
        this.process = id;
    }

    public String getMetadata(String key) {
        // Values must be Strings, or the cast throws ClassCastException.
        return (String) metadata.get(key);
    }

    public void putMetadata(String key, String value) {
        metadata.put(key, value);
    }

    public void removeMetadata(String key) {
        metadata.remove(key);
    }

    public Set getMetadataKeys() {
        // The HashMap key set is a live view: removing a key from it removes the metadata entry.
        return metadata.keySet();
    }

    public String getAttribute(String key) {
        return (String) attributes.get(key);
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
     * The ACL and maps are copied into new containers.
     */
    public ProcessMediationObject copy() {
        // The fresh id drawn by the constructor is replaced on the next line, so the copy keeps
        // the original's identity.
        Policy copy = new Policy();
        copy.id = this.id;
        copy.label = this.label;
        copy.description = this.description;
        copy.acl = new ACL(this.acl);
        copy.eventSource = this.eventSource;
        copy.eventName = this.eventName;
        // A new map, but the values are shared with the original, so a LabelPath in the copy is
        // the same object.
        copy.eventAttributes = new HashMap(this.eventAttributes);
        copy.language = this.language;
        copy.securityPolicy = this.securityPolicy;
        copy.sourceCode = this.sourceCode;
        copy.sourceCodeType = this.sourceCodeType;
        copy.process = this.process;
        // Metadata and attributes go entry by entry into the copy's own maps. Changes to one
        // policy's maps do not reach the other's.
        Iterator i = metadata.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            copy.putMetadata(key, (String) metadata.get(key));
        }
        i = attributes.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            copy.putAttribute(key, (String) attributes.get(key));
        }
        return copy;
    }

    /**
     * Compares class, id, label, description, ACL, event, language and source.
     */
    public boolean sameAs(Object o) {
        // Exact class match: an instance of a subclass is never sameAs a Policy.
        if (o == null || !o.getClass().equals(this.getClass())) {
            return false;
        }
        Policy other = (Policy) o;
        // Event attributes, process, metadata and attributes are not compared. Policies differing
        // only in these are sameAs.
        return same(id, other.id) && same(label, other.label) && same(description, other.description)
            && (acl == null ? other.acl == null : acl.sameAs(other.acl))
            && same(eventSource, other.eventSource) && same(eventName, other.eventName)
            && same(language, other.language) && same(securityPolicy, other.securityPolicy)
            && same(sourceCode, other.sourceCode) && sourceCodeType == other.sourceCodeType;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getRootProcessId() {
        // Derived from the policy's own id, so a copy gives the same root process id.
        return BPMObjectId.getRootProcessId(getId());
    }

    public String toString() {
        // Falls back to the id when the label is null or empty.
        if (label == null || label.equals("")) {
            return id;
        }
        return label;
    }

    public void addToProcessMediationObjectSet(ProcessMediationObjectSet pmoSet) {
        // The set files this object as a policy, so callers need not check its type.
        pmoSet.addPolicy(this);
    }
}
