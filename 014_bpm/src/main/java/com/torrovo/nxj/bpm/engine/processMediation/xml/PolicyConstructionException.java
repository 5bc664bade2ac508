/*
 * Signals that a policy could not be built from XML, with an optional message.
 */
package com.torrovo.nxj.bpm.engine.processMediation.xml;

public class PolicyConstructionException
	extends ProcessMediationObjectConstructionException {
	public PolicyConstructionException() {
		super();
	}
	public PolicyConstructionException(String message) {
		super(message);
	}
}
