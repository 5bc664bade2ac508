package com.torrovo.nxj.model;

/**
 * The model of a data view: its records (the current one, how many, how many the find found),
 * its mode, what the user may do, and the values of its multi-valued fields in other records,
 * which the client asks the manager for (ensureValuesForRecordsInRange).
 */
public interface DataViewModel extends ContainerModel {
	String getDataViewName();
	boolean isMaster();
	boolean isInFindMode();
	boolean isBrowseComplete();
	int getCurrentRecordNumber();
	int getRecordCount();
	int getFindCount();
	int getRecordsInMemory();
	/**
	 * false while the current record is new or modified; getRecordStoredState in DataViewModelImpl
	 * tells which.
	 */
	boolean isRecordStored();
	/** @return "stored", "new" or "modified" */
	String getRecordStoredState();
	int getSelstMode();
	void setSelstMode(int mode);
	int getNavigationFlags();
	void setNavigationFlags(int flags);
	boolean hasBeforeRecordEventSection();
	boolean isFindAllowed();
	boolean isAddAllowed();
	boolean isUpdateAllowed();
	boolean isDeleteAllowed();
	/** Fetches from the manager the values of the multi-valued fields in records first..last (1 based). */
	void ensureValuesForRecordsInRange(int first, int last);
}
