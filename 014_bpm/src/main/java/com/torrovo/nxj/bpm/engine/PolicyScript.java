package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.client.Navigator;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;

/** 
 * This interface defines a runnable, event-driven user defined
 * response of a policy. It is given the triggering event, its policy
 * and a navigator before it is run.
 */

public interface PolicyScript extends Runnable {

	/** Sets the event that triggered the policy.
	 */
    public void setTriggeringEvent ( BPMEvent event);

	/** Sets the Policy to which this script belongs.
	 */
	public void setPolicy(Policy policy);

	/** Sets the navigator object used to read and write
	 * system state.
	 */
	public void setNavigator(Navigator navigator);
}
