package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationException;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A direct label path path to id mapper (for client side use).  Allows you to
 * map LabelPaths to BPMObjectIds quickly (no network traffic).  Cashes any
 * id mappings returned to reduce round trips even more.
 * <p>
 * This class has one added feature over ClientLabelPathToIdMapper:  if asked
 * to map an unmapped LabelPath, it returns a generated object id and stores
 * it in the cache (when caching is turned on).
 * 
 */
public class ClientLabelPathToIdMapperAndCreator extends ClientLabelPathToIdMapper implements Serializable {
    /**
     * Creates a blank <code>ClientLabelPathToIdMapperandCreator</code>.  Note
     * that you must make all calls to setObjectMap() before use of this
     * class.
     */
    public ClientLabelPathToIdMapperAndCreator() {
        super();
    }
    
    /**
     * Create a new <code>ClientLabelPathToIdMapperAndCreator</code> with the
     * provided Map of business process objects (instances of Process, Operand,
     * Status, or Policy).
     *
     * @param   objectMap           a map of business process objects where the
     *                              key is the id of the value object (e.g. 
     *                              map contains Process objects, not
     *                              ProcessStuct objects)
     * @throws  ProcessMediationException   an invalid object was provided in
     *                              the provided objectMap
     */
    public ClientLabelPathToIdMapperAndCreator(Map objectMap) 
                throws ProcessMediationException {
        super(objectMap);
    }

    /**
     * Returns all objects that map to the provided LabelPath AND are
     * instances of filterClass.  The order of the objects returned is not
     * guaranteed, but there are no duplicates.  
     * <p>
     * <b>IMPORTANT</b>: if no objects are found to match the provided path
     * and filter, this method will return a set containing a newly generated
     * unique id.  When caching is turned on, this id is stored in the cache
     * and will be used as the return value for any repeat calls.  This is
     * also true for the getId() methods that use this method: when there is
     * no acceptable match to the query, null <b>will not</b> be returned,
     * rather the generated identifier will be returned.
     *
     * @param   pathToMap           The LabelPath that leads to and, possibly,
     *                              identifies the desired object
     *
     * @param   filterClass         The class that any of the discovered
     *                              objects must be an instance of.
     *
     * @return  A set of object ids that match the given LabelPath, or a set
     *          containing one generated id if no objects match
     *
     */
    public Set getIdSet(LabelPath pathToMap, Class filterClass) {      
        // The caller's two-argument overload reaches this override. The rooted and
        // definitions-only overloads call the four-argument form directly, so they never generate
        // ids.
        Set resultSet = super.getIdSet(pathToMap, filterClass);
        if (resultSet.isEmpty()) {
            // The new id is cached before it is returned, so with caching on, repeat calls return
            // the same id. With caching off, each call makes a fresh id.
            BPMObjectId id = new BPMObjectId(UniqueId.getId());
            addToCache(pathToMap,filterClass,id);
            // The set from the superclass may be the cached empty Set. In that case addToCache has
            // already replaced the cache entry, so adding to this local set does not change the
            // cache.
            resultSet.add(id);
        }
        return resultSet;
    }

}
