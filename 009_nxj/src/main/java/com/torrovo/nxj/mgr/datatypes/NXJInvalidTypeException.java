package com.torrovo.nxj.mgr.datatypes;

/**
 * Thrown when a value is asked for in a form its type does not have.
 */
public class NXJInvalidTypeException extends RuntimeException {

	/**
	 * Unchecked, so callers of value accessors need not declare it.
	 */
	public NXJInvalidTypeException(String message) { super(message); }
}
