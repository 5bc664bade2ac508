package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable, field or control whose state is kept per record of its data view's selected
 * set. The data view numbers its controllers (multi-value position), makes each row's data
 * with us$createMultiValuedDataInstance, and moves the state between the controller and the
 * current row.
 */
public interface MultiValuedDataController {
	/** @return true if the controller's value is bound to a column of the data view's target table */
	boolean us$isTarget();
	/**
	 * The index at which each row keeps this controller's record data; the data view numbers its
	 * controllers.
	 */
	int us$getMultivaluePosition();
	/**
	 * Set by the data view when it numbers its controllers.
	 */
	void us$setMultivaluePosition(int position);
	/** @return a new record data holding the controller's current state */
	MultiValuedData us$createMultiValuedDataInstance();
	/** Stores the controller's state in a record data. */
	void us$saveToMultiValuedData(MultiValuedData data);
	/** Loads the controller's state from a record data. */
	void us$loadFromMultiValuedData(MultiValuedData data);
}
