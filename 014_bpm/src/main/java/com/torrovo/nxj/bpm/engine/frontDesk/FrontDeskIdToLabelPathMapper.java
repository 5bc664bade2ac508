package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.IdToLabelPathMapper;
import com.torrovo.nxj.bpm.engine.IdentifierMappingException;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.services.ServiceRequestObj;
import com.torrovo.nxj.bpm.engine.services.ServiceResponseObj;
import com.torrovo.nxj.bpm.util.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of IdToLabelPathMapper that uses ServiceRequestObj to map ids via the FrontDesk API.
 * @see com.torrovo.nxj.bpm.engine.IdToLabelPathMapper
 */
public class FrontDeskIdToLabelPathMapper implements IdToLabelPathMapper
{
	/**
	 * Cache for mapping requests.  Maps BPMObjectIds to instances of LabelPath
	 */
	private Map cache = new HashMap();
	
	/**
	 * Whether or not an attempt is made to cache mapping stuffs
	 */
	private boolean useCaching = true;
	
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
		// The only way to drop cached paths; entries are otherwise kept for the life of the
		// mapper.
		cache.clear();
	}	
	
	/**
	 * Retrieves the labelPath in the context of this BPM Engine.  Throws an IdentifierMappingException 
	 * if the front desk reports a failure.  
	 * @pre id != null.  Throws IllegalArgumentException otherwise.
	 *
	 * @param id id possibly encapsulating a ProcessObject handle
	 * @throws IdentifierMappingException
	 */
	public LabelPath getLabelPath( String id )
		throws IdentifierMappingException
	{
		if (id == null) {
			throw new IllegalArgumentException("null is an illegal argument to getLabelPath()");
		}
		// The string is wrapped so both overloads share one cache keyed by BPMObjectId.
		return getLabelPath( new BPMObjectId(id) );
	}
	
		
	/**
	 * Retrieves the labelPath in the context of this BPM Engine.  Throws an IdentifierMappingException 
	 * if the front desk reports a failure.  
	 * @pre objectId != null.  Throws IllegalArgumentException otherwise.
	 *
	 * @throws IdentifierMappingException
	 */
	public LabelPath getLabelPath( BPMObjectId objectId )
		throws IdentifierMappingException
	{
		if (objectId == null) {
			throw new IllegalArgumentException("null is an illegal argument to getLabelPath()");
		}
		
		// Check cache first
		if (useCaching && cache.containsKey(objectId)) {
			return (LabelPath)cache.get(objectId);		
		}
		
		final ServiceRequestObj request = new ServiceRequestObj( 
			"process_object_id_to_label_path", "FrontDeskIdToLabelPathMapper" );
		request.setParameter( "id", objectId.toString() );		
		final ServiceResponseObj response = request.send( "ProcessObjectService" );		
		
		if (response.failed()) {
			throw new IdentifierMappingException("Mapping request to ProcessObjectService failed."
				+ "  Request was: " + request  + ".  Response was: " + response);
		} else {
			// A missing labelPath on success is treated as a broken contract, not as "not found".
			final LabelPath path = (LabelPath)response.getReturnValue("labelPath", LabelPath.class);		
			if (path == null) {
				Assert.fail( "process_object_id_to_label_path request did not fail but did "
					+ "not return a 'labelPath' return value.");
			}
			// Turning caching off stops lookups and puts but leaves existing entries in place.
			if (useCaching) {
				cache.put(objectId, path); 
			}
			return path;					
		}
	}
	
}
