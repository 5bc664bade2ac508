/*
 * A junction type that adds only equality: same class, and criteria lists equal element by
 * element, in order.
 */
package com.torrovo.nxj.bpm.engine.client.query;

public class BPMConjunction extends BPMJunction
{

	public final static String CONJUNCTION = "conjunction";


	public boolean equals (Object o)
	{
		if (o == null)
		{
			return false;
		}

		if (!(o instanceof BPMConjunction))
		{
			return false;
		}

		BPMConjunction conjunction = (BPMConjunction)o;

		if (conjunction.expressions.equals(this.expressions))
		{
			return true;
		}

		return false;
	}

}
