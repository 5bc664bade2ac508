/*
 * Signals that a status could not be built from its XML, such as null input or a missing id.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

public class StatusConstructionException extends ProcessMediationObjectConstructionException {

	public StatusConstructionException() {
		super();
	}

	public StatusConstructionException(String s) {
		super(s);
	}
}
