package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * This class is recorded here as a <code>Throwable</code> in order to allow the parser to accurately trap the exception encountered. 
 */
public class ACLConstructionException extends ProcessMediationObjectConstructionException
{
	/**
	 * Create an ACLConstructionException
	 */
	public ACLConstructionException()
	{
		super();
	}

	/**
	 * Create an ACLConstructionException
	 */
	public ACLConstructionException(String message)
	{
		// Used for a null input or a root element that is not named acl.
		super(message);
	}
}
