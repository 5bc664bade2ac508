/*
 * Wraps one ProcessCondition, hands it to the Inversion superclass, and lends it this object's map
 * only while a call runs. Each of isTrue, isMadeTrueBy and isMadeFalseBy first saves the wrapped
 * condition's own map and installs this object's map. It then lets the superclass evaluate and
 * puts the saved map back, so the wrapped condition keeps its own map between calls. Matching
 * through sameAs and copying both work through the wrapped condition.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.mediation.CanNotEvaluateConditionException;
import com.torrovo.nxj.bpm.mediation.Change;
import com.torrovo.nxj.bpm.mediation.Inversion;

import java.io.Serializable;
import java.util.Map;

public class ProcessConditionInversion extends Inversion implements ProcessCondition, Serializable
{

	protected Map objectMap = null;
	/**
	 * The same object passed to the superclass constructor, kept here under its ProcessCondition
	 * type so that its map can be swapped.
	 */
	protected ProcessCondition conditionToInvert;

	private ProcessConditionInversion()
	{
		super(null);
	}

	public ProcessConditionInversion(ProcessCondition conditionToInvert)
	{
		super(conditionToInvert);
		this.conditionToInvert = conditionToInvert;
	}

	public ProcessCondition getProcessCondition()
	{
		return conditionToInvert;
	}

	public Map getObjectMap()
	{
		return objectMap;
	}

	public void setObjectMap(Map objectMap)
	{
		this.objectMap = objectMap;
	}
	
	public boolean isTrue() throws CanNotEvaluateConditionException
	{
		// The saved map is put back unchanged, null included, after the superclass call.
		Map temp = conditionToInvert.getObjectMap();
		// The superclass was given this same condition in the constructor, so it evaluates it with
		// this object's map.
		conditionToInvert.setObjectMap(objectMap);
		boolean result = super.isTrue();
		conditionToInvert.setObjectMap(temp);
		return result;
	}

	public boolean isMadeTrueBy(Change change, Object changee) throws CanNotEvaluateConditionException
	{
		Map temp = conditionToInvert.getObjectMap();
		conditionToInvert.setObjectMap(objectMap);
		boolean result = super.isMadeTrueBy(change, changee);
		conditionToInvert.setObjectMap(temp);
		return result;
	}

	public boolean isMadeFalseBy(Change change, Object changee) throws CanNotEvaluateConditionException
	{
		Map temp = conditionToInvert.getObjectMap();
		conditionToInvert.setObjectMap(objectMap);
		boolean result = super.isMadeFalseBy(change, changee);
		conditionToInvert.setObjectMap(temp);
		return result;
	}

	/**
	 * Two inversions match when both wrap null or their wrapped conditions match through sameAs;
	 * the object maps are not compared.
	 */
	public boolean sameAs(Object o)
	{
		// Make sure that we're being compared with another condition inversion
		if (o==null || !o.getClass().equals(getClass())) return false;
		ProcessConditionInversion that = (ProcessConditionInversion)o;

		// Check to make sure that both conditions have the same content
		if (conditionToInvert!=null) return conditionToInvert.sameAs(that.conditionToInvert);
		else return (that.conditionToInvert==null);
	}

	public ProcessCondition copy()
	{
		// The wrapped condition is copied through its own copy(), while the map reference is
		// shared with the copy.
		ProcessConditionInversion pci = new ProcessConditionInversion(conditionToInvert.copy());
		pci.setObjectMap(objectMap);
		return pci;
	}

}
