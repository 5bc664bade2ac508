package com.torrovo.nxj.debugger;

/**
 * Exception thrown when query for a specific variable is made but the
 * Variable is not found. 
 */

class NoSuchVariableException extends DebuggerException {

	/**
	 * The private no-argument constructor means every instance must carry a message.
	 */
	private NoSuchVariableException() {}

	NoSuchVariableException(String message) {
		
		super(message);
	}
}
