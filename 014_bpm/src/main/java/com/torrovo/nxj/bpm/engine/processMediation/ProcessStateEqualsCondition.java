package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.mediation.CanNotEvaluateConditionException;
import com.torrovo.nxj.bpm.mediation.Change;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;

import java.io.Serializable;
import java.util.Map;

/**
 * A ProcessStateEqualsCondition is a class that represents a condition consisting of some particular 
 * Process being in a certain state.
 */
public class ProcessStateEqualsCondition extends AbstractProcessCondition implements Cloneable,
        Serializable {

    /**
     * Creates a ProcessStateEqualsCondition.
     * 
     * @param process
     *            The id for the process whose state is being checked.
     * @param state
     *            The int code for the state of the process.
     */
    public ProcessStateEqualsCondition(String process, int state) {
        this.processId = new BPMObjectId(process);
        this.state = state;
    }
    /**
     * Creates a ProcessStateEqualsCondition.
     * 
     * @param process
     *            The id for the process whose state is being checked.
     * @param state
     *            The int code for the state of the process.
     */
    public ProcessStateEqualsCondition(BPMObjectId process, int state) {
        this.processId = process;
        this.state = state;
    }
    
    /**
     * For use when evaluating proposed changes.
     * 
     * @param process The id for the process whose state is being checked.
     * @param state The int code for the state of the process.
     */
    public ProcessStateEqualsCondition(String process, int state, Map objectMap) {
        this.processId = new BPMObjectId(process);
        this.state = state;
        this.objectMap = objectMap;
    }
    
    public ProcessStateEqualsCondition(BPMObjectId process, int state, Map objectMap) {
        this.processId = process;
        this.state = state;
        this.objectMap = objectMap;
    }

    /**
     * Loads the process, through objectMap when one is given, and compares its state code.
     */
    public boolean isTrue() throws CanNotEvaluateConditionException {

        if (processId == null) {
            throw new CanNotEvaluateConditionException(EngineMsg
                    .getMessage("no_Check_Null_Process"));
        }

        //get the process to check and find out its state
        Process p = null;
        try {
            if (objectMap == null) {
                // With no objectMap the process is looked up directly; with a map the lookup goes
                // through it, which lets proposed changes be checked.
                p = (Process) processId.dereference(Process.class);
            } else {
                p = (Process) processId.dereference(Process.class, objectMap, true);
            }
        } catch (ObjectDereferencingException e) {
            // A failed lookup becomes CanNotEvaluateConditionException carrying the process id.
            throw new CanNotEvaluateConditionException(EngineMsg.getMessage("Evaluation_Failed",
                    new Object[] { processId }));
        }

        return (p.getState() == state);
    }

    /**
     * True only when the condition is false now and the change is a ProcessStateChange to this
     * state aimed at this process.
     */
    public boolean isMadeTrueBy(Change c, Object changee) throws CanNotEvaluateConditionException {

        if (processId == null) {
            throw new CanNotEvaluateConditionException(EngineMsg
                    .getMessage("no_Check_Null_Process"));
        }

        //do not check if already true
        if (isTrue())
            return false;

        //check if change is a ProcessStateChange and check if it changes this Process into the
        // state of this PSEC
        if (c == null)
            return false;
        if (!(c instanceof ProcessStateChange))
            return false;
        ProcessStateChange psc = (ProcessStateChange) c;
        if (psc.getNewState() != state)
            return false;

        //check if the new state change is to this condition's Process
        if (changee instanceof Process) {
            return processId.equals(new BPMObjectId(((Process) changee).getId()));
        } else if (changee instanceof String) {
            return processId.equals(new BPMObjectId((String) changee));
        } else if (changee instanceof BPMObjectId) {
            return processId.equals((BPMObjectId) changee);
        }

        return false;
    }

    /**
     * True when a ProcessStateChange to any other state targets this process, even if the
     * condition is false already.
     */
    public boolean isMadeFalseBy(Change c, Object changee) throws CanNotEvaluateConditionException {

        if (processId == null) {
            throw new CanNotEvaluateConditionException(EngineMsg
                    .getMessage("no_Check_Null_Process"));
        }

        if (c == null)
            return false;
        if (!(c instanceof ProcessStateChange))
            return false;
        ProcessStateChange psc = (ProcessStateChange) c;
        if (psc.getNewState() == state)
            return false;

        //check if the new state change is to this condition's Process
        if (changee instanceof Process) {
            return processId.equals(new BPMObjectId(((Process) changee).getId()));
        } else if (changee instanceof String) {
            return processId.equals(new BPMObjectId((String) changee));
        } else if (changee instanceof BPMObjectId) {
            return processId.equals((BPMObjectId) changee);
        }

        return false;
    }

    public BPMObjectId getProcessId() {
        return processId;
    }
    public void setProcessId(BPMObjectId processId) {
        this.processId = processId;
    }

    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    public boolean sameAs(Object o) {

        if (o == null)
            return false;

        if (!o.getClass().equals(this.getClass()))
            return false;

        if (processId != null) {
            if (!processId.equals(((ProcessStateEqualsCondition) o).processId))
                return false;
        } else if (((ProcessStateEqualsCondition) o).processId != null) {
            return false;
        }

        if (state != ((ProcessStateEqualsCondition) o).state)
            return false;

        return true;
    }

    /**
     * A shallow clone, so the copy shares the processId and the objectMap.
     */
    public ProcessCondition copy() {
        return (ProcessCondition) this.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // Returns null if super.clone throws, so callers of copy can receive null.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    BPMObjectId processId;
    int state;
    
}
