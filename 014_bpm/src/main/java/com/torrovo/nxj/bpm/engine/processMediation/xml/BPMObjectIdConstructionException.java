package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * This class is recorded here as a <code>Throwable</code> in order to allow the parser to accurately trap the exception encountered. 
 */
public class BPMObjectIdConstructionException extends ProcessMediationObjectConstructionException
{
	/**
	 * Create an BPMObjectIdConstructionException
	 */
	public BPMObjectIdConstructionException()
	{
		super();
	}

	/**
	 * Create an BPMObjectIdConstructionException
	 */
	public BPMObjectIdConstructionException(String message)
	{
		// Carries a message describing the construction failure.
		super(message);
	}
}
