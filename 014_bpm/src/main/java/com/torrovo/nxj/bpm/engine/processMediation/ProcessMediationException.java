/*
 * A checked exception with an optional message and no fields of its own.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

public class ProcessMediationException extends Exception
{

	public ProcessMediationException()
	{
		super();
	}

	public ProcessMediationException(String s)
	{
		super(s);
	}
}
