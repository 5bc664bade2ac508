package com.torrovo.nxj.bpm.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Prints out a stack trace. When you need to throw an Exception and still record
 * where the Exception started at, it can be useful to store the StackTrace as a
 * string.
 * 
 * 
 * 
 * To do:
 * 1. set up a data member boolean on/off, and methods, for turning on and off
 * recording of StackTrace information. The idea is to be able to selectively
 * turn off recording of StackTrace info during test suites. Would have to mark
 * somehow so that the test harness knows that this functionality is turned off.
 */
public class StackTrace
{
    /** 
     * Do not use default constructor 
     */
    private StackTrace () 
    {
        // do nothing
    }

    /**
     * Holds the throwable; the trace is rendered only when toString is called.
     */
    public StackTrace (Throwable th)
    {
        this.th = th;
    }
    
    /** 
     * Nonspecific representation of the stack trace. The return value is intended
     * primarily for use in logs. 
     */
    public String toString () 
    {
    	StringWriter sw = new StringWriter();
    	// A null throwable makes this throw NullPointerException.
    	th.printStackTrace(new PrintWriter(sw));
    	return sw.toString();
    }

    private Throwable th;
}
