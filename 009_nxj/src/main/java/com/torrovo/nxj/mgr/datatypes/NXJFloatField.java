/*
 * Holds the state of a floating-point form field on top of the value handling it inherits from
 * NXJFloat: display attributes, input flags, focus traversal links, zoom settings, option lists
 * and auto-complete data. For a multivalued field, visual attributes live in two places. The
 * field's own members describe the current record, and a per-record model fetched from the
 * containing data view holds every other record. Setters write both, getters choose one by record
 * and find mode, and us$saveToMultiValuedData / us$loadFromMultiValuedData copy between them.
 * Value changes run the whenValueChanges hook, guarded against re-entry, and failures are reported
 * to the session rather than thrown.
 */
package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.FieldEventListener;
import com.torrovo.nxj.mgr.ManagerMsg;
import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJDebuggerData;
import com.torrovo.nxj.mgr.NXJFieldScriptException;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJManagerRuntimeException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.NXJZoomReturnValuesInto;
import com.torrovo.nxj.mgr.NextFormOption;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.util.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class representing a NXJ float field.
 */
public class NXJFloatField extends NXJFloat implements NullableFloatField, FieldEventListener, NXJCommandParameter {

	/**
	 * Width handed to the null display formatting in getDisplayValue. The constructors set it to
	 * 100 unless a column length is given.
	 */
	private int fieldLength;

	private boolean autoAccept;

	private boolean visible = true; // Field initially visible by default

	private String styleClass; // The field style class Null (no displayed style)

	private String foregroundColor; // The field foreground color Null (no displayed color)

	private String backgroundColor; // The field background color Null (no displayed color)

	private String fontFamily; // The field font family Null (no displayed font family)

	private String fontSize; // The field font size Null (no displayed size)

	private String fontWeight; // The font weight "bold" or Null if not bold

	private String fontStyle; // The font style "italic" or Null if not italic

	private String textDecoration; // The text decoration "underline", "line-through" or Null

	/**
	 * Whether the field takes input. isEnabled requires it, and setSkipped clears it after parking
	 * the prior value in saveStopForInput.
	 */
	private boolean stopForInput = true;

	/**
	 * Value of stopForInput captured by the first setSkipped call, and put back when
	 * setSkipped(false) un-skips the field.
	 */
	private boolean saveStopForInput = true;

	private boolean findable = true;

	private String fyiMessage;

	private int caseConversion;

	private int displayJustify;

	/**
	 * Formatter parsed by setFormat. When it is null, getDisplayFormatter falls back to the
	 * inherited one.
	 */
	private NXJDecimalFormat displayFormatter;

	private boolean password;

	/**
	 * These four flags are only read in this class, through the us$has...Sections methods. They
	 * start false, and anything that assigns them lies outside this class.
	 */
	protected boolean us$executesCodeBeforeInput;

	protected boolean us$executesCodeAfterInput;

	protected boolean us$executesDataAcceptValueChanges;

	protected boolean us$executesSearchRangeAccept;

	/**
	 * Backward link of the focus traversal chain. Another field's setNextField writes it through
	 * us$setTraversalOrderPreviousField once field init is complete.
	 */
	private NullableField traversalOrderPrevField;

	/**
	 * Forward link of the focus traversal chain. It is written only by setNextField after the
	 * same-form check.
	 */
	private NullableField nextField;

	/**
	 * Widget kind set by us$setVisualFieldType. us$hasOptions treats "SELECT" as having an options
	 * list, and the options setters quote this value in their error message.
	 */
	private String visualFieldType;

	private boolean required;

	private boolean readersField;

	private boolean updateable = true;

	// zoom related data

	private String zoomFormName;

	/**
	 * Bit mask read by isZoomActive and us$getZoomForm. Bit 1 allows zoom in find mode and bit 2
	 * in normal mode, so the default 3 (both bits) allows both.
	 */
	private int zoomActiveMode = 3;

	private boolean zoomEnabled;

	private boolean autoZoom;

	/**
	 * Passed unchanged as the third argument of the NextFormOption built by us$getZoomForm.
	 */
	private int zoomConsistencyMode;

	private int zoomReturnValues = 1;

	private NXJZoomReturnValuesInto zoomReturnValuesInto;

	/**
	 * Current option list. us$setValidValues replaces it, and when options are per record the
	 * snapshot methods copy it to and from each record's model.
	 */
	private com.torrovo.pub.NameValuePair[] validValues;

	/**
	 * Set whenever the option list is replaced or by us$setValidValuesChanged.
	 * us$saveToMultiValuedData passes it on to the record model.
	 */
	private boolean validValuesChanged = false;

	/**
	 * Fallback consulted by us$saveToMultiValuedData when validValuesChanged is false. It lets a
	 * change made in find mode still be reported once the view is populating a find or has left
	 * find mode.
	 */
	private boolean validValuesChangedInFindMode = false;

	private Object doubleClickCommandParameter;
	
	/**
	 * True between setSkipped() and setSkipped(false). It keeps repeated skips from overwriting
	 * saveStopForInput with false.
	 */
	private boolean isSkipped = false;

	/**
	 * Raised by the visual setters and read through us$defaultVisualModified. Nothing in this
	 * class clears it.
	 */
	private boolean defaultModified = false;

	/**
	 * Set by every us$notifyValueChanged call. It is cleared only by us$clearValueChanged.
	 */
	private boolean valueChanged = false;
	
	/**
	 * Set only for multivalued or target fields when a change is notified. It is cleared by
	 * us$clearValueModified.
	 */
	private boolean valueModified = false;

	/**
	 * Raised by the visual setters and by us$setVisualChanged. It is cleared by
	 * us$clearVisualChanged.
	 */
	private boolean visualChanged = false;

	/**
	 * When true, option lists are also kept per record in the multivalued data model, not only on
	 * the field.
	 */
	private boolean hasMultiValuedOptions = false;

	/**
	 * Snapshots taken by the us$save...State methods. They stay null until the first save, and in
	 * that case the matching restore leaves the live flag alone.
	 */
	private Boolean saveUpdateableFlag;

	private Boolean saveStopForInputFlag;

	/**
	 * View name set by us$setView. "dialog_field" makes us$hasOptions true, and "text" lets
	 * setAutoCompleteOptions switch auto-complete on.
	 */
	private String view;

	private boolean isAutoComplete;

	/**
	 * List given to setAutoCompleteOptions, stored as the same reference that was passed in.
	 */
	private List autoCompleteOptions;

	/**
	 * Set by setAutoCompleteOptions and cleared by us$clearAutoCompleteListChanged.
	 */
	private boolean autoCompleteListChanged;

	private boolean inputRejected;

	/**
	 * Any call to the no-argument constructor fails at once, so every instance comes from a
	 * constructor that supplies a container and a name.
	 */
	private NXJFloatField() {
		throw new IllegalStateException();
	}

	/**
	 * Builds the field through NXJFloat, then applies the default field length of 100.
	 */
	public NXJFloatField(NXJContainer parentContainer, String name, boolean isTarget, boolean isMultiValued) {
		super(parentContainer, name, isTarget, isMultiValued);
		us$setFieldLength(100);
	}

	public NXJFloatField(
		NXJContainer parentContainer,
		String name,
		boolean isTarget,
		boolean isMultiValued,
		int columnLength) {
		// The delegated constructor first stores length 100, then columnLength replaces it. No
		// range check is made, so zero or negative lengths are kept as given.
		this(parentContainer, name, isTarget, isMultiValued);
		us$setFieldLength(columnLength);
	}

	public String getFieldName() {
		// Qualifies the name when the field's data view is not the form itself, compared by
		// identity. For example, field "qty" in view "lines" gives "lines:qty", while a field
		// directly on the form stays "qty".
		String fieldName = getName();
		NXJDataView dataView = getContainingDataView();
		if (dataView != dataView.getContainingForm()) {
			fieldName = new StringBuffer().append(dataView.getDataViewName()).append(':').append(fieldName).toString();
		}
		return fieldName;
	}

