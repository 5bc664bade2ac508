package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;
import com.torrovo.nxj.bpm.util.ObjectReference;

import java.util.Map;

import org.jdom.Element;

public class BPMObjectId implements ObjectReference, java.io.Serializable {

    //================================================-
    // Static Members
    //================================================-
    // Utility stuff
    private static org.apache.commons.logging.Log log =
            org.apache.commons.logging.LogFactory.getLog (BPMObjectId.class);

    
    /**
     * Used as the root part of a component id when the parent has no root process id.
     */
    public static final String GLOBAL_ROOT = "0";
    
    /**
     * The character separating the root process portion of an id from the
     * nested process path.
     */
    public static final String ID_SEPARATOR = ".";



    public static org.apache.commons.logging.Log getLog () {
        return log;
    }

    public static void setLog (org.apache.commons.logging.Log log) {
        BPMObjectId.log = log;
    }


    //================================================-
    // Utility Methods
    //================================================-
    /**
     * Returns the root process id as a string.
     */
    public static String getRootProcessId (String qualifiedId) {
        if (qualifiedId != null) {
            // Splits on "." directly instead of ID_SEPARATOR, so the two must stay equal.
            java.util.StringTokenizer st = new java.util.StringTokenizer (qualifiedId, ".");
            // An empty string or one made only of dots has no token and gives null; "12.3" gives
            // "12".
            if (st.hasMoreTokens ()) {
                return st.nextToken ();
            } else {
                return null;
            }
        } else {
            return null;
        }

    }
    

    /**
     * Returns the root process id as a string.
     */
    public static String getRootProcessId (LabelPath labelPath) {
        if (labelPath != null) {
            if (labelPath.getDefaultRoot() != null) {
                return labelPath.getDefaultRoot().getId();
            } else if (labelPath.toString() != null) {
            // The first token is skipped and the second is taken as the root, e.g. "a/b/c" gives
            // "b"; fewer than two tokens logs an error and returns null.
            java.util.StringTokenizer st = new java.util.StringTokenizer (labelPath.toString(), "/");
            try {
                st.nextToken ();
                return st.nextToken ();
            } catch (java.util.NoSuchElementException e) {
                getLog().error ("Problem parsing labelPath: " + labelPath, e);
                return null;
            }
            } else {
                getLog().warn("Non null label has null defaultRoot() and null toString()");
                // A non-null path with neither a default root nor a string form falls back to the
                // global root rather than null.
                return GLOBAL_ROOT;
            }
        } else {
            return null;
        }

    }

    /**
     * Returns the relative bpm id given a complete qualified id.
     * The complete qualifided id (i.e. with full path) would typically be for a
     * component, not for a process; but, if a simple id is passed in as the
     * qualifed id, the intersting thing is that the simple id will just be returned.
     */
    public static String getRelativeId (String qualifiedId) {
        if (qualifiedId != null) {
            java.util.StringTokenizer st = new java.util.StringTokenizer (qualifiedId, ".");
            // countTokens() is read before any token is taken, so both checks see the full count:
            // "7" gives "7", "0.7" gives "7", and "a.b.c" gives null.
            if (st.countTokens () == 1) {
                return st.nextToken ();
            } else if (st.countTokens () == 2) {
                st.nextToken ();    // The qualifier ("root")
                return st.nextToken ();    // The relative id.
            } else {
                return null;
            }
        } else {
            return null;
        }

    }



    
    /**
     * Convenience method for qualifying a relative component id with a parent id.<br>
     * The relative id is prefixed with the root process id of the parent, or with
     * the global root if there is none.<br>
     */
    public static String getQualifiedComponentId (BPMObjectId parentProcessId, String did) {
        StringBuffer buffer = new StringBuffer ();
        if (parentProcessId != null) {
            // A null parent, or a parent whose id has no root part, makes the prefix "0", e.g. did
            // "x" gives "0.x".
            String rootProcessId = getRootProcessId (parentProcessId.getId ());
            if (rootProcessId != null) {
                buffer.append (rootProcessId);
            } else {
                buffer.append (GLOBAL_ROOT);
            }
        } else {
            buffer.append (GLOBAL_ROOT);
        }
        buffer.append (ID_SEPARATOR);
        // did is appended as given; a null did becomes the text "null".
        buffer.append (did);
        return buffer.toString ();     // TODO: make sure this is really a component id.
    }

    



    /**
     * Convenience method for qualifying a relative process id with a parent id.<br>
     * The relative process id (i.e. the nested portion) is qualified with the
     * root process id of the parent.<br>
     * If the parent process id is null (i.e. the child is a root) then the child is passed
     * through unchanged.
     */
    public static String getQualifiedProcessId (BPMObjectId parentProcessId, String did) {
        if (parentProcessId != null) {
            return getQualifiedProcessId (parentProcessId.getId (), did);
        } else {
            return did;
        }
    }

    /**
     * Convenience method for qualifying a relative process id with a parent id.<br>
     * The relative process id (i.e. the nested portion) is qualified with the
     * root process id of the parent.<br>
     * If the parent process id is null (i.e. the child is a root) then the child is passed
     * through unchanged.
     */
    public static String getQualifiedProcessId (String parentProcessId, String did) {
        StringBuffer buffer = new StringBuffer ();

        if (parentProcessId != null) {
            String rootProcessId = getRootProcessId (parentProcessId);
            // With no root part nothing is prefixed, e.g. parent "5.2" and did "3" gives "5.3",
            // but parent "" and did "3" gives "3".
            if (rootProcessId != null) {
                buffer.append (rootProcessId);
                buffer.append (ID_SEPARATOR);
            }
        }
        buffer.append (did);
        return buffer.toString ();
    }


