package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessAssociatedObject;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an implementation of the IdToLabelPathMapper
 * interface that is neutral with respect to the underlying
 * source for Process Mediation Objects.
 * <P>
 * It provides a mechanism to map identifiers to label paths.  
 * Processes have very complex structures that include hierarchical
 * access to objects which may be modeled by label paths.
 * This container facilitates generation of label paths
 * given identifying properties (label path is specified
 * by the class ProcessMediationObject) and their ancestry (that
 * is, recursive put-ability to a process ancestor, specified
 * by ProcessAssociatedObject or Process).
 * <P>
 * The source for in-memory objects is specified
 * by users of this class and this allows it to accommodate
 * different mediation scopes, including client and server
 * perspectives.
 *<P>
 * This class involves the tracking of state, hence the user
 * should track an individual instance within the context of
 * the processes they manipulate to avoid reducing the 
 * benefit of its caching scheme.
 */
public class ClientIdToLabelPathMapper implements IdToLabelPathMapper {

  /****************************************************************************
   * Instance Variables:
   ****************************************************************************/
  /**
   * Holds the object store from which to get the objects
   * based on their ids.  This is used when constructing
   * label paths and resolving parent references.
   */
  private Map     objectMap = null;

  /**
   * Holds mappings from ids to label paths.  This is used
   * for caching.
   */
  private Map     cache = new HashMap();

  /**
   * A boolean flag to state whether or not the
   * mediator should use a cache. Defaulted to
   * true.
   */
  private boolean useCaching = true;

  
  /****************************************************************************
   * Constructors:
   ****************************************************************************/
  /**
   * Default no argument constructor.  Leaves the object map unset.
   */
  public ClientIdToLabelPathMapper() {
  }

  /**
   * Constructor allows an initial map (or map whose
   * specific implemenation is specified by the user)
   * to be set in constructing the instance.
   * Note that this may be replaced in the future
   * using setObjectMap.
   * 
   * @param objectMap Map containing the objects
   * that may be mapped using this type.
   * @see #setObjectMap
   * @see #getObjectMap
   */
  public ClientIdToLabelPathMapper(Map objectMap) {
    // The map is stored by reference. Changing it later without calling emptyCache can leave
    // cached paths that no longer match.
    this.objectMap = objectMap;
  }

  /****************************************************************************
   * Accessors:
   ****************************************************************************/
  /**
   * Sets/Replaces the current source map used when mapping
   * ids to label paths.  The map is passed to the
   * BPMObjectId.dereference method.
   * 
   * @param objectMap Map containing the objects
   * that may be mapped using this type.
   * @see #getObjectMap
   */
  public void setObjectMap(Map objectMap) {
    this.objectMap = objectMap;
  }

  /**
   * Retrieves the map from which this class attempts
   * to get objects.
   * 
   * @return Map containing the objects
   * that may be mapped using this type.
   * @see #setObjectMap
   */
  public Map getObjectMap() {
    return (objectMap);
  }

  /**
   * Set whether or not the underlying class
   * should store mappings between ids and
   * generated label paths.
   * 
   * @param useCaching True to use a cache.
   */
  public void setUseCaching(boolean useCaching) {
    this.useCaching = useCaching;
  }

  /**
   * Returns true if the underlying class
   * uses caching, false otherwise.
   * 
   * @return true if caching is used
   */
  public boolean usesCaching() {
    return (useCaching);
  }

  /**
   * Assures that the cache is emptied.
   * If the collection used by this class
   * to get mappable objects has been changed,
   * not doing this may result in the cache
   * returning inaccurate results which are no longer
   * present in the collection returned by getObjectMap().
   * 
   * @see #getObjectMap()
   */
  public void emptyCache() {
    // Call this after the object map's contents change, or after setObjectMap, so the cache does
    // not return outdated paths.
    cache.clear();
  }

