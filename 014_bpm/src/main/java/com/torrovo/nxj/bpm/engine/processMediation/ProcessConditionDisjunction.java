package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.mediation.CanNotEvaluateConditionException;
import com.torrovo.nxj.bpm.mediation.Change;
import com.torrovo.nxj.bpm.mediation.Disjunction;
import com.torrovo.nxj.bpm.util.Assert;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
<code>ProcessConditionDisjunction</code> evaluates to true if at least one of
the <code>ProcessCondition</code>s that it contains
evaluate to true.  To understand operation of this class, you should know how
the class <code>Disjunction</code> is implemented.

@see Disjunction
@see com.torrovo.nxj.bpm.mediation.Condition
@see ProcessCondition
**/
public class ProcessConditionDisjunction extends Disjunction implements ProcessCondition, Serializable
{

	/**
	 * Map pushed down to every child condition while this disjunction is evaluated; null is passed
	 * down as is.
	 */
	protected Map objectMap = null;
	
	private ProcessConditionDisjunction()
	{
		super(null);
	}

	public ProcessConditionDisjunction(Set conditions)
	{
		super(conditions);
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
		// Each child's own map is saved, replaced by ours for the inherited evaluation, then put
		// back. If evaluation throws, the restore is skipped and children keep our map.
		Map temp = backupMaps();
		boolean result = super.isTrue();
		restoreMaps(temp);
		return result;
	}

	public boolean isMadeTrueBy(Change change, Object changee) throws CanNotEvaluateConditionException
	{
		Map temp = backupMaps();
		boolean result = super.isMadeTrueBy(change, changee);
		restoreMaps(temp);
		return result;
	}

	public boolean isMadeFalseBy(Change change, Object changee) throws CanNotEvaluateConditionException
	{
		Map temp = backupMaps();
		boolean result = super.isMadeFalseBy(change, changee);
		restoreMaps(temp);
		return result;
	}

	public boolean sameAs(Object o) throws ClassCastException
	{
		// Make sure that we're being compared with another condition disjunction
		if (o==null || !o.getClass().equals(getClass())) return false;
		ProcessConditionDisjunction that = (ProcessConditionDisjunction)o;

		// Make sure we're both disjunctions or both null
		if (conditions==null) return (that.conditions==null);
		if (that.conditions==null) return false;

		// Check to make sure that both conditions have the same size
		if (conditions.size()!=that.conditions.size()) return false;

		// Check to make sure that each of the conditions appears in the other
		Iterator i = conditions.iterator();
		// Sizes match and every child here has a sameAs match there, so the sets are treated as
		// equal.
		while (i.hasNext())
		{
			Object obj = i.next();
			Assert.check(obj instanceof ProcessCondition,EngineMsg.getMessage("ProcessConditionDisjunction",new Object[]{obj.getClass().getName()}));
			if (!that.hasCondition((ProcessCondition)obj)) return false;
		}

		// If we make it to here, the disjunctions are the same.
		return true;
	}
	
	/**
	 * Returns child to previous map. The children are the map keys, so their hashing must not
	 * change between backup and restore.
	 */
	private Map backupMaps() throws CanNotEvaluateConditionException
	{
		Map temp = new HashMap();
		Iterator i = conditions.iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			// A child that is not a ProcessCondition can take no map, so evaluation fails here;
			// children before it already hold our map.
			if (!(o instanceof ProcessCondition)) throw new CanNotEvaluateConditionException(EngineMsg.getMessage("ProcessConditionDisjunction",new Object[]{o.getClass().getName()}));
			ProcessCondition pc = (ProcessCondition)o;
			temp.put(pc,pc.getObjectMap());
			pc.setObjectMap(objectMap);
		}
		return temp;
	}

	private void restoreMaps(Map temp) throws CanNotEvaluateConditionException
	{
		Iterator i = temp.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry me = (Map.Entry)i.next();
			Object o = me.getKey();
			if (!(o instanceof ProcessCondition)) throw new CanNotEvaluateConditionException(EngineMsg.getMessage("ProcessConditionDisjunction",new Object[]{o.getClass().getName()}));
			((ProcessCondition)o).setObjectMap((Map)me.getValue());
		}
	}

	protected boolean hasCondition(ProcessCondition c)
	{
		if (conditions==null) return false;
		if (c==null) return false;
		Iterator i = conditions.iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			Assert.check(o instanceof ProcessCondition,EngineMsg.getMessage("ProcessConditionDisjunction",new Object[]{o.getClass().getName()}));
			// Matching uses sameAs, not equals.
			if (c.sameAs((ProcessCondition)o)) return true;
		}
		return false;
	}

	/**
	 * Deep copy of children; the object map reference is shared with the copy.
	 */
	public ProcessCondition copy()
	{
		Set s = new HashSet();
		Iterator i = conditions.iterator();
		while (i.hasNext()) s.add(((ProcessCondition)i.next()).copy());
		ProcessConditionDisjunction pci = new ProcessConditionDisjunction(s);
		pci.setObjectMap(objectMap);
		return pci;
	}

}
