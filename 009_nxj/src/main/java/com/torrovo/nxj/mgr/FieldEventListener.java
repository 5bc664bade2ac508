package com.torrovo.nxj.mgr;

/**
 * The event sections of a field, run by its form as the user moves through the fields and
 * edits them (a generated field overrides the ones its script has).
 */
public interface FieldEventListener {
	/**
	 * Each section may throw any exception to the form that runs it.
	 */
	void initField() throws Exception;
	void beforeField() throws Exception;
	void afterField() throws Exception;
	void whenValueChanges() throws Exception;
	void onDataAccept() throws Exception;
}
