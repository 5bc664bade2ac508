package com.torrovo.nxj.mgr;

/**
 * Thrown when an operand of an assignment or operation has a type or value the target cannot take.
 */
public class NXJIllegalOperandException extends NXJManagerException {

	public NXJIllegalOperandException() { super(); }

	public NXJIllegalOperandException(String message) { super(message); }
}
