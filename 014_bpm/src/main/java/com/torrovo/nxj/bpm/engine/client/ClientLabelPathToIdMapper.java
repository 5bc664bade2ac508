package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessNode;
import com.torrovo.nxj.bpm.engine.processMediation.RootNode;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A direct label path path to id mapper (for client side use).  Allows you to
 * map LabelPaths to BPMObjectIds quickly (no network traffic).  Cashes any
 * id mappings returned to reduce round trips even more.
 */
public class ClientLabelPathToIdMapper implements LabelPathToIdMapper {
    private Map objectMap;
    private Map cache = new HashMap();
    private boolean useCaching = true;
    private RootNode root;

    /**
     * Create a new <code>ClientLabelPathToIdMapper</code>.  Note that you
     * must make all calls to setObjectMap() before use of this class.  
     */
    public ClientLabelPathToIdMapper() {
        objectMap = null;
        root = null;
    }

    /**
     * Create a new <code>ClientLabelPathToIdMapper</code> with the provided
     * map of business process objects (instances of Process, Operand, Status,
     * or Policy.
     *
     * @param   objectMap           map of business process objects where the
     *                              key is the id of the value object (i.e. 
     *                              map contains Process objects, not
     *                              ProcessStuct objects)
     * @throws  ProcessMediationException   the object map contained a value
     *                              that was not an instance of a valid
     *                              business process object type
     */
    public ClientLabelPathToIdMapper(Map objectMap)
                        throws ProcessMediationException {
        this.objectMap = objectMap;
        initializeRootNode();
    }

    /**
     * Sets the object Map to use when looking for process objects.
     *
     * @param   objectMap           map of business process objects where the
     *                              key is the id of the value object (i.e. 
     *                              map contains Process objects, not
     *                              ProcessStuct objects)
     * @throws  ProcessMediationException   the object map contained a value
     *                              that was not an instance of a valid
     *                              business process object type
     */
    public void setObjectMap(Map objectMap) throws ProcessMediationException {
        this.objectMap = objectMap;
        cache.clear();
        initializeRootNode();
    }

    /**
     * Returns the object map currently being used when searching for process
     * objects.  Returns null if map has not been set.
     *
     * @return  map of business process objects where the key is the id of the
     *          value object
     */
    public Map getObjectMap() {
        return objectMap;
    }

    /**
     * Sets whether caching should be used.  By default, caching is turned on.
     * Changing this property does not empty the current cache.
     *
     * @param   useCaching      true -&gt; use caching (the default),
     *                          false -&gt; do not use caching
     */
    public void setUseCaching(boolean useCaching) {
        this.useCaching = useCaching;
    }

    /**
     * Returns whether caching is being used.
     *
     * @return  true if caching is being used, false otherwise
     */
    public boolean usesCaching() {
        return useCaching;
    }

    /**
     * Empties the current cache (cache will only be used if usesCaching()
     * returns true).
     */
    public void emptyCache() throws ProcessMediationException {
        cache.clear();
        initializeRootNode();
    }

