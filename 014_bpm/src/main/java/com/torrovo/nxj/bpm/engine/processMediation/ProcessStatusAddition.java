/*
 * Adds one status id to a Process's current statuses. Null and non-Process targets are refused
 * with ChangeNotApplicableException before anything changes.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.mediation.ChangeNotApplicableException;

import java.io.Serializable;

/**
 * This is a change which, if applied to a process P, will add the specified
 * new ProcessStatus to the set of current statuses of the process.
 */
public class ProcessStatusAddition implements ProcessChange, Serializable {

    private ProcessStatusAddition() {
    }

    /**
     * The id is stored as given, null included, and nothing here checks it.
     */
    public ProcessStatusAddition(BPMObjectId newStatusId) {
	this.newStatusId = newStatusId;
    }
    
    public void applyTo(Object o) throws ChangeNotApplicableException {
        if ( o == null ) throw new ChangeNotApplicableException(
                EngineMsg.getMessage("ProcessStatusRemoval_to_null_object")
                );
        
        if (! (o instanceof Process) )
                throw new ChangeNotApplicableException(
                    EngineMsg.getMessage("ProcessStatusRemoval_to_Process_object")
                    );
        
        //add the new status
        Process p = (Process) o;
        p.addCurrentStatus(newStatusId);
    }


    /**
     * No setter exists, so the id is fixed at construction.
     */
    public final BPMObjectId getNewStatusId() {
	return newStatusId;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
	return "ProcessStatusAddition[statusId="+
		newStatusId+"]";
    }

    /**
     * Same only for exactly this class with equal status ids. Two null ids count as the same: two
     * additions of null match, while null and a real id do not.
     */
    public boolean sameAs(Object o) {

        if (o == null)
            return false;

        if (!o.getClass().equals(this.getClass()))
            return false;

        if (newStatusId != null) {
            if (!newStatusId.equals(((ProcessStatusAddition)o).newStatusId))
                return false;
        }
        else if (((ProcessStatusAddition)o).newStatusId != null) return false;

	return true;
    }

    
    private BPMObjectId newStatusId;
    
    
}
