package com.torrovo.nxj.debugger;

/**
 * Exception thrown when attempt is made to use a debugger 
 * which is not connected to a virtual machine. 
 */

class VMNotConnectedException extends DebuggerException {

	/**
	 * The private no-argument constructor means every instance must carry a message.
	 */
	private VMNotConnectedException() {}

	VMNotConnectedException(String message) {
		
		super(message);
	}

}
