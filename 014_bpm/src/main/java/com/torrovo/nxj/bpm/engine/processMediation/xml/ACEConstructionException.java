package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * This class is recorded here as a <code>Throwable</code> in order to allow the parser to accurately trap the exception encountered.
 */
public class ACEConstructionException extends ProcessMediationObjectConstructionException
{
	/**
	 * Create an ACEConstructionException
	 */
	public ACEConstructionException()
	{
		super();
	}

	/**
	 * Create an ACEConstructionException
	 */
	public ACEConstructionException(String message)
	{
		// Thrown by ACEBuilder for every null or missing input it detects.
		super(message);
	}
}
