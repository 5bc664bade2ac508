/*
 * Unchecked wrapper that lets an exception thrown during script execution leave Runnable.run. All
 * three printStackTrace forms delegate to the wrapped exception, so a printed trace shows where
 * the script failed rather than where the exception was wrapped.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.Constants;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ScriptExecutionException extends RuntimeException {
    
    
    private Exception  wrappedException;
    
    private ScriptExecutionException() {
        //prevent default constructor from being called
    }
    
    public ScriptExecutionException(Exception e) {
        wrappedException = e;
    }
    
    public Exception getException() {
        return wrappedException;
    }
    
    public void printStackTrace() {
        wrappedException.printStackTrace();
    }
    
    public void printStackTrace(PrintStream ps) {
        wrappedException.printStackTrace(ps);
    }
    
    public void printStackTrace(PrintWriter pw) {
        wrappedException.printStackTrace(pw);
    }
    
    
    /**
     * getMessage is not overridden and stays null, since no message reaches the superclass; only
     * toString reports the wrapped exception.
     */
    public String toString() {
        StringBuffer errMsg = new StringBuffer();        
        errMsg.append("com.torrovo.nxj.bpm.engine.services.policyExecution.ScriptExecutionException: ");
        errMsg.append("thrown because the following Exception was thrown during script execution:");
        errMsg.append(Constants.LINESEP);
        errMsg.append(wrappedException.toString());
        
        return errMsg.toString();
    }

}
