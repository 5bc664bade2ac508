/*
 * A Status that also holds a long count, read and written through a plain getter and setter.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import java.io.Serializable;

public final class ProcessCount extends Status implements ProcessMediationObject, Serializable
{

	private long theCount;
	
	public long getCount()
	{
		return theCount;
	}
	
	public void setCount(long count)
	{
		theCount = count;
	}
	
}
