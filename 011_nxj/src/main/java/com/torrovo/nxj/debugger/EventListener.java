package com.torrovo.nxj.debugger;

import com.sun.jdi.event.EventSet;

//=============================================================
// Listener added to listen to VM events when they occur
//=============================================================
interface EventListener {
    /**
     * Called on the event thread when handleEventSet returned true. The event thread stays blocked
     * here until the implementation returns.
     */
    abstract void vmInterrupted(EventSet eventSet);
    /**
     * Returns true if the VM should pause for the user before the set is resumed.
     */
    abstract boolean handleEventSet(EventSet eventSet);
    abstract void vmExited();
}
