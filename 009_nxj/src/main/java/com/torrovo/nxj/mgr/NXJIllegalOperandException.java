package com.torrovo.nxj.mgr;

/**
 * Thrown when an operand of an assignment or operation has a type or value the target cannot
 * take. It is unchecked: the generated code assigns values anywhere a script does.
 */
public class NXJIllegalOperandException extends NXJManagerRuntimeException {

	/**
	 * Carries no message.
	 */
	public NXJIllegalOperandException() { super(null); }

	public NXJIllegalOperandException(String message) { super(message); }
}
