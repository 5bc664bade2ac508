/*
 * Removes one status id from a Process's current statuses. Null and non-Process targets are
 * refused with ChangeNotApplicableException before anything changes, using the same message keys
 * as ProcessStatusAddition.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.mediation.ChangeNotApplicableException;

import java.io.Serializable;

/**
 * This is a change which, if applied to a process P, will remove the specified
 * ProcessStatus from the set of current statuses of the process.
 */
public class ProcessStatusRemoval implements ProcessChange, Serializable {

    private ProcessStatusRemoval() {
    }

    /**
     * The id is stored as given, null included. No setter exists, so it stays fixed for the life
     * of the change.
     */
    public ProcessStatusRemoval(BPMObjectId oldStatusId) {
	this.oldStatusId = oldStatusId;
    }

    public void applyTo(Object o) throws ChangeNotApplicableException {
        if ( o == null ) throw new ChangeNotApplicableException(
                EngineMsg.getMessage("ProcessStatusRemoval_to_null_object")
                );
        
        if (! (o instanceof Process) )
                throw new ChangeNotApplicableException(
                    EngineMsg.getMessage("ProcessStatusRemoval_to_Process_object")
                    );
                
        //remove the old status
        Process p = (Process) o;
        p.removeCurrentStatus(oldStatusId);
    }


    public final BPMObjectId getOldStatusId() {
	return oldStatusId;
    }
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
	return "ProcessStatusRemoval[statusId="+
		oldStatusId+"]";
    }
    
    /**
     * Same only for exactly this class with equal status ids. Two null ids count as the same: two
     * removals of null match, while null and a real id do not.
     */
    public boolean sameAs(Object o) {

        if (o == null)
            return false;
                
        if (!o.getClass().equals(this.getClass())) 
            return false;

        if (oldStatusId != null) {
            if (!oldStatusId.equals(((ProcessStatusRemoval)o).oldStatusId)) 
                return false;
        }
        else if (((ProcessStatusRemoval)o).oldStatusId != null) return false;

	return true;
    }
            
    private BPMObjectId oldStatusId;
    

}
