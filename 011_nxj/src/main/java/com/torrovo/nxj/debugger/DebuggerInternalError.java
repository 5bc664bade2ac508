package com.torrovo.nxj.debugger;

/**
* A fatal internal debugger error.
*/
class DebuggerInternalError extends DebuggerException
{
	DebuggerInternalError(String message)
	{
		super(message);
	} //  DebuggerInternalError()
	
	DebuggerInternalError(Throwable cause)
	{
		initCause(cause);
	}
	
	private DebuggerInternalError() {}
}
