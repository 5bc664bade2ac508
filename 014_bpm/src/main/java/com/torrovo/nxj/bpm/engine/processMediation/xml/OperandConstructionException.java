/*
 * Signals that an operand could not be built from XML, with an optional message.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

public class OperandConstructionException
	extends ProcessMediationObjectConstructionException {
	public OperandConstructionException() {
		super();
	}
	public OperandConstructionException(String message) {
		super(message);
	}
}
