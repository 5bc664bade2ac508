package com.torrovo.nxj.bpm.engine.client;

import com.torrovo.nxj.bpm.engine.BPMEvent;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;

/** 
    * The class extended by the implementing class providing business logic for
    * a specific policy.
    */
public abstract class NXJBPMPolicy {
    private BPMEvent triggeringEvent;
    private Policy policy;
    private BPMProxy bpmProxy;
    
    /**
     * Called by the client BPM system acting on behalf of the policy's
     * execution engine.  Completely sets up this class for execution.  Once
     * this method is called, calling the <code>run()</code> method will run
     * the associated policy.
     *
     * <p>Note that calling this method after run() will result in undefined
     * behaviour (though, you shouldn't find a reason to do this).
     *
     * @param   triggeringEvent     the event that triggered the policy
     * @param   policy              the Policy being exeucted
     * @param   bpmProxy            the BPMProxy to use while running
     */
    public final void setData ( BPMEvent triggeringEvent, Policy policy, BPMProxy bpmProxy ) {
        // All three fields stay null until this is called, so run() must not be invoked before it.
        this.triggeringEvent = triggeringEvent;
        this.policy = policy;
        this.bpmProxy = bpmProxy;
    }
    
    /**
     * Gets the event that triggered this policy
     * @return              the BPMEvent that caused this policy to execute.
     */
    public final BPMEvent getTriggeringEvent () {return triggeringEvent;}
    
    /**
     * Get the association information for this policy.
     * @return  the Policy association information 
     */
    public final Policy getPolicy() {return policy;}
    
    /**
     * Get the BPMProxy associated with this Policy.  Use it to call the BPM
     * to make any necessary actions to the business process being managed by
     * the BPM system.
     *
     * @return  the BPMProxy set for this policy
     */
    public final BPMProxy getBpmProxy() {return bpmProxy;}
    
    /**
     * The method that must be implemented to actually perform the Policy's
     * purpose.
     */
    public abstract void run();
}
