package com.torrovo.nxj.bpm.engine;

/** 
 * Thrown during translation between local path labels and identifiers.
 */
public class IdentifierMappingException extends Exception {

	/**
	 * No-argument form for failures with no message.
	 */
	public IdentifierMappingException() {
		super();
	}
	
	public IdentifierMappingException(String msg) {
		super(msg);
	}
}
