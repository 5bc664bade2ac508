package com.torrovo.nxj.mgr;

/**
 * The event sections of a data view, run around its find, record, add, update and delete
 * operations (a generated data view overrides the ones its script has).
 */
public interface DataViewEventListener {
	/**
	 * Every section is declared to throw Exception, so whoever runs a section must handle any
	 * exception its script raises.
	 */
	void onClearToFind() throws Exception;
	void beforeFind() throws Exception;
	void onFind() throws Exception;
	void afterFind() throws Exception;
	void beforeRecord() throws Exception;
	void onPreviousRecord() throws Exception;
	void onNextRecord() throws Exception;
	void onClearToAdd() throws Exception;
	void beforeAdd() throws Exception;
	void afterAdd() throws Exception;
	void beforeUpdate() throws Exception;
	void afterUpdate() throws Exception;
	void beforeDelete() throws Exception;
	void afterDelete() throws Exception;
}
