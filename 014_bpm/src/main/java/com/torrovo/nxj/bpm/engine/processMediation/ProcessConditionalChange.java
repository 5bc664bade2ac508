/*
 * Adds an object map to AbstractConditionalChange for changes guarded by a ProcessCondition. Each
 * of the three applicability checks swaps this object's map into the precondition, runs the
 * superclass check, and then restores the precondition's own map. Subclasses must supply sameAs.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.mediation.AbstractConditionalChange;
import com.torrovo.nxj.bpm.mediation.CanNotEvaluateConditionException;
import com.torrovo.nxj.bpm.mediation.Change;

import java.io.Serializable;
import java.util.Map;

public abstract class ProcessConditionalChange extends AbstractConditionalChange implements ProcessChange, Serializable
{

	protected Map objectMap = null;

	public Map getObjectMap()
	{
		return objectMap;
	}

	public void setObjectMap(Map objectMap)
	{
		this.objectMap = objectMap;
	}

	public ProcessCondition getCondition()
	{
		// The inherited precondition is cast, so a precondition that is not a ProcessCondition
		// gives ClassCastException here and in the three checks below.
		return (ProcessCondition)precondition;
	}

	public ProcessChange getResultingChange()
	{
		// The resulting change is cast to ProcessChange in the same way.
		return (ProcessChange)resultingChange;
	}

	public boolean isApplicable()	throws CanNotEvaluateConditionException
	{
		// Save, swap, evaluate and restore: the precondition keeps its own map after the call, and
		// the result comes from the superclass.
		Map temp = ((ProcessCondition)precondition).getObjectMap();
		((ProcessCondition)precondition).setObjectMap(objectMap);
		boolean result = super.isApplicable();
		((ProcessCondition)precondition).setObjectMap(temp);
		return result;
	}

	public boolean isMadeApplicableBy(Change change, Object changee) throws CanNotEvaluateConditionException
	{
		Map temp = ((ProcessCondition)precondition).getObjectMap();
		((ProcessCondition)precondition).setObjectMap(objectMap);
		boolean result = super.isMadeApplicableBy(change, changee);
		((ProcessCondition)precondition).setObjectMap(temp);
		return result;
	}

	public boolean isMadeInapplicableBy(Change change, Object changee) throws CanNotEvaluateConditionException
	{
		Map temp = ((ProcessCondition)precondition).getObjectMap();
		((ProcessCondition)precondition).setObjectMap(objectMap);
		boolean result = super.isMadeInapplicableBy(change, changee);
		((ProcessCondition)precondition).setObjectMap(temp);
		return result;
	}

	// Need to pass up the sameAs method, so we declare this class to be abstract!
	public abstract boolean sameAs(Object o);

}