    /**
     * Builds the root of all top-level objects
     */
    private void initializeRootNode() throws ProcessMediationException {
        if (objectMap == null) {
            root = null;
            return;
        }

        // A fresh RootNode is built on every call, so top-level entries never carry over from an
        // earlier map.
        root = new RootNode();
        Iterator iterator = objectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Object value = entry.getValue();
            if (!(value instanceof ProcessMediationObject)) {
                throw new ProcessMediationException("The object Map must " +
                        "only include values that are instances of " +
                        "ProcessMediationObject.  Got: " + 
                        value.getClass().getName());
            }
            ProcessMediationObject pmo = (ProcessMediationObject)value;
            if (pmo.getId() == null) {
                throw new ProcessMediationException("The object Map " +
                        "contained a ProcessMediationObject without an Id." +
                        "  The key of the object was " + entry.getKey());
            }
            // Each key must equal its value's id, because lookups elsewhere fetch objects by the
            // id's string form.
            if (!pmo.getId().equals(entry.getKey())) {
                throw new ProcessMediationException("The object Map " +
                        "contained a Key/Value id mismatch.  The key of the " +
                        "object was " + entry.getKey() + ".  The id of the " +
                        "object was " + pmo.getId());
            }
            // Only objects with no parent or owning process are attached to the root; everything
            // else is reached through its process.
            if (pmo instanceof Process) {
                Process p = (Process)pmo;
                if (p.getParent() == null) {
                    root.addSubprocess(new BPMObjectId(p.getId()));
                }
            } else if (pmo instanceof Operand) {
                Operand operand = (Operand)pmo;
                if (operand.getProcess() == null) {
                    root.addOperand(new BPMObjectId(operand.getId()));
                }
            } else if (pmo instanceof Status) {
                Status status = (Status)pmo;
                if (status.getProcess() == null) {
                    root.addStatus(new BPMObjectId(status.getId()));
                }
            } else if (pmo instanceof Policy) {
                Policy p = (Policy)pmo;
                if (p.getProcess() == null) {
                    root.addPolicy(new BPMObjectId(p.getId()));
                }
            } else {
                throw new ProcessMediationException("The object Map must " +
                        "only include values that are instances of Process, " +
                        "Operand, Status, or Policy.  Got: " + 
                        value.getClass().getName());
            }
        }

    }

    /*
     * Creates a root node of the process tree.  If lp contains a default root
     * the object it refers to will be the root node returned by this method
     * if it corresponds to a process.
     */
    private ProcessNode createStartingNode(LabelPath lp,
            String rootIdString, boolean definitionsOnly) {
        BPMObjectId defaultRoot = lp.getDefaultRoot();
        String lpDefRt = defaultRoot == null ? null : defaultRoot.toString();
      	if ( ( rootIdString == "" ) || ( ( rootIdString == null ) &&
                ( ( lpDefRt == null ) || ( lpDefRt.equals( "" ) ) ) ) ) {
            // An empty rootIdString or a null one with no usable default root starts the walk at
            // the synthetic root holding the top-level objects. The empty-string test compares
            // references, so only the same String instance as the literal "" matches.
            return root;
        }

        String startingId;
        if (rootIdString != null) {
            startingId = rootIdString;
        } else {
            startingId = lpDefRt;
        }

        // The start id must name a Process in the map; an Operand, Status, Policy or unknown id
        // yields null, and the caller then returns an empty set.
        Object pmo = objectMap.get(startingId);
        if (!(pmo instanceof Process)) {
            return null;
        }
        Process startingNode = (Process)pmo;
        if (definitionsOnly && !startingNode.isDefinition()) {
            return null;
        }

        return new ProcessNode(startingNode);
    }

    /*
     * Returns a set of all ids of objects contained in map if they match the
     * provided LabelPath and are assignable to filterClass.  filterClass
     * must not be null.
     */
    public Set getIdSet(LabelPath pathToMap, Class filterClass) {
        return getIdSet(pathToMap, filterClass, null, false);
    }

    /*
     * Returns a set of all ids of objects contained in map if they match the
     * provided LabelPath and are assignable to filterClass, optionally
     * starting only from a definition process.  filterClass must not be null.
     */
    public Set getIdSet(LabelPath pathToMap, Class filterClass, 
            boolean definitionsOnly) {
        return getIdSet(pathToMap, filterClass, null, definitionsOnly);
    }

    /*
     * Returns a set of all ids of objects contained in map if they match the
     * provided LabelPath and the provided start object and are assignable to 
     * filterClass.  filterClass must not be null.
     */
    public Set getIdSet(LabelPath pathToMap, Class filterClass,
                BPMObjectId root) {
    	
        return getIdSet(pathToMap, filterClass, root, false);
    }

    /*
     * Returns a set of all ids of objects contained in map if they match the
     * provided LabelPath and the provided start object and are assignable to
     * filterClass, optionally starting only from a definition process.
     * filterClass must not be null.
     */
    public Set getIdSet(LabelPath pathToMap, Class filterClass,
                BPMObjectId root, boolean definitionsOnly) {
        if (pathToMap == null) {
            throw new IllegalArgumentException("can not map a null " +
                        "LabelPath");
        }
        if (filterClass == null) {
            throw new IllegalArgumentException("filterClass was nulll");
        }
        
        // The caller's LabelPath gets its default root swapped for the given start object for the
        // whole lookup. Every return path below restores it, so any new early return must do the
        // same.
        BPMObjectId temp = null;
        if (root!=null){
    		temp = pathToMap.getDefaultRoot(); 
    		pathToMap.setDefaultRoot(root);	
    	}

        // The key is built while the swapped default root is in place. Whether that root is part
        // of the key depends on LabelPath's equals and toString.
        CacheKey ck = new CacheKey(pathToMap, filterClass);
        if (useCaching && root == null && !definitionsOnly && cache.containsKey(ck)) {
            if (root!=null) pathToMap.setDefaultRoot(temp);
            // The cached Set itself is returned, not a copy, so a caller that changes it changes
            // later cache hits.
            return (Set)cache.get(ck);
        }

        Set resultSet = new HashSet();
        StringTokenizer tknizr = new StringTokenizer(pathToMap.getPath(), "/");
        String token = null;
        // A path with no tokens, such as "" or "/", yields an empty set, and that empty set is not
        // cached.
        if (tknizr.hasMoreTokens()) {
            token = tknizr.nextToken();
        } else {
            if (root!=null) pathToMap.setDefaultRoot(temp);
            return resultSet;
        }

        if (objectMap == null) {
            if (root!=null) pathToMap.setDefaultRoot(temp);
            return resultSet;
        }

        Set nodesToSearch = new HashSet();
        Set childNodesToSearch = new HashSet();
        // Passing null as rootIdString makes the start come only from the path's default root,
        // which may be the temporary one set above.
        ProcessNode startingNode = createStartingNode(pathToMap,
        		null, definitionsOnly);
        if (startingNode == null) {
            if (root!=null) pathToMap.setDefaultRoot(temp);
            return resultSet;
        }
        childNodesToSearch.add(startingNode);
        // Every token but the last steps down one level; "." keeps the current node set. For
        // "a/b/x", a and b are walked as process labels and x is matched against the nodes
        // reached.
        while (tknizr.hasMoreTokens()) {
            nodesToSearch.clear();
            if (token.equals(".")) {
                token = tknizr.nextToken();
                continue;
            }
            nodesToSearch.addAll(childNodesToSearch);
            // Breadth-first: each token replaces the whole frontier, so several same-labelled
            // subprocesses are all followed.
            childNodesToSearch.clear();
            Iterator iterator = nodesToSearch.iterator();
            while (iterator.hasNext()) {
                ProcessNode currentNode = (ProcessNode)iterator.next();
                addChildNodesByLabel(currentNode, token, childNodesToSearch);
            }
            token = tknizr.nextToken();
        }

        // The last token names the objects to collect from the reached nodes
        Iterator iterator = childNodesToSearch.iterator();
        while (iterator.hasNext()) {
            ProcessNode currentNode = (ProcessNode)iterator.next();
            addAssociatedObjectIdsByLabel(currentNode, token, filterClass,
                        resultSet);
        }

        /*
         * Put the resultset in the cache.
         */
        if (useCaching && root == null && !definitionsOnly) {
            // Empty results are cached too, so a later change to the map is not seen until
            // setObjectMap or emptyCache clears the cache.
            cache.put(ck, resultSet);
        }

        if (root!=null) pathToMap.setDefaultRoot(temp);
        return resultSet;
    }

    /*
     * A little helper method to simplify readability.  Adds all children of
     * parentNode that have label "label".
     */
    private void addChildNodesByLabel(ProcessNode parentNode, String label,
                Set results) {
        if (label.equals("..")) {
            BPMObjectId parentId = parentNode.getSuperprocess();
            if (parentId == null) {
            	// A node with no superprocess steps up to the synthetic root.
            	results.add(root);
            } else {
                results.add(
                    new ProcessNode(
                        (Process)objectMap.get(
                                parentId.toString())));
            }
        } else {
            Iterator iterator = parentNode.getSubprocesses().iterator();
            while (iterator.hasNext()) {
                BPMObjectId id = (BPMObjectId)iterator.next();
                Process p = (Process)objectMap.get(id.toString());
                // Subprocess ids missing from the map are skipped rather than failing the lookup.
                if (p == null) {
                    continue;
                }

                if (label.equals(p.getLabel())) {
                    results.add(new ProcessNode(p));
                }
            }
        }
    }

    /**
     * Cached lazily on first use; the unsynchronised check-then-set can at worst load the same
     * class twice.
     */
    static Class processClass = null;
    /*
     * A little helper method to simplify readability.  Adds all associated
     * ids that have label "label" that are assignable to filterClass (if
     * none, no changes made to results).
     */
    private void addAssociatedObjectIdsByLabel(ProcessNode node, 
                String label, Class filterClass, Set results) {
        // A final "." or ".." returns the current process or its parent only when filterClass
        // accepts Process. Otherwise it falls through to the label match below.
        if (label.equals(".") && filterClass.isAssignableFrom(
                    (processClass == null ? (processClass = 
                    loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")) : 
                    processClass))) {
            results.add(node.getProcess());
            return;
        }

        if (label.equals("..") && filterClass.isAssignableFrom(
                    (processClass == null ? (processClass =
                    loadClass("com.torrovo.nxj.bpm.engine.processMediation.Process")) :
                    processClass))) {
            results.add(node.getSuperprocess());
            return;
        }

        Set candidates = new HashSet();
        candidates.addAll(node.getAssociatedObjects());
        // The node's own process is removed from the candidates, so a process cannot match its own
        // label here.
        candidates.remove(node.getProcess());
        candidates.addAll(node.getSubprocesses());

        Iterator iterator = candidates.iterator();
        while (iterator.hasNext()) {
            BPMObjectId id = (BPMObjectId)iterator.next();
            ProcessMediationObject pmo = (ProcessMediationObject)objectMap.get(
                        id.toString());
            if (pmo == null) {
                continue;
            }

            // Objects that are not instances of filterClass are dropped before the label is
            // compared.
            if (!filterClass.isInstance(pmo)) {
                continue;
            }
            if (label.equals(pmo.getLabel())) {
                results.add(new BPMObjectId(pmo.getId()));
            }
        }
    }

    static Class objectClass = null;
    /**
     * Returns a set of all ids of objects contained in map if they match the
     * provided LabelPath and are assignable to Object.class.  This is the
     * same as calling getIdSet(pathToMap,Object.class).  Use this to prevent
     * casting in the case where Object provides all the level of detail you
     * need.
     */
    public Set getIdSet(LabelPath pathToMap) {
        return getIdSet(pathToMap,
                    (objectClass == null ? (objectClass = 
		    loadClass("java.lang.Object")) : objectClass));
    }
    
    /**
     * Returns a set of all ids of objects contained in map if they match the
     * provided LabelPath and the provided start object and are assignable to 
     * Object.class.  This is the same as calling
     * getIdSet(pathToMap,Object.class,root).  Use this to prevent casting in
     * the case where Object provides all the level of detail you need.
     */
    public Set getIdSet(LabelPath pathToMap, BPMObjectId root) {
        return getIdSet(pathToMap,
                (objectClass == null ? (objectClass = 
		loadClass("java.lang.Object")) : objectClass),root);
    }

    /**
     * A protected method that access the map internals to add a key and a
     * value to the cache.  Does nothing if caching is turned off.
     *
     * @param   pathToMap   the <code>LabelPath</code> key
     * @param   filterClass the filterClass to use as part of the <code>CacheKey</code>
     *                      object (retain this key so it will be retrieved 
     *                      within the following call to <code>getIdSet()</code>
     *                      or <code>getId()</code>
     *
     * @param   id          the value to put in the set when the above key is
     *                      looked up with the above filterClass
     */
    protected void addToCache(LabelPath pathToMap, Class filterClass,
                BPMObjectId id) {
        if(!useCaching) {
            return;
        }
        // This overwrites any result already cached under the same path and class with a
        // one-element set.
        CacheKey cacheKey = new CacheKey(pathToMap, filterClass);
        HashSet resultSet = new HashSet();
        resultSet.add(id);
        cache.put(cacheKey, resultSet);
    }


    /**
     * Returns the first id that is mapped to the provided label path if there
     * is a match.  Returns null if no match is found.  Note that if there are
     * two or more mappings to this path, this method will return an arbitrary
     * one of them.  If you are concerned about which one is returned,
     * consider using getIdSet() method or calling getId() with a filterClass 
     * specified.
     *
     * @param   pathToMap   the path to the desired id
     */
    public BPMObjectId getId(LabelPath pathToMap) {
        Set candidates = getIdSet(pathToMap);
        if (candidates.size() == 0) {
            return null;
        } else {
            // HashSet iteration order is undefined, so with several matches the id returned may be
            // any of them.
            return (BPMObjectId)candidates.iterator().next();
        }
    }

    /**
     * Returns the first id that is mapped to the provided label path if there
     * is a match.  Returns null if no match is found.  Note that if there are
     * two or more mappings to this path, this method will return an arbitrary
     * one of them.  If you are concerned about which one is returned,
     * consider using getIdSet() method or calling getId() with a filterClass 
     * specified.
     *
     * @param   pathToMap   the path to the desired id
     * @param   root        the start object of the path
     */
    public BPMObjectId getId(LabelPath pathToMap, BPMObjectId root) {
        Set candidates = getIdSet(pathToMap, root);
        if (candidates.size() == 0) {
            return null;
        }
        else return (BPMObjectId)candidates.iterator().next();
    }
    
    /**
     * Returns the first object id that the <code>LabelPath</code> maps to that also
     * maps to an instance of filterClass, or null if none found.  If the path
     * maps to more than one object that is an instance of the provided
     * filterClass, an arbitrary one of those objects is returned.  If you are
     * concerned about which one is returned, consider using getIdSet() to
     * retrieve all objects that match the pathToMap.
     *
     * @param   pathToMap   <code>LabelPath</code> to the object desired    
     * @param   filterClass the <code>Class</code> the object must be an instance of
     * @return  an arbitrary object (instance of filterClass) that matches
     *          pathToMap, or null if none found
     */
    public BPMObjectId getId(LabelPath pathToMap, Class filterClass) {
        Set results = getIdSet(pathToMap, filterClass);
        if (results.size() == 0) {
            return null;
        }
        return (BPMObjectId)results.iterator().next();
    }

    /**
     * Looks for an object that matches the provided path AND is assignable to
     * filterClass, starting from the start object.
     * @param   pathToMap   path to look for
     * @param   filterClass the <code>Class</code> the object must be an instance of
     * @param   root        the start object of the path
     * @return  an arbitrary matching id, or null if none found
     */
    public BPMObjectId getId(LabelPath pathToMap, Class filterClass, BPMObjectId root) {
        Set results = getIdSet(pathToMap, filterClass,root);
        if (results.size() == 0) return null;
        return (BPMObjectId)results.iterator().next();
    }
    /**
     * Looks for an object that maps unambiguously to the provided
     * <code>LabelPath</code> (the path should only map to one object).
     *
     * @param   uniquePathToMap   path to look for
     * @return  the id of the object that matches the path, or null if no
     *          match
     * @throws  IdentifierMappingException  the path is not unique and maps
     *                      to at least two objects
     * @see com.torrovo.nxj.bpm.engine.LabelPath
     */
    public BPMObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap) 
                    throws IdentifierMappingException {
        Set results = getIdSet(uniquePathToMap,
                            (objectClass == null ? (objectClass = 
				    loadClass( "java.lang.Object" ) ) : 
				    objectClass));
        int size = results.size();
        if (size == 0) {
            return null;
        }
        // Uniqueness is judged after the class filter, so with Object.class any two matches of any
        // type count as ambiguous.
        if (size > 1) {
            throw new IdentifierMappingException("LabelPath '" +
                        uniquePathToMap + "' was not unique");
        }
        return (BPMObjectId)results.iterator().next();
    }
    
    /**
     * Looks for an object that maps unambiguously to the provided
     * <code>LabelPath</code> (the path should only map to one object).
     *
     * @param   uniquePathToMap   path to look for
     * @param   root              the start object of the path
     * @return  the id of the object that matches the path, or null if no
     *          match
     * @throws  IdentifierMappingException  the path is not unique and maps
     *                      to at least two objects
     * @see com.torrovo.nxj.bpm.engine.LabelPath
     */
    public BPMObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap, BPMObjectId root) 
                    throws IdentifierMappingException {
        Set results = getIdSet(uniquePathToMap,
                            (objectClass == null ? (objectClass = 
				    loadClass( "java.lang.Object" ) ) : 
				    objectClass),root);
        int size = results.size();
        if (size == 0) {
            return null;
        }
        if (size > 1) {
            throw new IdentifierMappingException("LabelPath '" +
                        uniquePathToMap + "' was not unique");
        }
        return (BPMObjectId)results.iterator().next();
    }

    /**
     * Returns an object id from the Map after looking it up using
     * a LabelPath if and only if the LabelPath is unambiguous and only points
     * to an object that is an instance of filterClass, or a subclass of
     * filterClass.
     *
     * @param   uniquePathToMap   path to look for
     * @return  the id of the object that matches, or null if no match found
     * @throws  IdentifierMappingException thrown when the label path is
     *                      ambiguous (maps to more than one object that is an
     *                      instace of filterClass, or a subclass of
     *                      filterClass)
     */
    public BPMObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap, 
                Class filterClass) throws IdentifierMappingException {
        Set results = getIdSet(uniquePathToMap, filterClass);
        int size = results.size();
        if (size == 0) {
            return null;
        }
        if (size > 1) {
            throw new IdentifierMappingException("LabelPath '" +
                        uniquePathToMap.toString() + "' maps " +
                        "to more than one instance of " 
                        + filterClass.getName());
        }
        return (BPMObjectId)results.iterator().next();
    }
    
    /**
     * Returns an object id from the Map after looking it up using
     * a LabelPath if and only if the LabelPath is unambiguous and only points
     * to an object that is an instance of filterClass, or a subclass of
     * filterClass.
     *
     * @param   uniquePathToMap   path to look for using provided start object
     * @return  the id of the object that matches, or null if no match found
     * @throws  IdentifierMappingException thrown when the label path is
     *                      ambiguous (maps to more than one object that is an
     *                      instace of filterClass, or a subclass of
     *                      filterClass)
     */
    public BPMObjectId getIdForUniqueLabelPath(LabelPath uniquePathToMap, 
            Class filterClass,BPMObjectId root) throws IdentifierMappingException {
        Set results = getIdSet(uniquePathToMap, filterClass, root);
        int size = results.size();
        if (size == 0) {
            return null;
        }
        if (size > 1) {
            throw new IdentifierMappingException("LabelPath '" +
                        uniquePathToMap.toString() + "' maps " +
                        "to more than one instance of " 
                        + filterClass.getName());
        }
        return (BPMObjectId)results.iterator().next();
    }

    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch(ClassNotFoundException ex) {
    		// Failing to load a class named here means the runtime is broken, so it is raised as
    		// an Error, not a checked exception.
    		throw new NoClassDefFoundError(ex.getMessage());
    	} 
    }
	
    /**
     * A local class representing a key in the cache.
     */
    private class CacheKey {
        private LabelPath path;
        private Class c;

        /**
         * Creates a new CacheKey with the given LabelPath and the given Class.
         *
         * @param   path            the LabelPath
         * @param   c               the Class
         */
        public CacheKey(LabelPath path, Class c) {
            this.path = path;
            this.c = c;
        }

        /**
         * Overrides Object's equals method.
         */
        public boolean equals(Object obj) {
            // Throws NullPointerException when obj is null rather than returning false.
            if(!getClass().equals(obj.getClass())) {
                return false;
            }
            CacheKey that = (CacheKey)obj;
            return path.equals(that.path) && c.equals(that.c);
        }

        /**
         * Overrides Object's hashCode method.
         */
        public int hashCode() {
            // The hash uses path.toString(), so it agrees with equals only if LabelPath paths that
            // are equal also print the same.
            return (path.toString() + c.getName()).hashCode();
        }

        /**
         * Returns a string representation of this class.
         */
        public String toString() {
            return "CacheKey(Class: " + c.getName() + " path: " + path + ")";
        }
    }
}
