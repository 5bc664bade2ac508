/*
 * Abstract checked exception base that keeps its own cause field and overrides getCause,
 * printStackTrace and toString to report that cause. Each printStackTrace variant prints only the
 * cause's trace when a cause is set, and otherwise prints this exception's own trace.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class PolicyException extends Exception {
	
    private Throwable cause;
    
    public PolicyException() {
    }
    
	/** Construct the Policy Exception */
	public PolicyException(String name)
	{
        	super(name);
	}

    /**
     * The message stays null here, so toString gives the class name followed by ": " and the
     * cause's text.
     */
    public PolicyException(Throwable cause)
    {
        this.cause = cause;
    }

    public PolicyException(String name, Throwable cause) {
        super(name);
        this.cause = cause;
    }
    
    public Throwable getCause() {
        return cause;
    }

    public void printStackTrace() {
        if (cause != null) {
            cause.printStackTrace();
        } else {
            super.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream ps) {
        if (cause != null) {
            cause.printStackTrace( ps );
        } else {
            super.printStackTrace( ps );
        }
    }

    public void printStackTrace(PrintWriter pw) {
        if (cause != null) {
            cause.printStackTrace( pw );
        } else {
            super.printStackTrace( pw );
        }
    }

    /**
     * For example, a subclass with message "x" and an IOException cause with message "y" gives
     * "<class name>: x: java.io.IOException: y".
     */
    public String toString() {
        String str = super.toString();
        if (cause != null) {
            str += ": " + cause.toString();
        }
        return str;
    }
}
