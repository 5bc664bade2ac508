package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Named flag owned by one process; a process carries the statuses currently set on it. With scope
 * set, the status is available to the whole subtree below its process.
 */
public class Status implements Serializable, ProcessAssociatedObject {
    /**
     * Generated in the constructor and overwritten by copy(); getRootProcessId is derived from it.
     */
    protected String id;

    protected String label;

    protected String description;

    protected ACL acl = new ACL();

    protected boolean available_to_entire_subtree;

    protected BPMObjectId process;

    /**
     * Values only enter through putMetadata and putAttribute, which take Strings, so the casts in
     * the getters hold.
     */
    private Map metadata = new HashMap();

    private Map attributes = new HashMap();

    /**
     * Assigns a fresh unique id. copy() overwrites it to keep the original identity.
     */
    public Status() {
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

    public boolean getScope() {
        return available_to_entire_subtree;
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

    public void setScope(boolean availableToEntireSubtree) {
        this.available_to_entire_subtree = availableToEntireSubtree;
    }

    public void setProcess(BPMObjectId id) {
        this.process = id;
    }

    public String getMetadata(String key) {
        return (String) metadata.get(key);
    }

    public void putMetadata(String key, String value) {
        metadata.put(key, value);
    }

    public void removeMetadata(String key) {
        metadata.remove(key);
    }

    /**
     * This is the map's live key set. Removing a key through it removes the entry, and putting
     * while iterating it is not allowed.
     */
    public Set getMetadataKeys() {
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
        // The id drawn here is replaced on the next line, so the copy keeps this status's
        // identity.
        Status copy = new Status();
        copy.id = this.id;
        copy.label = this.label;
        copy.description = this.description;
        copy.acl = new ACL(this.acl);
        copy.available_to_entire_subtree = this.available_to_entire_subtree;
        // The copy refers to the same BPMObjectId object as this status.
        copy.process = this.process;
        // Entries go into the copy's own maps, so later puts or removes on either object do not
        // reach the other.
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
     * Compares class, id, label, description, ACL and scope.
     */
    public boolean sameAs(Object o) {
        // The classes must match exactly, so a subclass instance never matches a plain Status, and
        // a plain Status never matches a subclass instance.
        if (o == null || !o.getClass().equals(this.getClass())) {
            return false;
        }
        Status other = (Status) o;
        // Process, metadata and attributes are not compared, so statuses owned by different
        // processes can still be sameAs.
        return same(id, other.id) && same(label, other.label) && same(description, other.description)
            && (acl == null ? other.acl == null : acl.sameAs(other.acl))
            && available_to_entire_subtree == other.available_to_entire_subtree;
    }

    /**
     * Two nulls count as the same; a null and a non-null value never do.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getRootProcessId() {
        // Derived from this status's own id, not from the process field.
        return BPMObjectId.getRootProcessId(getId());
    }

    public String toString() {
        if (label == null || label.equals("")) {
            return id;
        }
        return label;
    }

    public void addToProcessMediationObjectSet(ProcessMediationObjectSet pmoSet) {
        // The set files the object by its own kind, so adding it needs no type test.
        pmoSet.addStatus(this);
    }
}
