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

public class NXJStringField extends NXJString implements NullableStringField, FieldEventListener, NXJCommandParameter {

	private int fieldLength;
	private boolean autoAccept;

	// Visual attributes
	private boolean visible = true;
	private String styleClass;
	private String foregroundColor;
	private String backgroundColor;
	private String fontFamily;
	private String fontSize;
	private String fontWeight;
	private String fontStyle;
	private String textDecoration;

	private boolean stopForInput = true;
	private boolean saveStopForInput = true;
	private boolean findable = true;

	private String fyiMessage;
	private int caseConversion;
	private int displayJustify;
	private String displayFormatter;
	
	private boolean password;
	protected boolean us$executesCodeBeforeInput;
	protected boolean us$executesCodeAfterInput;
	protected boolean us$executesDataAcceptValueChanges;
	protected boolean us$executesSearchRangeAccept;

	private NullableField traversalOrderPrevField;
	private NullableField nextField;
	private String visualFieldType;

	private boolean required;

	private boolean readersField;

	private boolean updateable = true;

	// Zoom attributes
	private String zoomFormName;
	private int zoomActiveMode = 3;
	private boolean zoomEnabled;
	private boolean autoZoom;
	private int zoomConsistencyMode;
	private int zoomReturnValues = 1;
	private NXJZoomReturnValuesInto zoomReturnValuesInto;

	// Validation attributes
	private com.torrovo.pub.NameValuePair[] validValues;
	private boolean validValuesChanged = false;
	private boolean validValuesChangedInFindMode = false;
	
	private Object doubleClickCommandParameter;

	// State flags
	private boolean isSkipped = false;
	private boolean defaultModified = false; // set when a visual attribute is
												// changed explicitly
	private boolean valueChanged = false; // set when any value change
	private boolean valueModified = false; // set when the value of a
											// multi-valued or target field
											// changes
	private boolean visualChanged = false; // set when a visual attribute
											// changes
	private boolean hasMultiValuedOptions = false;

	private Boolean saveUpdateableFlag;
	private Boolean saveStopForInputFlag;
	private String view;
	private boolean isAutoComplete;
	private List autoCompleteOptions;
	private boolean autoCompleteListChanged;
	private boolean inputRejected;	

	/**
	 * Not to be used; always throws.
	 */
	private NXJStringField() {
		// Fields must always be bound to a container, so the no-argument constructor is blocked.
		throw new IllegalStateException();
	}

	/**
	 * Creates the field with the default length.
	 * 
	 * @param container
	 *            the containing container
	 * @param name
	 *            the field name
	 * @param targetFlag
	 *            the target flag
	 * @param findFlag
	 *            the find flag
	 */
	public NXJStringField(NXJContainer container, String name, boolean targetFlag, boolean findFlag) {
		super(container, name, targetFlag, findFlag);
		// This is the default field length of 100. The five-argument constructor overwrites it
		// right afterwards.
		us$setFieldLength(100);
	}

	/**
	 * Creates the field with the given length.
	 * 
	 * @param container
	 *            the containing container
	 * @param name
	 *            the field name
	 * @param targetFlag
	 *            the target flag
	 * @param findFlag
	 *            the find flag
	 * @param fieldLength
	 *            the field length
	 */
	public NXJStringField(NXJContainer container, String name, boolean targetFlag, boolean findFlag, int fieldLength) {
		this(container, name, targetFlag, findFlag);
		us$setFieldLength(fieldLength);
	}

