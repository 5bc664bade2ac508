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
import com.torrovo.pub.NameValuePair;
import com.torrovo.util.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class NXJDateTimeField extends NXJDateTime implements
		NullableDateTimeField, FieldEventListener, NXJCommandParameter {

	private int fieldLength;
	private boolean autoAccept;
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
	private String displayFormatter; // The validated format specified by the
										// programmer
	private boolean password;

	protected boolean us$executesCodeBeforeInput;
	protected boolean us$executesCodeAfterInput;
	protected boolean us$executesDataAcceptValueChanges;
	protected boolean us$executesSearchRangeAccept;

	// Parse-time attributes
	private NullableField traversalOrderPrevField;
	private NullableField nextField;
	private String visualFieldType; // e.g. "SELECT" when the field has options
	private boolean required;
	private boolean readersField;
	private boolean updateable = true;
	private String zoomFormName;
	private int zoomActiveMode = 3;
	private boolean zoomEnabled;

	private boolean autoZoom;
	private int zoomConsistencyMode; // consistency mode for the zoom form

	private int zoomReturnValues = 1;
	private NXJZoomReturnValuesInto zoomReturnValuesInto;

	private NameValuePair[] validValues;
	private boolean validValuesChanged = false;
	private boolean validValuesChangedInFindMode = false; // for deferred
															// setting of
															// changes in find
															// mode

	private Object doubleClickCommandParameter;
	private boolean isSkipped = false;

	private boolean defaultModified = false;

	// Dynamic attributes
	private boolean valueChanged = false;
	private boolean valueModified = false;
	private boolean visualChanged = false;
	private boolean hasMultiValuedOptions = false;
	private Boolean saveUpdateableFlag;
	private Boolean saveStopForInputFlag;
	private String view;
	private boolean isAutoComplete;
	private List autoCompleteOptions;
	private boolean autoCompleteListChanged; // true if new list has been set
	private boolean inputRejected; // true if input has been rejected

	private NXJDateTimeField() {
		// will not be used

		throw new IllegalStateException();
	}

	public NXJDateTimeField(NXJContainer parent, String name,
			boolean multiValued, boolean nullable) {
		super(parent, name, multiValued, nullable);
		// The 100 set here is the default length. The five-argument constructor overrides it
		// afterwards.
		us$setFieldLength(100);
	}

	public NXJDateTimeField(NXJContainer parent, String name,
			boolean multiValued, boolean nullable, int fieldLength) {
		this(parent, name, multiValued, nullable);
		us$setFieldLength(fieldLength);
	}

	public String getFieldName() {
		String fieldName = getName();

		NXJDataView dataView = getContainingDataView();
		// Fields on the form itself keep their plain name. Fields in a nested data view are
		// prefixed, giving for example "orders:date".
		if (dataView != dataView.getContainingForm()) {
			fieldName = new StringBuffer().append(dataView.getDataViewName())
					.append(':').append(fieldName).toString();
		}

		return fieldName;
	}

	public String getQualifiedFieldName() {
		return getQualifiedName();
	}

	public final NXJSession getSession() {
		return getContainingDataView().getSession();
	}

	public NXJForm us$findForm(Class viewClass)
			throws NXJManagerRuntimeException {
		return getContainingDataView().us$findForm(viewClass);
	}

	/**
	 * Maximum field length. Default is 100.
	 */
	public int getFieldLength() {
		return fieldLength;
	}

	public final void us$setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	/**
	 * Does autoaccept apply? Default is false.
	 */
	public boolean getAutoAccept() {
		return autoAccept;
	}

	/**
	 * Sets the AUTOACCEPT
	 * 
	 * @param val
	 *            whether or not to autoaccept
	 * @return new value
	 * @see #getAutoAccept
	 */
	public boolean setAutoAccept(boolean val) {
		autoAccept = val;
		return val;
	}

	/**
	 * Always false for this field type.
	 */
	public boolean getAutoEdit() {
		return false;
	}

	/**
	 * Ignored for this field type.
	 * 
	 * @param autoEdit
	 *            ignored
	 */
	public void setAutoEdit(boolean autoEdit) {
	}

	/**
	 * Is the field visible? default is true
	 */
	public boolean isVisible() {
		return visible;
	}

	public boolean isVisible(int recordNum) {
		NXJDataView dataView = containingDataView;

		// In find mode, for a field that is not multivalued, or for the current record, the
		// field's own value is used. Only other records are read from the per-record data model.
		if ((isMultiValued() && !dataView.isInFindMode())
				&& dataView.getCurrentRecordNumber() != recordNum)
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).visible;
		else {
			return visible;
		}
	}

	/**
	 * Set whether the field is visible. For a multivalued field the data model
	 * of the current record is updated as well.
	 * 
	 * @param visible
	 *            true if visible, false if hidden
	 */
	public boolean setVisible(boolean visible) {
		this.visible = visible;

		NXJDataView dataView = containingDataView;
		defaultModified = true;
		visualChanged = true;

		// The current record's data model is kept in step so that the value survives a record
		// switch. In find mode this happens only while the find itself is running.
		if (isMultiValued()
				&& (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).visible = visible;
		}
		return visible;
	}

	public boolean setVisible(int recordNum, boolean visible) {
		NXJDataView dataView = containingDataView;

		// Visual-change tracking starts only after init, so settings applied during initialisation
		// do not count as default modifications.
		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setVisible(visible);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).visible = visible;
		else
			this.visible = visible;

		return visible;
	}

	/*
	 * Set visible state for all records
	 * 
	 * @param visible true if visible, false to hide field. For a field that is
	 * not multivalued only the backing value is set
	 */
	public boolean setVisibleForAllRecords(boolean visible) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing value
		this.visible = visible;

		// Record numbers are 1-based: the loop runs from 1 to getRecordCount() inclusive. With
		// zero records, only the backing value changes.
		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).visible = visible;
		}

		return visible;
	}

	/**
	 * The CSS style class name of the field.
	 * 
	 * @return name of style class
	 */
	public String getStyleClass() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && !dataView.isInFindMode())
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass;
		else
			return styleClass;
	}

	/**
	 * Get the style class for the specified record
	 * 
	 * @param recordNum
	 *            number of record containing style
	 */
	public String getStyleClass(int recordNum) {
		NXJDataView dataView = containingDataView;

		if ((isMultiValued() && !dataView.isInFindMode())
				&& (dataView.getCurrentRecordNumber() != recordNum))
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).styleClass;
		else {
			return styleClass;
		}
	}

	/**
	 * Set the style class of the field. For a multivalued field the data model
	 * of the current record is updated as well.
	 * 
	 * @param styleClass
	 *            name of CSS style class to apply
	 * @return new style class name
	 */
	public String setStyleClass(String styleClass) {
		this.styleClass = styleClass;

		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass = styleClass;
		}
		return styleClass;
	}

	/**
	 * Set the style class for a record
	 * 
	 * @param recordNum
	 *            number of the record to apply the style class to
	 * @param styleClass
	 *            name of style class
	 * @return new style class
	 */
	public String setStyleClass(int recordNum, String styleClass) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setStyleClass(styleClass);
		else if ((isMultiValued()) && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).styleClass = styleClass;
		else
			this.styleClass = styleClass;

		return styleClass;
	}

	/**
	 * Set the style class for all of the records
	 * 
	 * @param styleClass
	 *            name of style class
	 * @return new style class
	 */
	public String setStyleClassForAllRecords(String styleClass) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing value
		this.styleClass = styleClass;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).styleClass = styleClass;
		}

		return styleClass;
	}

	/**
	 * The field background color.
	 * 
	 * @return background color
	 */
	public String getBackgroundColor() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && !dataView.isInFindMode()) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor;
		} else {
			return backgroundColor;
		}
	}

	/**
	 * The field background color for the specified record.
	 * 
	 * @return background color
	 */
	public String getBackgroundColor(int recordNum) {
		NXJDataView dataView = containingDataView;

		// get background color of a specific record
		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).backgroundColor;
		} else {
			return backgroundColor;
		}
	}

	/**
	 * Set the field background color. For a multivalued field the data model
	 * of the current record is updated as well.
	 * 
	 * @param backgroundColor
	 *            new background color
	 * @see #getBackgroundColor
	 */
	public String setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;

		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor = backgroundColor;
		return backgroundColor;
	}

	/**
	 * Set the field background color for the specified record.
	 * 
	 * @return new background color
	 */
	public String setBackgroundColor(int recordNum, String backgroundColor) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setBackgroundColor(backgroundColor);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).backgroundColor = backgroundColor;
		else
			this.backgroundColor = backgroundColor;

		return backgroundColor;
	}

	/**
	 * Set the field background color for all records.
	 * 
	 * @param backgroundColor
	 *            new background color
	 * @return new backgroundColor value
	 */
	public String setBackgroundColorForAllRecords(String backgroundColor) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing value
		this.backgroundColor = backgroundColor;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).backgroundColor = backgroundColor;
		}
		return backgroundColor;
	}

	/**
	 * The field's font family name.
	 * 
	 * @return fontFamily
	 */
	public String getFontFamily() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && !dataView.isInFindMode()) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily;
		} else {
			return fontFamily;
		}
	}

	/**
	 * Return the font family name for the specified record
	 * 
	 * @return font family name for record
	 */
	public String getFontFamily(int recordNum) {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).fontFamily;
		} else {
			return fontFamily;
		}
	}

	/**
	 * Sets the fontFamily for the field.
	 * 
	 * @param fontFamily
	 *            the new font family name
	 * @return new fontFamily
	 */
	public String setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;

		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily = fontFamily;

		return fontFamily;
	}

	/**
	 * Set font family name for the specified record
	 * 
	 * @param recordNum
	 *            number of record containing the font family to set
	 * @param fontFamily
	 *            name of the font
	 * @return new font family name
	 */
	public String setFontFamily(int recordNum, String fontFamily) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setFontFamily(fontFamily);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).fontFamily = fontFamily;
		else
			this.fontFamily = fontFamily;

		return fontFamily;
	}

	/**
	 * Set the font family name for all records
	 * 
	 * @param fontFamily
	 *            name of the font family to set
	 * @return font family name
	 */
	public String setFontFamilyForAllRecords(String fontFamily) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}
		this.fontFamily = fontFamily;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).fontFamily = fontFamily;
		}
		return fontFamily;
	}

	/**
	 * The field's font size.
	 * 
	 * @return field's font size
	 */
	public String getFontSize() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && !dataView.isInFindMode()) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize;
		} else {
			return fontSize;
		}
	}

	/**
	 * Get the fontSize for the specified record
	 * 
	 * @param recordNum
	 *            number of record with the desired font size
	 * @return font size
	 */
	public String getFontSize(int recordNum) {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).fontSize;
		} else {
			return fontSize;
		}
	}

	/**
	 * The field's font size. For a multivalued field the data model of the
	 * current record is updated as well.
	 * 
	 * @param fontSize
	 *            the new fontSize to set
	 * @return the new fontSize
	 */
	public String setFontSize(String fontSize) {
		this.fontSize = fontSize;

		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize = fontSize;

		return fontSize;
	}

	/**
	 * Set the font size for the specified record
	 * 
	 * @param recordNum
	 *            record number
	 * @param fontSize
	 *            font size
	 * @return new font size
	 */
	public String setFontSize(int recordNum, String fontSize) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setFontSize(fontSize);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).fontSize = fontSize;
		else
			this.fontSize = fontSize;

		return fontSize;
	}

	/**
	 * Set the font size for this field for all records
	 * 
	 * @param fontSize
	 *            font size for this field for all records
	 * @return the new value for the font size
	 */
	public String setFontSizeForAllRecords(String fontSize) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing value
		this.fontSize = fontSize;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).fontSize = fontSize;
		}
		return fontSize;
	}

	/**
	 * The field foreground color.
	 * 
	 * @return foreground color
	 */
	public String getForegroundColor() {
		NXJDataView dataView = containingDataView;

		if (isMultiValued() && !dataView.isInFindMode()) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor;
		} else {
			return foregroundColor;
		}
	}

	/**
	 * The field foreground color for the specified record.
	 * 
	 * @return foreground color
	 */
	public String getForegroundColor(int recordNum) {
		NXJDataView dataView = containingDataView;

		// get foreground color of a specific record
		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum) {
			return dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).foregroundColor;
		} else {
			return foregroundColor;
		}
	}

	/**
	 * Set the field foreground color. For a multivalued field the data model
	 * of the current record is updated as well.
	 * 
	 * @param foregroundColor
	 *            new foreground color
	 * @see #getForegroundColor
	 */
	public String setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;

		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor = foregroundColor;
		return foregroundColor;
	}

	/**
	 * Set the field foreground color for the specified record.
	 * 
	 * @return new foreground color
	 */
	public String setForegroundColor(int recordNum, String foregroundColor) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setForegroundColor(foregroundColor);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).foregroundColor = foregroundColor;
		else
			this.foregroundColor = foregroundColor;

		return foregroundColor;
	}

	/**
	 * Set the field foreground color for all records.
	 * 
	 * @param foregroundColor
	 *            foreground color for the field
	 * 
	 * @return new foreground color
	 */
	public String setForegroundColorForAllRecords(String foregroundColor) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing value
		this.foregroundColor = foregroundColor;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).foregroundColor = foregroundColor;
		}
		return foregroundColor;
	}

	/**
	 * Always false for this field type.
	 * 
	 * @return whether the field blinks
	 */
	public boolean getBlink() {
		return false;
	}

	/**
	 * Ignored for this field type.
	 * 
	 * @param blink
	 *            ignored
	 */
	public void setBlink(boolean blink) {
		return;
	}

	/**
	 * Is the field a password field (input not echoed)? Default is false
	 */
	public boolean isPassword() {
		return password;
	}

	/**
	 * Set whether or not this field is a password field.
	 * 
	 * @param pw
	 *            whether or not the field is a password field
	 * @return the new password attribute
	 */
	public boolean setPassword(boolean pw) {
		password = pw;
		return pw;
	}

	/**
	 * Is the field echoed? ECHOED => !PASSWORD
	 */
	public boolean getEchoed() {
		return !isPassword();
	}

	/**
	 * Set the echoed attribute. ECHOED => !PASSWORD
	 * 
	 * @param echoed
	 *            whether or not the field is echoed
	 * @return the state of the new "IsEchoed" attribute
	 * @see #isPassword
	 */
	public boolean setEchoed(boolean echoed) {
		// The echoed attribute is stored as the inverse of the password flag, so the two can never
		// disagree.
		return !setPassword(!echoed);
	}

	/**
	 * Does the field participate in find operations? Default is true.
	 */
	public boolean getFindable() {
		return findable;
	}

	/**
	 * Sets the FINDABLE state.
	 * 
	 * @param findable
	 *            whether or not the field can be used during find
	 * @return the state of the new "IsFindable" attribute
	 */
	public boolean setFindable(boolean findable) {
		this.findable = findable;
		return findable;
	}

	/**
	 * Always false for this field type.
	 */
	public boolean getLowIntensity() {
		return false;
	}

	/**
	 * Ignored for this field type.
	 * 
	 * @param lowIntensity
	 *            ignored
	 */
	public void setLowIntensity(boolean lowIntensity) {
	}

	/**
	 * Does the field require input?
	 * 
	 * @return whether or not the field is marked as REQUIRED
	 */
	public boolean getRequired() {
		return required;
	}

	/**
	 * Sets the state of REQUIRED
	 * 
	 * @see #getRequired
	 * @return the state of the new "IsRequired" attribute
	 */
	public boolean setRequired(boolean val) {
		required = val;
		return val;
	}

	/**
	 * Always false for this field type.
	 * 
	 * @return whether or not the field is to be reverse-displayed.
	 */
	public boolean getReverse() {
		return false;
	}

	/**
	 * Ignored for this field type.
	 */
	public void setReverse(boolean reverse) {
		return;
	}

	/**
	 * Can the field be changed? Default is true.
	 * 
	 * @return true if field is updateable
	 * @see #setUpdateable
	 */
	public boolean getUpdateable() {
		return updateable;
	}

	/**
	 * Sets the "updateable" state
	 * 
	 * @param updateable
	 *            true if field is updateable, false if not
	 * @return the state of the new "IsUpdateable" attribute
	 * @see #getUpdateable
	 */
	public boolean setUpdateable(boolean updateable) {
		this.updateable = updateable;
		return updateable;
	}

	/**
	 * Not supported, always 0.
	 */
	public int getColumn() {
		return 0;
	}

	/**
	 * Not supported.
	 */
	public void setColumn(int column) {
	}

	/**
	 * Not supported, always 0.
	 */
	public int getHelpFormColumn() {
		return 0;
	}

	/**
	 * Not supported.
	 */
	public void setHelpFormColumn(int column) {
	}

	/**
	 * Not supported, always 0.
	 */
	public int getHelpFormRow() {
		return 0;
	}

	/**
	 * Not supported.
	 */
	public void setHelpFormRow(int row) {
	}

	/*
	 * Not supported, always 0.
	 */
	public int getRow() {
		return 0;
	}

	/**
	 * Not supported.
	 */
	public void setRow(int row) {
	}

	/**
	 * Not supported, always 0.
	 */
	public int getWindowHeight() {
		return 0;
	}

	/**
	 * Not supported.
	 */
	public void setWindowHeight(int height) {
	}

	/**
	 * Not supported, always 0.
	 */
	public int getWindowWidth() {
		return 0;
	}

	/**
	 * Not supported.
	 */
	public void setWindowWidth(int width) {
	}

	/**
	 * Get the case conversion for the field.
	 * 
	 * @return case conversion method
	 */
	public int getCaseConversion() {
		return caseConversion;
	}

	/**
	 * Set the case conversion for the field.
	 * 
	 * @param caseConversion
	 *            case conversion method
	 * @return new case conversion
	 */
	public int setCaseConversion(int caseConversion) {
		this.caseConversion = caseConversion;
		return caseConversion;
	}

	/**
	 * Returns the alignment type specified using DISPLAYJUSTIFY. Not supported
	 * for the date/time types 8 to 11.
	 * 
	 * @return the justification
	 */
	public int getDisplayJustify() {
		// Types 8 to 11 do not support justification. Both the getter and the setter throw for
		// them, so neither can be used on those types.
		short type = super.getType();
		switch (type) {
		case 8:
		case 9:
		case 10:
		case 11:
			throw new NXJDisplayFormatException(ManagerMsg
					.getMessage(NXJSession.us$findSession().us$getLocale(),
							"DJ_NOT_SUPPORTED",
							new Object[] { NXJType.getNXJTypeName(type) }));
		}
		return displayJustify;
	}

	/**
	 * Sets the DISPLAYJUSTIFY. Not supported for the date/time types 8 to 11.
	 * 
	 * @return the new justification
	 * @see #getDisplayJustify
	 */
	public int setDisplayJustify(int val) {
		short type = super.getType();

		switch (type) {
		case 8:
		case 9:
		case 10:
		case 11:
			throw new NXJDisplayFormatException(ManagerMsg
					.getMessage(NXJSession.us$findSession().us$getLocale(),
							"DJ_NOT_SUPPORTED",
							new Object[] { NXJType.getNXJTypeName(type) }));

		default:
			displayJustify = val;
			return val;
		}
	}

	/**
	 * Returns the display format.
	 * 
	 * @return the display format string applied
	 */
	public String getDisplayFormat() {
		return getFormat();
	}

	public String getFormat() {
		String format = displayFormatter;
		short type = super.getType();
		// Type 8 may read its format but not set it. Types 9 to 11 reject both the read and the
		// set.
		switch (type) {
		case 9:
		case 10:
		case 11:
			throw new NXJDisplayFormatException(ManagerMsg
					.getMessage(NXJSession.us$findSession().us$getLocale(),
							"DF_NOT_SUPPORTED",
							new Object[] { NXJType.getNXJTypeName(type) }));
		default:
			return (format == null) ? null : (format.toString());
		}
	}

	/*
	 * @see #setDisplayFormat
	 */
	protected String getDisplayFormatter() {
		String formatter = displayFormatter;

		// A format set on this field overrides the inherited one. Without one, the inherited
		// formatter is used.
		if (formatter != null) {
			return formatter;
		} else {
			return super.getDisplayFormatter();
		}
	}

	/**
	 * @see #getDisplayFormat
	 */
	public void setDisplayFormat(String format)
			throws NXJDisplayFormatException {
		setFormat(format);
	}

	public String setFormat(String format) throws NXJDisplayFormatException {
		short type = super.getType();
		try {
			switch (type) {
			case 8:
			case 9:
			case 10:
			case 11:
				throw new NXJDisplayFormatException(ManagerMsg
						.getMessage(
								NXJSession.us$findSession().us$getLocale(),
								"DF_NOT_SUPPORTED",
								new Object[] { NXJType.getNXJTypeName(type) }));

			default:
				// The stored value is what validateDisplayFormat returns, not the raw argument,
				// but the raw argument is what this method returns. Null clears the format back to
				// the inherited formatter.
				displayFormatter = ((null == format) ? null
						: ((String) NXJType.validateDisplayFormat(NXJSession
								.us$findSession().us$getLocale(), format,
								super.getType())));
			}
			return format;
		} catch (NXJDisplayFormatException e) {
			// The field name is attached before rethrowing, so the caller can tell which field had
			// the bad format.
			e.setFieldName(getFieldName());
			throw e;
		}
	}

	/**
	 * Not supported, always null.
	 */
	public String getHelpArchive() {
		return null;
	}

	/**
	 * Ignored.
	 * 
	 * @see #getHelpArchive
	 */
	public void setHelpArchive(String helpArchive) {
	}

	/**
	 * Not supported, always null.
	 */
	public String getHelpFormName() {
		return null;
	}

	/**
	 * Ignored.
	 */
	public void setHelpFormName(String helpFormName) {
	}

	/**
	 * The field that precedes this one in the traversal order.
	 * 
	 * @return the previous field in the traversal sequence
	 */
	public NullableField us$getTraversalOrderPreviousField() {
		return traversalOrderPrevField;
	}

	/**
	 * Sets the field that precedes this one in the traversal order.
	 * 
	 * @param field
	 *            the new field, which must be on the same form
	 */
	public void us$setTraversalOrderPreviousField(
			NullableField field) {
		// check that the argument field belongs to the same form
		NXJForm form = getContainingDataView().getContainingForm();
		// A null argument throws NullPointerException here, before the same-form check runs.
		NXJDataView fieldDataView = field.getContainingDataView();
		NXJForm fieldForm = fieldDataView.getContainingForm();
		if (fieldForm != form)
			throw new IllegalArgumentException(form.getSession().us$getMessage(
					"FIELD_ON_WRONG_FORM"));
		traversalOrderPrevField = field;
	}

	/**
	 * The field that follows this one in the traversal order.
	 * 
	 * @see #setNextField
	 */
	public NullableField getNextField() {
		return nextField;
	}

	/**
	 * 
	 * @param field
	 *            Any field on the form
	 * @return the new field
	 */
	public NullableField setNextField(NullableField field) {
		// check that the argument field belongs to the same form
		NXJForm form = getContainingDataView().getContainingForm();
		NXJDataView dataView = field.getContainingDataView();
		NXJForm fieldForm = dataView.getContainingForm();
		if (fieldForm != form)
			throw new IllegalArgumentException(form.getSession().us$getMessage(
					"FIELD_ON_WRONG_FORM"));
		nextField = field;
		// establish the "circular" relationship
		if (form.us$isFieldInitComplete()) {
			field.us$setTraversalOrderPreviousField(this);
		}
		return field;
	}

	/**
	 * 
	 * @param fieldName
	 *            Name of the next field
	 * @return the given field name
	 */
	public String setNextField(String fieldName) {
		NXJForm form = getContainingDataView().getContainingForm();
		// Names are looked up as qualified names within this form. An unknown name throws instead
		// of clearing the next field.
		NullableField field = form.us$findQualifiedField(fieldName);
		if (field == null)
			throw new IllegalArgumentException(form.getSession().us$getMessage(
					"NO_SUCH_FIELD",
					new Object[] { fieldName, form.getFormName() }));
		setNextField(field);
		return fieldName;
	}

	/**
	 * Sets the visual representation of the field (e.g. SELECT).
	 * 
	 * @param newVisualFieldType
	 *            the visual field type
	 */
	public void us$setVisualFieldType(String newVisualFieldType) {
		visualFieldType = newVisualFieldType;
	}

	/**
	 * Does the field have an options list associated with it?
	 */
	public boolean us$hasOptions() {
		if (visualFieldType == null) {
			Trace.trace((short) 23, 8,
					"Field.hasOptions: visualFieldType is null");
		}

		// A dialog_field view counts as having options, whatever its visual type.
		if ("dialog_field".equals(us$getView())) {
			return true;
		}

		return "SELECT".equals(visualFieldType);
	}

	public boolean us$hasMultiValuedOptions() {
		return hasMultiValuedOptions;
	}

	public void us$setMultiValuedOptions(boolean hasMultiValuedOptions) {
		this.hasMultiValuedOptions = hasMultiValuedOptions;
	}

	/**
	 * Whether the field stops for input.
	 * 
	 * @see #setFindable
	 */
	public boolean getStopForInput() {
		return stopForInput;
	}

	/**
	 * 
	 * @return the new value
	 */
	public boolean setStopForInput(boolean input) {
		stopForInput = input;

		return input;
	}

	/**
	 * Is the field enabled? It stops for input, is either a target, findable
	 * or not in find mode, its data view is enabled and its ancestors are
	 * visible.
	 * 
	 * @return true if the field is enabled
	 */
	public boolean isEnabled() {
		// In find mode, the field must be a target or findable. Outside find mode, the findable
		// flag is ignored.
		return ((getStopForInput() == true)
				&& ((us$isTarget()
						|| getFindable() || !getContainingDataView()
						.isInFindMode()) && getContainingDataView()
						.isEnabled() && getParentContainer()
						.us$ancestorsVisible()));
	}

	/**
	 * The FYI message of the field.
	 */
	public String getFyiMessage() {
		return fyiMessage;
	}

	/**
	 * Set the FYI message of the field.
	 * 
	 * @param fyi
	 *            the message
	 */
	public String setFyiMessage(String fyi) {
		fyiMessage = fyi;

		return fyi;
	}

	/**
	 * User event hook; empty by default.
	 */
	public void initField() throws Exception {
	}

	/**
	 * User event hook; empty by default.
	 */
	public void beforeField() throws Exception {
	}

	/**
	 * User event hook; empty by default.
	 */
	public void onDataAccept() throws Exception {
	}

	/**
	 * User event hook; empty by default.
	 */
	public void onSearchRangeAccept() throws Exception {
	}

	/**
	 * User event hook; empty by default.
	 */
	public void afterField() throws Exception {
	}

	public void whenValueChanges() throws Exception {
	}

	public boolean us$hasBeforeEventSections() {
		return us$executesCodeBeforeInput;
	}

	public boolean us$hasAfterEventSections() {
		return us$executesCodeAfterInput;
	}

	public boolean us$hasDataAcceptValueChangesSections() {
		return us$executesDataAcceptValueChanges;
	}

	public boolean us$hasSearchRangeAcceptSection() {
		return us$executesSearchRangeAccept;
	}

	public void setZoomFormName(String formName) {
		// Slashes are turned into dots, so "app/Orders" is stored as "app.Orders".
		if (formName != null) {
			formName = formName.replace('/', '.');
		}

		zoomFormName = formName;
	}

	public String getZoomFormName() {
		return zoomFormName;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public boolean getZoomEnabled() {
		// the zoom form's role list must pass the session's security check
		if (zoomFormName != null) {
			NXJSession session = getContainingDataView().getContainingForm()
					.getSession();

			if (!session.us$securityCheck(session.us$getSecurityContext()
					.getFormRoleList(zoomFormName))) {
				return false;
			}
		}

		return zoomEnabled;
	}

	public boolean isZoomActive() {

		if (!getZoomEnabled()) {
			return false;
		}

		boolean isFindMode = getContainingDataView().isInFindMode();

		// mode bits: 1 = find mode, 2 = update mode
		if ((zoomActiveMode & (isFindMode ? 1 : 2)) != 0) {
			return getZoomEnabled();
		} else {
			return false;
		}
	}

	public void setZoomActiveMode(int mode) {
		zoomActiveMode = mode;
	}

	public int getZoomActiveMode() {
		return zoomActiveMode;
	}

	public boolean isAutoZoom() {
		return autoZoom;
	}

	public boolean setAutoZoom(boolean autoZoom) {
		return this.autoZoom = autoZoom;
	}

	public void setZoomFormConsistencyMode(int mode) {
		zoomConsistencyMode = mode;
	}

	public int getZoomFormConsistencyMode() {
		return zoomConsistencyMode;
	}

	public NextFormOption us$getZoomForm() {
		// An empty or null zoom form name means the field has no zoom form, whatever the enabled
		// flag or mode says.
		if ((zoomFormName == null) || "".equals(zoomFormName)) {
			return null;
		}

		if (!zoomEnabled) {
			return null;
		}

		boolean isFindMode = getContainingDataView().isInFindMode();

		// mode bits: 1 = find mode, 2 = update mode
		if ((zoomActiveMode & (isFindMode ? 1 : 2)) != 0) {
			return new NextFormOption(zoomFormName, 0,
					zoomConsistencyMode);
		} else {
			return null;
		}
	}

	public void setZoomReturnValues(int zoomReturnValues) {
		this.zoomReturnValues = zoomReturnValues;
	}

	public int getZoomReturnValues() {
		return zoomReturnValues;
	}

	public NXJZoomReturnValuesInto setZoomReturnValuesInto(
			NXJZoomReturnValuesInto zoomReturnValuesInto) {
		this.zoomReturnValuesInto = zoomReturnValuesInto;

		return zoomReturnValuesInto;
	}

	public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
		return zoomReturnValuesInto;
	}

	/**
	 * Get the display value with the field's current display format applied.
	 * 
	 * @return String the formatted display value
	 */
	public String getDisplayValue() {
		// A null value is displayed padded to fieldLength, which is 100 unless a constructor sets
		// another length.
		if (dbNull)
			return formatNullDisplayValue(fieldLength);
		else {
			return NXJType.formatDateTimeValue(getDisplayFormatter(),
					getValue());
		}
	}

	public void us$notifyValueChanged() {
		// Only multivalued or target fields mark the data view as modified. valueChanged below is
		// set for every field, so the two flags can disagree.
		if (isMultiValued() || us$isTarget()) {
			containingDataView.us$setModified();
			valueModified = true;
		}

		valueChanged = true;

		// A change made from inside whenValueChanges still sets the flags above but does not run
		// the hook again, which prevents unbounded recursion.
		if (us$isValueCurrentlyChanging())
			return;

		boolean currentlyChanging = false;

		// The result is passed to us$endValueChange, so the begin and end calls stay paired.
		currentlyChanging = us$beginValueChange();

		String methodName = new StringBuffer().append(getFieldName()).append(
				".whenValueChanges").toString();

		// Exceptions from the user hook are reported to the session and not rethrown, so the
		// caller always continues. The finally block always ends the value change, even on
		// failure.
		try {
			us$traceCodeSectionBegin(methodName);
			whenValueChanges();
			us$traceCodeSectionEnd(methodName);
		} catch (Exception e) {
			NXJSession session = getContainingDataView().getContainingForm()
					.getSession();
			NXJFieldScriptException se = new NXJFieldScriptException(this,
					"WHEN VALUE CHANGES", e, session.getClientLocale());
			us$traceCodeSectionEnd(methodName, se);
			session.us$reportSystemError(se);
		} finally {
			us$endValueChange(currentlyChanging);
		}
	}

	public void setValue(String s) throws NXJIllegalOperandException {
		parseStringDateTimeValue(s);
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

	/*
	 * Store updateable state
	 */
	public void us$saveUpdateableState() {
		// The saved flag stays null until the first save, so a restore before any save does
		// nothing.
		saveUpdateableFlag = new Boolean(updateable);
	}

	/*
	 * Restore updateable state
	 */
	public void us$restoreUpdateableState() {
		if (saveUpdateableFlag != null) {
			updateable = saveUpdateableFlag.booleanValue();
		}
	}

	/*
	 * Store stop-for-input state
	 */
	public void us$saveStopForInputState() {
		saveStopForInputFlag = new Boolean(stopForInput);
	}

	/*
	 * Restore stop-for-input state
	 */
	public void us$restoreStopForInputState() {

		if (saveStopForInputFlag != null) {
			stopForInput = saveStopForInputFlag.booleanValue();
		}
	}

	/**
	 * VIEW attribute of the field.
	 * 
	 * @param view
	 *            name of view presentation
	 */
	public void us$setView(String view) {
		this.view = view;
	}

	public String us$getView() {
		return view;
	}

	private void us$traceCodeSectionBegin(String methodName) {
		// The whole message is built only when tracing is enabled, so there is no cost otherwise.
		if (NXJVariable.traceCodeSectionDebugEnabled) {
			StringBuffer buf = new StringBuffer();
			buf.append("BEGIN code section '");

			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();

			buf.append(form.getFormName());
			buf.append('.');

			if (dataView != form) {
				buf.append(dataView.getDataViewName());
				buf.append('.');
			}

			buf.append(getName());
			buf.append('.');
			buf.append(methodName);
			buf.append("' {");

			Trace.trace((short) 24, 8, buf.toString());
		}
	}

	private void us$traceCodeSectionEnd(String methodName) {
		if (NXJVariable.traceCodeSectionDebugEnabled) {
			StringBuffer buf = new StringBuffer();
			buf.append("} END code section '");

			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();

			buf.append(form.getFormName());
			buf.append('.');

			if (dataView != form) {
				buf.append(dataView.getDataViewName());
				buf.append('.');
			}

			buf.append(getName());
			buf.append('.');
			buf.append(methodName);
			buf.append('\'');

			Trace.trace((short) 24, 8, buf.toString());
		}
	}

	private void us$traceCodeSectionEnd(String methodName, Exception e) {
		if (NXJVariable.traceCodeSectionDebugEnabled) {
			StringBuffer buf = new StringBuffer();
			buf.append("} END code section '");

			NXJDataView dataView = getContainingDataView();
			NXJForm form = dataView.getContainingForm();

			buf.append(form.getFormName());
			buf.append('.');

			if (dataView != form) {
				buf.append(dataView.getDataViewName());
				buf.append('.');
			}

			buf.append(getName());
			buf.append('.');
			buf.append(methodName);
			buf.append("' throwing exception");
			buf.append(e);

			Trace.trace((short) 24, 8, buf.toString());
		}
	}

	public List us$evaluateListboxQuery() throws SQLException,
			NXJDataConnectionException {
		NXJForm form = getContainingDataView().getContainingForm();

		// This field type has no listbox query, so this method always throws. refetchOptions
		// therefore always ends in IllegalStateException.
		throw new IllegalStateException(form.getSession().us$getMessage(
				"FIELD_HAS_NO_QUERY", new Object[] {getFieldName()}));
	}

	public NameValuePair[] us$getValidValues() {
		return validValues;
	}

	public void us$setValidValuesChanged(boolean changed) {
		// The call is silently ignored for a field without options, so the changed flag never
		// turns true for it.
		if (!us$hasOptions())
			return;

		validValuesChanged = changed;
		NXJDataView dataView = containingDataView;

		// Only a multivalued field outside find mode, or while the find is running, mirrors the
		// flag into the deferred find-mode flag.
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			validValuesChangedInFindMode = changed;
	}

	public boolean us$getValidValuesChanged() {
		return validValuesChanged;
	}

	private void us$setValidValues(NameValuePair[] validValues) {
		// A field without options ignores the list, so the stored valid values stay unchanged.
		if (!us$hasOptions())
			return;

		this.validValues = validValues;
		this.validValuesChanged = true;

		NXJDataView dataView = containingDataView;

		// The find-mode flag is reset on every assignment, so only the most recent set decides
		// whether the change is deferred.
		if ((isMultiValued()) && dataView.isInFindMode())
			validValuesChangedInFindMode = true;
		else
			validValuesChangedInFindMode = false;

		// set validValues for the current record as well (if mv)
		if (isMultiValued() && hasMultiValuedOptions
				&& (!dataView.isInFindMode() || dataView.isInOnFind()))

			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber())
					.setValidValues(validValues);

	}

	/**
	 * Sets the options from a list of NameValuePair objects; a null list
	 * clears them.
	 * 
	 * @see #setOptions(List)
	 */
	public void us$setValidValuesFromList(List list) {
		NameValuePair[] validValues;

		if (list == null) {
			validValues = null;
		} else {
			validValues = (NameValuePair[]) list
					.toArray(new NameValuePair[list.size()]);
		}

		us$setValidValues(validValues);
	}

	/**
	 * Sets the select options list. Elements that are NameValuePair objects
	 * are copied, any other element is used as both name and value.
	 * 
	 * @throws IllegalStateException
	 *             if the field does not support options
	 */
	public void setOptions(List list) {
		if (!us$hasOptions()) {
			NXJForm form = getContainingDataView().getContainingForm();

			throw new IllegalStateException(form.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {
							"setOptions()", getFieldName(), visualFieldType }));
		}

		NameValuePair[] options = null;

		if (list != null) {
			int size = list.size();
			options = new NameValuePair[size];

			for (int i = 0; i < size; i++) {
				Object option = list.get(i);

				if (option instanceof NameValuePair) {
					NameValuePair optionNV = (NameValuePair) option;
					// Options are copied, so later changes to the caller's objects do not affect
					// the field. Non-pair elements use toString() for both name and value, so a
					// null element throws.
					options[i] = new NameValuePair(optionNV.getName(),
							optionNV.getValue());
				} else {
					String optionString = option.toString();
					options[i] = new NameValuePair(optionString, optionString);
				}
			}
		} else {
			// A null list sets an empty option list rather than null, unlike
			// us$setValidValuesFromList.
			options = new NameValuePair[0];
		}

		us$setValidValues(options);
	}

	/**
	 * Sets the select options list from a semicolon separated string of
	 * entries, each either "name=value" or a single value used as both name
	 * and value.
	 * 
	 * @throws IllegalStateException
	 *             if the field does not support options
	 */
	public void setOptions(String options) {
		if (!us$hasOptions()) {
			NXJForm form = getContainingDataView().getContainingForm();

			throw new IllegalStateException(form.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {
							"setOptions()", getFieldName(), visualFieldType }));
		}

		NameValuePair[] validValues = null;

		if (options != null) {
			StringTokenizer tok = new StringTokenizer(options, ";");
			// Tokens are counted before parsing, so the array is exactly sized. Empty entries
			// between ";;" are skipped by StringTokenizer. The entry is split at its first '=', so
			// "a=b=c" has name "a" and value "b=c".
			validValues = new NameValuePair[tok.countTokens()];
			int i = 0;
			while (tok.hasMoreTokens()) {
				String option = tok.nextToken();
				int delim = option.indexOf('=');
				if (delim != -1) {
					validValues[i] = new NameValuePair(option.substring(0,
							delim), option.substring(delim + 1));
				} else {
					validValues[i] = new NameValuePair(option, option);
				}
				i++;
			}
		} else {
			// A null string sets an empty option list. It does not keep the existing one.
			validValues = new NameValuePair[0];
		}

		us$setValidValues(validValues);
	}

	/**
	 * Refetches the field's options from its listbox query.
	 * 
	 * @throws IllegalStateException
	 *             if the field does not support options or the query fails
	 */
	public void refetchOptions() throws IllegalStateException {

		if (!us$hasOptions()) {
			NXJForm form = getContainingDataView().getContainingForm();

			throw new IllegalStateException(form.getSession().us$getMessage(
					"FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {
							"refetchOptions()", getFieldName(), visualFieldType }));
		}

		try {
			List options = us$evaluateListboxQuery();
			us$setValidValuesFromList(options);
		} catch (Exception e) {
			// Only the message of the query failure is kept, and the original exception is
			// dropped.
			throw new IllegalStateException(e.getMessage());
		}
	}

	// ------------------APIs for MV data model ----------------------------

	public MultiValuedData us$createMultiValuedDataInstance() {
		MultiValuedFieldData mvData = new MultiValuedFieldData(getType());
		// A target field keeps its current value. Any other field is cleared before its state is
		// captured, so a new record starts empty. A failing clear is only printed, and the
		// snapshot is still taken.
		if (!us$isTarget()) {
			try {
				this.assignClearAddValue();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// This captures the field's current visual attributes as the new record's initial state.
		us$saveToMultiValuedData(mvData);

		return mvData;
	}

	public void us$saveToMultiValuedData(MultiValuedData mvData) {
		super.us$saveToMultiValuedData(mvData);

		MultiValuedFieldData mvfData = (MultiValuedFieldData) mvData;

		mvfData.fieldDataModel.visible = visible;
		mvfData.fieldDataModel.foregroundColor = foregroundColor;
		mvfData.fieldDataModel.backgroundColor = backgroundColor;
		mvfData.fieldDataModel.styleClass = styleClass;
		mvfData.fieldDataModel.fontFamily = fontFamily;
		mvfData.fieldDataModel.fontSize = fontSize;
		mvfData.fieldDataModel.fontWeight = fontWeight;
		mvfData.fieldDataModel.fontStyle = fontStyle;
		mvfData.fieldDataModel.textDecoration = textDecoration;

		// Valid values are copied into the record's data model only when options are per record.
		// Otherwise every record shares the field's own list.
		if (hasMultiValuedOptions) {
			mvfData.fieldDataModel.setValidValues(validValues);

			// changes deferred from find mode count once the data view is
			// populating a find or has left find mode
			boolean valid = validValuesChanged;
			// A change made while in find mode counts only once the data view is populating a find
			// or has left find mode. Until then the record is told the options are unchanged.
			if (!valid && validValuesChangedInFindMode) {
				NXJDataView dataView = containingDataView;
				valid = dataView.isPopulatingFind() || !dataView.isInFindMode();
			}

			mvfData.fieldDataModel.setValidValuesChanged(valid);
		}
	}

	public void us$loadFromMultiValuedData(MultiValuedData mvData) {
		super.us$loadFromMultiValuedData(mvData);
	
		MultiValuedFieldData mvfData = (MultiValuedFieldData) mvData;

		visible = mvfData.fieldDataModel.visible;
		foregroundColor = mvfData.fieldDataModel.foregroundColor;
		backgroundColor = mvfData.fieldDataModel.backgroundColor;
		styleClass = mvfData.fieldDataModel.styleClass;
		fontFamily = mvfData.fieldDataModel.fontFamily;
		fontSize = mvfData.fieldDataModel.fontSize;
		fontWeight = mvfData.fieldDataModel.fontWeight;
		fontStyle = mvfData.fieldDataModel.fontStyle;
		textDecoration = mvfData.fieldDataModel.textDecoration;

		if (hasMultiValuedOptions) {
			// Valid values are restored only for per-record options. Otherwise the field-level
			// list stays in place.
			validValues = mvfData.fieldDataModel.getValidValues(true);
		}
	}

	//---------------- APIs for MV data model -----------------

	
	public boolean isBold() {
		NXJDataView dataView = containingDataView;
		boolean bold;

		if (isMultiValued() && !dataView.isInFindMode())
			bold = "bold".equals(dataView
					.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
							dataView.getCurrentRecordNumber()).fontWeight);
		else {
			bold = "bold".equals(fontWeight);
		}

		return bold;
	}

	public boolean isBold(int recordNum) {
		NXJDataView dataView = containingDataView;
		boolean bold;

		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum)
			bold = "bold".equals(dataView
					.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
							recordNum).fontWeight);
		else {
			bold = "bold".equals(fontWeight);
		}

		return bold;
	}

	/**
	 * The bold attribute of the field affects the font weight. Calling this
	 * method with true sets the font weight to "bold"; false sets it to null.
	 */
	public boolean setBold(boolean val) {
		// Only the exact string "bold" counts as bold. A weight set through us$setFontWeight, such
		// as "700", makes isBold return false.
		fontWeight = val ? "bold" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = val ? "bold" : null;

		return val;
	}

	/**
	 * Sets the bold attribute for the specified record.
	 */

	public boolean setBold(int recordNum, boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setBold(val);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).fontWeight = val ? "bold" : null;
		else
			fontWeight = val ? "bold" : null;

		return val;
	}

	/**
	 * Sets the bold attribute for all records.
	 */

	public boolean setBoldForAllRecords(boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing field attribute
		fontWeight = val ? "bold" : null;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).fontWeight = val ? "bold" : null;
		}

		return val;
	}

	/*
	 * Sets the Font Weight of the field.
	 * 
	 * @param newFontWeight the new font weight of the field
	 * 
	 * @return new font weight
	 */
	public String us$setFontWeight(String newFontWeight) {
		fontWeight = newFontWeight;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Unlike setBold, this mirrors the value into the record only outside find mode, and never
		// during the find itself.
		if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = newFontWeight;

		return newFontWeight;
	}

	/**
	 * Whether the text in the field is italic. Default is false.
	 */
	public boolean isItalic() {
		NXJDataView dataView = containingDataView;
		boolean italic = false;

		if (isMultiValued() && !dataView.isInFindMode())
			italic = "italic".equals(dataView
					.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
							dataView.getCurrentRecordNumber()).fontStyle);
		else {
			italic = "italic".equals(fontStyle);
		}

		return italic;
	}

	public boolean isItalic(int recordNum) {
		NXJDataView dataView = containingDataView;
		boolean italic = false;

		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum)
			italic = "italic".equals(dataView
					.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
							recordNum).fontStyle);
		else {
			italic = "italic".equals(fontStyle);
		}

		return italic;
	}

	/**
	 * The italic attribute of the field. The attribute has the default value
	 * false.
	 */

	public boolean setItalic(boolean val) {
		fontStyle = val ? "italic" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))

			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = val ? "italic" : null;

		return val;
	}

	public boolean setItalic(int recordNum, boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setItalic(val);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).fontStyle = val ? "italic" : null;
		else
			fontStyle = val ? "italic" : null;

		return val;
	}

	/**
	 * The italic attribute of the field for all records.
	 */
	public boolean setItalicForAllRecords(boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing field attribute
		fontStyle = val ? "italic" : null;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).fontStyle = val ? "italic" : null;
		}

		return val;
	}

	/*
	 * Sets the Font Style of the field.
	 * 
	 * @param newFontStyle the new font style of the field
	 * 
	 * @return new font style
	 */
	public String us$setFontStyle(String newFontStyle) {
		fontStyle = newFontStyle;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Like us$setFontWeight, this does not write the record model during the find itself.
		if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = newFontStyle;

		return newFontStyle;
	}

	/**
	 * Whether the field text is underlined. Default is false.
	 */

	public boolean isUnderline() {
		NXJDataView dataView = containingDataView;
		boolean underline = false;

		if (isMultiValued() && !dataView.isInFindMode())
			underline = "underline".equals(dataView
					.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
							dataView.getCurrentRecordNumber()).textDecoration);
		else {
			underline = "underline".equals(textDecoration);
		}

		return underline;
	}

	public boolean isUnderline(int recordNum) {
		NXJDataView dataView = containingDataView;
		boolean underline = false;

		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum)
			underline = "underline".equals(dataView
					.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
							recordNum).textDecoration);
		else {
			underline = "underline".equals(textDecoration);
		}

		return underline;
	}

	/**
	 * The UNDERLINE attribute of the field. The attribute has the default value
	 * false.
	 */

	public boolean setUnderline(boolean val) {
		// Set the attribute to 'underline' if a true is passed to val or else
		// set it to null.
		textDecoration = val ? "underline" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// for a multivalued field, update the current record's data model too
		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = val ? "underline" : null;

		return val;
	}

	public boolean setUnderline(int recordNum, boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (dataView.getCurrentRecordNumber() == recordNum)
			setUnderline(val);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).textDecoration = val ? "underline" : null;
		else
			textDecoration = val ? "underline" : null;

		return val;
	}

	/**
	 * The UNDERLINE attribute of the field for all records.
	 */

	public boolean setUnderlineForAllRecords(boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing value
		textDecoration = val ? "underline" : null;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).textDecoration = val ? "underline" : null;
		}

		return val;
	}

	/**
	 * Whether the strikethrough style is applied to the text. Default is
	 * false.
	 */

	public boolean isStrikethrough() {
		NXJDataView dataView = containingDataView;
		boolean isStrikethrough = false;

		if (isMultiValued() && !dataView.isInFindMode())
			isStrikethrough = "line-through"
					.equals(dataView
							.us$getMVFieldDataModelInRecord(
									us$getMultivaluePosition(),
									dataView.getCurrentRecordNumber()).textDecoration);
		else {
			isStrikethrough = "line-through".equals(textDecoration);
		}

		return isStrikethrough;
	}

	public boolean isStrikethrough(int recordNum) {
		NXJDataView dataView = containingDataView;
		boolean isStrikethrough = false;

		if (isMultiValued() && !dataView.isInFindMode()
				&& dataView.getCurrentRecordNumber() != recordNum)
			isStrikethrough = "line-through".equals(dataView
					.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
							recordNum).textDecoration);
		else {
			isStrikethrough = "line-through".equals(textDecoration);
		}

		return isStrikethrough;
	}

	/**
	 * The strikethrough attribute of the field. The attribute has the default
	 * value false.
	 */

	public boolean setStrikethrough(boolean val) {
		// Underline and strikethrough share textDecoration. Setting one replaces the other, and
		// clearing either clears both.
		textDecoration = val ? "line-through" : null;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = val ? "line-through" : null;

		return val;
	}

	public boolean setStrikethrough(int recordNum, boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// current record?
		if (dataView.getCurrentRecordNumber() == recordNum)
			setStrikethrough(val);
		else if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), recordNum).textDecoration = val ? "line-through" : null;
		else
			textDecoration = val ? "line-through" : null;

		return val;
	}

	/**
	 * The strikethrough attribute of the field for all records.
	 */
	public boolean setStrikethroughForAllRecords(boolean val) {
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Backing field attribute
		textDecoration = val ? "line-through" : null;

		if (isMultiValued() && !dataView.isInFindMode()) {
			int size = dataView.getRecordCount();

			for (int i = 1; i <= size; i++)
				dataView.us$getMVFieldDataModelInRecord(
						us$getMultivaluePosition(), i).textDecoration = val ? "line-through" : null;
		}

		return val;
	}

	/*
	 * Sets the Text Decoration of the field.
	 * 
	 * @param newTextDecoration the new text decoration of the field
	 * 
	 * @return new text decoration
	 */
	public String us$setTextDecoration(String newTextDecoration) {
		textDecoration = newTextDecoration;
		NXJDataView dataView = containingDataView;

		if (dataView.us$isInitCalled()) {
			defaultModified = true;
			visualChanged = true;
		}

		// Like us$setFontWeight, this does not write the record model during the find itself.
		if (isMultiValued() && !dataView.isInFindMode())
			dataView.us$getMVFieldDataModelInRecord(
					us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = newTextDecoration;

		return newTextDecoration;
	}

	/**
	 * Rejects the current operation on the containing data view.
	 */
	public final void rejectOperation() {
		containingDataView.rejectOperation();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// NXJCommandParameter implementation

	/**
	 * Parameter for a command triggered by double clicking this field.
	 * 
	 * @return the command parameter
	 */

	public Object getDoubleClickCommandParameter() {
		return doubleClickCommandParameter;
	}

	/**
	 * @see #getDoubleClickCommandParameter()
	 */
	public Object us$getCommandParameter() {
		return getDoubleClickCommandParameter();
	}

	/**
	 * Set the parameter for a command triggered by double clicking this field.
	 * 
	 * @param doubleClickCommandParameter
	 *            the command parameter
	 * @return the new parameter
	 */
	public Object setDoubleClickCommandParameter(
			Object doubleClickCommandParameter) {
		this.doubleClickCommandParameter = doubleClickCommandParameter;

		return doubleClickCommandParameter;
	}

	/**
	 * @see #setDoubleClickCommandParameter(Object)
	 */
	public Object us$setCommandParameter(Object commandParameter) {
		return setDoubleClickCommandParameter(commandParameter);
	}

	/*
	 * Used while writing the debugger structures
	 * 
	 * @return array of attributes as strings
	 */
	private String[] us$getAttributes() {
		return NXJDebuggerData.getAttributes((NullableField) this);

	}

	// //////////////////////////////////////////////////////////////////////
	public void setSkipped() {
		NXJForm form = getContainingDataView().getContainingForm();

		if (!isSkipped)
			saveStopForInput = stopForInput;
		isSkipped = true;

		stopForInput = false;
		// A browser refresh is requested only once the before-form phase is complete.
		if (form.us$isBeforeFormComplete())
			getContainingDataView().us$setBrowserRefresh(true);
	}

	public boolean setSkipped(boolean skipped) {
		// Repeating the current state does nothing, so no browser refresh is requested.
		if (skipped == isSkipped)
			return isSkipped;

		if (skipped) {
			setSkipped();
		} else {
			isSkipped = false;
			// Unskipping restores saveStopForInput, the stopForInput value saved when the field was
			// skipped.
			stopForInput = saveStopForInput;
			NXJForm form = getContainingDataView().getContainingForm();

			if (form.us$isBeforeFormComplete()) {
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
		return true;
	}

	public String getInputTranslation(String value) {
		return value;
	}

	public String getComputedValue() {
		return null;
	}

	public boolean getReadersField() {
		return readersField;
	}

	public void us$setReadersField(boolean readersField) {
		this.readersField = readersField;
	}

	public void us$setAutoComplete(boolean val) {
		isAutoComplete = val;
	}

	public boolean us$isAutoComplete() {
		return isAutoComplete;
	}

	public void setAutoCompleteOptions(List autoCompleteOptions) {
		autoCompleteListChanged = true;
		this.autoCompleteOptions = autoCompleteOptions;
		// Upon setting a new list of auto complete options on a text view,
		// automatically set isAutoComplete to true.
		if ("text".equals(view)) {
			isAutoComplete = true;
		}
	}

	public List getAutoCompleteOptions() {
		return autoCompleteOptions;
	}

	/**
	 * Returns true if a new list of auto complete options has been set since
	 * the flag was last cleared.
	 */
	public boolean us$autoCompleteListChanged() {
		return autoCompleteListChanged;
	}

	public void us$clearAutoCompleteListChanged() {
		autoCompleteListChanged = false;
	}

	/**
	 * Sets auto complete options to the options (semicolon separated), split
	 * into a list.
	 */
	public void setAutoCompleteOptionsFromString(String autoCompleteString) {
		if (autoCompleteString != null) {
			// String.split drops trailing empty entries, so "a;b;" gives two options. A null
			// string leaves the current options unchanged.
			String[] autoCompleteOptions = autoCompleteString.split(";");
			List autoCompleteOptionsList = new ArrayList(
					autoCompleteOptions.length);
			for (int i = 0; i < autoCompleteOptions.length; i++)
				autoCompleteOptionsList.add(autoCompleteOptions[i]);
			setAutoCompleteOptions(autoCompleteOptionsList);
		}
	}

	public boolean us$isValueModified() {
		return valueModified;
	}

	public void us$clearValueModified() {
		valueModified = false;
	}

	public void us$assignZoomValue(Register left) {

		super.us$assignZoomValue(left);

		// In find mode, a zoomed value is assigned without running onDataAccept. Any failure in
		// the hook is rethrown unchecked and tagged with the field name.
		if (!containingDataView.isInFindMode()) {
			try {
				onDataAccept();
			} catch (Exception e) {
				throw new NXJManagerRuntimeException(getFieldName()
						+ ".onDataAccept:" + e);
			}

		}

	}

	public void us$setInputRejected(boolean wasRejected) {
		inputRejected = wasRejected;
	}

	public boolean us$wasInputRejected() {
		return inputRejected;
	}

}
