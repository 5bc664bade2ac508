package com.torrovo.nxj.bpm.engine.storage;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An exception thrown by storage operations.
 */

public class StorageException extends Exception {

	protected String message;
	
	/** 
	 * Creates a storage exception whose message includes the
	 * stack trace of the linked exception.
	 * @param msg the message
	 * @param e the linked exception
	 */
	public StorageException(String msg, Exception e) {
		super(msg);
		// The stored message appends the linked exception's full stack trace on a new line, while
		// the superclass keeps only msg; e must not be null.
		message = msg+System.getProperty("line.separator")+createStackTrace(e);
	}
	
	public StorageException(String msg) {
		super(msg);
		message = msg;
	}
	
	/**
	 * Overridden so callers see the extended message, including any linked stack trace.
	 */
	public String getMessage(){
		return message;
	}
	
	protected String createStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
    
}
