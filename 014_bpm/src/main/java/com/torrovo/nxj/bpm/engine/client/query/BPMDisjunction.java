/*
 * A junction type that adds only equality; a disjunction never equals a conjunction, even with
 * identical criteria, because the instanceof test fails.
 */
package com.torrovo.nxj.bpm.engine.client.query;

public class BPMDisjunction extends BPMJunction
{

	public final static String DISJUNCTION = "disjunction";


	public boolean equals (Object o)
	{
		if (o == null)
		{
			return false;
		}

		if (!(o instanceof BPMDisjunction))
		{
			return false;
		}

		BPMDisjunction disjunction = (BPMDisjunction)o;

		if (disjunction.expressions.equals(this.expressions))
		{
			return true;
		}

		return false;
	}

}
