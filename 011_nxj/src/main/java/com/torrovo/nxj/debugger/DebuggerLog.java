/*
 * Forwards debugger notices and errors to Debugger.logMessage; both levels produce identical
 * output.
 */
package com.torrovo.nxj.debugger;

import com.torrovo.nxj.ide.Debugger;

class DebuggerLog {
	
	static void notice(String message) {
		Debugger.logMessage(message);
	}
	
	/**
	 * Logs only getMessage(), dropping the exception type and stack trace.
	 */
	static void notice(Throwable cause) {
		Debugger.logMessage(cause.getMessage());
	}
	
	static void error(String message) {
		Debugger.logMessage(message);
	}
	
	static void error(Throwable cause){
		Debugger.logMessage(cause.getMessage());
	}
}