    //================================================-
    // Attributes
    //================================================-
    protected String id = null;






    //================================================-
    // Constructors
    //================================================-
    /**
     * Private do-nothing constructor.
     */
    private BPMObjectId () {
        // Do nothing.
    }




    public BPMObjectId (String id) throws IllegalArgumentException {
        // id is never null once constructed, which equals(), hashCode() and toString() depend on.
        if (id == null) {
            throw new IllegalArgumentException ();
        }
        this.id = id;
    }




    //================================================-
    // Methods
    //================================================-
    public java.lang.Object dereference (Class type) throws ObjectDereferencingException {
        if (type == null) {
            throw new IllegalArgumentException ("type was null");
        }

        // find the process object from ProcessObjectService
        ServiceRequestObj request = new ServiceRequestObj ("process_object_get", "dereferencer");
        request.setParameter ("id", id);
        request.setParameter ("type", type);
        // The object is fetched through ProcessObjectService by id and class; a failed response
        // and a null result both raise ObjectDereferencingException.
        ServiceResponseObj response = request.send ("ProcessObjectService");
        if (response.failed()) {
            throw new ObjectDereferencingException ("Couldn't dereference '" + id + Constants.LINESEP + response.toString());
        } else {
            java.lang.Object o = response.getReturnValue("object", Object.class);
            if (o == null) {
                throw new ObjectDereferencingException ("ProcessObjectService responded ok but didn't return the object");
            } else if (!type.isInstance(o)) {
                throw new ObjectDereferencingException (
                    "The referent is not of the specified class."  + Constants.LINESEP
                    + "Expected: " + type + Constants.LINESEP
                    + "Got: "  + o.getClass ());
            }
            return o;
        }
    }




    /**
     * Returns the object from the Map corresponding to the id. Looks up the entry
     * in the Map by this object's string id first and then by this object itself.
     * If the entry isn't found in the map, dereference(Class) is used to get it from
     * the service; if the addToMap parameter is true, it is then added to the Map.
     * Reusing the same Map saves the overhead of getting the same data again and again.
     */
    public java.lang.Object dereference (java.lang.Class type, Map processedObjectMap, boolean addToMap) throws ObjectDereferencingException {
        if (processedObjectMap == null) {
            throw new IllegalArgumentException ("map was null");
        }
        if (type == null) {
            throw new IllegalArgumentException ("type was null");
        }

        java.lang.Object o = null;
        // A cached entry may be stored under the string id or under this object, so both keys are
        // checked, the string first.
        if (processedObjectMap != null && processedObjectMap.containsKey (id)) {
            o = processedObjectMap.get (id);
        } else if (processedObjectMap != null && processedObjectMap.containsKey (this)) {
            o = processedObjectMap.get (this);
        } else {
            o = dereference (type);
            // Only a result of the requested type is cached; dereference(Class) already throws
            // otherwise.
            if (addToMap && type.isInstance (o)) {
                processedObjectMap.put (id, o);
            }
        }

        // A cached entry of another type, or a null value stored under a present key, fails here;
        // the null case throws NullPointerException from o.getClass().
        if (!type.isInstance(o)) {
            throw new ObjectDereferencingException (
                "The referent is not of the specified class."  + Constants.LINESEP
                + "Expected: " + type + Constants.LINESEP
                + "Got: "  + o.getClass ());
        }
        return o;
    }




    public java.lang.Object dereference (java.util.Map map) throws ObjectDereferencingException {
        if (map == null) {
            throw new IllegalArgumentException ();
        }

        // containsKey is used, so a key mapped to null returns null instead of throwing.
        if (map.containsKey(id)) {
            return map.get(id);
        } else if (map.containsKey(this)) {
            return map.get(this);
        } else {
            throw new ObjectDereferencingException ("no Object with id '" + id + "' existed in the map");
        }
    }


    public java.lang.Object dereference(Class type, Map map) throws ObjectDereferencingException {
        if (map == null) {
            throw new IllegalArgumentException ("Argument map was null");
        }
        if (type == null) {
            throw new IllegalArgumentException ("Argument type was null");
        }

        java.lang.Object o = null;

        // The item might have been stored with different keys.
            o = map.get(id);
        if (o == null)
            o = map.get(this);
        if (o == null) {
            throw new ObjectDereferencingException ("no Object with id '" + id + "' existed in the map");
        }

        if (!type.isInstance(o)) {
            throw new ObjectDereferencingException (
                "The referent is not of the specified class."  + Constants.LINESEP
                + "Expected: " + type + Constants.LINESEP
                + "Got: "  + o.getClass ());
        }
        return o;
    }





    /**
     * Two object refs are equal if they contain string versions of the same object ids
     * @param otherRef the BPMObjectId to check equality against
     * @return boolean true if they are equal.
     */
     public boolean equals (Object otherRef) {
         if (otherRef == null) {
            return false;
         }

         // Class type checking
         if (!otherRef.getClass().equals(getClass())) {
            return false;
         }

         return id.equals (((BPMObjectId) otherRef).id);
     }

     public int hashCode () {
         // Based on id alone, matching equals(), so instances work as keys alongside the string
         // lookups above.
         return id.hashCode ();
     }

    public String getId () {
        return id;
    }



    /**
     * Returns the identifying data encapsulated by this object in
     * XML format.
     * @return an XML representation in JDOM of the object.
     */
    public Element toElement () {
        Element e = new Element ("id", BPMNamespaces.BPM_COMMON);
        e.setText (id);
        return e;
    }




    public String toString () {
        return id;
    }

}
