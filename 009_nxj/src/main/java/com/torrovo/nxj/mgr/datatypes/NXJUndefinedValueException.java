package com.torrovo.nxj.mgr.datatypes;

/**
 * Thrown when the value of an ANY variable that has no type yet is asked for.
 */
public class NXJUndefinedValueException extends RuntimeException {

	/**
	 * Unchecked, so value getters throw it without declaring it.
	 */
	public NXJUndefinedValueException(String message) { super(message); }
}
