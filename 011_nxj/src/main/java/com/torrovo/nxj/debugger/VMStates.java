package com.torrovo.nxj.debugger;

/**
 * The vm states on the backend. 
 */
interface VMStates {

	/**
	 * These are plain int codes; their values must stay distinct because a state is compared by
	 * number.
	 */
	static final int VMUNKNOWN = 0; //	unknown vm connection (i.e., not launched or not opened)
	static final int VMATTACHED = 1; //	vm is connected
	static final int VMDETACHED = 2; //	vm is disconnected
	static final int VMPAUSED = 3;   //	vm is paused
	static final int VMRUNNING = 4;	 //	vm is running
	static final int VMEXITING = 5;	 //	vm is exiting
	
}