	/**
	 * Returns the field name where the field is prefixed with the name of the
	 * dataview only if that dataview is not the containing form. In other
	 * words, the dataview name will not appear for form level fields, but will
	 * appear for other fields.
	 */
	@Override
	public String getFieldName() {
		String outputName = getName();
		NXJDataView dataView = getContainingDataView();
		// The check is by identity: form-level fields, whose dataview is the form itself, get no
		// prefix. Others read as "dataView:name".
		if (dataView != dataView.getContainingForm()) {
		    outputName = dataView.getDataViewName() + ':' + outputName;
		}
		return outputName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getQualifiedFieldName() {
		return getQualifiedName();
	}

	/**
	 * Convenience method for getContainingDataView().getSession()
	 */
	public final NXJSession getSession() {
		return getContainingDataView().getSession();
	}

	/**
	 * Finds the form of the given class through the containing dataview.
	 * 
	 * @param formClass
	 *            the class of the form to find
	 * @return the form instance to use
	 */
	public NXJForm us$findForm(Class formClass) throws NXJManagerRuntimeException {
		return getContainingDataView().us$findForm(formClass);
	}

	/**
	 * Returns the field length.
	 */
	public int getFieldLength() {
		return fieldLength;
	}

	/**
	 * Sets the field length.
	 */
	final public void us$setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getAutoAccept() {
		return autoAccept;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setAutoAccept(boolean autoAccept) {
		this.autoAccept = autoAccept;
		return autoAccept;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getAutoEdit() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAutoEdit(boolean autoEdit) {

	}

	/**
	 * Returns the field's own visibility flag, regardless of the record.
	 */
	@Override
	public boolean isVisible() {
		return visible;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVisible(int recNumber) {
		NXJDataView dataView = containingDataView;
		// For the current record, or for single-valued fields, or in find mode, the field's own
		// value is used. Only other records of a multi-valued field read their per-record model.
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == recNumber) {
			return visible;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).visible;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setVisible(boolean visible) {
		this.visible = visible;

		NXJDataView dataView = containingDataView;
		// Unlike the other visual setters, this marks the default as modified even during init.
		defaultModified = true;
		visualChanged = true;
		if (isMultiValued()) {
			// if setting a multi-valued property from run mode or from
			// find mode/onFind, also set it in the model of the current
			// record
			if (!dataView.isInFindMode() || dataView.isInOnFind()) {
				// In find mode outside onFind, only the field's own value changes, and the record
				// model is left alone.
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).visible = visible;
			}
		}
		return visible;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setVisible(int recNumber, boolean visible) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		// For the current record this delegates to setVisible(boolean), which also updates the
		// current record's model.
		if (dataView.getCurrentRecordNumber() == recNumber) {
			// treat as a local property if currently in context of the current
			// record #
			setVisible(visible);
		} else {
			// calling a set on a record other than the one we're in
			if (isMultiValued() && !dataView.isInFindMode()) {
				// set it in the array element for the record number passed in
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).visible=visible;
			} else {
				// if a set from some other record explicitly calls out a
				// non-multi field, they want default setting
				this.visible = visible;
			}
		}
		return visible;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setVisibleForAllRecords(boolean visible) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.visible = visible;
		if (isMultiValued() && !dataView.isInFindMode()) {
			// if doing a setForAll from a field that's multi,
			// and not in find mode, set the visible attribute for all records
			// in the array of field models 1..recCount
			int recordCount = dataView.getRecordCount();
			// Record numbers are 1-based, so this covers records 1 to recordCount inclusive.
			for (int loop = 1; loop <= recordCount; loop++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), loop).visible = visible;
			}
		}
		return visible;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStyleClass() {
		NXJDataView dataView = containingDataView;
		// In find mode a multi-valued field uses its field-level value, not a per-record one.
		if (!isMultiValued() || dataView.isInFindMode()) {
			return styleClass;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStyleClass(int recNumber) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == recNumber) {
			return styleClass;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).styleClass;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setStyleClass(String styleClass) {
		this.styleClass = styleClass;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		// The same rule applies as for setVisible: the record model is written in run mode or
		// during onFind.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass = styleClass;
		}
		return styleClass;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setStyleClass(int recNumber, String styleClass) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == recNumber) {
			setStyleClass(styleClass);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).styleClass = styleClass;
			} else {
				this.styleClass = styleClass;
			}
		}
		return styleClass;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setStyleClassForAllRecords(String styleClass) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.styleClass = styleClass;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int recordCount = dataView.getRecordCount();
			for (int loop = 1; loop <= recordCount; loop++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), loop).styleClass = styleClass;
			}
		}
		return styleClass;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBackgroundColor() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			return backgroundColor;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBackgroundColor(int recNumber) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == recNumber) {
			return backgroundColor;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).backgroundColor;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor = backgroundColor;
		}
		return backgroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setBackgroundColor(int recNumber, String backgroundColor) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == recNumber) {
			setBackgroundColor(backgroundColor);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).backgroundColor = backgroundColor;
			} else {
				this.backgroundColor = backgroundColor;
			}
		}
		return backgroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setBackgroundColorForAllRecords(String backgroundColor) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.backgroundColor = backgroundColor;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int recordCount = dataView.getRecordCount();
			for (int loop = 1; loop <= recordCount; loop++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), loop).backgroundColor = backgroundColor;
			}
		}
		return backgroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFontFamily() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			return fontFamily;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFontFamily(int recNumber) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == recNumber) {
			return fontFamily;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).fontFamily;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily = fontFamily;
		}
		return fontFamily;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFontFamily(int recNumber, String fontFamily) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == recNumber) {
			setFontFamily(fontFamily);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).fontFamily = fontFamily;
			} else {
				this.fontFamily = fontFamily;
			}
		}
		return fontFamily;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFontFamilyForAllRecords(String fontFamily) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.fontFamily = fontFamily;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int recordCount = dataView.getRecordCount();
			for (int loop = 1; loop <= recordCount; loop++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), loop).fontFamily = fontFamily;
			}
		}
		return fontFamily;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFontSize() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			return fontSize;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFontSize(int recNumber) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == recNumber) {
			return fontSize;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).fontSize;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFontSize(String fontSize) {
		this.fontSize = fontSize;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize = fontSize;
		}
		return fontSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFontSize(int recNumber, String fontSize) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == recNumber) {
			setFontSize(fontSize);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).fontSize = fontSize;
			} else {
				this.fontSize = fontSize;
			}
		}
		return fontSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFontSizeForAllRecords(String fontSize) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.fontSize = fontSize;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int recordCount = dataView.getRecordCount();
			for (int loop = 1; loop <= recordCount; loop++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), loop).fontSize = fontSize;
			}
		}
		return fontSize;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getForegroundColor() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			return foregroundColor;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getForegroundColor(int recNumber) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == recNumber) {
			return foregroundColor;
		} else {
			return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).foregroundColor;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor = foregroundColor;
		}
		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setForegroundColor(int recNumber, String foregroundColor) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == recNumber) {
			setForegroundColor(foregroundColor);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recNumber).foregroundColor = foregroundColor;
			} else {
				this.foregroundColor = foregroundColor;
			}
		}
		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setForegroundColorForAllRecords(String foregroundColor) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.foregroundColor = foregroundColor;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int recordCount = dataView.getRecordCount();
			for (int loop = 1; loop <= recordCount; loop++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), loop).foregroundColor = foregroundColor;
			}
		}
		return foregroundColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getBlink() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBlink(boolean value) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isPassword() {
		return password;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setPassword(boolean password) {
		this.password = password;
		return password;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getEchoed() {
		return !isPassword();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setEchoed(boolean echoed) {
		// Echoed is the inverse of password: setEchoed(true) clears the password flag and returns
		// true.
		return !setPassword(!echoed);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getFindable() {
		return findable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setFindable(boolean findable) {
		this.findable = findable;
		return findable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getLowIntensity() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLowIntensity(boolean lowIntensity) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getRequired() {
		return required;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setRequired(boolean required) {
		this.required = required;
		return required;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getReverse() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setReverse(boolean reverse) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getUpdateable() {
		return updateable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setUpdateable(boolean updateable) {
		this.updateable = updateable;
		return updateable;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumn() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setColumn(int column) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHelpFormColumn() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHelpFormColumn(int column) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHelpFormRow() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHelpFormRow(int row) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRow() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRow(int row) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWindowHeight() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setWindowHeight(int height) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWindowWidth() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setWindowWidth(int width) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCaseConversion() {
		return caseConversion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int setCaseConversion(int caseConversion) {
		this.caseConversion = caseConversion;
		return caseConversion;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDisplayJustify() {
		// Display justification is rejected for type codes 8 to 11, for both get and set.
		short fieldType = super.getType();
		switch (fieldType) {
		case 8:
		case 9:
		case 10:
		case 11:
			throw new NXJDisplayFormatException(ManagerMsg.getMessage(com.torrovo.nxj.mgr.NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED", new Object[]{NXJType.getNXJTypeName(fieldType) }));
		}
		return displayJustify;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int setDisplayJustify(int displayJustify) {
		short fieldType = super.getType();
		switch (fieldType) {
		case 8:
		case 9:
		case 10:
		case 11:
			throw new NXJDisplayFormatException(ManagerMsg.getMessage(com.torrovo.nxj.mgr.NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED", new Object[]{NXJType.getNXJTypeName(fieldType) }));
		}
		this.displayJustify = displayJustify;
		return displayJustify;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayFormat() {
		return getFormat();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFormat() {
		Object format = displayFormatter;

		short fieldType = super.getType();
		// The format getter rejects type codes 9 to 11, while setFormat also rejects type 8. So
		// type 8 can read its format but not set it.
		switch (fieldType) {
		case 9:
		case 10:
		case 11:
			throw new NXJDisplayFormatException(ManagerMsg.getMessage(com.torrovo.nxj.mgr.NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED", new Object[]{NXJType.getNXJTypeName(fieldType) }));
		}
		if (format == null) {
			format = null;
		} else {
			format = format.toString();
		}
		return (String) format;
	}

	/**
	 * Subclasses see the effective formatter, which is the field-level one if set and the
	 * inherited one otherwise.
	 */
	protected String getDisplayFormatter() {
		// The field's own formatter wins, and the inherited formatter is used only when none is
		// set.
		if (displayFormatter != null) {
			return displayFormatter;
		}
		return super.getDisplayFormatter();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDisplayFormat(String format) throws NXJDisplayFormatException {
		setFormat(format);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFormat(String format) throws NXJDisplayFormatException {
		short fieldType = super.getType();
		try {
			switch (fieldType) {
			case 8:
			case 9:
			case 10:
			case 11:

				throw new NXJDisplayFormatException(ManagerMsg.getMessage(com.torrovo.nxj.mgr.NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED", new Object[]{NXJType.getNXJTypeName(fieldType) }));
			}
			if (format == null) {
				// A null format clears the field-level formatter, so getDisplayFormatter falls
				// back to the inherited one.
				displayFormatter = null;
			} else {
				// The stored formatter is the value returned by validation for the session locale
				// and the field type, not necessarily the raw argument.
				displayFormatter = (String) NXJType.validateDisplayFormat(com.torrovo.nxj.mgr.NXJSession.us$findSession().us$getLocale(), format, super.getType());
			}
			return format;
		} catch (NXJDisplayFormatException e) {
			// The field name is attached so that the error identifies which field rejected the
			// format.
			e.setFieldName(getFieldName());
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHelpArchive() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHelpArchive(String helpArchive) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHelpFormName() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHelpFormName(String helpFormName) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NullableField us$getTraversalOrderPreviousField() {
		return traversalOrderPrevField;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$setTraversalOrderPreviousField(NullableField prevField) {
		NXJForm form = getContainingDataView().getContainingForm();
		// The previous field must sit on the same form as this field. Otherwise an
		// IllegalArgumentException is thrown.
		if (prevField.getContainingDataView().getContainingForm() != form) {
			throw new IllegalArgumentException(form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
		}
		traversalOrderPrevField = prevField;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NullableField getNextField() {
		return nextField;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NullableField setNextField(NullableField nextField) {
		NXJForm form = getContainingDataView().getContainingForm();
		// The next field must sit on the same form as this field.
		if (nextField.getContainingDataView().getContainingForm() != form) {
			throw new IllegalArgumentException(form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
		}
		this.nextField = nextField;

		// once field init is complete, link this field as the next field's
		// predecessor in the traversal order
		if (form.us$isFieldInitComplete()) {
			nextField.us$setTraversalOrderPreviousField(this);
		}
		return nextField;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setNextField(String nextField) {
		NXJForm form = getContainingDataView().getContainingForm();
		// The name is looked up as a qualified field name on the containing form. An unknown name
		// throws.
		NullableField field = form.us$findQualifiedField(nextField);
		if (field == null) {
			throw new IllegalArgumentException(form.getSession().us$getMessage("NO_SUCH_FIELD", new Object[] {nextField, form.getFormName() }));
		}
		setNextField(field);
		return nextField;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$setVisualFieldType(String visualFieldType) {
		this.visualFieldType = visualFieldType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean us$hasOptions() {
		if (visualFieldType == null)
			Trace.trace((short) 23, 8, "Field.hasOptions: visualFieldType is null");

		// A field has options when its view is "dialog_field" or its visual type is "SELECT". A
		// null visual type is traced and then treated as not SELECT.
		return ("dialog_field".equals(us$getView()) || "SELECT".equals(visualFieldType)) ? true : false;
	}

	public boolean us$hasMultiValuedOptions() {
		return hasMultiValuedOptions;
	}

	public void us$setMultiValuedOptions(boolean hasMultiValuedOptions) {
		this.hasMultiValuedOptions = hasMultiValuedOptions;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getStopForInput() {
		return stopForInput;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setStopForInput(boolean stopForInput) {
		this.stopForInput = stopForInput;
		return stopForInput;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		// A field is enabled only if it stops for input, its dataview is enabled, and all its
		// ancestors are visible. In find mode it must also be a target or findable.
		return getStopForInput()
				&& (us$isTarget() || getFindable() || !getContainingDataView().isInFindMode())
				&& getContainingDataView().isEnabled() && getParentContainer().us$ancestorsVisible();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFyiMessage() {
		return fyiMessage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String setFyiMessage(String message) {
		this.fyiMessage = message;
		return message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initField() throws Exception {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void beforeField() throws Exception {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDataAccept() throws Exception {

	}

	/**
	 * The default onSearchRangeAccept method; does nothing.
	 */
	public void onSearchRangeAccept() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterField() throws Exception {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void whenValueChanges() throws Exception {

	}
	
	
    /**
     * Returns true if this field executes code before input.
     * @return true if this field executes code before input.
     */
    @Override
	public boolean us$hasBeforeEventSections() {
		return us$executesCodeBeforeInput;
	}

    /**
     * Returns true if this field executes code after input.
     * @return true if this field executes code after input.
     */
    @Override
	public boolean us$hasAfterEventSections() {
    	return us$executesCodeAfterInput;
	}
    
    /**
     * Returns true if this field executes data accept or value change code.
     * @return true if this field executes data accept or value change code.
     */
    @Override
	public boolean us$hasDataAcceptValueChangesSections() {
    	return us$executesDataAcceptValueChanges;
	}

    /**
     * Returns true if this field has an onSearchRangeAccept event section.
     * @return true if this field has an onSearchRangeAccept event section.
     */
    @Override
	public boolean us$hasSearchRangeAcceptSection() {
    	return us$executesSearchRangeAccept;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setZoomFormName(String formName) {
		String fName = formName;
		if (fName != null) {
			// The form name is stored with '/' replaced by '.', so "a/b/Form" becomes "a.b.Form".
			fName = fName.replace('/', '.');
		}
		zoomFormName = fName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getZoomFormName() {
		return zoomFormName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getZoomEnabled() {
		if (zoomFormName != null) {
			NXJSession session = getContainingDataView().getContainingForm().getSession();
			// If the session fails the role check for the zoom form, zoom counts as disabled even
			// when zoomEnabled is true.
			if (!session.us$securityCheck(session.us$getSecurityContext().getFormRoleList(zoomFormName))) {
				return false;
			}
		}
		return zoomEnabled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isZoomActive() {
		if (!getZoomEnabled()) {
			return false;
		}
		boolean findFlag = getContainingDataView().isInFindMode();
		// bit 1: active in find mode, bit 2: active in run mode
		if ((zoomActiveMode & (findFlag ? 1 : 2)) != 0) {
			return getZoomEnabled();
		} else {
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setZoomActiveMode(int mode) {
		this.zoomActiveMode = mode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getZoomActiveMode() {
		return zoomActiveMode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAutoZoom() {
		return autoZoom;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setAutoZoom(boolean autoZoom) {
		this.autoZoom = autoZoom;
		return autoZoom;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setZoomFormConsistencyMode(int mode) {
		this.zoomConsistencyMode = mode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getZoomFormConsistencyMode() {
		return zoomConsistencyMode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NextFormOption us$getZoomForm() {
		// the zoom form depends on the form name, the zoomEnabled property
		// and whether zoom is active in the current mode
		if (zoomFormName == null || "".equals(zoomFormName)) {
			return null;
		} else {
			if (!zoomEnabled) {
				return null;
			}
			boolean findFlag = getContainingDataView().isInFindMode();
			// This uses the same mask test as isZoomActive, but reads zoomEnabled directly. It
			// therefore skips the form role security check that getZoomEnabled applies.
			if ((zoomActiveMode & (findFlag ? 1 : 2)) != 0) {
				return new NextFormOption(zoomFormName, 0, zoomConsistencyMode);
			} else {
				return null;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setZoomReturnValues(int mask) {
		this.zoomReturnValues = mask;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getZoomReturnValues() {
		return zoomReturnValues;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto zoomReturnValuesInto) {
		this.zoomReturnValuesInto = zoomReturnValuesInto;
		return zoomReturnValuesInto;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
		return zoomReturnValuesInto;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayValue() {
		if (dbNull) {
			// A null value is rendered through the null display format, sized to the field length.
			return super.formatNullDisplayValue(fieldLength);
		} else {
			return NXJType.formatStringValue(getDisplayFormatter(), getValue());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$notifyValueChanged() {
		NXJDataView dataView = containingDataView;
		// only multi-valued or target fields mark the dataview as modified
		if (isMultiValued() || us$isTarget()) {
			// The modified flags are set before the reentrancy check, so a change made while
			// whenValueChanges is already running is still recorded.
			dataView.us$setModified();
			valueModified = true;
		}
		valueChanged = true;

		// This stops whenValueChanges from re-entering when it changes the value itself.
		if (us$isValueCurrentlyChanging()) {
			return;
		}

		// run the whenValueChanges section
		boolean nestedChange = us$beginValueChange();
		String tag = getFieldName() + ".whenValueChanges";
		try {
			us$traceCodeSectionBegin(tag);
			whenValueChanges();
			us$traceCodeSectionEnd(tag);
		} catch (Exception e) {
			// A script failure is reported to the session and not rethrown, so the caller that set
			// the value carries on.
			NXJSession session = getContainingDataView().getContainingForm().getSession();
			NXJFieldScriptException e2 = new NXJFieldScriptException(this, "WHEN VALUE CHANGES", e, session.getClientLocale());
			us$traceCodeSectionEnd(tag, e2);
			session.us$reportSystemError(e2);
			return;
		} finally {
			us$endValueChange(nestedChange);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValue(String strValue) throws NXJIllegalOperandException {
		// The string is parsed into the field's value, and not simply assigned.
		parseStringStringValue(strValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean us$isValueChanged() {
		return valueChanged;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$clearValueChanged() {
		valueChanged = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean us$isVisualChanged() {
		return visualChanged;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$clearVisualChanged() {
		visualChanged = false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$setVisualChanged() {
		visualChanged = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$saveUpdateableState() {
		saveUpdateableFlag = new Boolean(updateable);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$restoreUpdateableState() {
		// Restoring does nothing if no state was saved, so the current flag is kept.
		if (saveUpdateableFlag != null) {
			updateable = saveUpdateableFlag.booleanValue();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$saveStopForInputState() {
		saveStopForInputFlag = new Boolean(stopForInput);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$restoreStopForInputState() {
		// Restoring does nothing if no state was saved.
		if (saveStopForInputFlag != null) {
			stopForInput = saveStopForInputFlag.booleanValue();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$setView(String view) {
		this.view = view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String us$getView() {
		return view;
	}
	
	private void us$traceCodeSectionBegin(String id) {
	    // Tracing is skipped entirely when the debug flag is off, so no string building is done.
	    boolean enabled = NXJVariable.traceCodeSectionDebugEnabled;
	    if (!enabled) {
	        return;
	    }
	    StringBuffer sb = new StringBuffer("BEGIN code section '");
	    NXJDataView dv = getContainingDataView();
	    NXJForm f = dv.getContainingForm();
	    sb.append(f.getFormName());
	    sb.append('.');
	    // The dataview name is included only when the dataview is not the form, so the section tag
	    // reads form.field.id or form.dataview.field.id.
	    if (dv != f) {
	        sb.append(dv.getDataViewName());
	        sb.append('.');
	    }
	    sb.append(getName());
	    sb.append('.');
	    sb.append(id);
	    sb.append("' {");
	    Trace.trace((short) 24, 8, sb.toString());
	}

	private void us$traceCodeSectionEnd(String id) {
	    if (NXJVariable.traceCodeSectionDebugEnabled) {
	        StringBuffer sb = new StringBuffer("} END code section '");
	        NXJDataView dv = getContainingDataView();
	        NXJForm f = dv.getContainingForm();
	        sb.append(f.getFormName());
	        sb.append('.');
	        if (dv != f) {
	            sb.append(dv.getDataViewName());
	            sb.append('.');
	        }
	        sb.append(getName());
	        sb.append('.');
	        sb.append(id);
	        sb.append('\'');
	        Trace.trace((short) 24, 8, sb.toString());
	    }
	}

	private void us$traceCodeSectionEnd(String id, Exception e) {
	    if (NXJVariable.traceCodeSectionDebugEnabled) {
	        StringBuffer sb = new StringBuffer("} END code section '");
	        NXJDataView dv = getContainingDataView();
	        NXJForm f = dv.getContainingForm();
	        sb.append(f.getFormName());
	        sb.append('.');
	        if (dv != f) {
	            sb.append(dv.getDataViewName());
	            sb.append('.');
	        }
	        sb.append(getName());
	        sb.append('.');
	        sb.append(id);
	        sb.append("' throwing exception");
	        sb.append(e);
	        Trace.trace((short) 24, 8, sb.toString());
	    }
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	public List us$evaluateListboxQuery() throws SQLException, NXJDataConnectionException {
    	NXJForm containingForm = getContainingDataView().getContainingForm();
    	// This class has no listbox query, so the call always throws here.
    	throw new IllegalStateException(containingForm.getSession().us$getMessage("FIELD_HAS_NO_QUERY", new Object[] {getFieldName()}));
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public com.torrovo.pub.NameValuePair[] us$getValidValues() {
		return validValues;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$setValidValuesChanged(boolean flag) {
		// Fields without options ignore the call, so the flag stays false for them.
		if (!us$hasOptions())
			return;
		
		validValuesChanged = flag;
		
		NXJDataView dataView = containingDataView;
		// This mirrors the flag into the find-mode flag only in run mode or during onFind, which
		// is the same condition the visual setters use.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			validValuesChangedInFindMode = flag;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean us$getValidValuesChanged() {
		return validValuesChanged;
	}


	private void us$setValidValues(com.torrovo.pub.NameValuePair[] values) {
		// Fields without options silently ignore new valid values. The public setOptions methods
		// throw instead.
		if (!us$hasOptions())
			return;
		
		this.validValues = values;
		validValuesChanged = true;
		NXJDataView dataView = containingDataView;
		// This remembers whether the new options were set on a multi-valued field during find
		// mode. us$saveToMultiValuedData reads it later.
		if (isMultiValued() && dataView.isInFindMode()) {
			validValuesChangedInFindMode = true;
		} else {
			validValuesChangedInFindMode = false;
		}
		
		// The per-record copy of the options is kept only for fields with multi-valued options,
		// and only in run mode or during onFind.
		if (isMultiValued() && hasMultiValuedOptions &&
				(!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).setValidValues(values);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$setValidValuesFromList(List options) {
		com.torrovo.pub.NameValuePair[] optionsarray = null;
		if (options == null) {
			optionsarray = null;
		} else {
			// A null list clears the valid values to null rather than to an empty array.
			optionsarray = (com.torrovo.pub.NameValuePair[]) options.toArray(new com.torrovo.pub.NameValuePair[options.size()]);
		}
		us$setValidValues(optionsarray);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOptions(List options) {
		// Only dialog-field views or SELECT fields accept options. Any other field throws.
		if (!us$hasOptions()) {
			NXJForm containingForm = getContainingDataView().getContainingForm();
			throw new IllegalStateException(containingForm.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {"setOptions()", getFieldName(), visualFieldType}));
		}
		
		com.torrovo.pub.NameValuePair[] optionsarray = null;
		if(options != null){
			int optionsSize = options.size();
			optionsarray = new com.torrovo.pub.NameValuePair[optionsSize];
			for (int j = 0; j < optionsSize; j++) {
				Object nv = options.get(j);
				if (nv instanceof com.torrovo.pub.NameValuePair) {
					com.torrovo.pub.NameValuePair nameValuePair = (com.torrovo.pub.NameValuePair)nv;
					// Each NameValuePair is rebuilt from its name and value, so the stored array
					// does not hold the caller's instances.
					optionsarray[j] = new com.torrovo.pub.NameValuePair(nameValuePair.getName(),nameValuePair.getValue());
				} 
				else {
					// Any other element becomes a pair whose name and value are both its
					// toString().
					String str = nv.toString();
					optionsarray[j] = new com.torrovo.pub.NameValuePair(str,str);
				}
			}
		} else {
			// A null list gives an empty option array. us$setValidValuesFromList instead passes
			// null through.
			optionsarray = new com.torrovo.pub.NameValuePair[0];
		}
		us$setValidValues(optionsarray);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOptions(String strOptions) {
		if (!us$hasOptions()) {
			NXJForm containingForm = getContainingDataView().getContainingForm();
			throw new IllegalStateException(containingForm.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {"setOptions()", getFieldName(), visualFieldType}));
		}
		
		com.torrovo.pub.NameValuePair[] optionsarray = null;
		if(strOptions != null){
			// StringTokenizer skips empty tokens, and the array is sized from countTokens before
			// parsing. For example, "a=1;b;;c=" gives three pairs: (a,1), (b,b) and (c,"").
			StringTokenizer st = new StringTokenizer(strOptions,";");		
			optionsarray  = new com.torrovo.pub.NameValuePair[st.countTokens()];		
			int cnt = 0;
			
			while(st.hasMoreTokens()){
				String nameValue = st.nextToken();
				// The split is at the first '='. For example, "k=x=y" gives name "k" and value
				// "x=y".
				int equalsIndex = nameValue.indexOf('=');
				if(equalsIndex != -1){
					String name = nameValue.substring(0,equalsIndex);
					String value = nameValue.substring(equalsIndex+1);
					optionsarray[cnt] = new com.torrovo.pub.NameValuePair(name, value);
				} else {
					// A token without '=' is used as both name and value.
					optionsarray[cnt] = new com.torrovo.pub.NameValuePair(nameValue, nameValue);
				}
				cnt++;
			}		
		} else {
			// A null string gives an empty option array, not null.
			optionsarray = new com.torrovo.pub.NameValuePair[0];
		}
		us$setValidValues(optionsarray);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refetchOptions() throws IllegalStateException {
		// Fields without options reject the call before any query runs.
		if (!us$hasOptions()) {
			NXJForm containingForm = getContainingDataView().getContainingForm();
			throw new IllegalStateException(containingForm.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {"refetchOptions()", getFieldName(), visualFieldType}));
		}
		try {
			// Any failure from the query or from storing the options is rethrown as an
			// IllegalStateException that carries only the original message.
			us$setValidValuesFromList(us$evaluateListboxQuery());
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public MultiValuedData us$createMultiValuedDataInstance() {
		MultiValuedFieldData mvfData = new MultiValuedFieldData(getType());
		// non-target fields start from their clear/add value
		if (!us$isTarget()) {
			try {
				assignClearAddValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Now transfer over all other attributes from the base class
		us$saveToMultiValuedData(mvfData);
		return mvfData;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void us$saveToMultiValuedData(MultiValuedData mvfData) {
		
		// The superclass state is saved first, and then this class's visual attributes are copied
		// into the record model.
		super.us$saveToMultiValuedData(mvfData);

		MultiValuedFieldData data = (MultiValuedFieldData) mvfData;
		data.fieldDataModel.visible = this.visible;
		data.fieldDataModel.foregroundColor = this.foregroundColor;
		data.fieldDataModel.backgroundColor = this.backgroundColor;
		data.fieldDataModel.styleClass = this.styleClass;
		data.fieldDataModel.fontFamily = this.fontFamily;
		data.fieldDataModel.fontSize = this.fontSize;
		data.fieldDataModel.fontWeight = this.fontWeight;
		data.fieldDataModel.fontStyle = this.fontStyle;
		data.fieldDataModel.textDecoration = this.textDecoration;
		// Options are copied per record only for fields with multi-valued options. Other fields
		// share one option list.
		if (hasMultiValuedOptions) {
			data.fieldDataModel.setValidValues(validValues);
			boolean vvChanged = this.validValuesChanged;
			// If validValuesChanged is clear but the options were changed in find mode, the record
			// is still marked changed while a find is being populated or once the dataview has
			// left find mode.
			if (!vvChanged && validValuesChangedInFindMode) {
				NXJDataView dview = containingDataView;
				vvChanged = (dview.isPopulatingFind()) || !dview.isInFindMode();
			}
			data.fieldDataModel.setValidValuesChanged(vvChanged);
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
	public void us$loadFromMultiValuedData(MultiValuedData mvfData) {

        // This loads the record's superclass state, then replaces the field's visual attributes
        // with those of the record. This is why the getters can read the field's own values for
        // the current record.
        super.us$loadFromMultiValuedData(mvfData);

        MultiValuedFieldData data = (MultiValuedFieldData) mvfData;
        this.visible = data.fieldDataModel.visible;
        this.foregroundColor = data.fieldDataModel.foregroundColor;
        this.backgroundColor = data.fieldDataModel.backgroundColor;
        this.styleClass = data.fieldDataModel.styleClass;
        this.fontFamily = data.fieldDataModel.fontFamily;
        this.fontSize = data.fieldDataModel.fontSize;
        this.fontWeight = data.fieldDataModel.fontWeight;
        this.fontStyle = data.fieldDataModel.fontStyle;
        this.textDecoration = data.fieldDataModel.textDecoration;
        if (hasMultiValuedOptions) {
        	// The valid values are taken from the record only for fields with multi-valued
        	// options, so the field's shared list is kept otherwise.
        	this.validValues = data.fieldDataModel.getValidValues(true);
        }
    }

    /**
     * Returns true if the field's font weight is bold for the currently displayed
     * record. Returns false if the current font weight is not bold.
     */
	public boolean isBold() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			return "bold".equals(fontWeight);
		} else {
			return "bold".equals(dataView.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dataView.getCurrentRecordNumber()).fontWeight);
		}
	}

    /**
     * Returns true if the field's font weight is bold for the specified
     * record. Returns false if the current font weight is not bold.
     */
	public boolean isBold(int index) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == index) {
			return "bold".equals(fontWeight);
		} else {
			return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).fontWeight);
		}
	}

    /**
     * Sets the field's font weight to bold or plain for the currently displayed
     * record.
     */
	public boolean setBold(boolean newState) {
		// Turning bold off clears the weight to null rather than setting "normal".
		fontWeight = newState ? "bold" : null;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		// The current record's model is updated in run mode or during onFind.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = newState ? "bold" : null;
		}
		return newState;
	}

    /**
     * Sets the field's font weight to bold or plain for the specified
     * record.
     */
	public boolean setBold(int index, boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == index) {
			setBold(newState);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).fontWeight = newState ? "bold" : null;
			} else {
				this.fontWeight = newState ? "bold" : null;
			}
		}
		return newState;
	}

    /**
     * Sets the field's font weight to bold or plain for the all records.
     */
	public boolean setBoldForAllRecords(boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.fontWeight = newState ? "bold" : null;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int count = dataView.getRecordCount();
			for (int i = 1; i <= count; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontWeight = newState ? "bold" : null;
			}
		}
		return newState;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String us$setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		// Unlike setBold, this writes the record model only outside find mode, and not during
		// onFind.
		if (isMultiValued() && !dataView.isInFindMode()) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = fontWeight;
		}
		return fontWeight;
	}

    /**
     * Returns true if the field's font style is italic for the currently displayed
     * record. Returns false if the current font style is not italic.
     */
	public boolean isItalic() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			return "italic".equals(fontStyle);
		} else {
			return "italic".equals(dataView.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dataView.getCurrentRecordNumber()).fontStyle);
    	}
	}

    /**
     * Returns true if the field's font style is italic for the specified
     * record. Returns false if the current font style is not italic.
     */
	public boolean isItalic(int index) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == index) {
			return "italic".equals(fontStyle);
		} else {
			return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).fontStyle);
		}
	}

    /**
     * Sets the field's font style to italic or normal for the currently displayed
     * record.
     */
	public boolean setItalic(boolean newState) {
		// Turning italic off clears the style to null.
		fontStyle = newState ? "italic" : null;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = newState ? "italic" : null;
		}
		return newState;
	}

    /**
     * Sets the field's font style to italic or normal for the specified
     * record.
     */
	public boolean setItalic(int index, boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == index) {
			setItalic(newState);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).fontStyle = newState ? "italic" : null;
			} else {
				this.fontStyle = newState ? "italic" : null;
			}
		}
		return newState;
	}

    /**
     * Sets the field's font style to italic or normal for the all records.
     */
	public boolean setItalicForAllRecords(boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.fontStyle = newState ? "italic" : null;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int count = dataView.getRecordCount();
			for (int i = 1; i <= count; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontStyle = newState ? "italic" : null;
			}
		}
		return newState;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String us$setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		// Unlike setItalic, this writes the record model only outside find mode, and not during
		// onFind.
		if (isMultiValued() && !dataView.isInFindMode()) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = fontStyle;
		}
		return fontStyle;
	}

    /**
     * Returns true if the field's text decoration is underline for the currently
     * displayed record. Returns false if the current text decoration is not
     * underline.
     */
	public boolean isUnderline() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			return "underline".equals(textDecoration);
		} else {
			return "underline".equals(dataView.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dataView.getCurrentRecordNumber()).textDecoration);
		}
	}

    /**
     * Returns true if the field's text decoration is underline for the specified
     * record. Returns false if the current text decoration is not underline.
     */
	public boolean isUnderline(int index) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == index) {
			return "underline".equals(textDecoration);
		} else {
			return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).textDecoration);
		}
	}

    /**
     * Sets the field's text decoration to underline or none for the currently
     * displayed record.
     */
	public boolean setUnderline(boolean newState) {
		// The underline and strikethrough flags share the textDecoration field, so setting one
		// replaces the other.
		textDecoration = newState ? "underline" : null;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = newState ? "underline" : null;
		}
		return newState;
	}

    /**
     * Sets the field's text decoration to underline or none for the specified
     * record.
     */
	public boolean setUnderline(int index, boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == index) {
			setUnderline(newState);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).textDecoration = newState ? "underline" : null;
			} else {
				this.textDecoration = newState ? "underline" : null;
			}
		}
		return newState;
	}

    /**
     * Sets the field's text decoration to underline or none for the all records.
     */
	public boolean setUnderlineForAllRecords(boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.textDecoration = newState ? "underline" : null;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int count = dataView.getRecordCount();
			for (int i = 1; i <= count; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = newState ? "underline" : null;
			}
		}
		return newState;
	}

    /**
     * Returns true if the field's text decoration is strikethrough for the currently
     * displayed record. Returns false if the current text decoration is not
     * strikethrough.
     */
	public boolean isStrikethrough() {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode()) {
			// Strikethrough is stored as the text-decoration value "line-through".
			return "line-through".equals(textDecoration);
		} else {
			return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dataView.getCurrentRecordNumber()).textDecoration);
		}
	}

    /**
     * Returns true if the field's text decoration is strikethrough for the specified
     * record. Returns false if the current text decoration is not strikethrough.
     */
	public boolean isStrikethrough(int index) {
		NXJDataView dataView = containingDataView;
		if (!isMultiValued() || dataView.isInFindMode() || dataView.getCurrentRecordNumber() == index) {
			return "line-through".equals(textDecoration);
		} else {
			return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).textDecoration);
		}
	}

    /**
     * Sets the field's text decoration to strikethrough or none for the currently
     * displayed record.
     */
	public boolean setStrikethrough(boolean newState) {
		// Turning strikethrough off clears the decoration to null, which also removes any
		// underline.
		textDecoration = newState ? "line-through" : null;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = newState ? "line-through" : null;
		}
		return newState;
	}

    /**
     * Sets the field's text decoration to strikethrough or none for the specified
     * record.
     */
	public boolean setStrikethrough(int index, boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		if (dataView.getCurrentRecordNumber() == index) {
			setStrikethrough(newState);
		} else {
			if (isMultiValued() && !dataView.isInFindMode()) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), index).textDecoration = newState ? "line-through" : null;
			} else {
				this.textDecoration = newState ? "line-through" : null;
			}
		}
		return newState;
	}

    /**
     * Sets the field's text decoration to strikethrough or none for the all records.
     */
	public boolean setStrikethroughForAllRecords(boolean newState) {
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.textDecoration = newState ? "line-through" : null;
		if (isMultiValued() && !dataView.isInFindMode()) {
			int count = dataView.getRecordCount();
			for (int i = 1; i <= count; i++) {
				dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = newState ? "line-through" : null;
			}
		}
		return newState;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String us$setTextDecoration(String textDecoration) {
		this.textDecoration = textDecoration;
		NXJDataView dataView = containingDataView;
		// if doing a set* from outside init*, then the default changed visual
		// attribute was explicitly requested (default modified)
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		// Unlike setUnderline and setStrikethrough, this writes the record model only outside find
		// mode.
		if (isMultiValued() && !dataView.isInFindMode()) {
			dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = textDecoration;
		}
		return textDecoration;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void rejectOperation() {
		// Rejection is applied to the whole containing dataview, not just this field.
		containingDataView.rejectOperation();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getDoubleClickCommandParameter() {
		return doubleClickCommandParameter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object us$getCommandParameter() {
		// The command parameter is the same value as the double-click command parameter.
		return getDoubleClickCommandParameter();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object setDoubleClickCommandParameter(Object doubleClickCommandParameter) {
		this.doubleClickCommandParameter = doubleClickCommandParameter;
		return doubleClickCommandParameter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object us$setCommandParameter(Object commandParameter) {
		return setDoubleClickCommandParameter(commandParameter);
	}

    private String[] us$getAttributes() {
        // The attribute list is built by the debugger support from this field.
        return NXJDebuggerData.getAttributes((NullableField) this);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSkipped() {
		NXJForm containingForm = getContainingDataView().getContainingForm();
		if (!this.isSkipped) {
			this.saveStopForInput = this.stopForInput;
		}
		this.isSkipped = true;
		// A skipped field never stops for input.
		this.stopForInput = false;
		// A browser refresh is requested only once the form's before-form phase has completed.
		if (containingForm.us$isBeforeFormComplete()) {
			getContainingDataView().us$setBrowserRefresh(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setSkipped(boolean skipped) {
		// Setting the same skipped state again changes nothing and triggers no browser refresh.
		if(skipped == this.isSkipped){
			return this.isSkipped;
		}
		if(skipped){
			setSkipped();
		} else {
			this.isSkipped = false;
			// Unskipping restores stopForInput from saveStopForInput, the value it had before
			// setSkipped.
			this.stopForInput = saveStopForInput;
			NXJForm containingForm = getContainingDataView().getContainingForm();
			if (containingForm.us$isBeforeFormComplete() ) {
				getContainingDataView().us$setBrowserRefresh(true);
			}
		}
		return this.isSkipped;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSkipped() {
		return this.isSkipped;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean us$defaultVisualModified() {
		return defaultModified;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isInputValid() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getInputTranslation(String validInput) {
		return validInput;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getComputedValue() {
		return null;
	}

	public boolean getReadersField() {
		return readersField;
	}

	public void us$setReadersField(boolean readersField) {
		this.readersField = readersField;
	}

	public void us$setAutoComplete(boolean isAutoComplete) {
		this.isAutoComplete = isAutoComplete;
	}

	public boolean us$isAutoComplete() {
		return isAutoComplete;
	}


	public void setAutoCompleteOptions(List autoCompleteOptions) {
		// The list is stored as passed and flagged as changed until
		// us$clearAutoCompleteListChanged is called.
		this.autoCompleteListChanged = true;
		this.autoCompleteOptions = autoCompleteOptions;
		// Setting options turns auto-complete on only when the view is "text". Other views keep
		// their current auto-complete state.
		if("text".equals(view))
			this.isAutoComplete = true;
	}

	public List getAutoCompleteOptions() {
		return autoCompleteOptions;
	}

	public boolean us$autoCompleteListChanged(){
		return this.autoCompleteListChanged;
	}

	public void us$clearAutoCompleteListChanged(){
		this.autoCompleteListChanged = false;
	}

  /**
   * Separate options using ';'
   * @param autoCompleteOptionsString
   */
	public void setAutoCompleteOptionsFromString(String autoCompleteOptionsString) {
		// A null string leaves the existing auto-complete options and the changed flag untouched.
		if (autoCompleteOptionsString != null) {
			// String.split drops trailing empty strings but keeps inner ones. For example, "a;;b;"
			// gives ["a", "", "b"].
			String[] options = autoCompleteOptionsString.split(";");
			ArrayList optionList = new ArrayList(options.length);
			for (int i = 0; i < options.length; i++) {
				optionList.add(options[i]);
			}
			this.setAutoCompleteOptions(optionList);
		}
	}


	public boolean us$isValueModified(){
		return this.valueModified;
	}
	public void us$clearValueModified() {
		valueModified = false;
	}
	public void us$assignZoomValue(Register r) {
		super.us$assignZoomValue(r);
		// Accepting a zoom value runs onDataAccept only outside find mode. Any failure is rethrown
		// as a runtime exception that names the field.
		if (!containingDataView.isInFindMode()) {
			try {
				onDataAccept();
			} catch (Exception e) {
				throw new NXJManagerRuntimeException(getFieldName() + ".onDataAccept:" + e);
			}
		}
	}

	public void us$setInputRejected(boolean inputRejected) {
		this.inputRejected = inputRejected;
	}

	public boolean us$wasInputRejected() {
		return inputRejected;
	}

	
}
