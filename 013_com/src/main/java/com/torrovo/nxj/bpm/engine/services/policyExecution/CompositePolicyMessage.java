/*
 * Serializable batch that collects event and execute messages in one list in the order they are
 * added, so that they can be sent together as a single object.
 */
package com.torrovo.nxj.bpm.engine.services.policyExecution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositePolicyMessage implements Serializable {
    
    protected List messageList = new ArrayList();
    
    /** Creates new CompositePolicyMessage */
    public CompositePolicyMessage() { }
    
    public void add(PolicyEventMessage message) {
        this.messageList.add(message);
    }
    
    public void add(PolicyExecuteMessage message) {
        this.messageList.add(message);
    }
    
    /**
     * The iterator runs over the live list in insertion order, and it can hold both message kinds
     * mixed.
     */
    public Iterator messages() {
        return this.messageList.iterator();
    }
    
}
