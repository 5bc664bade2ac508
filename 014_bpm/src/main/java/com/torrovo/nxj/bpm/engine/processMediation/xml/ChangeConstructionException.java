package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * This class is recorded here as a <code>Throwable</code> in order to allow the parser to accurately trap the exception encountered. 
 */
public class ChangeConstructionException extends ProcessMediationObjectConstructionException
{
	/**
	 * Create an ChangeConstructionException
	 */
	public ChangeConstructionException()
	{
		super();
	}

	/**
	 * Create an ChangeConstructionException
	 */
	public ChangeConstructionException(String message)
	{
		// Carries a message describing the construction failure.
		super(message);
	}
}
