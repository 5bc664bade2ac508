/*
 * A condition that holds when a given process currently carries a given status, both named by
 * BPMObjectId. isTrue resolves the process, through the object map when one is set, and scans its
 * current status ids for a match. isMadeTrueBy and isMadeFalseBy first call isTrue. They then
 * check that the change adds or removes exactly this status on exactly this process. Copies come
 * from clone().
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.i18n.EngineMsg;
import com.torrovo.nxj.bpm.mediation.CanNotEvaluateConditionException;
import com.torrovo.nxj.bpm.mediation.Change;
import com.torrovo.nxj.bpm.util.ObjectDereferencingException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProcessHasStatusCondition extends AbstractProcessCondition implements Cloneable, Serializable
{

	/**
	 * Either id may be null, and then isTrue, isMadeTrueBy and isMadeFalseBy all throw
	 * CanNotEvaluateConditionException.
	 */
	BPMObjectId processId, statusId;

	public ProcessHasStatusCondition(String processId, String statusId)
	{
		this.processId = new BPMObjectId(processId);
		this.statusId = new BPMObjectId(statusId);
	}

	public ProcessHasStatusCondition(BPMObjectId processId, BPMObjectId statusId)
	{
		this.processId = processId;
		this.statusId = statusId;
	}

	public ProcessHasStatusCondition(String processId, String statusId, Map objectMap)
	{
		this.processId = new BPMObjectId(processId);
		this.statusId = new BPMObjectId(statusId);
		this.objectMap = objectMap;
	}

	public ProcessHasStatusCondition(BPMObjectId processId, BPMObjectId statusId, Map objectMap)
	{
		this.processId = processId;
		this.statusId = statusId;
		this.objectMap = objectMap;
	}

	public boolean isTrue() throws CanNotEvaluateConditionException
	{
		if (processId==null) throw new CanNotEvaluateConditionException(EngineMsg.getMessage("no_Check_Null_Process"));
		if (statusId==null) throw new CanNotEvaluateConditionException(EngineMsg.getMessage("no_Check_Null_Status"));
		Process p = null;
		try
		{
			// With no map the id is dereferenced alone; with a map the three-argument form is used
			// instead.
			if (objectMap==null)
			{
				p = (Process)processId.dereference(com.torrovo.nxj.bpm.engine.processMediation.Process.class);
			}
			else
			{
				p = (Process)processId.dereference(com.torrovo.nxj.bpm.engine.processMediation.Process.class,objectMap,true);
			}
		}
		catch (ObjectDereferencingException e)
		{
			// Any dereferencing failure is rethrown as CanNotEvaluateConditionException naming the
			// process id.
			throw new CanNotEvaluateConditionException(EngineMsg.getMessage("Evaluation_Failed",new Object[]{processId}));
		}
		// The scan returns true on the first current status id equal to statusId; an empty set
		// gives false.
		Set procStatusIds = p.getCurrentStatuses();
		Iterator iter = procStatusIds.iterator();
		while (iter.hasNext())
		{
			if(((BPMObjectId)iter.next()).equals(statusId))
				return true;
		}
		return false;
	}

	public boolean isMadeTrueBy(Change c, Object changee) throws CanNotEvaluateConditionException
	{
		if (processId==null) throw new CanNotEvaluateConditionException(com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("no_Check_Null_Process"));
		if (statusId==null) throw new CanNotEvaluateConditionException(com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("no_Check_Null_Status"));
		// A condition that is already true cannot be made true, so the answer is false before the
		// change is looked at.
		if (isTrue()) return false;
		if (c==null) return false;
		// Only a ProcessStatusAddition whose new status id equals statusId can qualify.
		if (!(c instanceof ProcessStatusAddition)) return false;
		ProcessStatusAddition psa = (ProcessStatusAddition)c;
		if (!psa.getNewStatusId().equals(statusId)) return false;
		// The changee may be a Process, an id string or a BPMObjectId, and each is compared with
		// processId as a BPMObjectId; any other type, null included, gives false.
		if (changee instanceof Process)
		{
			return processId.equals(new BPMObjectId(((Process)changee).getId()));
		}
		else if (changee instanceof String)
		{
			return processId.equals(new BPMObjectId((String)changee));
		}
		else if (changee instanceof BPMObjectId)
		{
			return processId.equals((BPMObjectId)changee);
		}
		else
		{
			return false;
		}
	}

	public boolean isMadeFalseBy(Change c, Object changee) throws CanNotEvaluateConditionException
	{
		if (processId==null) throw new CanNotEvaluateConditionException(com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("no_Check_Null_Process"));
		if (statusId==null) throw new CanNotEvaluateConditionException(com.torrovo.nxj.bpm.i18n.EngineMsg.getMessage("no_Check_Null_Status"));
		// This mirrors isMadeTrueBy: only a currently true condition can be made false, and only
		// by a matching ProcessStatusRemoval.
		if (!isTrue()) return false;
		if (c==null) return false;
		if (!(c instanceof ProcessStatusRemoval)) return false;
		ProcessStatusRemoval psr = (ProcessStatusRemoval)c;
		if (!psr.getOldStatusId().equals(statusId)) return false;
		if (changee instanceof Process)
		{
			return processId.equals(new BPMObjectId(((Process)changee).getId()));
		}
		else if (changee instanceof String)
		{
			return processId.equals(new BPMObjectId((String)changee));
		}
		else if (changee instanceof BPMObjectId)
		{
			return processId.equals((BPMObjectId)changee);
		}
		else
		{
			return false;
		}
	}

	public void setProcessId(BPMObjectId processId)
	{
		this.processId = processId;
	}

	public BPMObjectId getProcessId()
	{
		return processId;
	}

	public void setStatusId(BPMObjectId statusId)
	{
		this.statusId = statusId;
	}

	public BPMObjectId getStatusId()
	{
		return statusId;
	}

	/**
	 * Matches only an object of exactly this class with equal processId and statusId, where two
	 * nulls count as equal; the map is ignored.
	 */
	public boolean sameAs(Object o)
	{
		if (o==null) return false;
		if (!o.getClass().equals(getClass())) return false;
		if (processId!=null)
		{
			if (!processId.equals(((ProcessHasStatusCondition)o).processId)) return false;
		}
		else
		{
			if (((ProcessHasStatusCondition)o).processId!=null) return false;
		}
		if (statusId!=null)
		{
			if (!statusId.equals(((ProcessHasStatusCondition)o).statusId)) return false;
		}
		else
		{
			if (((ProcessHasStatusCondition)o).statusId!=null) return false;
		}
		return true;
	}

	public ProcessCondition copy()
	{
		return (ProcessCondition)clone();
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Won't happen!
		}
		return o;
	}

	public String toString()
	{
		return new StringBuffer().append("ProcessHasStatus[process=").append(processId).append(", status=").append(statusId).append("]").toString();
	}

}
