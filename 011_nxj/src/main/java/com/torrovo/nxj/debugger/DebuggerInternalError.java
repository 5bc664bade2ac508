package com.torrovo.nxj.debugger;

/**
* A fatal internal debugger error.
*/
class DebuggerInternalError extends DebuggerException
{
	DebuggerInternalError(String message)
	{
		// The message is not passed on, so getMessage() returns null; the Throwable constructor
		// below also drops its cause.
		super();
	} //  DebuggerInternalError()
	
	DebuggerInternalError(Throwable cause)
	{
	}
	
	private DebuggerInternalError() {}
}
