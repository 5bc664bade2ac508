/*
 * Serializable holder for one BPMEvent, which MDBMessageSender.sendEvent puts on the queue and
 * CompositePolicyMessage can batch with other messages.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import com.torrovo.nxj.bpm.engine.BPMEvent;

import java.io.Serializable;

public class PolicyEventMessage implements Serializable {
    
    protected BPMEvent event;
    
    /** Creates new PolicyEventMessage */
    public PolicyEventMessage() {
    }
    
    /**
     * Sets the event in one step, with the same result as the default constructor followed by
     * setEvent.
     */
    public PolicyEventMessage(BPMEvent newEvent) {
        event = newEvent;
    }
    
    public void setEvent(BPMEvent value) {
        event = value;
    }
    
    public BPMEvent getEvent() {
        return event;
    }
    
}
