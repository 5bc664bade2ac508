package com.torrovo.nxj.mgr.datatypes;

import java.io.Serializable;

/**
 * The data one multi-valued variable, field or control keeps for one record of a data view's
 * selected set. Each row holds one instance per multi-valued controller, at the controller's
 * multi-value position; the controller saves its state into it and loads it back when the row
 * becomes current.
 */
public abstract class MultiValuedData implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/** @return a copy of this record data */
	protected Object clone() {
		try {
			// Object.clone copies fields shallowly: arrays and objects a subclass holds are shared
			// with the copy.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, as this class implements Cloneable; the unchecked error keeps clone
			// free of a checked exception.
			throw new InternalError(e.toString());
		}
	}
}
