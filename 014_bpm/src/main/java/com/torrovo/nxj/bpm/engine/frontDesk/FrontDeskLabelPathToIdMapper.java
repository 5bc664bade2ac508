package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.LabelPathToIdMapper;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.util.Assert;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of IdMapper that uses ServiceRequestObj to map LabelPaths via the FrontDesk API.
 * @see com.torrovo.nxj.bpm.engine.LabelPathToIdMapper
 */
public class FrontDeskLabelPathToIdMapper implements LabelPathToIdMapper
{
	/**
	 * Mapping cache
	 */
	protected Map cache = new HashMap();
	
	/**
	 * Whether or not an attempt is made to cache mapping stuffs
	 */
	protected boolean useCaching = true;
	
	/**
	 * Turns caching on or off.  Does nothing to the cache if turned off in the middle of
	 * use.
	 */
	public void setUseCaching(boolean b) {
		useCaching = b;
	}
	
	/**
	 * Returns true if class uses caching.
	 */
	public boolean usesCaching() {
		return useCaching;
	}

	/**
	 * Empties your cache
	 */
	public void emptyCache() {
		cache.clear();
	}	
	
	/**
	 * Maps a labelPath to a Set of BPMObjectIds of type <code> filterClass </code>, using the
	 * default root of <code> pathToMap </code>.
	 * 
	 * @pre pathToMap != null & filterClass != null; if either equals null throws IllegalArgumentException
	 */
	public Set getIdSet( LabelPath pathToMap, Class filterClass ) {
		// The cast picks the root overload; a null root leaves the path's own default root in use.
		return getIdSet( pathToMap, filterClass, (BPMObjectId)null );		
	}
	
	/**
	 * Maps a low-level labelPath to some IO data. Assumes the root of the path == the default
	 * root for the pathToMap.
	 */
	public Set getIdSet( LabelPath pathToMap, Class filterClass, boolean definitionsOnly ) {
		return getIdSet( pathToMap, filterClass, null, definitionsOnly );
	}	
	
	/**
	 * Maps a low-level labelPath to some IO data. Sets the root of the pathToMap to <code> root </code>,
	 * or uses the default set in the path if <code> root == null </code>.  Implementations of this
	 * method should save the root before beginning a mapping operation, then restore it once the
	 * operation is finished.
	 */
	public Set getIdSet( LabelPath pathToMap, Class filterClass, BPMObjectId root ) {
		return getIdSet( pathToMap, filterClass, root, false );				
	}