  /****************************************************************************
   * Label Parth Accessor:
   ****************************************************************************/
  /**
   * Map an id to the current model object.
   * Convenience method to allow user to pass in a String
   * representation of the id.
   *
   * @param id String containing the String represetnation
   * of the id whose referant's label path should be generated.
   * @return LabelPath for model object
   * @throws IdentifierMappingException if the supplied id is
   * not valid or can't be converted.
   */
  public LabelPath getLabelPath(String id) throws IdentifierMappingException {
    // An invalid id string fails in the BPMObjectId constructor, before any mapping is done.
    return (getLabelPath(new BPMObjectId(id)));
  }

  
  /**
   * Map an id to the current model object.
   * This does this by de-referencing the id given
   * the object map and dealing with appropriate subclasses
   * of ProcessAssociatedObject (local) and Process (global),
   * recursing through the parent ids to generate the label path.
   * 
   * This also does internal caching of returned labels
   * (using the supplied id as the key).
   *
   * @param id BPMObjectId pointing to the object whose label path should be generated.
   * @return LabelPath for model object
   * @throws IdentifierMappingException if the supplied id is
   * not valid or can't be converted.
   * @see ProcessAssociatedObject
   * @see com.torrovo.nxj.bpm.engine.processMediation.Process
   */
  public LabelPath getLabelPath(BPMObjectId id) throws IdentifierMappingException {
    if (id == null) {
      throw new IllegalArgumentException("null is an illegal argument to getLabelPath()");
    }
    LabelPath path = null;
    /*
     * Return the cached value if the cache contains
     * the key and the user wants to use the cache.
     */
    if (useCaching && cache.containsKey(id)) {
      // A copy is returned so callers cannot change the cached path. The cache check comes before
      // the objectMap check, so cached ids still resolve after the map is set to null.
      return (((LabelPath) cache.get(id)).copy());
    }
    // Can't map without an object map.
    if (objectMap == null) {
      throw (new IdentifierMappingException("Mapper had no source from which to retrieve objects" + " for use in constructing LabelPaths"));
    }
    // The object and data type being currently processed:
    Object currentObj = null;
    ProcessMediationObject currentPMO = null;
    BPMObjectId prevId = null;
    try {
      // A dereference failure is rethrown without the original exception, so its detail is lost.
      currentObj = id.dereference(objectMap);
    } catch (ObjectDereferencingException e1) {
      throw new IdentifierMappingException(
          "IdToLabelMapper couldn't get the object for id " + id.toString());
    }

    /*
     * Only ProcessMediationObjects can be mapped; the parent
     * (or owning process) is resolved recursively.
     */
    if (currentObj != null && currentObj instanceof ProcessMediationObject) {
      currentPMO = (ProcessMediationObject) currentObj;
      /*
       * The ProcessMediationObject instances
       * may either be an instanc of Process or
       * an instance of some other ProcessMediationObject.
       * These need to be handled differently.
       */
      if (currentPMO instanceof com.torrovo.nxj.bpm.engine.processMediation.Process) {
        // For a process the parent is its containing process. For other objects it is the owning
        // process. Both feed into the recursion below.
        prevId = ((com.torrovo.nxj.bpm.engine.processMediation.Process) currentPMO).getParent();
      } else if (currentPMO instanceof ProcessAssociatedObject) {
        prevId = ((ProcessAssociatedObject) currentPMO).getProcess();
      } else {
        throw (new IdentifierMappingException("Unrecognized implementation of ProcessMediationObject: "
            + currentPMO.getClass().getName()));
      }
      // If the parent is null, then we have found the root
      if (prevId == null) {
        // The recursion ends at an object with no parent. A cycle of parent ids would recurse
        // until the stack overflows.
        path = new LabelPath();
      } else {
        // Not the root:
        path = getLabelPath(prevId);
      }
      // A root process instance (not a definition) becomes the default root
      if (prevId == null
          && (currentPMO instanceof com.torrovo.nxj.bpm.engine.processMediation.Process
              && !((com.torrovo.nxj.bpm.engine.processMediation.Process) currentPMO).isDefinition())) {
        /*
         * Set the default root for the label path
         * to be the current id and then append a period to
         * designate an instance (see LabelPath and BPMObjectId
         * API docs).
         */
        path.setDefaultRoot(new BPMObjectId(currentPMO.getId()));
        // A root process instance starts with its own id as the default root plus ".". A root
        // definition starts with its label instead. For example, a task under an instance becomes
        // that id, ".", then the task label.
        path.append(".");
      } else {
        path.append(currentPMO.getLabel());
      }
      /*
       * Cache the path using the original parameter value
       * as the key and hand out a COPY of it, so the cached
       * value can't be changed by the caller.
       */
      if (useCaching) {
        // The cache is keyed by the caller's id. The cached object is stored and the caller gets a
        // copy of it.
        cache.put(id, path);
        // With caching off, the path is returned without copying, since nothing else holds it.
        path = path.copy();
      }
    } else {
      throw (new IdentifierMappingException("This mapper can only map identifiers of objects of type"
          + " ProcessMeditaionObject.  Id'" + id.toString() + "' does not "
          + "refer to a ProcessMediationObject."));
    }
    return (path);
  }

  

}
