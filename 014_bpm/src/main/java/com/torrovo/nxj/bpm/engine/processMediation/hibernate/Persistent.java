package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import java.io.Serializable;

/**
 * A base persistent object
 */
public abstract class Persistent implements Serializable, Cloneable
{
	/**
	 * The unique id for any persistent object
	 */
	private Long realId;

	/**
	 * @return The id
	 */
	public Long getRealId()
	{
		return this.realId;
	}
	
	/**
	 * @param realId The id to set to this object
	 */
	@SuppressWarnings("unused")
	private void setRealId( Long realId )
	{
		// Private setter; the id is only assigned from within this class, never by callers.
		this.realId = realId;
		return;
	}
		
    /**
     * Creates a shallow copy of this persistent class
     * @return a new object, that is the clone
     */
    public Object clone() throws CloneNotSupportedException 
    { 
    	Persistent newObject = (Persistent) super.clone(); 
    	// The copy starts with no id, so it is treated as a new object rather than as another
    	// reference to the stored row.
    	newObject.realId = null; // reset the id on the copy
    	return newObject;
    }    
}