	public String getQualifiedFieldName() {
		return getQualifiedName();
	}

	public final NXJSession getSession() {
		return getContainingDataView().getSession();
	}

	public NXJForm us$findForm(Class formClass) throws NXJManagerRuntimeException {
		return getContainingDataView().us$findForm(formClass);
	}

	// Field Attributes
	/**
	 * Return field length.
	 * 
	 * @return field length
	 */
	public int getFieldLength() {
		return fieldLength;
	}

	/**
	 * Set the field length.
	 * @param length
	 */
	public final void us$setFieldLength(int length) {
		fieldLength = length;
	}

	/**
	 * @return Returns the autoAccept.
	 */
	public boolean getAutoAccept() {
		return autoAccept;
	}

	/**
	 * @param autoAccept The autoAccept to set.
	 */
	public boolean setAutoAccept(boolean autoAccept) {
		// Like most setters here, this returns the argument it stored, so the call can be used as
		// an expression.
		this.autoAccept = autoAccept;
		return autoAccept;
	}

	/**
	 * Auto-edit is fixed off: the getter always answers false and the setter discards its
	 * argument.
	 */
	public boolean getAutoEdit() {
		return false;
	}

	public void setAutoEdit(boolean autoEdit) {
	}

	/**
	 * Return field visible attribute or flag. 
	 * 
	 * @return visibility
	 * @see NXJNumericField#isVisible(int)
	 * @see NXJNumericField#setVisible(boolean)
	 * @see NXJNumericField#setVisible(int, boolean)
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Return field visible attribute or flag.<br>
	 * Use this method to return the visible attribute of an MVF in a specified record.<br>
	 * @param record An int specifying the record to target
	 * @return boolean A boolean specifying the visible attribute
	 * @see NXJNumericField#isVisible()
	 * @see NXJNumericField#setVisible(boolean)
	 * @see NXJNumericField#setVisible(int, boolean)
	 */
	public boolean isVisible(int record) {
		NXJDataView dataView = containingDataView;

		// For a multivalued field outside find mode, any record other than the current one reads
		// its own per-record model. The current record, find mode and single-valued fields all use
		// the field's member, which holds the live state.
		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).visible;
		} else {
			return visible;
		}
	}

	/**
	 * Set field visible attribute or flag. 
	 * 
	 * @param visible visibility attribute
	 * @return visibility
	 * @see NXJNumericField#isVisible()
	 * @see NXJNumericField#setVisible(int, boolean)
	 */
	public boolean setVisible(boolean visible) {
		this.visible = visible;
		NXJDataView dataView = containingDataView;
		// Unlike the other visual setters, this one raises defaultModified and visualChanged
		// without checking whether the data view's init has run.
		defaultModified = true;
		visualChanged = true;

		// The current record's model is written outside find mode and also during the onFind
		// phase, so a change made in onFind reaches the record's model too.
		if (isMultiValued() && ((!dataView.isInFindMode()) || (dataView.isInOnFind()))) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).visible =
				visible;
		}
		return visible;
	}

	/**
	 * Set field visible attribute or flag for a specified record.<br>
	 * If the record is the current one, setVisible(boolean) is used.
	 * 
	 * @param mvOccurrence int specifying the record to target
	 * @param visible boolean specifying the visible state to set
	 * @return value boolean specifying the value set
	 * @see NXJNumericField#isVisible(int)
	 * @see NXJNumericField#setVisible(boolean)
	 */
	public boolean setVisible(int mvOccurrence, boolean visible) {
		NXJDataView dataView = containingDataView;

		// Flags are raised only after the data view's init has run, so settings made during setup
		// do not mark the field as visually modified.
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// There are three routes. The current record delegates to setVisible(boolean), so field
		// and model stay in step. Another record of a multivalued field outside find mode changes
		// only that record's model. Otherwise the record number is ignored and the field member
		// changes. For example, with current record 2, setVisible(5, false) on a multivalued field
		// hides only record 5.
		if (dataView.getCurrentRecordNumber() == mvOccurrence) {
			setVisible(visible);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), mvOccurrence).visible = visible;
		} else {
			this.visible = visible;
		}
		return visible;
	}

	/**
	 * Set field visible attribute for all occurrences of an MVF<br>
	 * @param visible boolean specifying the visible status to set
	 * @return visibility
	 * @see NXJNumericField#setVisible(boolean)
	 * @see NXJNumericField#setVisible(int, boolean)
	 * @see NXJNumericField#isVisible(int)
	 * @see NXJNumericField#isVisible()
	 */
	public boolean setVisibleForAllRecords(boolean visible) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// ... set the visible attribute of the MVF field itself as well
		this.visible = visible;

		// Records are numbered 1 to getRecordCount inclusive. In find mode only the field member
		// changes, and with zero records the loop body never runs.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).visible = visible;
			}
		}
		return visible;
	}

	public String getStyleClass() {
		NXJDataView dataView = containingDataView;

		// Getters without a record argument read the current record's model for a multivalued
		// field outside find mode, and the field member otherwise. The colour, font and decoration
		// getters below repeat this scheme.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.styleClass;
		} else {
			return styleClass;
		}
	}

	public String getStyleClass(int record) {
		NXJDataView dataView = containingDataView;

		// Same routing as isVisible(int): only a non-current record of a multivalued field outside
		// find mode is read from its model.
		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).styleClass;
		} else {
			return styleClass;
		}
	}

	public String setStyleClass(String styleClass) {
		this.styleClass = styleClass;
		NXJDataView dataView = containingDataView;
		// The field member is already written above. The flags follow the same init rule as
		// setVisible(int, boolean).
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Mirrors into the current record's model outside find mode or during onFind, matching
		// setVisible(boolean).
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.styleClass =
				styleClass;
		}
		return styleClass;
	}

	public String setStyleClass(int record, String styleClass) {

		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Same three routes as setVisible(int, boolean). When the record is current, the flags are
		// raised here and again inside setStyleClass.
		if (dataView.getCurrentRecordNumber() == record) {
			setStyleClass(styleClass);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).styleClass = styleClass;
		} else {
			this.styleClass = styleClass;
		}
		return styleClass;
	}

	public String setStyleClassForAllRecords(String styleClass) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		this.styleClass = styleClass;

		// Same all-records loop as setVisibleForAllRecords. The field member was set just before,
		// so it matches whichever record is current.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).styleClass = styleClass;
			}
		}
		return styleClass;
	}

	public String getBackgroundColor() {
		NXJDataView dataView = containingDataView;

		// Same routing as getStyleClass. A null colour means no colour is displayed.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.backgroundColor;
		} else {
			return backgroundColor;
		}
	}

	public String getBackgroundColor(int record) {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).backgroundColor;
		} else {
			return backgroundColor;
		}
	}

	public String setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// A null colour is mirrored into the record model like any other value, clearing that
		// record's colour.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.backgroundColor =
				backgroundColor;
		}
		return backgroundColor;
	}

	public String setBackgroundColor(int record, String backgroundColor) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			// Delegating for the current record keeps the field member and the current record's
			// model identical.
			setBackgroundColor(backgroundColor);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).backgroundColor = backgroundColor;
		} else {
			this.backgroundColor = backgroundColor;
		}
		return backgroundColor;
	}

	public String setBackgroundColorForAllRecords(String backgroundColor) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		this.backgroundColor = backgroundColor;

		// Outside find mode every record from 1 to the record count receives the colour. In find
		// mode only the field member changes.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).backgroundColor = backgroundColor;
			}
		}
		return backgroundColor;
	}

	public String getFontFamily() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode())) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.fontFamily;
		} else {
			return fontFamily;
		}
	}

	public String getFontFamily(int record) {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontFamily;
		} else {
			return fontFamily;
		}
	}

	public String setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;

		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Same mirror condition as setStyleClass. The field member was written before the view was
		// even examined.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily =
				fontFamily;
		}
		return fontFamily;
	}

	public String setFontFamily(int record, String fontFamily) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			setFontFamily(fontFamily);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontFamily = fontFamily;
		} else {
			this.fontFamily = fontFamily;
		}
		return fontFamily;
	}

	public String setFontFamilyForAllRecords(String fontFamily) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		this.fontFamily = fontFamily;

		// All-records loop as in setVisibleForAllRecords, applied to the font family.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontFamily = fontFamily;
			}
		}
		return fontFamily;
	}

	public String getFontSize() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode())) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.fontSize;
		} else {
			return fontSize;
		}
	}

	public String getFontSize(int record) {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontSize;
		} else {
			return fontSize;
		}
	}

	public String setFontSize(String fontSize) {
		this.fontSize = fontSize;
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// The font size is stored as a string and never checked here. Whatever is passed reaches
		// the field and the current record's model.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize =
				fontSize;
		}
		return fontSize;
	}

	public String setFontSize(int record, String fontSize) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			setFontSize(fontSize);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontSize = fontSize;
		} else {
			this.fontSize = fontSize;
		}
		return fontSize;
	}

	public String setFontSizeForAllRecords(String fontSize) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		this.fontSize = fontSize;

		// Same all-records loop, applied to the font size.
		if (isMultiValued() && !dataView.isInFindMode()) {
			int noRecords = dataView.getRecordCount();
			for (int i = 1; i <= noRecords; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontSize = fontSize;
			}
		}
		return fontSize;
	}

	public String getForegroundColor() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode())) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.foregroundColor;
		} else {
			return foregroundColor;
		}
	}

	public String getForegroundColor(int record) {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).foregroundColor;
		} else {
			return foregroundColor;
		}
	}

	public String setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Mirror rule as for the other colour and font setters: outside find mode, or during
		// onFind.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.foregroundColor =
				foregroundColor;
		}
		return foregroundColor;
	}

	public String setForegroundColor(int record, String foregroundColor) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			setForegroundColor(foregroundColor);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).foregroundColor = foregroundColor;
		} else {
			this.foregroundColor = foregroundColor;
		}
		return foregroundColor;
	}

	public String setForegroundColorForAllRecords(String foregroundColor) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		this.foregroundColor = foregroundColor;

		// Same all-records loop, applied to the foreground colour.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).foregroundColor = foregroundColor;
			}
		}
		return foregroundColor;
	}

	/**
	 * Blink, low intensity, reverse, help form, help archive, row, column and window size have no
	 * state in this class. Their getters return fixed false, null or 0, and their setters do
	 * nothing.
	 */
	public boolean getBlink() {
		return false;
	}

	public void setBlink(boolean blink) {
	}

	public boolean isPassword() {
		return password;
	}

	public boolean setPassword(boolean password) {
		this.password = password;
		return password;
	}

	public boolean getEchoed() {
		// Echoed is stored as the inverse of password, with no flag of its own.
		return !isPassword();
	}

	public boolean setEchoed(boolean echoed) {
		// setEchoed(false) stores password = true and returns !true = false, so it returns the
		// echoed value it was given.
		return !setPassword(!echoed);
	}

	public boolean getFindable() {
		return findable;
	}

	public boolean setFindable(boolean findable) {
		this.findable = findable;
		return findable;
	}

	/**
	 * Low intensity is not supported; always returns false.
	 */
	public boolean getLowIntensity() {
		return false;
	}

	public void setLowIntensity(boolean intensity) {
	}

	public boolean getRequired() {
		return required;
	}

	public boolean setRequired(boolean required) {
		this.required = required;
		return required;
	}

	/**
	 * This property is ignored.
	 * @return false.
	 */
	public boolean getReverse() {
		return false;
	}

	public void setReverse(boolean reverse) {
	}

	public void setHelpFormName(String helpFormName) {
	}

	public String getHelpFormName() {
		return null;
	}

	public boolean getUpdateable() {
		return updateable;
	}

	public boolean setUpdateable(boolean updateable) {
		this.updateable = updateable;
		return updateable;
	}

	/**
	 * This property is ignored and returns zero.
	 * @return 0
	 */
	public int getColumn() {
		return 0;
	}

	public void setColumn(int column) {
	}

	public int getHelpFormColumn() {
		return 0;
	}

	public void setHelpFormColumn(int helpFormColumn) {
	}

	public int getHelpFormRow() {
		return 0;
	}

	public void setHelpFormRow(int helpFormRow) {
	}

	public int getRow() {
		return 0;
	}

	public void setRow(int row) {
	}

	public int getWindowHeight() {
		return 0;
	}

	public void setWindowHeight(int windowHeight) {
	}

	public int getWindowWidth() {
		return 0;
	}

	public void setWindowWidth(int windowWidth) {
	}

	public int getCaseConversion() {
		return caseConversion;
	}

	public int setCaseConversion(int caseConversion) {
		this.caseConversion = caseConversion;
		return caseConversion;
	}

	public int getDisplayJustify() {
		short type = super.getType();

		// Types 8 to 11 from getType refuse display justification with a localised
		// DJ_NOT_SUPPORTED error naming the type. Any other type returns the stored value.
		switch (type) {
			case 8 :
			case 9 :
			case 10 :
			case 11 :
				String typeName = NXJType.getNXJTypeName(type);
				throw new NXJDisplayFormatException(
					ManagerMsg.getMessage(
						NXJSession.us$findSession().us$getLocale(),
						"DJ_NOT_SUPPORTED",
						new Object[] { typeName }));
			default :
				return displayJustify;
		}
	}

	public int setDisplayJustify(int displayJustify) {
		short type = super.getType();

		// The same four types are refused before anything is stored, so a failed call leaves
		// displayJustify unchanged.
		switch (type) {
			case 8 :
			case 9 :
			case 10 :
			case 11 :
				String typeName = NXJType.getNXJTypeName(type);
				throw new NXJDisplayFormatException(
					ManagerMsg.getMessage(
						NXJSession.us$findSession().us$getLocale(),
						"DJ_NOT_SUPPORTED",
						new Object[] { typeName }));
			default :
				this.displayJustify = displayJustify;
				return displayJustify;
		}
	}

	public String getDisplayFormat() {
		return getFormat();
	}

	/**
	 * @return Returns the displayFormat.
	 */
	public String getFormat() {
		NXJDecimalFormat formatter = displayFormatter;

		short type = super.getType();
		// Only types 9 to 11 are refused here, while setFormat also refuses type 8. For type 8
		// this falls through to the formatter check.
		switch (type) {
			case 9 :
			case 10 :
			case 11 :
				String typeName = NXJType.getNXJTypeName(type);
				throw new NXJDisplayFormatException(
					ManagerMsg.getMessage(
						NXJSession.us$findSession().us$getLocale(),
						"DF_NOT_SUPPORTED",
						new Object[] { typeName }));
			default :
				// An unset formatter yields null rather than a default pattern. Only
				// getDisplayFormatter falls back to the inherited formatter.
				if (formatter == null) {
					return null;
				}
				return formatter.toString();
		}

	}

	protected NXJDecimalFormat getDisplayFormatter() {
		// Returns the field's own formatter when setFormat stored one, and otherwise the formatter
		// supplied by NXJFloat.
		NXJDecimalFormat retval = displayFormatter;
		if (retval == null) {
			retval = super.getDisplayFormatter();
		} else {
			return retval;
		}
		return retval;
	}

	public void setDisplayFormat(String displayFormat) throws NXJDisplayFormatException {
		// Alias of setFormat, with the same type restrictions and error handling.
		setFormat(displayFormat);
	}

	/**
	 * Sets the format.
	 * @param displayFormat The displayFormat to set.
	 * @return the set display format
	 */
	public String setFormat(String displayFormat) throws NXJDisplayFormatException {
		short type = super.getType();
		try {
			switch (type) {
				case 8 :
				case 9 :
				case 10 :
				case 11 :
					String typeName = NXJType.getNXJTypeName(type);
					throw new NXJDisplayFormatException(
						ManagerMsg.getMessage(
							NXJSession.us$findSession().us$getLocale(),
							"DF_NOT_SUPPORTED",
							new Object[] { typeName }));
				default :
					// Null clears the field's formatter, so display falls back to the inherited
					// one. Any other string is validated for this type and the session locale, and
					// the result is cast to NXJDecimalFormat.
					if (displayFormat == null) {
						displayFormatter = null;
					} else {
						displayFormatter = (NXJDecimalFormat) NXJType.validateDisplayFormat(
							NXJSession.us$findSession().us$getLocale(),
							displayFormat,
							super.getType());
					}
					return displayFormat;
			}
		} catch (NXJDisplayFormatException e) {
			e.setFieldName(getFieldName());
			throw e;
		}
	}

	public String getHelpArchive() {
		return null;
	}

	public void setHelpArchive(String helpArchive) {
	}

	/**
	 * Get a reference to the previous logical field in the focus traversal order.
	 * @return The field just prior to this field in the traversal order, or null if none has been set.
	 */
	public NullableField us$getTraversalOrderPreviousField() {
		return traversalOrderPrevField;
	}

	/**
	 * Set the previous field in the focus traversal order to a specified field.<br>
	 * The specified field must be defined in the same form as this field or an IllegalArgumentException
	 * will be thrown.
	 * 
	 * @param previousField Reference to a Nullable object of the field allowed to receive focus immediately
	 *            before this field.
	 */
	public void us$setTraversalOrderPreviousField(NullableField previousField) {

		NXJForm form = getContainingDataView().getContainingForm();
		// Both fields must belong to the same form, compared by identity. A null previousField
		// fails with NullPointerException before the check, and nothing is stored.
		if (previousField.getContainingDataView().getContainingForm() != form) {
			throw new IllegalArgumentException(
				form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
		}
		traversalOrderPrevField = previousField;
	}
	
	/**
	 * Get reference to next field in logical traversal order
	 */
	public NullableField getNextField() {
		return nextField;
	}

	/**
	 * Sets this field's next field in traversal order
	 * @param field the forward link field in the traversal chain
	 */
	public NullableField setNextField(NullableField field) {

		// Same same-form check as us$setTraversalOrderPreviousField, raising
		// IllegalArgumentException with FIELD_ON_WRONG_FORM.
		NXJForm form = getContainingDataView().getContainingForm();
		if (field.getContainingDataView().getContainingForm() != form) {
			throw new IllegalArgumentException(
				form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
		}

		// set field
		nextField = field;

		// Once field initialization is complete, also set the reverse link.
		if (form.us$isFieldInitComplete()) {
			// The forward link is always stored. The target's backward link is written only after
			// the form reports field init complete, so links set earlier stay one-way here.
			field.us$setTraversalOrderPreviousField(this);
		}
		return field;
	}

	/**
	 * Set the next field by its qualified name.<br>
	 * @param fieldName String
	 * @return fieldName String
	 */
	public String setNextField(String fieldName) {

		NXJForm form = getContainingDataView().getContainingForm();
		// The name is resolved as a qualified name on this field's form. An unknown name raises
		// IllegalArgumentException with NO_SUCH_FIELD, naming field and form, and no link changes.
		NullableField field = form.us$findQualifiedField(fieldName);
		if (field == null) {
			throw new IllegalArgumentException(
				form.getSession().us$getMessage(
					"NO_SUCH_FIELD",
					new Object[] { fieldName, form.getFormName()}));
		}
		setNextField(field);
		return fieldName;
	}

	public void us$setVisualFieldType(String visualFieldType) {
		this.visualFieldType = visualFieldType;
	}

	/**
	 * Return true if the field presently has an options list.<br>
	 * @return boolean
	 */
	public boolean us$hasOptions() {
		// A null visualFieldType is only traced, not rejected. The method then answers false
		// unless the view is "dialog_field".
		if (visualFieldType == null) {
			Trace.trace((short) 23, 8, "Field.hasOptions: visualFieldType is null");
		}
		
		// A "dialog_field" view counts as having options whatever the visual type.
		if("dialog_field".equals(us$getView())) return true;
		return "SELECT".equals(visualFieldType);
	}

	/**
	 * Return true if this field has a multivalued options list.<br>
	 * @return boolean
	 */
	public boolean us$hasMultiValuedOptions() {
		return hasMultiValuedOptions;
	}

	/**
	 * Set the multivalued options indicator for this field.<br>
	 * @param multiValuedOptions Indicates whether this field has multivalued options.
	 */
	public void us$setMultiValuedOptions(boolean multiValuedOptions) {
		this.hasMultiValuedOptions = multiValuedOptions;
	}

	public boolean getStopForInput() {
		return stopForInput;
	}

	public boolean setStopForInput(boolean stopForInput) {
		this.stopForInput = stopForInput;
		return stopForInput;
	}

	public boolean isEnabled() {
		// Three conditions must all hold. Input must not be stopped. The field must be usable in
		// the current mode: a target, findable, or the view not in find mode. The data view must
		// be enabled with all ancestors visible. For example, a non-target field with findable
		// false is disabled in find mode but can be enabled in normal mode.
		return (getStopForInput() && ((us$isTarget()) || (getFindable()) || (!getContainingDataView().isInFindMode()))
			&& (getContainingDataView().isEnabled()) && getParentContainer().us$ancestorsVisible());
	}

	public String getFyiMessage() {
		return fyiMessage;
	}

	public String setFyiMessage(String fyiMessage) {
		this.fyiMessage = fyiMessage;
		return fyiMessage;
	}

	// FieldEventListener interface

	public void initField() throws Exception {
	}

	/**
	 * Empty event hooks. us$notifyValueChanged calls whenValueChanges and us$assignZoomValue calls
	 * onDataAccept.
	 */
	public void beforeField() throws Exception {
	}

	public void onDataAccept() throws Exception {
	}

	public void onSearchRangeAccept() throws Exception {
	}

	public void afterField() throws Exception {
	}

	public void whenValueChanges() throws Exception {
	}

	/**
	 * For internal use: Return true if this field has code sections executed before input.
	 */
	public boolean us$hasBeforeEventSections() {
		// Each of these four checks returns one of the protected us$executes... flags unchanged.
		return us$executesCodeBeforeInput;
	}

	/**
	 * For internal use: Return true if this field has code sections executed after input.
	 */
	public boolean us$hasAfterEventSections() {
		return us$executesCodeAfterInput;
	}

	/**
	 * For internal use: Return true if this field has data accept / value changes sections.
	 */
	public boolean us$hasDataAcceptValueChangesSections() {
		return us$executesDataAcceptValueChanges;
	}

	/**
	 * For internal use: Return true if this field has an onSearchRangeAccept section
	 * defined.
	 */
	public boolean us$hasSearchRangeAcceptSection() {
		return us$executesSearchRangeAccept;
	}

	//  ZOOM
	/**
	 * This method will set the zoom form name for this field.<br>
	 * Slashes in the name are replaced by dots.
	 * @param formName proposed zoom form name
	 */
	public void setZoomFormName(String formName) {

		// Slashes become dots, so "app/forms/Lookup" is stored as "app.forms.Lookup". Null is
		// stored as null.
		String normalizedFormName = formName;
		if (normalizedFormName != null) {
			normalizedFormName = normalizedFormName.replace('/', '.');
		}
		zoomFormName = normalizedFormName;
	}

	public String getZoomFormName() {
		return zoomFormName;
	}

	/**
	 * Set zoom enabled status for this field.
	 * @param enabled enabled status
	 */
	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public boolean getZoomEnabled() {
                // perform zoom form role check if a zoom form is set ...
		if (zoomFormName != null) {
			NXJSession session = getContainingDataView().getContainingForm().getSession();
			if (!session.us$securityCheck(session.us$getSecurityContext().getFormRoleList(zoomFormName))) {
				return false; // if not in one of the zoom form's roles return false
			}
		}
		return zoomEnabled;
	}
	
	/**
	 * Returns whether this zoom field is active in the current
	 * form mode (find or normal).
	 */
	public boolean isZoomActive() {

		if (!getZoomEnabled()) return false;

		// Find mode tests bit 1 and normal mode tests bit 2. For example, zoomActiveMode 2 in find
		// mode gives 2 & 1 = 0, so the result is false. In normal mode 2 & 2 = 2, so
		// getZoomEnabled is asked again and decides.
		boolean findMode = getContainingDataView().isInFindMode();

		// bit 1: active in find mode, bit 2: active in normal mode
		return (zoomActiveMode
			& (findMode ? 1 : 2)) != 0
			? getZoomEnabled()
			: false;	
	}

	/**
	 *  Set the active mode for the zooming on this field.
	 */
	public void setZoomActiveMode(int zoomActiveMode) {
		this.zoomActiveMode = zoomActiveMode;
	}

        /**
         *  Return the field's zoom active mode.
         */
        public int getZoomActiveMode() {
                return zoomActiveMode;
        }

	/**
	 * Stored flag only; nothing in this class reads it.
	 */
	public boolean isAutoZoom() {
		return autoZoom;
	}

	public boolean setAutoZoom(boolean autoZoom) {
		this.autoZoom = autoZoom;
		return autoZoom;
	}

	public void setZoomFormConsistencyMode(int zoomFormConsistencyMode) {
		this.zoomConsistencyMode = zoomFormConsistencyMode;
	}

	public int getZoomFormConsistencyMode() {
		return zoomConsistencyMode;
	}

	/**
	 * Return zoom form selection.
	 * Returns null if no zoom form is defined, zoom is disabled or zoom is not active in the current mode.
	 * @return NextFormOption for the zoom form.
	 */
	public NextFormOption us$getZoomForm() {
		// A null or empty name both mean no zoom form.
		if (zoomFormName == null || "".equals(zoomFormName)) {
			return null;
		}

		// Reads zoomEnabled directly, so the role check done by getZoomEnabled does not apply on
		// this path.
		if (!zoomEnabled) return null;

		boolean findMode = getContainingDataView().isInFindMode();
		
		// Same mode-bit test as isZoomActive. The option carries the form name, 0 as its second
		// argument and the consistency mode.
		if ((zoomActiveMode
			& (findMode ? 1 : 2)) != 0) {
			return new NextFormOption(zoomFormName, 0, zoomConsistencyMode);
		}
		return null;
	}

	public void setZoomReturnValues(int zoomReturnValues) {
		// Stored without validation and only read back by getZoomReturnValues. The default is 1.
		this.zoomReturnValues = zoomReturnValues;
	}

	public int getZoomReturnValues() {
		return zoomReturnValues;
	}

	public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto returnValuesInto) {
		// Keeps the given object by reference. Null removes the current return-values target.
		this.zoomReturnValuesInto = returnValuesInto;
		return returnValuesInto;
	}

	/**
	 * Obtain zoom return into object for this field.
	 * @return zoomReturnValuesInto object, null if no current zoom return object
	 */
	public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
		return zoomReturnValuesInto;
	}
	
	public String getDisplayValue() {
		// A database null bypasses the formatter and is rendered by NXJFloat using fieldLength.
		// Otherwise the value goes through getDisplayFormatter, so an unset field format uses the
		// inherited one.
		if (dbNull) {
			return super.formatNullDisplayValue(fieldLength);			
		}
		return NXJType.formatFloatValue(getDisplayFormatter(), getValue());
		
	}
	
	public void us$notifyValueChanged() {
		// Only multivalued or target fields mark the data view modified and set valueModified.
		// Every call sets valueChanged.
		if (isMultiValued() || us$isTarget()) {
			containingDataView.us$setModified();
			valueModified = true;
		}
		valueChanged = true;

		// While a value change is already in progress, the flags above still update but
		// whenValueChanges is not run again. This stops a hook that sets the value from recursing.
		if (us$isValueCurrentlyChanging()) {
			return;
		}

		// The flag returned by us$beginValueChange is handed back to us$endValueChange in the
		// finally block, so the in-progress state is restored even when the hook throws.
		boolean whenValueChangesWrapper = us$beginValueChange();
		String qualifiedSectionName =
			new StringBuffer().append(getFieldName()).append(".whenValueChanges").toString();

		try {
			us$traceCodeSectionBegin(qualifiedSectionName);
			whenValueChanges();
			us$traceCodeSectionEnd(qualifiedSectionName);
		} catch (Exception fieldException) {
			NXJSession session = getContainingDataView().getContainingForm().getSession();
			NXJFieldScriptException scriptException =
				new NXJFieldScriptException(this,
					"WHEN VALUE CHANGES",
					fieldException,
				session.getClientLocale());
			us$traceCodeSectionEnd(qualifiedSectionName, scriptException);
			session.us$reportSystemError(scriptException);
		} finally {
			us$endValueChange(whenValueChangesWrapper);
		}
	}

	public void setValue(String value) throws NXJIllegalOperandException {
		// Parsing is left entirely to NXJFloat's parseStringFloatValue; no conversion happens in
		// this class.
		parseStringFloatValue(value);
	}

	public boolean us$isValueChanged() {
		return valueChanged;
	}

	public void us$clearValueChanged() {
		valueChanged = false;
	}

	public boolean us$isVisualChanged() {
		return visualChanged;
	}

	public void us$clearVisualChanged() {
		visualChanged = false;
	}

	public void us$setVisualChanged() {
		visualChanged = true;
	}

	public void us$saveUpdateableState() {
		// Saves and restores are paired by the caller. A restore with no prior save leaves
		// updateable as it is, and a second save overwrites the first.
		saveUpdateableFlag = new Boolean(updateable);
	}

	public void us$restoreUpdateableState() {
		if (saveUpdateableFlag != null) {
			updateable = saveUpdateableFlag.booleanValue();
		}
	}

	public void us$saveStopForInputState() {
		// Same pairing rule as the updateable snapshot, applied to stopForInput.
		saveStopForInputFlag = new Boolean(stopForInput);
	}

	public void us$restoreStopForInputState() {
		if (saveStopForInputFlag != null) {
			stopForInput = saveStopForInputFlag.booleanValue();
		}
	}

	public void us$setView(String view) {
		this.view = view;
	}

	public String us$getView() {
		return view;
	}

	private void us$traceCodeSectionBegin(String qualifiedSectionName) {
		// Builds "BEGIN code section 'form.[view.]name.section' {" only while tracing is enabled.
		// The caller passes getFieldName() + ".whenValueChanges", so field "qty" on form "Orders"
		// yields 'Orders.qty.qty.whenValueChanges'.
		if (NXJVariable.traceCodeSectionDebugEnabled) {
			StringBuffer text = new StringBuffer("BEGIN code section '");
			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();
			text.append(form.getFormName()).append('.');
			// qualify the field if it is not defined in the form data view
			if (dataView != form) {
				text.append(dataView.getDataViewName()).append('.');
			}
			text.append(getName()).append('.').append(qualifiedSectionName).append("' {");
			Trace.trace((short) 24, 8, text.toString());
		}
	}

	private void us$traceCodeSectionEnd(String qualifiedSectionName) {
		// Closing counterpart of the begin trace. The text ends with the quote instead of an
		// opening brace.
		if (NXJVariable.traceCodeSectionDebugEnabled) {
			StringBuffer text = new StringBuffer("} END code section '");
			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();
			text.append(form.getFormName()).append('.');
			// qualify the field if it is not defined in the form data view
			if (dataView != form) {
				text.append(dataView.getDataViewName()).append('.');
			}
			text.append(getName()).append('.').append(qualifiedSectionName).append('\'');
			Trace.trace((short) 24, 8, text.toString());
		}
	}

    private void us$traceCodeSectionEnd(String qualifiedSectionName, Exception fieldException) {
        // Failure variant of the end trace. It appends " throwing exception" followed directly by
        // the exception's toString, with no separating space.
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuffer text = new StringBuffer("} END code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm form = dataView.getContainingForm();
            text.append(form.getFormName()).append('.');
            // qualify the field if it is not defined in the form data view
            if (dataView != form) {
                text.append(dataView.getDataViewName()).append('.');
            }
            text.append(getName()).append('.').append(qualifiedSectionName).append('\'');
            text.append(" throwing exception").append(fieldException);
            Trace.trace((short) 24, 8, text.toString());

        }
    }

	/**
	 * Evaluate the listbox query section (if defined) and return a List of
	 * name-value pairs.
	 * 
	 * This field has no query, so an IllegalStateException is thrown.
	 */
	public List us$evaluateListboxQuery() throws SQLException, NXJDataConnectionException {
		// Every call ends in IllegalStateException with FIELD_HAS_NO_QUERY naming the field. The
		// checked exceptions in the signature are never raised from this body.
		NXJForm form = getContainingDataView().getContainingForm();
		throw new IllegalStateException(
			form.getSession().us$getMessage(
				"FIELD_HAS_NO_QUERY",
				new Object[] { getFieldName()}));
	}
	
	public com.torrovo.pub.NameValuePair[] us$getValidValues() {
		// Returns the stored array reference itself, so callers and the field share one array.
		return validValues;
	}

	public void us$setValidValuesChanged(boolean validValuesChanged) {
		// Ignored on fields without options. The find-mode flag follows only for multivalued
		// fields outside find mode or during onFind; otherwise it keeps its old value.
		if (!us$hasOptions()) return;
		this.validValuesChanged = validValuesChanged;
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && ((!dataView.isInFindMode()) || (dataView.isInOnFind()))) {
			this.validValuesChangedInFindMode = validValuesChanged;
		}
	}

	public boolean us$getValidValuesChanged() {
		return validValuesChanged;
	}

	private void us$setValidValues(com.torrovo.pub.NameValuePair[] validValues) {
		// Private sink for every options setter. Fields without options keep their list unchanged
		// here, whereas the public setOptions methods check first and throw.
		if (!us$hasOptions()) return;
		this.validValues = validValues;
		validValuesChanged = true;
		
		NXJDataView dataView = containingDataView;
		// validValuesChangedInFindMode records whether this change happened in find mode on a
		// multivalued field. Single-valued fields clear it.
		if (isMultiValued() && (dataView.isInFindMode()) ) {
			validValuesChangedInFindMode = true;
		} else {
			validValuesChangedInFindMode = false;
		}
	
		// A per-record copy is made only when options are per record, and only outside find mode
		// or during onFind.
		if (isMultiValued() && hasMultiValuedOptions && ((!dataView.isInFindMode()) || (dataView.isInOnFind()))) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.setValidValues(validValues);
		}
	}

	public void us$setValidValuesFromList(List options) {
		com.torrovo.pub.NameValuePair[] optionsArray = null;
		// Unlike setOptions, a null list is passed on as null, not as an empty array. Every
		// element must be a NameValuePair, or toArray fails with ArrayStoreException.
		if (options == null) {
			optionsArray = null;
		} else {
			optionsArray =
				(com.torrovo.pub.NameValuePair[]) options.toArray(new com.torrovo.pub.NameValuePair[options.size()]);
		}
		us$setValidValues(optionsArray);
	}

	/**
	 * Used to set the options for an option field.
	 * Elements that are not name-value pairs use their string form as both name and value.
	 * @param options a List of options
	 */
	public void setOptions(List options) {
		// Refuses fields without options with FIELD_DOES_NOT_SUPPORT_OPTIONS, quoting the method,
		// field name and visual type.
		if (!us$hasOptions()) {
			NXJForm form = getContainingDataView().getContainingForm();
			throw new IllegalStateException(
				form.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS",
					new Object[] { "setOptions()", getFieldName(), visualFieldType }));
		}

		com.torrovo.pub.NameValuePair[] optionsArray = null;
		// Each NameValuePair is copied into a new instance, so later edits to the caller's pairs
		// do not reach the field. Other objects use toString() as both name and value; for
		// example, Integer 7 becomes ("7", "7"). A null element fails with NullPointerException.
		if (options != null) {
			int optionsSize = options.size();
			optionsArray = new com.torrovo.pub.NameValuePair[optionsSize];
			for (int i = 0; i < optionsSize; ++i) {
				Object option = options.get(i);
				if (option instanceof com.torrovo.pub.NameValuePair) {
					com.torrovo.pub.NameValuePair nameValue = (com.torrovo.pub.NameValuePair) option;
					optionsArray[i] =
						new com.torrovo.pub.NameValuePair(nameValue.getName(), nameValue.getValue());
				} else {
					String optionString = option.toString();
					optionsArray[i] = new com.torrovo.pub.NameValuePair(optionString, optionString);
				}
			}
		} else {
			// A null list clears the options to an empty array rather than null.
			optionsArray = new com.torrovo.pub.NameValuePair[0];
		}
		us$setValidValues(optionsArray);
	}

	/**
	 * Used to set the options for an option field.
	 * Format is "value1;value2..." or "name1=value1;name2=value2..."
	 * @param semiColonSepNameValuePairs a semi-colon separated list of name-value pairs as above
	 */
	public void setOptions(String semiColonSepNameValuePairs) {
		if (!us$hasOptions()) {
			NXJForm form = getContainingDataView().getContainingForm();
			throw new IllegalStateException(
				form.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS",
					new Object[] { "setOptions()", getFieldName(), visualFieldType }));
		}
		com.torrovo.pub.NameValuePair[] optionsArray = null;

		if (semiColonSepNameValuePairs != null) {
			// StringTokenizer drops empty tokens, so "a;;b" yields two options. Each token splits
			// at its first '=': "x=1" gives name "x" and value "1", "a=b=c" gives name "a" and
			// value "b=c", and "y" gives ("y", "y").
			StringTokenizer pairs = new StringTokenizer(semiColonSepNameValuePairs, ";");
			// countTokens is taken before any token is consumed, so the array length matches the
			// number of loop passes.
			optionsArray = new com.torrovo.pub.NameValuePair[pairs.countTokens()];
			int i = 0;
			while (pairs.hasMoreTokens()) {
				String nameValuePair = pairs.nextToken();
				int delim = nameValuePair.indexOf('=');
				if (delim != -1) {
					optionsArray[i] =
						new com.torrovo.pub.NameValuePair(
							nameValuePair.substring(0, delim),
							nameValuePair.substring(delim + 1));
				} else {
					optionsArray[i] = new com.torrovo.pub.NameValuePair(nameValuePair, nameValuePair);
				}
				i++;
			}
		} else {
			// A null string also clears the options to an empty array, not null.
			optionsArray = new com.torrovo.pub.NameValuePair[0];
		}
		us$setValidValues(optionsArray);
	}
	
	public void refetchOptions() throws IllegalStateException {
		if (!us$hasOptions()) {
			NXJForm form = getContainingDataView().getContainingForm();
			throw new IllegalStateException(
				form.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS",
					new Object[] { "refetchOptions()", getFieldName(), visualFieldType }));
		}

		// The query result replaces the options. Any failure is rethrown as IllegalStateException
		// carrying only the message. With the query method in this class, a field with options
		// ends here with the FIELD_HAS_NO_QUERY message.
		try {
			us$setValidValuesFromList(us$evaluateListboxQuery());					
		} catch (Exception se) {
			throw new IllegalStateException(se.getMessage());
		}		
	}

	/**
	 *  Create an instance of this field as a multivalued data element.<br>
	 *  @return MultiValuedData multiValuedData object
	 */
	public MultiValuedData us$createMultiValuedDataInstance() {
		MultiValuedFieldData multiValuedData = new MultiValuedFieldData(getType());

		// Non-target fields are cleared with assignClearAddValue before the snapshot, so the new
		// record starts from the cleared value. A failure there is printed and the snapshot still
		// proceeds.
		if (!us$isTarget()) {
			try {
				this.assignClearAddValue();
			} catch (Exception oex) {
				oex.printStackTrace();
			}
		}
		this.us$saveToMultiValuedData(multiValuedData);
		return multiValuedData;
	}

	public void us$saveToMultiValuedData(MultiValuedData multiValuedData) {
		// NXJFloat saves its part first. The cast requires a MultiValuedFieldData, such as the one
		// built by us$createMultiValuedDataInstance; anything else raises ClassCastException.
		super.us$saveToMultiValuedData(multiValuedData);
		MultiValuedFieldData multiValuedFieldData = (MultiValuedFieldData) multiValuedData;

		multiValuedFieldData.fieldDataModel.visible = visible;
		multiValuedFieldData.fieldDataModel.foregroundColor = foregroundColor;
		multiValuedFieldData.fieldDataModel.backgroundColor = backgroundColor;
		multiValuedFieldData.fieldDataModel.styleClass = styleClass;
		multiValuedFieldData.fieldDataModel.fontFamily = fontFamily;
		multiValuedFieldData.fieldDataModel.fontSize = fontSize;
		multiValuedFieldData.fieldDataModel.fontWeight = fontWeight;
		multiValuedFieldData.fieldDataModel.fontStyle = fontStyle;		
		multiValuedFieldData.fieldDataModel.textDecoration = textDecoration;		

		// Option lists travel with the record only when they are per record. For example,
		// validValuesChanged false with validValuesChangedInFindMode true gives a changed flag of
		// true when the view is populating a find or is out of find mode, and false in plain find
		// mode.
		if (hasMultiValuedOptions) {
			multiValuedFieldData.fieldDataModel.setValidValues(validValues);
			boolean validValuesChangedFlag = validValuesChanged;
			if (!validValuesChangedFlag && validValuesChangedInFindMode) {
				NXJDataView dataView = containingDataView;
				validValuesChangedFlag = (dataView.isPopulatingFind() || !dataView.isInFindMode());
			}

			multiValuedFieldData.fieldDataModel.setValidValuesChanged(validValuesChangedFlag);
		}
	}

	public void us$loadFromMultiValuedData(MultiValuedData multiValuedData) {
		// Inverse of us$saveToMultiValuedData. Afterwards the field members describe the loaded
		// record, and options are read back only when they are kept per record.
		super.us$loadFromMultiValuedData(multiValuedData);
		MultiValuedFieldData multiValuedFieldData = (MultiValuedFieldData) multiValuedData;

		visible = multiValuedFieldData.fieldDataModel.visible;
		foregroundColor = multiValuedFieldData.fieldDataModel.foregroundColor;
		backgroundColor = multiValuedFieldData.fieldDataModel.backgroundColor;
		styleClass = multiValuedFieldData.fieldDataModel.styleClass;
		fontFamily = multiValuedFieldData.fieldDataModel.fontFamily;
		fontSize = multiValuedFieldData.fieldDataModel.fontSize;
		fontWeight = multiValuedFieldData.fieldDataModel.fontWeight;
		fontStyle = multiValuedFieldData.fieldDataModel.fontStyle;		
		textDecoration = multiValuedFieldData.fieldDataModel.textDecoration;		
		
		if (hasMultiValuedOptions) {
			validValues = multiValuedFieldData.fieldDataModel.getValidValues(true);
		}
	}


	/***************** fontStyles **********************************/
	public boolean isBold() {
		NXJDataView dataView = containingDataView;
		if (isMultiValued() && (!dataView.isInFindMode())) {
			// Bold is stored as fontWeight "bold". Any other weight, including one set through
			// us$setFontWeight, reads as not bold.
			return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.fontWeight);
		} else {
			return "bold".equals(fontWeight);
		}
	}

	public boolean isBold(int record) {
		NXJDataView dataView = containingDataView;
		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontWeight);
		} else {
			return "bold".equals(fontWeight);
		}
	}

	public boolean setBold(boolean bold) {
		// Passing false stores null rather than a normal weight, so the weight attribute is
		// removed.
		fontWeight=(bold?"bold":null);
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = 
				(bold ? "bold" : null);
		}
		return bold;
	}

	public boolean setBold(int record, boolean bold) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			setBold(bold);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			// Same three routes as setVisible(int, boolean), writing the "bold"-or-null weight.
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontWeight = (bold?"bold":null);
		} else {
			fontWeight = (bold?"bold":null);
		}
		return bold;
	}

	public boolean setBoldForAllRecords(boolean bold) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		fontWeight = (bold?"bold":null);

		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				// Every record from 1 to the record count gets the same weight outside find mode.
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontWeight = (bold?"bold":null);
			}
		}
		return bold;
	}

	public String us$setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Stores any string as given. Unlike setBold, it mirrors into the record model only
		// outside find mode, with no onFind exception.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight =
				fontWeight;
		}
		return fontWeight;
	}

	public boolean isItalic() {
		NXJDataView dataView = containingDataView;
		// Same scheme as bold, using fontStyle "italic"; false stores null.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.fontStyle);
		} else {
			return "italic".equals(fontStyle);
		}
	}

	public boolean isItalic(int record) {
		NXJDataView dataView = containingDataView;
		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontStyle);
		} else {
			return "italic".equals(fontStyle);
		}
	}

	public boolean setItalic(boolean italic) {
		fontStyle=(italic?"italic":null);
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = 
				(italic ? "italic" : null);
		}
		return italic;
	}

	public boolean setItalic(int record, boolean italic) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			setItalic(italic);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			// Same three routes as setVisible(int, boolean), writing the "italic"-or-null style.
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).fontStyle = (italic?"italic":null);
		} else {
			fontStyle = (italic?"italic":null);
		}
		return italic;
	}

	public boolean setItalicForAllRecords(boolean italic) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		fontStyle = (italic?"italic":null);

		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontStyle = (italic?"italic":null);
			}
		}
		return italic;
	}

	public String us$setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Same mirror rule as us$setFontWeight: outside find mode only, with the string stored
		// unchecked.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle =
				fontStyle;
		}
		return fontStyle;
	}
	
	public boolean isUnderline() {
		NXJDataView dataView = containingDataView;
		// Underline and strikethrough share textDecoration, so they exclude each other.
		// setStrikethrough(true) replaces "underline" with "line-through", and setUnderline(false)
		// also clears an existing strikethrough.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.textDecoration);
		} else {
			return "underline".equals(textDecoration);
		}
	}

	public boolean isUnderline(int record) {
		NXJDataView dataView = containingDataView;
		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).textDecoration);
		} else {
			return "underline".equals(textDecoration);
		}
	}

	public boolean setUnderline(boolean underline) {
		// The decoration is replaced outright, not combined with what was there.
		textDecoration=(underline?"underline":null);
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = 
				(underline ? "underline" : null);
		}
		return underline;
	}

	public boolean setUnderline(int record, boolean underline) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			setUnderline(underline);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).textDecoration = (underline?"underline":null);
		} else {
			textDecoration = (underline?"underline":null);
		}
		return underline;
	}

	public boolean setUnderlineForAllRecords(boolean underline) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		textDecoration = (underline?"underline":null);

		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				// Each record's decoration is overwritten, including any strikethrough that record
				// had.
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = (underline?"underline":null);
			}
		}
		return underline;
	}

	public boolean isStrikethrough() {
		NXJDataView dataView = containingDataView;
		if (isMultiValued() && (!dataView.isInFindMode())) {
			return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
				.textDecoration);
		} else {
			return "line-through".equals(textDecoration);
		}
	}

	public boolean isStrikethrough(int record) {
		NXJDataView dataView = containingDataView;
		if (isMultiValued() && (!dataView.isInFindMode()) && (dataView.getCurrentRecordNumber() != record)) {
			return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).textDecoration);
		} else {
			return "line-through".equals(textDecoration);
		}
	}

	public boolean setStrikethrough(boolean strikethrough) {
		// Setting strikethrough replaces any underline. Passing false removes whatever decoration
		// was set.
		textDecoration=(strikethrough?"line-through":null);
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = 
				(strikethrough ? "line-through" : null);
		}
		return strikethrough;
	}

	public boolean setStrikethrough(int record, boolean strikethrough) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == record) {
			setStrikethrough(strikethrough);
		} else if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record).textDecoration = 
				(strikethrough?"line-through":null);
		} else {
			textDecoration = (strikethrough?"line-through":null);
		}
		return strikethrough;
	}

	public boolean setStrikethroughForAllRecords(boolean strikethrough) {
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		textDecoration = (strikethrough?"line-through":null);

		if (isMultiValued() && (!dataView.isInFindMode())) {
			int noRecords = dataView.getRecordCount();

			for (int i = 1; i <= noRecords; i++) {
				// Each record's decoration is overwritten, including any underline that record
				// had.
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = 
					(strikethrough?"line-through":null);
			}
		}
		return strikethrough;
	}

	public String us$setTextDecoration(String textDecoration) {
		this.textDecoration = textDecoration;
		NXJDataView dataView = containingDataView;
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Stores any string as given and mirrors it outside find mode only, like the other us$
		// style setters.
		if (isMultiValued() && (!dataView.isInFindMode())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration =
				textDecoration;
		}
		return textDecoration;
	}

	/**
	 * Used in onEvent sections to indicate to the Manager that the user has
	 * made an unacceptable input and indicate that corrections must be made.
	 */
	public final void rejectOperation() {
		// Delegates to the containing data view. This field's own us$setInputRejected flag is
		// separate and is not touched.
		containingDataView.rejectOperation();
	}

	// NXJCommandParameter interface
	/**
	 * Return double click command parameter associated with this field.
	 * @return double click command parameter Object.
	 */
	public Object getDoubleClickCommandParameter() {
		return doubleClickCommandParameter;
	}

	public Object us$getCommandParameter() {
		// Alias that lets this field act as an NXJCommandParameter.
		return getDoubleClickCommandParameter();
	}

	/**
	 * Set the parameter (an Object) which is passed to the command that is supposed to 
	 * execute when a user performs a double click over this field.
	 * @param commandParameter object
	 * @return commandParameter Object
	 */
	public Object setDoubleClickCommandParameter(Object commandParameter) {
		this.doubleClickCommandParameter = commandParameter;
		return commandParameter;
	}

	public Object us$setCommandParameter(Object commandParameter) {
		return setDoubleClickCommandParameter(commandParameter);
	}

	private String[] us$getAttributes() {
		// Delegates to NXJDebuggerData with this field viewed as a NullableField.
		return NXJDebuggerData.getAttributes((NullableField) this);
	}
	
	public void setSkipped() {
		NXJForm form = getContainingDataView().getContainingForm();
		
		// Only the first skip saves stopForInput. A second call would otherwise save false and
		// lose the original value.
		if (!isSkipped) {
			saveStopForInput = stopForInput;
		}
		isSkipped = true;
		stopForInput = false;
		// Once the form reports its before-form phase complete, the data view's browser refresh
		// flag is set. Earlier skips only change the flags.
		if (form.us$isBeforeFormComplete()) {
			getContainingDataView().us$setBrowserRefresh(true);
		}
	}
	
	public boolean setSkipped(boolean skipped) {
		// Asking for the current state returns at once, so no refresh is requested and
		// saveStopForInput is kept.
		if (skipped == isSkipped) {
			return isSkipped;
		}
		if (skipped) {
			setSkipped();
		} else {
			isSkipped = false;
			// Un-skipping restores saveStopForInput, the value from before the skip.
			stopForInput = saveStopForInput;
			if (getContainingDataView().getContainingForm().us$isBeforeFormComplete()) {
				getContainingDataView().us$setBrowserRefresh(true);
			}
		}
		return isSkipped;
	}
	
	public boolean isSkipped() {
		return isSkipped;
	}

	public boolean us$defaultVisualModified() {
		return defaultModified;
	}

    public boolean isInputValid() {
        // Accepts all input; no validation is done in this class.
        return true;
    }
    
    // Translates user input to a value for the associated native type.
    // The default returns the input unchanged.
    public String getInputTranslation(String inputValue) {
    	return inputValue;
    }
    

    // Returns a developer maintained computed value; the default is null.
    public String getComputedValue() {
    	return null;
    }
    
    public boolean getReadersField() {
        return readersField;
    }
    
    public void us$setReadersField(boolean readersField) {
        this.readersField = readersField;
    }
    
    public void us$setAutoComplete(boolean autoComplete) {
        isAutoComplete = autoComplete;
    }

    public boolean us$isAutoComplete() {
        return isAutoComplete;
    }

    public void setAutoCompleteOptions(List options) {
        // Marks the list as changed for us$autoCompleteListChanged. Auto-complete is switched on
        // only when the view is "text" and is never switched off here.
        autoCompleteListChanged = true;
        autoCompleteOptions = options; // should be a List of strings
        if ("text".equals(view)) {
            isAutoComplete = true;
        }
    }

    public List getAutoCompleteOptions() {
        return autoCompleteOptions;
    }

    public boolean us$autoCompleteListChanged() {
        return autoCompleteListChanged;
    }

    public void us$clearAutoCompleteListChanged() {
        autoCompleteListChanged = false;
    }

    /*
     * Convenience method for setting the auto complete options to a list specified
     * as a String, split using the semi-colon delimiter.
     */
    public void setAutoCompleteOptionsFromString(String options) {
        // String.split drops trailing empty strings, so "a;b;" gives [a, b] while "a;;b" keeps an
        // empty middle entry. A null string leaves the options and the changed flag untouched.
        if (options != null) {
            String delim = ";";
            String[] strArray = options.split(delim);
            List list = new ArrayList(strArray.length);
            for (int i = 0; i < strArray.length; i++) {
                list.add(strArray[i]);
            }
            setAutoCompleteOptions(list);
        }
    }
       
    public boolean us$isValueModified() {
        return valueModified;
    }
    
    public void us$clearValueModified() {
        valueModified = false;
    }
    
    public void us$assignZoomValue(Register other) {
        // NXJFloat assigns the zoom value first. Outside find mode, onDataAccept then runs, and
        // any failure becomes NXJManagerRuntimeException with the field name, hook name and
        // exception text in its message.
        super.us$assignZoomValue(other);
        if (!containingDataView.isInFindMode()) {
            try {
                onDataAccept();                                
            }
            catch (Exception e) {
                throw new NXJManagerRuntimeException(getFieldName()  + ".onDataAccept:" + e);
            }
        }
    }
    
    public void us$setInputRejected(boolean inputRejected) {
    	// Set and read through these two methods only; nothing else in this class consults it.
    	this.inputRejected = inputRejected;
    }
    
    public boolean us$wasInputRejected() {
    	return inputRejected;
    }
}
