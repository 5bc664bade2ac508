package com.torrovo.nxj.mgr;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionOperationException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedDataController;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.mgr.datatypes.NXJControl;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.NullableField;
import com.torrovo.nxj.mgr.datatypes.NullableString;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.util.Trace;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

public abstract class NXJDataView extends NXJContainer
	implements DataViewEventListener {

	private NXJForm containingForm;

	private final String qualifiedDataViewName;

	private String targetTableName;

	private HashMap symbolTable = new HashMap();

	private MultiValuedDataController[] multiValuedControllerList = new MultiValuedDataController[0];

	private boolean targetTableReadOnly;

	private int currentRecordNum;

	private SelectedSetList rowSet = new InMemorySelectedSet();

	private NXJTargetCursor activeBrowseCursor;

	private boolean inInsertUpdateOrDeleteMethod;

	private NXJDataView masterDataView;

	private NXJDataView[] detailDataViews;

	private boolean inFindMode = true;

	private boolean startInAddMode = true;

	private boolean autoFind;

	private int clientRecordCount;

	private boolean clearAfterAdd;

	private boolean isStored;

	private boolean isModified;

	private boolean isTargetModified;

	private boolean addAllowed = true;

	private boolean updateAllowed = true;

	private String recordAction = "";

	private boolean changingRecord = false;

	private boolean recordPositioned = false;

	private boolean recordOusideFindCountSet = false;

	private boolean isClearToAddInternal = false;

	private static final boolean trace_SelectedSet_Info = Trace
		.isTraceEnabled((short) 33, 4);

	private int rowIDNumber;

	private String bindingType = "connection";

	private String bindingProperty;

	private Object[] targetObject;

	private boolean delayBeforeRecord;

	public final NXJCommand CLEAR_TO_FIND = new CLEAR_TO_FIND_Command();

	public final NXJCommand FIND = new FIND_Command();

	public final NXJCommand CLEAR_TO_ADD = new CLEAR_TO_ADD_Command();

	
	public MultiValuedData us$getMultiValuedDataInRecord(int fieldId, int recordNum) {
		Row row = (Row) rowSet.get(recordNum-1);
		Trace.trace((short) 33, 4, "NXJDataView.us$getMultiValuedDataInRecord field = " +
		fieldId + " record = " + recordNum + " " + (row.getMultiValuedData(fieldId)));
		return row.getMultiValuedData(fieldId);
	}

	public MultiValuedData us$getMultiValuedDataInFindMode() {
		return new MultiValuedFieldDataModel();
	}
	
	boolean us$isMultiValued(String dvFieldName) throws NXJManagerException {
		NXJVariable variable = (NXJVariable) findSymbol(dvFieldName);
		if (variable == null) {
			throw new NXJManagerException(ManagerMsg.getMessage(containingForm
				.getSession().us$getLocale(), "VARIABLE_NOT_FOUND",
				new Object[] { dvFieldName }));
		}

		return variable.isMultiValued();
	}

	MultiValuedData[] us$getAllSelectedSetData(NXJControl control) {
		if (!control.isMultiValued() || control.getContainingDataView() != this) {
			throw new IllegalArgumentException();
		}

		MultiValuedDataController variable = (MultiValuedDataController) control;

		if (inFindMode){
			throw new IllegalStateException();
		}

		// The returned array is indexed relative to the first row of the range. When paging, it
		// always has clientCount slots, and slots past the end of the set stay null. Example: 12
		// rows, page size 5, current record 12 gives index 11, so rows 10..11 fill slots 0..1 and
		// slots 2..4 stay null.
		SelectedSetList set = rowSet;

		int setSize = set.size();
		int relIndex1, relIndex2;
		relIndex2 = setSize - 1;
		

		int multiPosition = variable.us$getMultivaluePosition();
		int curIndex = currentRecordNum - 1;
		
		int count2 = setSize;
		relIndex1 = 0;
		
		int clientCount = getClientRecordCount();
		
		// A page size of zero or less means the whole selected set is returned.
		if (clientCount > 0) {							// only the page holding the current record
			count2 = clientCount;			
		
			// Integer division rounds the current index down to the start of its page. Example:
			// curIndex 7 with page size 5 gives a start of 5.
			relIndex1 = (curIndex / count2) * count2;		// get start range
			relIndex2 = Math.min(relIndex1 + count2 - 1, relIndex2);	// get end range
		}
			
		MultiValuedData[] arr = new MultiValuedData[count2];

		for (int i = relIndex1; i <= relIndex2; i++) {	
		
			MultiValuedData mv_data = ((Row) set.get(i)).getMultiValuedData(multiPosition);

			if (mv_data instanceof MultiValuedFieldData) {
			
				MultiValuedFieldData m = (MultiValuedFieldData)mv_data;
			
				NXJVariable v = (NXJVariable) control;
				String valueToUse;
				// Only the current record takes the live display value. Other rows are formatted
				// from their stored value.
				if ( i == curIndex ) {
					valueToUse = v.getDisplayValue();
				} else {
					valueToUse = v.us$formatNonCurrentDisplayValue(m.value);
				}
				
				m.fieldDataModel.setValue(valueToUse);
				MultiValuedFieldDataModel mvm = new MultiValuedFieldDataModel(m.fieldDataModel);
			
				arr[i - relIndex1] = mvm;
				
			} else if( mv_data instanceof MultiValuedControlData ){
			
				arr[i - relIndex1 ] = mv_data;
			}
									
		}

		return arr;
		
	}

	/**
	 * Returns false when the previous- or next-record handler rejects the move or throws. Returns
	 * true when the move succeeds or when the desired record is already current.
	 */
	final boolean us$clickToRecord(int desiredRecord) {
		int currentRecord = currentRecordNum;

		NXJForm form = containingForm;
		NXJSession session = form.getSession();
		boolean traceInfo = NXJDataView.trace_CODE_SECTION_INFO;
		boolean cancel;

		if (desiredRecord < currentRecord) {
			try {
				if (traceInfo) {
					traceCodeSectionBegin(form, "onPreviousRecord");
				}
				us$setOperationRejected(false);
				onPreviousRecord();
				cancel = us$isOperationRejected();
				if (traceInfo) {
					traceCodeSectionEnd(form, "onPreviousRecord", cancel);
				}
			} catch (Exception e) {
				cancel = true;
				NXJDataViewScriptException dve = new NXJDataViewScriptException(
					this, "ON PREVIOUS RECORD", e, session.getClientLocale());
				if (traceInfo) {
					traceCodeSectionEnd(form, "onPreviousRecord", dve);
				}
				session.us$reportSystemError(dve);
			}
		} else if (desiredRecord > currentRecord) {
			try {
				if (traceInfo) {
					traceCodeSectionBegin(form, "onNextRecord");
				}
				us$setOperationRejected(false);
				onNextRecord();
				cancel = us$isOperationRejected();
				if (traceInfo) {
					traceCodeSectionEnd(form, "onNextRecord", cancel);
				}
			} catch (Exception e) {
				cancel = true;
				NXJDataViewScriptException dve = new NXJDataViewScriptException(
					this, "ON NEXT RECORD", e, session.getClientLocale());
				if (traceInfo) {
					traceCodeSectionEnd(form, "onNextRecord", dve);
				}
				session.us$reportSystemError(dve);
			}
		} else {
			return true;
		}

		if (cancel) {
			return false;
		}

		// Both values are read before positioning, because positioning can remove the unsaved
		// clear-to-add row and change the count.
		boolean currentRecordStored = isCurrentRecordStored();
		int lastRecord = getRecordCount();
		recordAction = "";

		us$positionToRecord(desiredRecord);
		
		if (currentRecordStored || currentRecord == lastRecord) {
			us$saveSelstMode(5);
		} else {
			us$saveSelstMode(6);
		}

		return true;
	}

	public final void positionToRecord(int position) throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$positionToRecord(position);
		recordPositioned = true;
	}

	public final void us$positionToRecord(int desiredRecord) {
		SelectedSetList set = rowSet;
		int count = set.size();
		NXJForm form = containingForm;

		if (trace_SelectedSet_Info)
			Trace.trace((short) 33, 4,
				"NXJDataView.us$positionToRecord: dv '" + getDataViewName()
					+ "' selected set: positionToRecord(" + desiredRecord
					+ ")");

		// An unsaved clear-to-add row is always the last row. It is kept when it is the only row,
		// or when the target is at or beyond it. Otherwise it is dropped before moving, and the
		// view counts as stored again.
		if (!inFindMode && !isStored) {
			if (count < 2 || desiredRecord >= count) {
				if (trace_SelectedSet_Info)
					Trace.trace((short) 33, 4,
						"NXJDataView.us$positionToRecord: dv '"
							+ getDataViewName()
							+ "' selected set: positionToRecord()"
							+ " staying on clear-to-add-record");
				return;
			}

			if (trace_SelectedSet_Info)
				Trace.trace((short) 33, 4,
					"NXJDataView.us$positionToRecord: dv '"
						+ getDataViewName()
						+ "' selected set: removing clear-to-add record"
						+ " (for positionToRecord)");
			set.remove(count - 1);

			count--;
			isStored = true;
		}

		if (count < 1) {
			if (trace_SelectedSet_Info) {
				Trace.trace((short) 33, 4,
					"NXJDataView.us$positionToRecord: dv '"
						+ getDataViewName()
						+ "' selected set: >>>>> positionToRecord() bailing"
						+ " because set is empty");
			}
			return;
		}

		if (desiredRecord < 1) {
			desiredRecord = 1;
		} else if (desiredRecord > count) {
			// While a browse cursor is open, more rows are fetched until the requested record
			// exists or the cursor runs out. The position is then clamped to the last row.
			while (activeBrowseCursor != null && desiredRecord > count) {
				browse();
				count = set.size();
			}
			if (desiredRecord > count)
				desiredRecord = count;
		}

		int clientCount = getClientRecordCount();
		if (clientCount > 0) {
			// The page is worked out from the record being left, not the one being entered.
			// recordOusideFindCountSet flags a move that crosses a page boundary.
			int i = (currentRecordNum - 1);
			int relIndex1 = (i / clientCount) * clientCount;
			int relIndex2 = Math.min(relIndex1 + clientCount - 1,
				(getRecordCount() - 1));
			int selstIndex = desiredRecord - 1;
			if (selstIndex < relIndex1 || selstIndex > relIndex2) {
				recordOusideFindCountSet = true;
			}
		}
		
		currentRecordNum = desiredRecord;
		
		int row1 = desiredRecord - 1;
		Row row = (Row) set.get(row1);
		
		// changingRecord is set while variables are loaded from the row. This lets change handling
		// tell a record switch apart from user edits.
		changingRecord = true;
		us$populateMultiValuedVariables(row);
		changingRecord = false;
		us$parseECFilenames();
		isModified = false;
		isTargetModified = false;

		if (!delayBeforeRecord) {
			doBeforeRecord(form);
		}

		// Detail views re-bind and reset only after this view's current record and its
		// beforeRecord handler have settled.
		NXJDataView[] details = detailDataViews;
		if (details != null) {
			for (int i = 0; i < details.length; i++) {
				details[i].handleMasterRecordChanged();
			}
		}
	}

	/**
	 * Script errors from beforeRecord are reported to the session and not rethrown, so positioning
	 * still completes.
	 */
	private void doBeforeRecord(NXJForm form) {
		boolean traceInfo = NXJDataView.trace_CODE_SECTION_INFO;

		try {
			if (traceInfo) {
				traceCodeSectionBegin(form, "beforeRecord");
			}
			beforeRecord();
			if (traceInfo) {
				traceCodeSectionEnd(form, "beforeRecord");
			}
		} catch (Exception e) {
			NXJSession session = form.getSession();
			NXJDataViewScriptException dve = new NXJDataViewScriptException(
				this, "BEFORE RECORD", e, session.getClientLocale());
			if (traceInfo) {
				traceCodeSectionEnd(form, "beforeRecord", dve);
			}
			session.us$reportSystemError(dve);
		}
	}

	private void handleMasterRecordChanged() {
		Trace.trace((short) 33, 4,
			"NXJDataView.handleMasterRecordChanged: dv '" + getDataViewName()
				+ " binding = " + bindingType + " start in add = "
				+ startInAddMode);

		// With property binding, the detail's rows come from an array property of the master's
		// current row.
		if ("property".equals(bindingType)) {
			try {
				targetObject = masterDataView.getArrayPropertyForCurrentRow(
					bindingProperty);
				Trace.trace((short) 33, 4,
					"NXJDataView.handleMasterRecordChanged: dv '"
						+ getDataViewName() + " set this.targetObject = "
						+ targetObject + " " + targetObject.length);
			} catch (Exception e) {
				Trace.trace((short) 33, 4,
					"NXJDataView.handleMasterRecordChanged: dv '"
						+ getDataViewName(), e);
				containingForm.getSession().us$reportSystemError(e);
			}

		}

		// Each child action is caught and reported on its own. Find runs only if clear-to-find was
		// not rejected and autoFind is set.
		if (startInAddMode) {
			try {
				isClearToAddInternal = true;
				CLEAR_TO_ADD.run();
			} catch (Exception e) {
				containingForm.getSession().us$reportSystemError(e);
			}
		} else {
			try {
				us$setOperationRejected(false);
				CLEAR_TO_FIND.run();
			} catch (Exception e) {
				containingForm.getSession().us$reportSystemError(e);
			}

			if (autoFind && !us$isOperationRejected()) {
				try {
					FIND.run();
				} catch (Exception e) {
					containingForm.getSession().us$reportSystemError(e);
				}
			}
		}
	}

	private void handleMasterNoRecord() {
		Trace.trace((short) 33, 4,
			"NXJDataView.handleMasterNoRecord: dv '" + getDataViewName()
				+ " binding = " + bindingType);
		// With no master record, a property-bound detail gets an empty target array.
		if ("property".equals(bindingType)) {
			targetObject = new Object[0];
		}
		setFindMode(false);
	}

	// Event methods

	public void beforeRecord() throws Exception {
	}

	public void onPreviousRecord() throws Exception {
	}

	public void onNextRecord() throws Exception {
	}

	public void onLeave() throws Exception {
	}

	// ClearToAdd

	public final void clearToAdd() throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$clearToAdd();
	}

	private final void us$clearToAdd() throws Exception {
		NXJSession session = containingForm.getSession();
		if (!addAllowed) {
			throw NXJSession.us$createNXJManagerException(session,
				-24,
				session.us$getMessage("ADD_NOT_ALLOWED_IN_DATA_VIEW",
					new Object[] { (qualifiedDataViewName) }));
		}

		if (!session.isAppAddAllowed()) {
			throw NXJSession.us$createNXJManagerException(session,
				-24,
				session.us$getMessage("ADD_NOT_ALLOWED_IN_APP"));
		}

		// Any open browse cursor is detached before it is closed, so the view no longer references
		// it. Close failures are only traced.
		NXJTargetCursor cursor = activeBrowseCursor;
		if (cursor != null) {
			activeBrowseCursor = null;

			try {
				cursor.close();
			} catch (NXJDataConnectionException e) {
				Trace.trace((short) 23, 2,
					"NXJDataView.us$clearToAdd: ignoring ex from browseCursor.close()",
					e);
			}
		}

		// an unsaved clear-to-add record is already current: reuse it
		boolean needsCancel = false;

		if (!inFindMode && !isStored) {
			needsCancel = true;
		}

		// From here on the view is out of find mode, even when an existing clear-to-add row is
		// reused.
		inFindMode = false;

		changingRecord = true;

		for (Iterator iter = symbolTable.values().iterator(); iter.hasNext();) {
			NXJVariable variable = (NXJVariable) iter.next();
			variable.assignClearAddValue();
		}

		changingRecord = false;

		if (needsCancel) {
			// When the reused row is the only one, the mode is saved again.
			if (rowSet.size() <= 1) {
				us$saveSelstMode(3);
			}
			return;
		}

		SelectedSetList set = rowSet;

		if (trace_SelectedSet_Info)
			Trace.trace((short) 33, 4,
				"NXJDataView.us$clearToAdd: dv '" + getDataViewName()
					+ "' selected set: adding new row " + set.size()
					+ " (for clear-to-add)");
		try {
			// Each new row gets the next id from rowIDNumber, which only increases.
			set.add(new Row(multiValuedControllerList, rowIDNumber++));
		} catch (NXJManagerRuntimeException e) {
			throw NXJSession.us$createNXJManagerException(session,
				-20,
				session.us$getMessage("ERROR_ADDING_NEW_ROW"), e);
		}

		if (getClientRecordCount() > 0) {
			recordOusideFindCountSet = true;
		}

		us$saveSelstMode(3);
		// The new row is appended, becomes current, and is unstored and modified until it is
		// saved.
		isStored = false;
		isModified = true;
		currentRecordNum = set.size();
		recordAction = "";
		propagateMasterNoRecord();
	}

	public void onClearToAdd() throws Exception {
	}

	// UpdateRecord

	public final void updateCurrentRecord() throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$updateCurrentRecord();
	}

	public void beforeAdd() throws Exception {
	}

	public void afterAdd() throws Exception {
	}

	public void beforeUpdate() throws Exception {
	}

	public void afterUpdate() throws Exception {
	}

	public void beforeSave() throws Exception {
	}

	public void afterSave() throws Exception {
	}

	public final void us$updateCurrentRecord() throws NXJDataViewTargetException,
		NXJManagerException {
		// Record number 0 means there is no current record, so there is nothing to save.
		if (currentRecordNum == 0) {
			return;
		}

		NXJSession session = containingForm.getSession();

		boolean newRecord = isCurrentRecordNew();

		if (newRecord) {
			if (!addAllowed) {
				throw NXJSession.us$createNXJManagerException(session,
					-24,
					session.us$getMessage("ADD_NOT_ALLOWED_IN_DATA_VIEW",
						new Object[] { (qualifiedDataViewName) }));
			}
			if (!session.isAppAddAllowed()) {
				throw NXJSession.us$createNXJManagerException(session,
					-24,
					session.us$getMessage("ADD_NOT_ALLOWED_IN_APP"));
			}
		} else {
			if (!updateAllowed) {
				throw NXJSession.us$createNXJManagerException(session,
					-22,
					session.us$getMessage("UPDATE_NOT_ALLOWED_IN_DATA_VIEW",
						new Object[] { (qualifiedDataViewName) }));
			}
			if (!session.isAppUpdateAllowed()) {
				throw NXJSession.us$createNXJManagerException(session,
					-22,
					session.us$getMessage("UPDATE_NOT_ALLOWED_IN_APP"));
			}
		}

		if (targetTableReadOnly) {
			throw NXJSession.us$createNXJManagerException(session,
				-111,
				session.us$getMessage("TARGET_TABLE_READ_ONLY",
					new Object[] { (targetTableName) }));
		}

		// A required field fails if it is null. For the string-like types 4, 8 and 9, it also
		// fails if it has length 0.
		for (Iterator iter = us$getFieldIterator(); iter.hasNext();) {
			NullableField field = (NullableField) iter.next();

			// string-typed required fields must also be non-empty
			if (field.getRequired()
				&& (field.isNull() || ((field.getType() == 4
					|| field.getType() == 8 || field.getType() == 9) && ((Register) ((NullableString) field)
					.length()).getIntValue() == 0))) {
				throw NXJSession.us$createNXJManagerException(session,
					-96,
					session.us$getMessage("MISSING_REQUIRED_FIELD",
						new Object[] { (field.getFieldName()) }));
			}
		}

		try {
			Row row = (Row) rowSet.get(currentRecordNum - 1);

			if (trace_SelectedSet_Info)
				Trace.trace((short) 33, 4,
					"NXJDataView.us$updateCurrentRecord: dv '"
						+ getDataViewName()
						+ "' selected set: updating row " + (currentRecordNum - 1));

			us$tokenizeAttachments();

			if (newRecord) {
				recordAction = "ADDING";

				try {
					// The flag blocks reentrant positioning, add, update and delete calls from
					// inside insert() or update(). The finally block clears it on both success and
					// failure.
					inInsertUpdateOrDeleteMethod = true;
					insert();
				} catch (NXJRereadAndVerifyException e) {
					throw e;
				} catch (NXJDataConnectionException e) {
					throw e;
				} catch (SQLException e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_INSERT_FAILED"),
						getConnection(), e);
				} catch (Exception e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_INSERT_FAILED"),
						-203, e);
				} finally {
					inInsertUpdateOrDeleteMethod = false;
				}

				// The row in the selected set is only updated after insert succeeds. On failure it
				// keeps its old values.
				us$saveVariablesToSelectedSet(row);
				us$clearFieldModified();

				isStored = true;
				isModified = false;
				isTargetModified = false;
				recordAction = "ADDED";

				// Errors from the automatic clear-to-add are reported to the session, so the add
				// still counts as successful.
				if (clearAfterAdd) {
					try {
						isClearToAddInternal = true;
						CLEAR_TO_ADD.run();
					} catch (Exception e) {
						session.us$reportSystemError(e);
					}
				}
			} else {
				recordAction = "UPDATING";

				try {
					inInsertUpdateOrDeleteMethod = true;
					update();
				} catch (NXJRereadAndVerifyException e) {
					throw e;
				} catch (NXJDataConnectionException e) {
					throw e;
				} catch (SQLException e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_UPDATE_FAILED"),
						getConnection(), e);
				} catch (Exception e) {
					throw new NXJDataConnectionOperationException(
						session.us$getMessage("DATA_VIEW_UPDATE_FAILED"),
						-203, e);
				} finally {
					inInsertUpdateOrDeleteMethod = false;
				}

				// The row is marked modified only after the update succeeds.
				rowSet.markModified(currentRecordNum - 1);

				us$saveVariablesToSelectedSet(row);
				us$clearFieldModified();

				isModified = false;
				isTargetModified = false;
				recordAction = "UPDATED";
			}

			us$parseECFilenames();

			isModified = false;
			us$saveSelstMode(1);
		} catch (NXJDataConnectionException e) {
			NXJDataViewTargetException exeptionTarget = NXJDataViewTargetException
				.create(this, newRecord ? "ADD" : "UPDATE", e);
			Trace
				.trace((short) 23, 1,
					"NXJDataView.us$updateCurrentRecord: exception",
					exeptionTarget);
			throw exeptionTarget;
		}
	}

	// DeleteRecord

	public final void deleteCurrentRecord() throws Exception {
		if (inInsertUpdateOrDeleteMethod) {
			throw new IllegalStateException();
		}

		us$deleteCurrentRecord(false);
	}

	public void beforeDelete() throws Exception {
	}

	public void afterDelete() throws Exception {
	}
}
