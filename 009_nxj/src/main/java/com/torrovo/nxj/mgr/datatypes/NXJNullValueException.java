package com.torrovo.nxj.mgr.datatypes;

/**
 * Thrown when the value of a null variable is asked for as a Java primitive or object;
 * the message names the variable or the accessor.
 */
public class NXJNullValueException extends RuntimeException {

	public NXJNullValueException(String message) { super(message); }
}
