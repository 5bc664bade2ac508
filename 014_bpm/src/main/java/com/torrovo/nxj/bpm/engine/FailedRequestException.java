package com.torrovo.nxj.bpm.engine;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 
 * This exception object is used to convey the exception fields that
 * need to get sent in a service response.
 */
public class FailedRequestException extends Exception {
	int code;
	String userMsg = "[no user message]";
	String debugInfo = "[no debug info]";


	public FailedRequestException(int code, String debugInfo, Throwable t) {
		// Call super constructor with debug info, since
		// that's the actual exception text anyway...
		super(debugInfo);

		this.code = code;
		
		// The resource bundle message gets used for the userMsg.
		String msg = Responses.getMessage(code);
		if (msg != null) {
			this.userMsg = msg;
		}
		if (debugInfo != null) {
			// Only a non-null debugInfo replaces the default, so a throwable passed with null
			// debugInfo has its stack trace dropped; the inner null test is therefore always true.
			this.debugInfo = ""
				+ ( debugInfo != null? debugInfo + Constants.LINESEP : "" )
				+ ( t != null ? stackTrace(t) : "" );
		}
	}
	
	
	public FailedRequestException(int code, String debugInfo) {
		this(code, debugInfo, null);
	}

	public FailedRequestException(int code) {
		this(code, null, null);
	}


	public BPMResponse getResponseObj() {
		// The response carries the debug text, not the user message.
		return new BPMResponse(code, debugInfo);
	}


	/**
	 * Format is "code userMsg: debugInfo", for example "3 Bad request: [no debug info]".
	 */
	public String toString() {
		return code + " " + userMsg + ": " + debugInfo;
	}


	/** 
	 * The code number is an integer from Responses, which is
	 * sent in the service response.
	 */
	public int getCodeNumber() {
		return code;
	}


	public String getUserMessage() {
		return userMsg;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	
	/** Returns a string containing the stack trace reported by the
	 * exception's printStackTrace() method. */
	private static String stackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
