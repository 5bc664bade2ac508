package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.util.Assert;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of IdMapper that uses ServiceRequestObj to map LabelPaths via the FrontDesk API,
 * creating a new id when a path maps to nothing.
 * @see com.torrovo.nxj.bpm.engine.LabelPathToIdMapper
 */
public class FrontDeskLabelPathToIdMapperAndCreator extends FrontDeskLabelPathToIdMapper
{	
	/**
	 * For passing on to ProcessObjectService
	 */
	protected boolean definitionsOnly = false;
		
	/**
	 * Replaces the definitionsOnly flag for all later lookups; it is part of the cache key.
	 */
	public void setDefinitionsOnly(boolean value) {
		definitionsOnly = value;
	}
	
	/**
	 * Maps a low-level labelPath to some IO data. Sets the root of the pathToMap to <code> root </code>,
	 * or uses the default set in the path if <code> root == null </code>.  The root is saved before
	 * the mapping operation and restored once it is finished.  If no id is found, a new one is
	 * created.
	 */
	public Set getIdSet( LabelPath pathToMap, Class filterClass, BPMObjectId root )
	{
		if (pathToMap == null) {
			throw new IllegalArgumentException("can not map a null LabelPath");
		}
			
		if (filterClass == null) {
			throw new IllegalArgumentException("filterClass was nulll");
		}
	
		BPMObjectId temp = null; // to save root
		
		// The key holds a copy made before the root is swapped in, so it keeps the path as the caller left it.
		CacheKey ck = new CacheKey(pathToMap.copy(), filterClass, root, definitionsOnly);
		
		// save root to pathToMap, then cache, then send
		if (root != null) {
			temp = pathToMap.getDefaultRoot();
			pathToMap.setDefaultRoot(root);
		}
					
		// Check cache first
		if (useCaching && cache.containsKey(ck)) {
			if (root != null) {
				pathToMap.setDefaultRoot(temp); 	
			}
			return (Set)cache.get(ck);
		}		
		
		Set resultSet = new HashSet(); 

		final ServiceRequestObj request = new ServiceRequestObj("process_object_label_path_to_id_set",
			"FrontDeskLabelPathToIdMapper");
		// the pathToMap root was set above
		request.setParameter("labelPath", pathToMap);
		request.setParameter("filterClass", filterClass);
		request.setParameter("definitionsOnly", new Boolean(definitionsOnly));
		
		final ServiceResponseObj response = request.send( "ProcessObjectService" );
		// Codes of 500 and above give an empty set with no created id and nothing cached.
		if (response.getCodeNumber() >= 500) {
			// it was a serious failure.  Return an empty set
			if (root != null) {
				pathToMap.setDefaultRoot(temp); 	
			}
			
			return resultSet;
		} else if (!response.failed()) {
			resultSet = (Set)response.getReturnValue("resultSet", 
				java.util.Set.class);		
			if (resultSet == null) {
				// roll-back root, just in case
				if (root != null) {
					pathToMap.setDefaultRoot(temp); 	
				}
				Assert.fail( "process_object_label_path_to_id request did not fail but did not "
					+ "return a 'resultSet' return value.");
			}
		}

		// Every path that finds nothing gets a fresh id, so the result is never empty.
		if (resultSet.isEmpty()) {
			// nothing found, so create a new id
			resultSet.add(new BPMObjectId(UniqueId.getId()));
		}
		
		// The created id is cached, so later calls for the same key return the same id rather than
		// a new one.
		if (useCaching) {
			cache.put(ck, resultSet); 
		}			
		
		if (root != null) {
			pathToMap.setDefaultRoot(temp); 	
		}
		return resultSet;
	}

}
