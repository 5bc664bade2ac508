package com.torrovo.nxj.bpm.designer.processMediation;

import com.torrovo.nxj.bpm.engine.processMediation.TimerSpec;

/**
 * The timer of a timer tool in a drawing (when it fires, how often it repeats).
 */
public class DesignerTimerSpec extends TimerSpec {

	public DesignerTimerSpec() {
	}
}
