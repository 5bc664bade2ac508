package com.torrovo.nxj.bpm.engine;

import java.util.Map;

/**
 * <p/>
 * Encapsulates an event occurrence from the BPM Engine.
 */
public class BPMEvent implements java.io.Serializable, Cloneable {

    private String eventName;
    private String eventSource;
    private Map eventAttributes;
    private BPMObjectId scopeNodeId;



    /**
     * Used only by copy(), which fills the fields itself; a copy keeps null fields as null rather
     * than turning them into empty values.
     */
    private BPMEvent () {
    }

    public BPMEvent (String eventName, String eventSource) {
        this (eventName, eventSource, null, null);
    }


    public BPMEvent (String eventName
                    , String eventSource
                    , java.util.Map eventAttributes
                    , BPMObjectId scopeNodeId) {

        // Null name and source become empty strings, so events built through this constructor
        // never hold null in these fields.
        this.eventName = (eventName == null) ? "" : eventName;
        this.eventSource = (eventSource == null) ? "" : eventSource;

        // If the given attribute Map is null use a new clean Map.
        this.eventAttributes = eventAttributes == null
                                       ? new java.util.HashMap ()
                                       : eventAttributes;

        // The scope id may stay null; toString() then prints 'null' for it.
        this.scopeNodeId = scopeNodeId;

    }





    public String getEventName () {
        return eventName;
    }

    public String getEventSource () {
        return eventSource;
    }

    /**
     * Returns the Map held by this event, not a copy, so changes through it change this event.
     */
    public java.util.Map getEventAttributes () {
        return eventAttributes;
    }

    public BPMObjectId getScopeNodeId () {
        return scopeNodeId;
    }




    public String toString () {
        StringBuffer buf = new StringBuffer (
                "BPMEvent- type='" + eventName + "'"
                + ", source='" + eventSource + "'"
                + ", scopeNodeId='" + scopeNodeId + "'"
                + ", attributes=[");
        // Reads every key and its value; the output order is whatever order the Map's key set
        // iterates in.
        java.util.Iterator iterator = eventAttributes.keySet ().iterator ();
        java.lang.Object key;
        while (iterator.hasNext ()) {
            key = iterator.next ();
            buf.append ("('" + key + "'"
                        + ", '" + eventAttributes.get (key) + "')");
            if (iterator.hasNext ()) {
                buf.append (", ");
            }
        }
        buf.append ("]");
        return buf.toString ();
    }


    /* Returns true if this BPMEvent instance is identical to the
       given BPMEvent.  This is just an enhanced equals() instead
       of the default implementation which is whether the two objects
       are the same instance. */
    public boolean sameAs (BPMEvent other) {
        if (other == null) {
            return false;
        }

        // Exact class match, so an instance of a subclass is never the same as a plain BPMEvent.
        if (!this.getClass ().equals (other.getClass ())) {
            return false;
        }

        if (eventName != null) {
            if (!eventName.equals (other.eventName)) {
                return false;
            }
        } else {
            if (other.eventName != null) {
                return false;
            }
        }

        if (eventSource != null) {
            if (!eventSource.equals (other.eventSource)) {
                return false;
            }
        } else {
            if (other.eventSource != null) {
                return false;
            }
        }

        // The attribute Maps are compared with Map.equals, so entries must match key by key and
        // value by value.
        if (eventAttributes != null) {
            if (!eventAttributes.equals (other.eventAttributes)) {
                return false;
            }
        } else {
            if (other.eventAttributes != null) {
                return false;
            }
        }

        if (scopeNodeId != null) {
            if (!scopeNodeId.equals (other.scopeNodeId)) {
                return false;
            }
        } else {
            if (other.scopeNodeId != null) {
                return false;
            }
        }

        return true;
    }



    /**
     * Delegates to copy() rather than Object.clone(), so the attribute Map is duplicated and never
     * shared.
     */
    public java.lang.Object clone () throws CloneNotSupportedException {
        return copy ();
    }




    /**
     * Returns a new BPMEvent containing new String objects from the original
     * and copies of the attribute Map.
     */
    public BPMEvent copy () {
        BPMEvent aCopy = new BPMEvent ();

        // The attributes Map is copied so that changes to the copy's Map don't change
        // the original.
        if (eventAttributes != null) {
            // A shallow copy: the Map is new, but its keys and values are the same objects as the
            // original's.
            aCopy.eventAttributes = new java.util.HashMap (eventAttributes);
        }

        if (eventName != null) {
            aCopy.eventName = new String (eventName);
        }
        if (eventSource != null) {
            aCopy.eventSource = new String (eventSource);
        }

        // A new BPMObjectId with the same id is created for the copy.
        if (scopeNodeId != null) {
            aCopy.scopeNodeId = new BPMObjectId (scopeNodeId.getId ());
        }

        return aCopy;
    }
}
