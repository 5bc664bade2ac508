package com.torrovo.nxj.bpm.engine.processMediation;

import java.io.Serializable;

/**
 * A ProcessPrecondition is a ProcessConditionalChange that moves a 
 * Process to the 'Started' state, and furthermore,
 * does not start the process if a certain ProcessCondition is not met. 
 */
public class ProcessPrecondition extends ProcessConditionalChange implements Serializable {
    
    
    
    /**
     * The resulting change always moves the process to state 2, which the comment marks as
     * started.
     */
    public ProcessPrecondition() {
	resultingChange = new ProcessStateChange(2); // started
    }

    /**
     * create a ProcessPrecondition  based on a ProcessCondition
     * @param precondition ProcessCondition
     */
    public ProcessPrecondition(ProcessCondition precondition) {
	resultingChange = new ProcessStateChange(2); // started
	this.precondition = precondition;
    }

    /**
     * Set the ProcessCondition for this ProcessPrecondition
     * @param precondition ProcessCondition
     */
    public void setPrecondition(ProcessCondition precondition) {
	this.precondition = precondition;
    }
    
    /**
     * Casts and copies the condition, so this throws NullPointerException when no precondition was
     * set.
     */
    public ProcessPrecondition copy() {
	return new ProcessPrecondition(
		((ProcessCondition) precondition).copy());
    }

    /**
     * Equal only for the exact same class with preconditions that match under sameAs, or are both
     * null; the resulting change is not compared.
     */
    public boolean sameAs(Object o) {
        
        if (o == null)
            return false;

        if (!o.getClass().equals(this.getClass()))
            return false;

        ProcessPrecondition that = (ProcessPrecondition) o;
        
        //check precondition
        if (this.precondition != null) {
            // The cast means precondition must be a ProcessCondition, or this throws
            // ClassCastException.
            if ( !((ProcessCondition) this.precondition).sameAs(that.precondition) ) {
                return false;
            }
        }
        else if (that.precondition != null) {
            return false;
        }

        return true;
    }


}