	/**
	 * This implementation of getIdSet() serves as the master method that finally sends the
	 * mapping request to ProcessObjectService.  Returns an empty set if the request fails.
     * 
	 * @param definitionsOnly iff true, only class definitions are searched for
	 */
	public Set getIdSet( LabelPath pathToMap, Class filterClass, BPMObjectId root,
			boolean definitionsOnly )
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
			// The root is swapped into the path itself, so the path is changed until it is
			// restored; every return below must restore it.
			temp = pathToMap.getDefaultRoot();
			pathToMap.setDefaultRoot(root);
		}
					
		// Check cache first
		if (useCaching && cache.containsKey(ck)) {
			if (root != null) {
				pathToMap.setDefaultRoot(temp); 	
			}
			// The cached set itself is returned, so changes by callers alter the cache.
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
		// A failed request yields an empty set, which is not cached, so the next call asks again.
		if (response.failed()) {
			if (root != null) {
				pathToMap.setDefaultRoot(temp); 	
			}
			
			return resultSet;
		} 
		
		resultSet = (Set)response.getReturnValue("resultSet", Set.class);		
		if (resultSet == null) {
			// roll-back root, just in case
			if (root != null) {
				pathToMap.setDefaultRoot(temp); 	
			}
			Assert.fail( "process_object_label_path_to_id request did not fail but did not "
				+ "return a 'resultSet' return value.");
		}
		if (useCaching) {
			cache.put(ck, resultSet); 
		}			
		
		if (root != null) {
			pathToMap.setDefaultRoot(temp); 	
		}
		return resultSet;
	}

	/**
	 * Same as getIdSet( pathToMap, Object.class ).   
	 * You should use this instead of passing Object as a type.
	 */
	public Set getIdSet( LabelPath pathToMap ) {
		// Object.class as the filter matches any id type.
		return getIdSet( pathToMap, Object.class );
	}
	
	public Set getIdSet( LabelPath pathToMap, BPMObjectId root ) {
		return getIdSet( pathToMap, Object.class, root );
	}
	
	/**
	 * Returns any instance of BPMObjectId for the path.
	 * May return null.
	 */
	public BPMObjectId getId( LabelPath pathToMap ) {
		final Set candidates = getIdSet( pathToMap );	
		if (candidates.size() == 0)  {
			return null;
		} else {
			// With more than one candidate, which one comes back depends on the set's iteration
			// order.
			return (BPMObjectId)candidates.iterator().next();
		}
	}
	
	/**
	 * Returns any instance of BPMObjectId for the path relative to <code> root </code>.
	 * May return null.
	 */
	public BPMObjectId getId( LabelPath pathToMap, BPMObjectId root ) {
		final Set candidates = getIdSet( pathToMap, root );	
		if (candidates.size() == 0)  {
			return null;
		} else {
			return (BPMObjectId)candidates.iterator().next();
		}
	}	

	/**
	 * Returns any instance of BPMObjectId for the path that satisfies filterClass.
	 * May return null.
	 */
	public BPMObjectId getId( LabelPath pathToMap, Class filterClass ) {
		final Set results = getIdSet( pathToMap, filterClass );
		if (results.size() == 0) {
			return null;
		} else {
			return (BPMObjectId)results.iterator().next();
		}
	}

	/**
	 * Returns any instance of BPMObjectId for the path that satisfies <code> filterClass </code>.
	 * May return null.
	 */
	public BPMObjectId getId( LabelPath pathToMap, Class filterClass, BPMObjectId root ) {
		final Set results = getIdSet( pathToMap, filterClass, root );
		if (results.size() == 0) {
			return null;
		} else {
			return (BPMObjectId)results.iterator().next();
		}
	}

	/**
	 * Returns the BPMObjectId of the process definition referred to by pathToMap, or 
	 * null if none is found.
	 */
	public BPMObjectId getProcessDefinitionId( LabelPath pathToMap ) {
		// Bypasses getIdSet, so this lookup is never cached and ignores useCaching.
		Set resultSet = new HashSet(); 
		
		if (pathToMap == null) {
			return null;
		}

		final ServiceRequestObj request = new ServiceRequestObj("process_object_label_path_to_id_set",
			"FrontDeskLabelPathToIdMapper" );
		request.setParameter( "labelPath", pathToMap );
		// Restricted to process definitions, regardless of any filter used elsewhere.
		request.setParameter( "filterClass", com.torrovo.nxj.bpm.engine.processMediation.Process.class );
		request.setParameter( "definitionsOnly", new Boolean(true) );
		
		final ServiceResponseObj response = request.send( "ProcessObjectService" );
		if (response.failed()) {
			// Failure and no match both give null, so callers cannot tell them apart.
			return null; 
		} else {
			resultSet = (Set)response.getReturnValue("resultSet", java.util.Set.class);		
			if (resultSet == null) {
				Assert.fail( "process_object_label_path_to_id request did not fail but "
					+ "did not return a 'resultSet' return value.");
			}
			
			if (resultSet.size() == 0) {
				return null;
			} else {
				return (BPMObjectId)resultSet.iterator().next();
			}
		}
	}
	
	
	/**
	 * Same as getId(), but throws IdentifierMappingException if more than one object
	 * exists.  Returns null if no object exists.
	 * @pre labelPath is unique
	 *
	 * @throws IdentifierMappingException
	 */
	public BPMObjectId getIdForUniqueLabelPath( LabelPath uniquePathToMap )
		throws IdentifierMappingException 
	{
		final Set results = getIdSet(uniquePathToMap,Object.class);
		final int size = results.size();
		if (size == 0) {
			return null;
		}
		// More than one match is an error; zero matches is not.
		if (size > 1) {
			throw new IdentifierMappingException("LabelPath '" + uniquePathToMap + "' was not unique");
		}
		return (BPMObjectId)results.iterator().next();
	}

	/**
	 * Same as getId(), but throws IdentifierMappingException if more than one object
	 * exists.  Returns null if no object exists.
	 * @pre labelPath is unique
	 *
	 * @throws IdentifierMappingException
	 */
	public BPMObjectId getIdForUniqueLabelPath( LabelPath uniquePathToMap, BPMObjectId root )
		throws IdentifierMappingException 
	{
		final Set results = getIdSet(uniquePathToMap, Object.class, root);
		final int size = results.size();
		if (size == 0) {
			return null;
		}
		if (size > 1) {
			throw new IdentifierMappingException("LabelPath '" + uniquePathToMap + "' was not unique");
		}
		return (BPMObjectId)results.iterator().next();
	}
	
	/**
	 * Same as getId(), but throws IdentifierMappingException if more than one object
	 * exists.  Returns null if no object exists.
	 * @pre labelPath is unique
	 *
	 * @throws IdentifierMappingException
	 */
	public BPMObjectId getIdForUniqueLabelPath( LabelPath uniquePathToMap, Class filterClass  )
		throws IdentifierMappingException 
	{
		final Set results = getIdSet(uniquePathToMap, filterClass);
		final int size = results.size();
		if (size == 0) {
			return null;
		}
		if (size > 1) {
			throw new IdentifierMappingException(
				"LabelPath '" + uniquePathToMap.toString() 
				+ "' maps to more than one instance of " + filterClass.getName());
		}
		return (BPMObjectId)results.iterator().next();
	}

	/**
	 * Same as getId(), but throws IdentifierMappingException if more than one object
	 * exists.  Returns null if no object exists.
	 * @pre labelPath is unique
	 *
	 * @throws IdentifierMappingException
	 */
	public BPMObjectId getIdForUniqueLabelPath( LabelPath uniquePathToMap, Class filterClass, BPMObjectId root )
		throws IdentifierMappingException 
	{
		final Set results = getIdSet( uniquePathToMap, filterClass, root );
		final int size = results.size();
		if (size == 0) {
			return null;
		}
		if (size > 1) {
			throw new IdentifierMappingException(
				"LabelPath '" + uniquePathToMap.toString() 
				+ "' maps to more than one instance of " + filterClass.getName());
		}
		return (BPMObjectId)results.iterator().next();
	}
	
	/**
	 * Cache key combining a LabelPath and a filter class.
	 */
	protected class CacheKey {
		private LabelPath path;
		private Class c;
		private BPMObjectId root;
		private boolean definitionsOnly;
		
		public CacheKey(LabelPath path, Class c) {
			this.path = path;
			this.c = c;
		}

		public CacheKey(LabelPath path, Class c, BPMObjectId root, boolean definitionsOnly) {
			this(path, c);
			this.root = root;
			this.definitionsOnly = definitionsOnly;
		}

		public boolean equals(Object obj) {
			// A null argument throws NullPointerException here rather than returning false.
			if ( !getClass().equals( obj.getClass() ) ) {
				return false;
			}
			
			final CacheKey that = (CacheKey)obj;
			// Equality uses the path's equals while hashCode uses its toString; the two must agree
			// for lookups to hit.
			return this.path.equals(that.path) && this.c.equals(that.c)
				&& (this.root == null ? that.root == null : this.root.equals(that.root))
				&& this.definitionsOnly == that.definitionsOnly; 
		}
		
		public int hashCode() {
			// Path text plus class name; for example path "a/b" and class java.lang.Object hash as
			// "a/bjava.lang.Object".
			return (path.toString() + c.getName()).hashCode();
		}
	}
}
