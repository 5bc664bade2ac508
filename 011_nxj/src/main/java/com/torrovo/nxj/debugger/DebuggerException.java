/*
 * Checked debugger exception, constructible only inside its package, optionally carrying a
 * message.
 */
package com.torrovo.nxj.debugger;

/**
* A general debugger exception.
*/
public class DebuggerException extends Exception {
	DebuggerException() {
		super();
	}
	
	DebuggerException(String message) {
		super(message);
	}
}
