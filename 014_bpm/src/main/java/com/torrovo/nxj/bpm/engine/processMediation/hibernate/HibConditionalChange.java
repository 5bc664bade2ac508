package com.torrovo.nxj.bpm.engine.processMediation.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * One node of a condition tree: a leaf tests a process status or state, and AND, OR and NOT nodes
 * combine subconditions; a change sets a status or state.
 */
public class HibConditionalChange extends Persistent implements Serializable,Cloneable
{
	/**
	 * conditionType and changeType are 0 until set, which matches none of the type constants
	 * below.
	 */
	private boolean precondition = false;					// marks this conditional as a precondition
	private int conditionType = 0;							// specifies conditional type

	private int changeType = 0;								// specifies change type
    
    //Conditional types
    static public int CONDITION_HAS_STATUS = 1;				// true if specified process has the specified status
	static public int CONDITION_STATE_EQUALS = 2;			// true if specified process state equals specified state
    static public int CONDITION_AND = 3;					// true if all specified subconditions are true
    static public int CONDITION_OR = 4;						// true if any of the specified subconditions are true
    static public int CONDITION_NOT = 5;					// true if specified single subcondition is not true
    
    // Change types
    static public int CHANGE_ADD_STATUS = 1;				// adds status to specified process
    static public int CHANGE_REMOVE_STATUS = 2;				// removes status from specified process
    static public int CHANGE_SET_STATE = 3;					// sets state of specified process

	private HibProcess process = null;
    private HibConditionalChange parent = null;				// parent of this conditional
    private Set subconditions = new HashSet();				// subconditionals that go with this conditional specifying AND, OR, NOT logical operator
    
	//condition fields
	private HibProcess conditionTargetProcess = null;		// specifies target process
    private int conditionTargetState = 0;					// specifies target state
    private HibStatus conditionTargetStatus = null;			// specifies target status
    
    //change fields
    private HibStatus changeStatus = null;					// status used for state change
    private int changeState = 0;							// state value used for state change

    public boolean getPrecondition() { return this.precondition; }
    public boolean isPrecondition() { return this.getPrecondition(); }
    public void setPrecondition(boolean precondition) { this.precondition = precondition; }

    public int getConditionType() { return this.conditionType; }
    public void setConditionType(int conditionType) { this.conditionType = conditionType;}
    public int getChangeType() { return this.changeType; }
    public void setChangeType(int changeType) { this.changeType = changeType; }
	public HibProcess getProcess() { return this.process; }
	public void setProcess(HibProcess process) { this.process = process; }

	public HibConditionalChange getParent() { return this.parent; }
    public void setParent(HibConditionalChange parent) { this.parent = parent; }
    
    public Set getSubconditions() { return this.subconditions; }
    /**
     * Sets the child's parent before adding it, so the tree stays linked both ways; the child has
     * to be non-null.
     */
    public void addSubcondition(HibConditionalChange child) { child.setParent(this); this.subconditions.add(child); }	// also sets this as the child's parent
    public void setSubconditions(Set subconditions) { this.subconditions = subconditions; }
    
    public HibProcess getConditionTargetProcess() { return this.conditionTargetProcess; }
	public void setConditionTargetProcess(HibProcess conditionTargetProcess) { this.conditionTargetProcess = conditionTargetProcess; }
	public int getConditionTargetState() { return this.conditionTargetState; }
	public void setConditionTargetState(int conditionTargetState) { this.conditionTargetState = conditionTargetState; }
	public HibStatus getConditionTargetStatus() { return this.conditionTargetStatus; }
	public void setConditionTargetStatus(HibStatus conditionTargetStatus) { this.conditionTargetStatus = conditionTargetStatus; }

	public HibStatus getChangeStatus() { return this.changeStatus; }
	public void setChangeStatus(HibStatus changeStatus) { this.changeStatus = changeStatus; }
	public int getChangeState() { return this.changeState; }
	public void setChangeState(int changeState) { this.changeState = changeState; }

    /**
     * Shallow duplicate: the parent, the subcondition set and the referenced processes and
     * statuses are shared, not copied.
     */
    public HibConditionalChange duplicate() 
    {
        HibConditionalChange t = new HibConditionalChange();
        
        t.setPrecondition(this.precondition);
        t.setConditionType(this.conditionType);
        t.setChangeType(this.changeType);
        t.setProcess(this.process);
        t.setParent(this.parent);
        // The copy uses this same Set, so adding a subcondition to either one changes both.
        t.setSubconditions(this.subconditions);
        t.setConditionTargetProcess(this.conditionTargetProcess);
        t.setConditionTargetState(this.conditionTargetState);
        t.setConditionTargetStatus(this.conditionTargetStatus);
        t.setChangeStatus(this.changeStatus);
        t.setChangeState(this.changeState);
        
        return t;
    }
}
