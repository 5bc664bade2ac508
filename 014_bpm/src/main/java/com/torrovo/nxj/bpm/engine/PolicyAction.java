package com.torrovo.nxj.bpm.engine;

import com.torrovo.nxj.bpm.engine.client.NavigatorProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;

/** 
 * This interface defines a runnable, event-driven user defined
 * response of a policy. It is given the triggering event, its policy
 * and a navigator proxy before it is run.
 */

public interface PolicyAction extends Runnable {

	/** Sets the event that triggered the policy.
	 */
    public void setTriggeringEvent(BPMEvent event);

	/** Sets the Policy to which this action belongs.
	 */
	public void setPolicy (Policy policy);

	/** Sets the navigator proxy object used to read and write
	 * system state.
	 */
	public void setNavigator(NavigatorProxy navigator);
}
