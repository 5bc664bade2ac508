/*
 * Models a process operand: identity and labels, an ACL, a scope flag, a value kept in two string
 * fields by length, metadata and attribute maps, and the id of its process. Short values up to
 * 4000 characters live in index_value, which getValue, setValue and the short-text accessors use;
 * longer text goes to large_value, and getText prefers large_value when it is non-empty. copy and
 * sameAs give a field-by-field duplicate and comparison, and addToProcessMediationObjectSet hands
 * the operand to a set by calling its addOperand.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Operand implements Serializable, ProcessAssociatedObject {
    protected String id;

    protected String label;

    protected String description;

    /**
     * Starts as an empty list; setACL can replace it, even with null, which sameAs handles.
     */
    protected ACL acl = new ACL();

    protected boolean visible_in_entire_subtree;

    protected String large_value;

    protected String index_value;

    protected BPMObjectId process;

    public static final short NO_ACCESS = 0;

    public static final short READ = 1;

    public static final short READ_WRITE = 2;

    /**
     * Defaults to READ_WRITE; only NO_ACCESS has an effect on the stored values, through
     * setAccessLevel.
     */
    protected short accessLevel = READ_WRITE;

    private Map metadata = new HashMap();

    private Map attributes = new HashMap();

    /**
     * Each new operand gets a fresh id from UniqueId; copy overwrites it with the source's id.
     */
    public Operand() {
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
        return visible_in_entire_subtree;
    }

    public String getValue() {
        return getIndexValue();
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

    public void setScope(boolean visibleInEntireSubtree) {
        this.visible_in_entire_subtree = visibleInEntireSubtree;
    }

    /**
     * Turns the checked length error into an unchecked one, so callers need no throws clause; the
     * stored value is left unchanged when it fails.
     */
    public void setValue(String operandValue) throws OperandRuntimeException {
        try {
            setIndexValue(operandValue);
        }
        catch (OperandLengthException e) {
            throw new OperandRuntimeException(e);
        }
    }

    public void setProcess(BPMObjectId id) {
        this.process = id;
    }

    /**
     * Returns null for a missing key, the same as for a key stored with a null value.
     */
    public String getMetadata(String key) {
        if (metadata.containsKey(key))
            return (String) metadata.get(key);
        else
            return null;
    }

    public void putMetadata(String key, String value) {
        metadata.put(key, value);
    }

    public void removeMetadata(String key) {
        metadata.remove(key);
    }

    /**
     * Returns the live key set of the map, so later puts and removes show through.
     */
    public Set getMetadataKeys() {
        return metadata.keySet();
    }

    public String getAttribute(String key) {
        if (attributes.containsKey(key))
            return (String) attributes.get(key);
        else
            return null;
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

    public void setAccessLevel(short accessLevel) {
        this.accessLevel = accessLevel;
        // Blanks both values to empty strings, so getText then returns ""; switching back to
        // another level does not restore them.
        if (this.accessLevel == NO_ACCESS) {
            index_value = "";
            large_value = "";
        }
    }

    public short getAccessLevel() {
        return accessLevel;
    }

    public ProcessMediationObject copy() {
        Operand copy = new Operand();
        copy.id = this.id;
        copy.label = this.label;
        copy.description = this.description;
        // The new ACL is a separate set holding the same ACE instances; metadata and attributes
        // are copied below into the copy's own maps.
        copy.acl = new ACL(this.acl);
        copy.visible_in_entire_subtree = this.visible_in_entire_subtree;
        copy.large_value = this.large_value;
        copy.index_value = this.index_value;
        copy.process = this.process;

        Iterator i = metadata.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            copy.putMetadata(key, (String) metadata.get(key));
        }
        Iterator j = attributes.keySet().iterator();
        while (j.hasNext()) {
            String key = (String) j.next();
            copy.putAttribute(key, (String) attributes.get(key));

        }

        return copy;
    }

    /**
     * Compares id, label, description, the ACL (by ACL.sameAs), both value fields and scope;
     * process, accessLevel, metadata and attributes are not compared.
     */
    public boolean sameAs(Object o) {
        if (o == null) {
            return false;
        }
        if (!o.getClass().equals(this.getClass())) {
            return false;
        }
        Operand other = (Operand) o;

        if (id != null) {
            if (!id.equals(other.id)) {
                return false;
            }
        }
        else if (other.id != null) {
            return false;
        }

        if (label != null) {
            if (!label.equals(other.label)) {
                return false;
            }
        }
        else if (other.label != null) {
            return false;
        }

        if (description != null) {
            if (!description.equals(other.description)) {
                return false;
            }
        }
        else if (other.description != null) {
            return false;
        }

        if (acl != null) {
            if (!acl.sameAs(other.acl)) {
                return false;
            }
        }
        else if (other.acl != null) {
            return false;
        }

        if (large_value != null) {
            if (!large_value.equals(other.large_value)) {
                return false;
            }
        }
        else if (other.large_value != null) {
            return false;
        }

        if (index_value != null) {
            if (!index_value.equals(other.index_value)) {
                return false;
            }
        }
        else if (other.index_value != null) {
            return false;
        }

        if (visible_in_entire_subtree != other.visible_in_entire_subtree) {
            return false;
        }

        return true;
    }

    /**
     * Derived from this operand's own id, not from the process field.
     */
    public String getRootProcessId() {
        return BPMObjectId.getRootProcessId(getId());
    }

    /**
     * Falls back to the id when the label is null or empty.
     */
    public String toString() {
        if (label == null || label.equals("")) {
            return id;
        }
        return label;
    }

    public void addToProcessMediationObjectSet(ProcessMediationObjectSet pmoSet) {
        pmoSet.addOperand(this);
    }

    /**
     * Example: large_value "" and index_value "abc" gives "abc"; a non-empty large_value wins over
     * any index_value.
     */
    public String getText() {
        if (large_value == null || large_value.length() == 0)
            return index_value;

        return large_value;
    }

    // Texts longer than 4000 characters go to large_value, shorter ones to index_value.
    public void setText(String value) {
        // A long text leaves index_value untouched, so a stale short value can remain there.
        // A short text clears large_value, so getText returns the short text afterwards.
        if (value == null)
            return;

        if (value.length() > 4000) {
            large_value = value;
        }
        else {
            index_value = value;
            large_value = null;
        }
    }

    /**
     * Reads the same field as getIndexValue and getValue.
     */
    public String getShortText() {
        return index_value;
    }

    public void setShortText(String value) throws OperandLengthException {
        setIndexValue(value);
    }

    public String getLongText() {
        return large_value;
    }

    /**
     * Sets the long text directly with no length check, so a short string may land here too;
     * getText then returns it instead of index_value.
     */
    public void setLongText(String large_value) {
        this.large_value = large_value;
    }

    public String getIndexValue() {
        return index_value;
    }

    /**
     * Null clears the short value. Exactly 4000 characters is accepted; 4001 throws with the
     * message "4001" and keeps the old value.
     */
    public void setIndexValue(String value) throws OperandLengthException {
        if (value == null) {
            index_value = null;
            return;
        }

        if (value != null && value.length() > 4000) {
            throw new OperandLengthException(value.length() + "");
        }

        index_value = value;
    }

    public String getLargeValue() {
        return large_value;
    }

    public void setLargeValue(String large_value) {
        this.large_value = large_value;
    }

}
