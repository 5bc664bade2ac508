package com.torrovo.nxj.model;

import com.torrovo.nxj.mgrejb.NXJFieldManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The model of a data view, filled by the manager when it models a form.
 */
public class DataViewModelImpl extends ContainerModelImpl implements DataViewModel {

	private static final long serialVersionUID = 1L;

	/** the form the data view belongs to (itself for a form) */
	protected FormModelImpl form;

	private boolean master;
	private boolean inFindMode;
	private boolean browseComplete;
	private int currentRecordNumber;
	private int recordCount;
	private int findCount;
	private int recordsInMemory;
	private boolean recordNew;
	/**
	 * A fresh model reports its record as stored.
	 */
	private boolean recordStored = true;
	private String recordAction;
	private boolean hasNextRecordSection, hasPreviousRecordSection, hasBeforeRecordSection, hasOnLeaveSection;
	/**
	 * One record is shown until set.
	 */
	private int occurrences = 1;
	private boolean batchUpdate;
	private int selstMode;
	private int navigationFlags;
	/**
	 * Everything is allowed until the manager restricts it.
	 */
	private boolean findAllowed = true, addAllowed = true, updateAllowed = true, deleteAllowed = true;
	private String[][] selectedSet;

	/** values of fields in other records, read from the manager: "field\nrecord" to the value */
	private transient Map recordValues;

	public DataViewModelImpl(FormModelImpl theForm, String name) {
		super(name);
		// getValueInRecord reaches the manager through this form.
		form = theForm;
	}

	public String getDataViewName() { return getName(); }

	public FormModelImpl getForm() { return form; }

	public boolean isMaster() { return master; }
	public void setMaster(boolean b) { master = b; }

	public boolean isInFindMode() { return inFindMode; }
	public void setInFindMode(boolean b) { inFindMode = b; }

	public boolean isBrowseComplete() { return browseComplete; }
	public void setBrowseComplete(boolean b) { browseComplete = b; }

	public int getCurrentRecordNumber() { return currentRecordNumber; }
	public void setCurrentRecordNumber(int n) { currentRecordNumber = n; }

	public int getRecordCount() { return recordCount; }
	public void setRecordCount(int n) { recordCount = n; }

	public int getFindCount() { return findCount; }
	public void setFindCount(int n) { findCount = n; }

	public int getRecordsInMemory() { return recordsInMemory; }
	public void setRecordsInMemory(int n) { recordsInMemory = n; }

	public void setRecordStoredState(boolean isNew, boolean isStored) {
		recordNew = isNew;
		recordStored = isStored;
	}

	public boolean isRecordStored() { return recordStored; }

	/**
	 * Stored wins: a record flagged both new and stored reports "stored".
	 */
	public String getRecordStoredState() { return recordStored ? "stored" : (recordNew ? "new" : "modified"); }

	public String getRecordAction() { return recordAction; }
	public void setRecordAction(String action) { recordAction = action; }

	/** Which record event sections the data view has: on next record, on previous record, before record, on leave. */
	public void setEventSectionBehavior(boolean nextRecord, boolean previousRecord, boolean beforeRecord, boolean onLeave) {
		hasNextRecordSection = nextRecord;
		hasPreviousRecordSection = previousRecord;
		hasBeforeRecordSection = beforeRecord;
		hasOnLeaveSection = onLeave;
	}

	public boolean hasNextRecordEventSection() { return hasNextRecordSection; }
	public boolean hasPreviousRecordEventSection() { return hasPreviousRecordSection; }
	public boolean hasBeforeRecordEventSection() { return hasBeforeRecordSection; }
	public boolean hasOnLeaveEventSection() { return hasOnLeaveSection; }

	/** @return the number of records a repeating area shows */
	public int getOccurrences() { return occurrences; }
	public void setOccurrences(int n) { occurrences = n; }

	public boolean isBatchUpdate() { return batchUpdate; }
	public void setBatchUpdate(boolean b) { batchUpdate = b; }

	public int getSelstMode() { return selstMode; }
	public void setSelstMode(int mode) { selstMode = mode; }

	public int getNavigationFlags() { return navigationFlags; }
	public void setNavigationFlags(int flags) { navigationFlags = flags; }

	public boolean isFindAllowed() { return findAllowed; }
	public void setFindAllowed(boolean b) { findAllowed = b; }
	public boolean isAddAllowed() { return addAllowed; }
	public void setAddAllowed(boolean b) { addAllowed = b; }
	public boolean isUpdateAllowed() { return updateAllowed; }
	public void setUpdateAllowed(boolean b) { updateAllowed = b; }
	public boolean isDeleteAllowed() { return deleteAllowed; }
	public void setDeleteAllowed(boolean b) { deleteAllowed = b; }

	/** @return the values of the selected set sent with the model (records by fields), or null */
	public String[][] getSelectedSet() { return selectedSet; }
	public void setSelectedSet(String[][] rows) { selectedSet = rows; }

	public void ensureValuesForRecordsInRange(int first, int last) {
		// Only this data view's own fields are fetched; fields of nested containers are not.
		for (Iterator i = getFieldMap().values().iterator(); i.hasNext();) {
			final FieldModel f = (FieldModel) i.next();
			if (!f.isMultiValued()) continue;
			// The range is clamped to 1..recordCount. For example, first -2 and last 50 with 10
			// records fetch records 1 to 10.
			for (int r = Math.max(first, 1); r <= last && r <= recordCount; r++) getValueInRecord(f.getFieldName(), r);
		}
	}

	/** @return the value of a field in a record, read from the manager once */
	String getValueInRecord(String fieldName, int record) {
		// The cache is transient, so after deserialization it is null; it is made again on first
		// use.
		if (recordValues == null) recordValues = new HashMap();
		// The newline keeps keys apart: field "A" record 12 is "A\n12", while field "A1" record 2
		// is "A1\n2".
		final String key = fieldName + "\n" + record;
		// containsKey rather than get, so a null value read once stays cached and is not asked for
		// again.
		if (recordValues.containsKey(key)) return (String) recordValues.get(key);
		final NXJFieldManager m = form.getManagerReference();
		// Without a manager nothing is cached, so a later call tries again.
		if (m == null) return null;
		try {
			final String v = m.getValueInRecord(getDataViewName(), fieldName, record);
			recordValues.put(key, v);
			return v;
		} catch (Exception e) {
			// A failed read is not cached, so the record is asked for again next time.
			// ensureValuesForRecordsInRange stops at the first failure.
			throw new IllegalStateException(e.toString());
		}
	}
}
