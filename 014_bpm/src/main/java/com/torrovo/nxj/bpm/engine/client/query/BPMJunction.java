/*
 * Holds an ordered list of child criteria, either expressions or nested junctions; getCriteria
 * returns that live list, not a copy.
 */
package com.torrovo.nxj.bpm.engine.client.query;

import java.util.ArrayList;
import java.util.List;

public abstract class BPMJunction extends BPMCriterion
{
	
	protected List expressions = null;

	
	public BPMJunction()
	{
		expressions = new ArrayList();
	}


	public void add(BPMCriterion crit)
	{
		expressions.add(crit);
	}
	
	public List getCriteria()
	{
		return expressions;
	}
	

}
