package com.torrovo.nxj.bpm.engine.processMediation.xml;

/**
 * Thrown when there was a problem constructing (interpreting) a TimerSpec object.
 */
public class TimerSpecConstructionException extends ProcessMediationObjectConstructionException {
	public TimerSpecConstructionException() {
		super();
	}

	public TimerSpecConstructionException(String s) {
		super(s);
	}
}
