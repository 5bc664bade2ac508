/*
 * Pairs a ProcessCondition, stored in the inherited precondition field, with a ProcessChange
 * stored in resultingChange. Both constructors and setters write those two fields. copy and sameAs
 * go through the condition's and the change's own copy and sameAs methods.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import java.io.Serializable;

public class ProcessChangeCondition extends ProcessConditionalChange implements Serializable {


	public ProcessChangeCondition() {

	}

	public ProcessChangeCondition(ProcessCondition changeCondition, ProcessChange resultingChange) {
		this.precondition = changeCondition;
		this.resultingChange = resultingChange;
	}


	public void setCondition(ProcessCondition changeCondition) {
		this.precondition = changeCondition;
	}
	public void setResultingChange(ProcessChange resultingChange) {
		this.resultingChange = resultingChange;
	}

	/**
	 * The condition is duplicated with its own copy method, but the same change object is shared
	 * by the original and the copy.
	 */
	public ProcessChangeCondition copy() {
		return new ProcessChangeCondition(((ProcessCondition)precondition).copy(), (ProcessChange)resultingChange);
	}


	public boolean sameAs(Object o) {
		if (o == null)
			return false;

		// Requires the exact same runtime class, so a subclass instance never counts as the same.
		if (!o.getClass().equals(this.getClass()))
			return false;

		ProcessChangeCondition that = (ProcessChangeCondition)o;

		if (this.precondition != null) {
			if (!((ProcessCondition)this.precondition).sameAs(that.precondition))
				return false;
		}
		else if (that.precondition != null)
			return false;

		if (this.resultingChange != null) {
			if (!((ProcessChange)(this.resultingChange)).sameAs(that.resultingChange)) {
				return false;
			}
		}
		else if (that.resultingChange != null)
			return false;


		return true;
	}
}
