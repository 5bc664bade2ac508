package com.torrovo.nxj.bpm.engine;

/** 
 * Thrown when LabelPaths contain illegal syntax and are otherwise
 * un-parsable.
 */

public class LabelPathFormatException extends Exception {

	/**
	 * No-argument form for parse failures with no message.
	 */
	public LabelPathFormatException() {
		super();
	}
	
	public LabelPathFormatException(String msg) {
		super(msg);
	}
}
