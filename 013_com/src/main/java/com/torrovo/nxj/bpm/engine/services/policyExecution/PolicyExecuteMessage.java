package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;

import java.io.Serializable;

/**

<b>PolicyExecuteMessage</b> is a semi-immutable object for sending BPM Policy execution
instructions to the {@link com.torrovo.nxj.bpm.engine.services.policyExecution.PolicyExecutionMessageBean} MDB.

The message contains a pointer to the Policy to execute and, optionally, a BPM event that triggered the execution.
The event may be null.  
 
*/

public class PolicyExecuteMessage implements Serializable {

	/** 
	Creates a new PolicyExecuteMessage pointed at the specified policy, and without a BPM event.
	@throws  NullPointerException if null is specified for the policy.
	*/

	public PolicyExecuteMessage (Policy policy) {
		this (policy, null);
	}

	/** 
	Creates a new PolicyExecuteMessage pointed at the specified policy, and optionally triggered by the specified event.
 	*/

	public PolicyExecuteMessage (Policy policy, BPMEvent event) {
		// Only the policy's ID is stored, not the Policy, so a null policy fails here with
		// NullPointerException and the receiver must look the policy up again.
		this.policyID = new BPMObjectId (policy.getId());
		this.event = event;
	}

	/** Creates a new empty PolicyExecuteMessage. */

	public PolicyExecuteMessage() {
	}

	/** Sets the ID of the Policy to be executed. */

    public void setPolicyID (BPMObjectId value) {
        policyID = value;
    }

	/** Returns the ID of the Policy to be executed. */

    public BPMObjectId getPolicyID() {
        return (policyID);
    }

	/** Returns the event associated with this message. */

    public BPMEvent getEvent() {
        return (event);
    }

	/** Sets the associated BPM event. */

    public void setEvent (BPMEvent event) {
        this.event = event;
    }

	/**
	 * Both fields may be null after the no-argument constructor; the receiving bean logs and skips
	 * a message whose policy ID is null.
	 */
	protected BPMObjectId policyID;
	protected BPMEvent event;
}
