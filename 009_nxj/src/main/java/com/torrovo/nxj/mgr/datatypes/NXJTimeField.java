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

public class NXJTimeField extends NXJTime implements NullableTimeField, FieldEventListener, NXJCommandParameter {
    /**
     * Maximum length of this field.
     */
    private int fieldLength;

    /**
     * Whether field.autoAccept is true or not.
     */
    private boolean autoAccept;

    /**
     * Whether this field is visible or not.
     */
    private boolean visible = true;

    /**
     * Style class to use for this field.
     */
    private String styleClass;

    /**
     * String containing the foreground color.
     */
    private String foregroundColor;

    /**
     * String containing the background color.
     */
    private String backgroundColor;

    /**
     * String containing the font family.
     */
    private String fontFamily;

    /**
     * String containing the font size.
     */
    private String fontSize;

    /**
     * String containing the font weight.
     */
    private String fontWeight;

    /**
     * String containing the font style.
     */
    private String fontStyle;

    /**
     * String containing the text decoration (underline or strikethrough).
     */
    private String textDecoration;

    /**
     * Whether or not the field stops the cursor or automatically moves to the next
     * input stoppable element.
     */
    private boolean stopForInput = true;

    /**
     * Saved stopForInput state.
     */
    private boolean saveStopForInput = true;

    /**
     * Whether the field is "findable" or not.
     */
    private boolean findable = true;

    /**
     * Optional message to appear in the "FYI Message" area when the field is
     * active.
     */
    private String fyiMessage;

    /**
     * Field.caseConversion.
     */
    private int caseConversion;

    /**
     * Field.displayJustification.
     */
    private int displayJustify;

    /**
     * Display formatter mask associated with this field, if any. If this is null,
     * the default format for this field type is assumed.
     */
    private String displayFormatter;

    /**
     * Whether or not this field is a "password" field.
     */
    private boolean password;

    /*
     * Event handlers. These indicate if the event handler execute code or not.
     */

    /**
     * Set if the field.beforeField() script contains any code.
     */
    protected boolean us$executesCodeBeforeInput;

    /**
     * Set if the field.afterField() script contains any code.
     */
    protected boolean us$executesCodeAfterInput;

    /**
     * Set if the data accept / value changes scripts contain any code.
     */
    protected boolean us$executesDataAcceptValueChanges;

    /**
     * Set if the field.onSearchRangeAccept() script contains any code.
     */
    protected boolean us$executesSearchRangeAccept;

    /*
     * Fields used to implement traversal order.
     */
    private NullableField traversalOrderPrevField;
    private NullableField nextField;

    /**
     * Visual field type.
     */
    private String visualFieldType;

    /**
     * Required.
     */
    private boolean required;

    /**
     * Readers field.
     */
    private boolean readersField;

    /**
     * Updateable.
     */
    private boolean updateable = true;

    /**
     * Form name to zoom to.
     */
    private String zoomFormName;

    /**
     * Field.zoomActiveMode (bit 1: find mode, bit 2: update mode)
     */
    private int zoomActiveMode = 3;

    /**
     * Zoom enabled
     */
    private boolean zoomEnabled;

    /**
     * Auto Zoom
     */
    private boolean autoZoom;

    /**
     * Field.zoomFormConsistencyMode
     */
    private int zoomConsistencyMode;

    /**
     * Field.zoomReturnValues
     */
    private int zoomReturnValues = 1;

    /**
     * Field.zoomReturnValuesInto
     */
    private NXJZoomReturnValuesInto zoomReturnValuesInto;

    /**
     * Valid values (options) of this field.
     */
    private NameValuePair[] validValues;

    /**
     * Flag that keeps track of whether field.validValues changed or were fetched
     * again.
     */
    private boolean validValuesChanged = false;

    /**
     * Setting for validValuesChanged when in find mode for multiple valued fields.
     */
    private boolean validValuesChangedInFindMode = false;

    /**
     * The optional user-defined parameter for the field.
     */
    private Object doubleClickCommandParameter;

    /**
     * Whether this field is marked as "skipped" or not.
     */
    private boolean isSkipped = false;

    /**
     * Set to true when a visual property of the field is modified.
     */
    private boolean defaultModified = false;

    /**
     * Flag set to true if this field's value changes.
     */
    private boolean valueChanged = false;

    /**
     * Flag set to true if this field's value is modified, but not necessarily
     * changing to a new value.
     */
    private boolean valueModified = false;

    /**
     * Flag set to true if this field's visual properties have changed.
     */
    private boolean visualChanged = false;

    /**
     * If <code>true</code>, then this multi-valued field has multi-valued options.
     */
    private boolean hasMultiValuedOptions = false;

    /**
     * Saves the updateable flag so that it can be restored when appropriate.
     */
    private Boolean saveUpdateableFlag;

    /**
     * Saves the stopForInput flag so that it can be restored when appropriate.
     */
    private Boolean saveStopForInputFlag;

    /**
     * The view associated with the field. This is used to determine whether the
     * field is in "auto-complete" mode.
     */
    private String view;

    /**
     * If <code>true</code>, then this field is in "auto-complete" mode.
     */
    private boolean isAutoComplete;

    /**
     * The raw list of auto-complete options, if any.
     */
    private List autoCompleteOptions;

    /**
     * Set when the list of autoCompleteOptions changes.
     */
    private boolean autoCompleteListChanged;

    /**
     * Set to <code>true</code> if the field input was rejected.
     */
    private boolean inputRejected;

    /**
     * Not to be used; always throws.
     */
    private NXJTimeField() {
	// Every instance must be built with a container and a name.
	throw new IllegalStateException();
    }

    /**
     * Constructs a new field with the default field length of 100.
     */
    public NXJTimeField(NXJContainer parent, String name, boolean isSubform, boolean universalTSO) {
	super(parent, name, isSubform, universalTSO);
	// Fields that are given no length default to 100 characters.
	us$setFieldLength(100);
    }

    /**
     * Constructs a new field with the given field length.
     * 
     * @param fieldLength  Maximum field length.
     */
    public NXJTimeField(NXJContainer parent, String name, boolean isSubform, boolean universalTSO, int fieldLength) {
	// Chaining first applies the default length of 100, then overrides it with the given one.
	this(parent, name, isSubform, universalTSO);
	us$setFieldLength(fieldLength);
    }

    // javadocs inherited from NXJVariable
    public String getFieldName() {
	String fieldName = getName();
	NXJDataView dv = getContainingDataView();
	// A field on the form's own data view keeps its plain name. Fields in any other data view are
	// prefixed with that view's name, for example "orders:date".
	if (dv != dv.getContainingForm()) {
	    fieldName = new StringBuffer().append(dv.getDataViewName()).append(':').append(fieldName).toString();
	}
	return fieldName;
    }

    // javadocs inherited from NXJVariable
    public String getQualifiedFieldName() {
	return getQualifiedName();
    }

    // javadocs inherited from NXJVariable
    public final NXJSession getSession() {
	return getContainingDataView().getSession();
    }

    // javadocs inherited from NXJVariable
    public NXJForm us$findForm(Class formClass) throws NXJManagerRuntimeException {
	return getContainingDataView().us$findForm(formClass);
    }

    public int getFieldLength() {
	return fieldLength;
    }

    /**
     * Sets the maximum length of this field.
     * 
     * This method is reserved for use by the code generator. It is not intended to
     * be called directly from the user's managed code.
     * 
     * @param maxLength The maximum length of the field.
     */
    public final void us$setFieldLength(int maxLength) {
	fieldLength = maxLength;
    }

    // implements Intelligent Field interface
    public boolean getAutoAccept() {
	return autoAccept;
    }

    // implements Intelligent Field interface
    public boolean setAutoAccept(boolean autoAccept) {
	this.autoAccept = autoAccept;
	return autoAccept;
    }

    // implements Intelligent Field interface
    public boolean getAutoEdit() {
	// not supported; always false.
	return false;
    }

    // implements Intelligent Field interface
    public void setAutoEdit(boolean autoEdit) {
	// not supported; do nothing.
    }

    // implements Common Field interface
    public boolean isVisible() {
	return visible;
    }

    // implements Common Field interface
    public boolean isVisible(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	// Only the current record's attributes live in this object's fields. Other records of a
	// multi-valued field outside find mode read their stored per-record model.
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the boolean flag
	    return dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).visible;
	} else {
	    // Use the current record data.
	    return visible;
	}
    }

    // implements Common Field interface
    public boolean setVisible(boolean visible) {
	this.visible = visible;
	NXJDataView dv = this.containingDataView;
	defaultModified = true;
	visualChanged = true;
	// In find mode the per-record model is not touched, except while onFind is running. That way
	// find-mode display changes do not leak into the records.
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel rec = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    rec.visible = visible;
	}
	return visible;
    }

    // implements Common Field interface
    public boolean setVisible(int recordNumber, boolean visible) {
	NXJDataView dv = this.containingDataView;
	// Changes made before the data view's init has run are defaults, so they do not set the
	// modified and changed flags.
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	// The current record is routed through the single-argument setter, so the field copy and the
	// record copy stay in step.
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update flag in this class for the current record.
	    setVisible(visible);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.visible = visible;
	} else {
	    // Change the flag in the specified MV record
	    dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).visible = visible;
	}
	return visible;
    }

    // implements Common Field interface
    public boolean setVisibleForAllRecords(boolean visible) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	// The field copy is updated unconditionally, so that the current display and the defaults for
	// new records agree with the per-record values.
	this.visible = visible;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    // Record numbers are 1-based and run up to getRecordCount() inclusive.
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel rec = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		rec.visible = visible;
	    }
	}
	return visible;
    }

    // implements Common Field interface
    public String getStyleClass() {
	NXJDataView dv = this.containingDataView;
	String styleClass = this.styleClass;
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel fieldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    styleClass = fieldRecord.styleClass;
	}
	return styleClass;
    }

    // implements Common Field interface
    public String getStyleClass(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	String styleClass = this.styleClass;
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the style class
	    MultiValuedFieldDataModel fieldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    styleClass = fieldRecord.styleClass;
	}
	return styleClass;
    }

    // implements Common Field interface
    public String setStyleClass(String styleClass) {
	this.styleClass = styleClass;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel fieldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    fieldRecord.styleClass = styleClass;
	}
	return styleClass;
    }

    // implements Common Field interface
    public String setStyleClass(int recordNumber, String styleClass) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update flag in this class for the current record.
	    setStyleClass(styleClass);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.styleClass = styleClass;
	} else {
	    // Change the flag in the specified MV record
	    MultiValuedFieldDataModel fieldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    fieldRecord.styleClass = styleClass;

	}
	return styleClass;
    }

    // implements Common Field interface
    public String setStyleClassForAllRecords(String styleClass) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	this.styleClass = styleClass;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel fieldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		fieldRecord.styleClass = styleClass;

	    }
	}
	return styleClass;
    }

    // implements Common Field interface
    public String getBackgroundColor() {
	NXJDataView dv = this.containingDataView;
	String backgroundColor = this.backgroundColor;
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel backgroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    backgroundColor = backgroundRecord.backgroundColor;
	}
	return backgroundColor;
    }

    // implements Common Field interface
    public String getBackgroundColor(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	String backgroundColor = this.backgroundColor;
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the background color
	    MultiValuedFieldDataModel backgroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    backgroundColor = backgroundRecord.backgroundColor;
	}
	return backgroundColor;
    }

    // implements Common Field interface
    public String setBackgroundColor(String backgroundColor) {
	this.backgroundColor = backgroundColor;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel backgroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    backgroundRecord.backgroundColor = backgroundColor;
	}
	return backgroundColor;
    }

    // implements Common Field interface
    public String setBackgroundColor(int recordNumber, String backgroundColor) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update background color for the current record.
	    setBackgroundColor(backgroundColor);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.backgroundColor = backgroundColor;
	} else {
	    // Change the background color in the specified MV record
	    MultiValuedFieldDataModel backgroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    backgroundRecord.backgroundColor = backgroundColor;
	}
	return backgroundColor;
    }

    // implements Common Field interface
    public String setBackgroundColorForAllRecords(String backgroundColor) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	this.backgroundColor = backgroundColor;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel backgroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		backgroundRecord.backgroundColor = backgroundColor;
	    }
	}
	return backgroundColor;
    }

    // implements Common Field interface
    public String getFontFamily() {
	NXJDataView dv = this.containingDataView;
	String fontFamily = this.fontFamily;
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    fontFamily = fontRecord.fontFamily;
	}
	return fontFamily;
    }

    // implements Common Field interface
    public String getFontFamily(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	String fontFamily = this.fontFamily;
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the font family
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    fontFamily = fontRecord.fontFamily;
	}
	return fontFamily;
    }

    // implements Common Field interface
    public String setFontFamily(String fontFamily) {
	this.fontFamily = fontFamily;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    fontRecord.fontFamily = fontFamily;
	}
	return fontFamily;
    }

    // implements Common Field interface
    public String setFontFamily(int recordNumber, String fontFamily) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update font family for the current record.
	    setFontFamily(fontFamily);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.fontFamily = fontFamily;
	} else {
	    // Change the font family in the specified MV record
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    fontRecord.fontFamily = fontFamily;
	}
	return fontFamily;
    }

    // implements Common Field interface
    public String setFontFamilyForAllRecords(String fontFamily) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	this.fontFamily = fontFamily;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		fontRecord.fontFamily = fontFamily;
	    }
	}
	return fontFamily;
    }

    // implements Common Field interface
    public String getFontSize() {
	NXJDataView dv = this.containingDataView;
	String fontSize = this.fontSize;
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    fontSize = fontRecord.fontSize;
	}
	return fontSize;
    }

    // implements Common Field interface
    public String getFontSize(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	String fontSize = this.fontSize;
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the font size
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    fontSize = fontRecord.fontSize;
	}
	return fontSize;
    }

    // implements Common Field interface
    public String setFontSize(String fontSize) {
	this.fontSize = fontSize;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    fontRecord.fontSize = fontSize;
	}
	return fontSize;
    }

    // implements Common Field interface
    public String setFontSize(int recordNumber, String fontSize) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update font size for the current record.
	    setFontSize(fontSize);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.fontSize = fontSize;
	} else {
	    // Change the font size in the specified MV record
	    MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    fontRecord.fontSize = fontSize;
	}
	return fontSize;
    }

    // implements Common Field interface
    public String setFontSizeForAllRecords(String fontSize) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	this.fontSize = fontSize;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel fontRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		fontRecord.fontSize = fontSize;
	    }
	}
	return fontSize;
    }

    // implements Common Field interface
    public String getForegroundColor() {
	NXJDataView dv = this.containingDataView;
	String foregroundColor = this.foregroundColor;
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel foregroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    foregroundColor = foregroundRecord.foregroundColor;
	}
	return foregroundColor;
    }

    // implements Common Field interface
    public String getForegroundColor(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	String foregroundColor = this.foregroundColor;
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the foreground color
	    MultiValuedFieldDataModel foregroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    foregroundColor = foregroundRecord.foregroundColor;
	}
	return foregroundColor;
    }

    // implements Common Field interface
    public String setForegroundColor(String foregroundColor) {
	this.foregroundColor = foregroundColor;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel foregroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    foregroundRecord.foregroundColor = foregroundColor;
	}
	return foregroundColor;
    }

    // implements Common Field interface
    public String setForegroundColor(int recordNumber, String foregroundColor) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update foreground color for the current record.
	    setForegroundColor(foregroundColor);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.foregroundColor = foregroundColor;
	} else {
	    // Change the foreground color in the specified MV record
	    MultiValuedFieldDataModel foregroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    foregroundRecord.foregroundColor = foregroundColor;
	}
	return foregroundColor;
    }

    // implements Common Field interface
    public String setForegroundColorForAllRecords(String foregroundColor) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	this.foregroundColor = foregroundColor;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel foregroundRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		foregroundRecord.foregroundColor = foregroundColor;
	    }
	}
	return foregroundColor;
    }

    // implements Common Field interface
    public boolean getBlink() {
	return false;
    }

    // implements Common Field interface
    public void setBlink(boolean blink) {
	// not supported; do nothing.
    }

    // implements Common Field interface
    public boolean isPassword() {
	return this.password;
    }

    // implements Common Field interface
    public boolean setPassword(boolean password) {
	this.password = password;
	return password;
    }

    // implements Common Field interface
    public boolean getEchoed() {
	return !isPassword();
    }

    // implements Common Field interface
    public boolean setEchoed(boolean echoed) {
	// Echoed is the inverse of password. For example, setEchoed(false) turns password mode on and
	// returns false.
	return !setPassword(!echoed);
    }

    // implements Common Field interface
    public boolean getFindable() {
	return findable;
    }

    // implements Common Field interface
    public boolean setFindable(boolean findable) {
	this.findable = findable;
	return findable;
    }

    // implements Common Field interface
    public boolean getLowIntensity() {
	// low intensity is not supported.
	return false;
    }

    // implements Common Field interface
    public void setLowIntensity(boolean lowIntensity) {
	// low intensity is not supported.
    }

    // implements Common Field interface
    public boolean getRequired() {
	return required;
    }

    // implements Common Field interface
    public boolean setRequired(boolean required) {
	this.required = required;
	return required;
    }

    // implements Common Field interface
    public boolean getReverse() {
	// reverse mode is not supported
	return false;
    }

    // implements Common Field interface
    public void setReverse(boolean reverse) {
	// reverse mode is not supported!
    }

    // implements Common Field interface
    public boolean getUpdateable() {
	return updateable;
    }

    // implements Common Field interface
    public boolean setUpdateable(boolean updateable) {
	this.updateable = updateable;
	return updateable;
    }

    // implements Common Field interface
    public int getColumn() {
	return 0;
    }

    // implements Common Field interface
    public void setColumn(int column) {
	// ignored.
    }

    // implements Common Field interface
    public int getHelpFormColumn() {
	// ignored.
	return 0;
    }

    // implements Common Field interface
    public void setHelpFormColumn(int helpFormColumn) {
    }

    // implements Common Field interface
    public int getHelpFormRow() {
	// ignored.
	return 0;
    }

    // implements Common Field interface
    public void setHelpFormRow(int helpFormRow) {
    }

    // implements Common Field interface
    public int getRow() {
	// ignored.
	return 0;
    }

    // implements Common Field interface
    public void setRow(int row) {
	// ignored.
    }

    // implements Common Field interface
    public int getWindowHeight() {
	// ignored.
	return 0;
    }

    // implements Common Field interface
    public void setWindowHeight(int windowHeight) {
	// ignored.
    }

    // implements Common Field interface
    public int getWindowWidth() {
	// ignored.
	return 0;
    }

    // implements Common Field interface
    public void setWindowWidth(int windowWidth) {
	// ignored.
    }

    // implements Intelligent Field interface
    public int getCaseConversion() {
	return caseConversion;
    }

    // implements Intelligent Field interface
    public int setCaseConversion(int caseConversion) {
	this.caseConversion = caseConversion;
	return caseConversion;
    }

    // implements Intelligent Field interface
    public int getDisplayJustify() {
	// These type codes reject display justification on both read and write.
	short type = super.getType();
	switch (type) {
	case 8:
	case 9:
	case 10:
	case 11:
	    // NOTE: displayJustify (justify) is not permitted for these types.
	    String errorMessage = ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
		    new Object[] { NXJType.getNXJTypeName(type) });
	    throw new NXJDisplayFormatException(errorMessage);
	}

	// Retrieving displayJustify (justify) on other fields is permitted.
	return displayJustify;
    }

    // implements Intelligent Field interface
    public int setDisplayJustify(int justify) {
	short type = super.getType();
	switch (type) {
	case 8:
	case 9:
	case 10:
	case 11:
	    // NOTE: displayJustify (justify) is not permitted for these types.
	    String errorMessage = ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
		    new Object[] { NXJType.getNXJTypeName(type) });
	    throw new NXJDisplayFormatException(errorMessage);
	}

	// Setting displayJustify (justify) on other fields is permitted.
	this.displayJustify = justify;
	return justify;
    }

    // implements Intelligent Field interface
    public String getDisplayFormat() {
	// Perform same function as getFormat
	return getFormat();
    }

    // implements Intelligent Field interface
    public String getFormat() {
	// return the formatter.
	String formatter = displayFormatter;
	short type = super.getType();
	switch (type) {
	// Type 8 can be read here, although setFormat rejects it.
	case 9:
	case 10:
	case 11:
	    // NOTE: displayFormat (format) is not permitted for these types.
	    String errorMessage = ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
		    new Object[] { NXJType.getNXJTypeName(type) });
	    throw new NXJDisplayFormatException(errorMessage);
	}

	if (formatter == null) {
	    return null;
	} else {
	    return formatter.toString();
	}
    }

    /**
     * This is used internally to retrieve the effective display formatter.
     * 
     * @return The effective display formatter for this field.
     */
    protected String getDisplayFormatter() {
	// A mask set on this field overrides the type's default formatter.
	if (displayFormatter != null) {
	    return displayFormatter;
	} else {
	    return super.getDisplayFormatter();
	}
    }

    // implements Intelligent Field interface
    public void setDisplayFormat(String mask) throws NXJDisplayFormatException {
	// Perform same function as setFormat.
	setFormat(mask);
    }

    // implements Intelligent Field interface
    public String setFormat(String mask) throws NXJDisplayFormatException {
	// returns the mask passed in.
	short type = super.getType();
	try {
	    switch (type) {
	    case 8:
	    case 9:
	    case 10:
	    case 11:
		// NOTE: displayFormat (format) is not permitted for these types.
		String errorMessage = ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
			new Object[] { NXJType.getNXJTypeName(type) });
		throw new NXJDisplayFormatException(errorMessage);
	    default:
		if (mask == null) {
		    displayFormatter = null;
		} else {
		    // The mask is validated against the field type before it is stored. An invalid mask
		    // throws, and the previous formatter is kept.
		    displayFormatter = (String) NXJType.validateDisplayFormat(NXJSession.us$findSession().us$getLocale(), mask, super.getType());
		}
	    }

	    // The caller's mask is returned, not the validated string that was stored.
	    return mask;
	} catch (NXJDisplayFormatException e) {
	    // Update the exceptions field name and rethrow.
	    e.setFieldName(getFieldName());
	    throw e;
	}
    }

    // implements Intelligent Field interface
    public String getHelpArchive() {
	// ignored.
	return null;
    }

    // implements Intelligent Field interface
    public void setHelpArchive(String helpArchive) {
	// ignored.
    }

    // implements Intelligent Field interface
    public String getHelpFormName() {
	// ignored.
	return null;
    }

    // implements Intelligent Field interface
    public void setHelpFormName(String helpFormName) {
	// ignored.
    }

    /*
     * The following methods support browser tab order and next field type
     * functionality.
     */

    /**
     * Returns the previous field in the traversal order, or <code>null</code> if
     * there is no previous field established for the traversal order.
     */
    public NullableField us$getTraversalOrderPreviousField() {
	return traversalOrderPrevField;
    }

    /**
     * Sets the previous value in the traversal order. The field must be on the
     * same form as this field.
     */
    public void us$setTraversalOrderPreviousField(NullableField fld) {
	NXJForm frm = this.getContainingDataView().getContainingForm();
	// Traversal links are only allowed within one form. A null fld throws NullPointerException
	// here, before anything is assigned.
	if (fld.getContainingDataView().getContainingForm() != frm) {
	    // The field would be invalid.
	    throw new IllegalArgumentException(frm.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
	}
	this.traversalOrderPrevField = fld;
    }

    /**
     * Returns the next field type definition established for this field, if it has
     * been established.
     * 
     * @return The field following this field, or <code>null</code> if a next field
     *         is not established.
     */
    public NullableField getNextField() {
	return nextField;
    }

    /**
     * Sets the next field for this field.
     * 
     * @param fld Next field type definition value.
     */
    public NullableField setNextField(NullableField fld) {
	NXJForm frm = getContainingDataView().getContainingForm();
	// Same-form rule as for the previous field. The nextField link is only stored after this check
	// passes.
	if (fld.getContainingDataView().getContainingForm() != frm) {
	    // The field would be invalid.
	    throw new IllegalArgumentException(frm.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
	}
	this.nextField = fld;

	// Links for forward references not created until field initialization
	// completes.
	if (frm.us$isFieldInitComplete()) {
	    fld.us$setTraversalOrderPreviousField(this);
	}
	return fld;
    }

    /**
     * Sets the next field for this field.
     * 
     * @param val Qualified name of the next field.
     */
    public String setNextField(String val) {
	NXJForm frm = getContainingDataView().getContainingForm();
	NullableField fld = frm.us$findQualifiedField(val);
	// An unknown qualified name throws here, so nextField is left unchanged.
	if (null == fld) {
	    // That field does not exist.
	    throw new IllegalArgumentException(frm.getSession().us$getMessage("NO_SUCH_FIELD", new Object[] { val, frm.getFormName() }));
	}
	setNextField(fld);

	return val;
    }

    // used by setOptions, refetchOptions
    public void us$setVisualFieldType(String fieldType) {
	visualFieldType = fieldType;
    }

    /**
     * This does the right thing based on the visual field type.
     */
    public boolean us$hasOptions() {
	// A null type is only traced. A "dialog_field" view still reports that the field has options.
	if (visualFieldType == null) {
	    Trace.trace((short) 23, 8, "Field.hasOptions: visualFieldType is null");
	}
	boolean options = false;
	if ("dialog_field".equals(us$getView())) {
	    options = true;
	} else {
	    options = ("SELECT".equals(visualFieldType));
	}
	return options;
    }

    /**
     * This method returns <code>true</code> if multi-valued options have been
     * provided.
     * 
     */
    public boolean us$hasMultiValuedOptions() {
	return hasMultiValuedOptions;
    }

    /**
     * Sets the multi-valued options flag.
     * 
     * @param multiValuedOptions If <code>true</code>, this is a multi-valued field
     *                           and multi-valued options are provided.
     */
    public void us$setMultiValuedOptions(boolean multiValuedOptions) {
	this.hasMultiValuedOptions = multiValuedOptions;
    }

    // implements CommonField interface
    public boolean getStopForInput() {
	return stopForInput;
    }

    // implements CommonField interface
    public boolean setStopForInput(boolean stopForInput) {
	this.stopForInput = stopForInput;
	return stopForInput;
    }

    /**
     * This method determines whether or not the field is enabled. This is used
     * internally to decide whether or not the field is rendered read-only.
     * 
     * @return True if the field is enabled, or false otherwise.
     */
    public boolean isEnabled() {
	// A field is enabled only if it stops for input, is usable in the current mode (target,
	// findable or not in find mode), its data view is enabled, and all its ancestors are visible.
	return getStopForInput() && (us$isTarget() || getFindable() || !getContainingDataView().isInFindMode())
		&& getContainingDataView().isEnabled() && getParentContainer().us$ancestorsVisible();
    }

    /**
     * This method returns the current fyi message for this field.
     * 
     * @return The field specific fyi message, or <code>null</code> if no fyi
     *         message is specified.
     */
    public String getFyiMessage() {
	return fyiMessage;
    }

    /**
     * This method sets the fyi message corresponding to this field.
     * 
     * @param fyi This is the field-specific fyi message.
     * @return The field specific fyi message set.
     */
    public String setFyiMessage(String fyi) {
	fyiMessage = fyi;
	return fyiMessage;
    }

    // implements FieldEventListener interface
    public void initField() throws Exception {
	// empty default implementation
    }

    // implements FieldEventListener interface
    public void beforeField() throws Exception {
	// empty default implementation
    }

    // implements FieldEventListener interface
    public void onDataAccept() throws Exception {
	// empty default implementation
    }

    // implements FieldEventListener interface
    public void onSearchRangeAccept() throws Exception {
	// empty default implementation
    }

    // implements FieldEventListener interface
    public void afterField() throws Exception {
	// empty default implementation
    }

    // implements FieldEventListener interface
    public void whenValueChanges() throws Exception {
	// empty default implementation
    }

    // javadocs inherited from NXJField
    public boolean us$hasBeforeEventSections() {
	return us$executesCodeBeforeInput;
    }

    // javadocs inherited from NXJField
    public boolean us$hasAfterEventSections() {
	return us$executesCodeAfterInput;
    }

    // javadocs inherited from NXJField
    public boolean us$hasDataAcceptValueChangesSections() {
	return us$executesDataAcceptValueChanges;
    }

    // javadocs inherited from NXJField
    public boolean us$hasSearchRangeAcceptSection() {
	return us$executesSearchRangeAccept;
    }

    // javadocs inherited from NXJField
    public void setZoomFormName(String value) {
	String formName = value;
	if (formName != null) {
	    // Slash-separated names are stored dot-separated. For example, "app/Orders" is stored as
	    // "app.Orders".
	    formName = formName.replace('/', '.');
	}
	zoomFormName = formName;
    }

    // javadocs inherited from NXJField
    public String getZoomFormName() {
	return zoomFormName;
    }

    // javadocs inherited from NXJField
    public void setZoomEnabled(boolean zoomable) {
	this.zoomEnabled = zoomable;
    }

    // javadocs inherited from NXJField
    public boolean getZoomEnabled() {
	// If a zoom form name is specified, it must have
	// a permitted role.
	if (zoomFormName != null) {
	    NXJSession sess = getContainingDataView().getContainingForm().getSession();
	    // If a zoom form is named, its role list must pass the session security check before the
	    // zoomEnabled flag is consulted at all.
	    if (!sess.us$securityCheck(sess.us$getSecurityContext().getFormRoleList(zoomFormName))) {
		return false;
	    }
	}
	return zoomEnabled;
    }

    /**
     * This method returns <code>true</code> if the form to zoom to is permitted,
     * and zoom is active for the current mode of the DataView.
     */
    public boolean isZoomActive() {
	/*
	 * getZoomEnabled() performs the security checks required to allow the zoom, so
	 * the mode is not checked if zoom is not enabled.
	 */
	if (!getZoomEnabled()) {
	    // Zoom functionality is not enabled for this field.
	    return false;
	}
	// Zoom is enabled. Is it active in the current mode of the DataView.
	NXJDataView dv = getContainingDataView();
	boolean inFind = dv.isInFindMode();
	// zoomActiveMode is a bit mask: 1 means find mode and 2 means update mode. For example, 3 is
	// active in both modes, 1 only in find mode and 2 only outside find mode.
	if ((zoomActiveMode & (inFind ? 1 : 2)) != 0) {
	    return getZoomEnabled();
	}
	return false;
    }

    // javadocs inherited from NXJField
    public void setZoomActiveMode(int mode) {
	zoomActiveMode = mode;
    }

    // javadocs inherited from NXJField
    public int getZoomActiveMode() {
	return this.zoomActiveMode;
    }

    // javadocs inherited from NXJField
    public boolean isAutoZoom() {
	return autoZoom;
    }

    // javadocs inherited from NXJField
    public boolean setAutoZoom(boolean autoZoom) {
	this.autoZoom = autoZoom;
	return autoZoom;
    }

    // javadocs inherited from NXJField
    public void setZoomFormConsistencyMode(int mode) {
	zoomConsistencyMode = mode;
    }

    // javadocs inherited from NXJField
    public int getZoomFormConsistencyMode() {
	return zoomConsistencyMode;
    }

    /**
     * Creates and returns a <code>NextFormOption</code> that describes the form to
     * zoom to, or returns <code>null</code> to indicate that zoom is disabled.
     */
    public NextFormOption us$getZoomForm() {
	// Both null and an empty form name mean that no zoom target is set.
	if (zoomFormName == null || "".equals(zoomFormName)) {
	    return null;
	}
	if (!zoomEnabled) {
	    return null;
	}
	// Enabled, and a form to zoom to.
	// But should we change form in the current mode?
	NXJDataView dv = getContainingDataView();
	boolean inFind = dv.isInFindMode();
	// This repeats the mode test from isZoomActive(), but it reads the raw zoomEnabled flag and
	// does no role check.
	if ((zoomActiveMode & (inFind ? 1 : 2)) != 0) {
	    return new NextFormOption(zoomFormName, 0, zoomConsistencyMode);
	} else {
	    return null;
	}
    }

    // javadocs inherited from NXJField
    public void setZoomReturnValues(int returnValues) {
	zoomReturnValues = returnValues;
    }

    // javadocs inherited from NXJField
    public int getZoomReturnValues() {
	return zoomReturnValues;
    }

    // javadocs inherited from NXJField
    public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto returnValuesInto) {
	zoomReturnValuesInto = returnValuesInto;
	return zoomReturnValuesInto;
    }

    // javadocs inherited from NXJField
    public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
	return zoomReturnValuesInto;
    }

    // implements NullableField interface
    public String getDisplayValue() {
	String displayVal;
	// A null value is padded to the field length, so its display width matches that of a real
	// value.
	if (dbNull) {
	    /*
	     * Pass in field length so that the null display value matches the field
	     * length.
	     */
	    displayVal = super.formatNullDisplayValue(fieldLength);
	} else {
	    /* Use the field's display formatter. */
	    displayVal = NXJType.formatTimeValue(getDisplayFormatter(), getValue());
	}
	return displayVal;
    }

    /**
     * This method is called by a generated subclass when a CHECKSET is performed on
     * this field, and its value actually changed.
     * 
     */
    public void us$notifyValueChanged() {
	// Indicate that this form has changed.
	if (isMultiValued() || us$isTarget()) {
	    containingDataView.us$setModified();
	    valueModified = true;
	}
	valueChanged = true;

	// value isn't really changing here so we skip notifying
	// control objects. This prevents recursive behavior
	// from CHECKSET in whenValueChanges().
	if (us$isValueCurrentlyChanging()) {
	    // A CHECKSET issued from inside whenValueChanges() arrives here while the earlier change
	    // is still open. Returning here still sets the flags above but does not run the handler
	    // again, so the handler cannot recurse into itself.
	    return;
	}

	// Mark the field value as changing for the duration of the
	// whenValueChanges code.

	boolean oldValueChanging = us$beginValueChange();
	String tag = new StringBuffer().append(getFieldName()).append(".whenValueChanges").toString();
	try {
	    us$traceCodeSectionBegin(tag);
	    whenValueChanges();
	    us$traceCodeSectionEnd(tag);
	} catch (Exception e) {
	    // Wrap the exception and report it to the session.

	    NXJSession sess = getContainingDataView().getContainingForm().getSession();
	    NXJFieldScriptException ex = new NXJFieldScriptException(this, "WHEN VALUE CHANGES", e, sess
		    .getClientLocale());
	    us$traceCodeSectionEnd(tag, ex);
	    sess.us$reportSystemError(ex);
	    return;
	} finally {

	    // End the value change.
	    us$endValueChange(oldValueChanging);
	}
    }

    // implements NullableField interface
    public void setValue(String value) throws NXJIllegalOperandException {
	// Parse the String into this field's time value.
	parseStringTimeValue(value);
    }

    // implements InternalGUIUsage interface.
    public boolean us$isValueChanged() {
	return valueChanged;
    }

    // implements InternalGUIUsage interface.
    public void us$clearValueChanged() {
	this.valueChanged = false;
    }

    // implements InternalGUIUsage interface.
    public boolean us$isVisualChanged() {
	return visualChanged;
    }

    // implements InternalGUIUsage interface.
    public void us$clearVisualChanged() {
	visualChanged = false;
    }

    // implements InternalGUIUsage interface.
    public void us$setVisualChanged() {
	visualChanged = true;
    }

    /**
     * Saves off the <code>updateable</code> flag for this field.
     */
    public void us$saveUpdateableState() {
	// Restore only acts after a save. Until then the saved flag is null and restore leaves
	// updateable unchanged.
	saveUpdateableFlag = new Boolean(updateable);
    }

    /**
     * Restores the <code>updateable</code> state for this field, if it was saved.
     */
    public void us$restoreUpdateableState() {
	if (saveUpdateableFlag != null) {
	    updateable = saveUpdateableFlag.booleanValue();
	}
    }

    /**
     * Saves the stopForInput state for this field.
     */
    public void us$saveStopForInputState() {
	saveStopForInputFlag = new Boolean(stopForInput);
    }

    /**
     * Restores the stopForInput state for this field, if it was saved.
     */
    public void us$restoreStopForInputState() {
	// Without a prior save, stopForInput is left unchanged.
	if (saveStopForInputFlag != null) {
	    stopForInput = saveStopForInputFlag.booleanValue();
	}
    }

    /**
     * Used to set the field view.
     */
    public void us$setView(String view) {
	this.view = view;
    }

    /**
     * This method returns the field view.
     * 
     * @return The view for this field, or <code>null</code> if it is not defined.
     */
    public String us$getView() {
	return view;
    }

    /**
     * Invoked before the beginning of a code section. This is used to generate
     * traces for debugging.
     * 
     * @param codeSectionName
     */
    private void us$traceCodeSectionBegin(String codeSectionName) {
	if (NXJVariable.traceCodeSectionDebugEnabled) {

	    StringBuffer sb = new StringBuffer("BEGIN code section '");
	    NXJDataView dv = getContainingDataView();
	    NXJForm frm = dv.getContainingForm();
	    sb.append(frm.getFormName());
	    sb.append('.');
	    // The data view name is included only for views other than the form itself, so trace tags
	    // read "form.view.field.section" or "form.field.section".
	    if (dv != frm) {
		sb.append(dv.getDataViewName());
		sb.append('.');
	    }
	    sb.append(getName());
	    sb.append('.');
	    sb.append(codeSectionName);
	    sb.append("' {");
	    Trace.trace((short) 24, 8, sb.toString());
	}
    }

    /**
     * Invoked after the end of a code section. This is used to generate traces for
     * debugging.
     * 
     * @param codeSectionName
     */
    private void us$traceCodeSectionEnd(String codeSectionName) {
	if (NXJVariable.traceCodeSectionDebugEnabled) {
	    StringBuffer sb = new StringBuffer("} END code section '");
	    NXJDataView dv = getContainingDataView();
	    NXJForm frm = dv.getContainingForm();
	    sb.append(frm.getFormName());
	    sb.append('.');
	    if (dv != frm) {
		sb.append(dv.getDataViewName());
		sb.append('.');
	    }
	    sb.append(getName());
	    sb.append('.');
	    sb.append(codeSectionName);
	    sb.append('\'');
	    Trace.trace((short) 24, 8, sb.toString());
	}
    }

    /**
     * Invoked after the end of a code section where an exception was thrown. This
     * is used to generate traces for debugging.
     * 
     * @param codeSectionName
     * @param ex
     */
    private void us$traceCodeSectionEnd(String codeSectionName, Exception ex) {
	if (NXJVariable.traceCodeSectionDebugEnabled) {
	    StringBuffer sb = new StringBuffer("} END code section '");
	    NXJDataView dv = getContainingDataView();
	    NXJForm frm = dv.getContainingForm();
	    sb.append(frm.getFormName());
	    sb.append('.');
	    if (dv != frm) {
		sb.append(dv.getDataViewName());
		sb.append('.');
	    }
	    sb.append(getName());
	    sb.append('.');
	    sb.append(codeSectionName);
	    sb.append("' throwing exception");
	    sb.append(ex);
	    Trace.trace((short) 24, 8, sb.toString());
	}
    }

    // javadocs inherited from NXJCommonField
    public List us$evaluateListboxQuery() throws SQLException, NXJDataConnectionException {
	NXJForm frm = getContainingDataView().getContainingForm();
	// This field type has no listbox query, so refetchOptions() always ends in
	// IllegalStateException.
	throw new IllegalStateException(frm.getSession().us$getMessage("FIELD_HAS_NO_QUERY", new Object[] { getFieldName() }));
    }

    /**
     * This method returns the current valid values array. This is the active set of
     * "options" being populated into a SELECT field or similar field.
     * 
     * @return The <code>NameValuePair[]</code> that corresponds to the "options" in
     *         a SELECT or similar field type.
     */
    public NameValuePair[] us$getValidValues() {
	return validValues;
    }

    /**
     * This sets a flag that indicates whether or not the field.validValues values
     * changed.
     * 
     * @param b If this parameter is <code>true</code>, then the validValuesChanged
     *          flag will be set to <code>true</code>, otherwise it will be set to
     *          <code>false</code>.
     */
    public void us$setValidValuesChanged(boolean b) {
	// Fields without options ignore this call, so the flag can never become true for them.
	if (!us$hasOptions()) {
	    /*
	     * Do nothing if the field does not support options.
	     */
	    return;
	}

	validValuesChanged = b;

	NXJDataView dv = this.containingDataView;

	if (isMultiValued()) {
	    // Outside find mode, and during onFind, the find-mode flag follows the same value, so both
	    // flags stay in agreement.
	    if (!dv.isInFindMode() || dv.isInOnFind()) {
		/*
		 * Save the same validValuesChanged flag for find mode.
		 */
		validValuesChangedInFindMode = b;
	    }
	}
    }

    /**
     * This method returns the flag indicating whether or not the valid values
     * changed.
     * 
     * @return <code>true</code> if field.validValues had been replaced.
     */
    public boolean us$getValidValuesChanged() {
	return validValuesChanged;
    }

    /**
     * This method sets field.validValues where the options being applied have been
     * converted to a <code>NameValuePair[]</code> object.
     * 
     * @param nvps This input array corresponds to what goes into field.validValues.
     */
    private void us$setValidValues(NameValuePair[] nvps) {
	// Fields without options silently keep their existing validValues.
	if (!us$hasOptions()) {
	    return;
	}
	/*
	 * Assign new valid values, and indicate the list changed.
	 */
	validValues = nvps;
	validValuesChanged = true;
	NXJDataView dv = this.containingDataView;
	// This flag records whether the new list was applied during find mode, so that records saved
	// later can still be marked as changed.
	if (isMultiValued() && dv.isInFindMode()) {
	    validValuesChangedInFindMode = true;
	} else {
	    validValuesChangedInFindMode = false;
	}
	if (isMultiValued() && hasMultiValuedOptions && (!dv.isInFindMode() || dv.isInOnFind())) {
	    // Per-record options are stored only when the field has multi-valued options, and not in
	    // find mode outside onFind.
	    dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber()).setValidValues(nvps);
	}
    }

    /**
     * This sets field.validValues where the options being applied have been
     * converted to a <code>List</code> object.
     * 
     * @param l List of <code>NameValuePair</code> objects to set, or
     *          <code>null</code>.
     */
    public void us$setValidValuesFromList(List l) {
	NameValuePair[] values;
	if (l == null) {
	    values = null;
	} else {
	    values = (NameValuePair[]) l.toArray(new NameValuePair[l.size()]);
	}
	us$setValidValues(values);
    }

    /**
     * Used to apply options as a typed list of objects.
     * 
     * @param l List of options to set. This object must contain either
     *          <code>NameValuePair</code> objects or objects that are converted to
     *          String by calling the <code>toString()</code> method on them.
     */
    public void setOptions(List l) {
	if (!us$hasOptions()) {
	    // Cannot apply options to a field that does not support them.
	    NXJForm frm = getContainingDataView().getContainingForm();
	    String msg = frm.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] { "setOptions()", getFieldName(), visualFieldType });
	    throw new IllegalStateException(msg);
	}
	NameValuePair[] values;
	// A null list becomes an empty array rather than null, which clears all options. Entries that
	// are not NameValuePair use their toString() as both name and value.
	if (l != null) {
	    int sz = l.size();
	    values = new NameValuePair[sz];
	    for (int i = 0; i < sz; i++) {
		Object o = l.get(i);
		if (o instanceof NameValuePair) {
		    NameValuePair nvp = (NameValuePair) o;
		    // NameValuePair entries are copied, so later changes to the caller's objects do not
		    // alter the options.
		    values[i] = new NameValuePair(nvp.getName(), nvp.getValue());
		} else {
		    String val = o.toString();
		    values[i] = new NameValuePair(val, val);
		}
	    }
	} else {
	    values = new NameValuePair[0];
	}
	us$setValidValues(values);
    }

    /**
     * Used to apply options as string, where the list elements are separated by
     * semicolons, and different elements have keys and values separated by equals.
     * 
     * @param optionSet A list of options to apply, where each option has an
     *                  optional value. If "value" is specified, it is separated
     *                  from the "option" by an equals ("="). The separator between
     *                  items in the list is a semi-colon (';').
     */
    public void setOptions(String optionSet) {
	if (!us$hasOptions()) {
	    // Cannot apply options to a field that does not support them.
	    NXJForm frm = getContainingDataView().getContainingForm();
	    String msg = frm.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] { "setOptions()", getFieldName(), visualFieldType });
	    throw new IllegalStateException(msg);
	}
	NameValuePair[] values;
	if (optionSet != null) {
	    // Empty segments are skipped by StringTokenizer. For example, "a=1;;b" gives two options:
	    // ("a","1") and ("b","b").
	    StringTokenizer st = new StringTokenizer(optionSet, ";");
	    values = new NameValuePair[st.countTokens()];
	    int i = 0;
	    while (st.hasMoreTokens()) {
		String pair = st.nextToken();
		int idx = pair.indexOf('=');
		String opt;
		String value;
		if (idx != -1) {
		    // The split happens at the first '='. For example, "k=v=w" gives name "k" and value
		    // "v=w".
		    opt = pair.substring(0, idx);
		    value = pair.substring(idx + 1);
		    values[i++] = new NameValuePair(opt, value);
		} else {
		    opt = pair;
		    value = opt;
		    values[i++] = new NameValuePair(opt, value);
		}
	    }
	} else {
	    // Null clears the options to an empty array, matching setOptions(List).
	    values = new NameValuePair[0];
	}
	us$setValidValues(values);

    }

    /**
     * Fetches the options again using <i>us$evaluateListboxQuery</i>.
     */
    public void refetchOptions() throws IllegalStateException {
	if (!us$hasOptions()) {
	    // Cannot apply options to a field that does not support them.
	    NXJForm frm = getContainingDataView().getContainingForm();
	    String msg = frm.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] { "refetchOptions()", getFieldName(), visualFieldType });
	    throw new IllegalStateException(msg);
	}
	try {
	    List l = us$evaluateListboxQuery();
	    us$setValidValuesFromList(l);
	} catch (Exception e) {
	    // Any failure in the query, or in applying its result, is rethrown as
	    // IllegalStateException carrying only the message. The cause is dropped.
	    throw new IllegalStateException(e.getMessage());
	}
    }

    // implements MultiValuedData interface
    public MultiValuedData us$createMultiValuedDataInstance() {
	MultiValuedFieldData data = new MultiValuedFieldData(getType());
	// Target fields keep their current value. Other fields are reset to the clear/add value before
	// the snapshot is taken. A failed reset only prints a stack trace and still saves the
	// snapshot.
	if (!us$isTarget()) {
	    // Non-target fields start from the clear/add value.
	    try {
		assignClearAddValue();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	us$saveToMultiValuedData(data);
	return data;
    }

    // javadocs inherited from ControlObject interface
    public void us$saveToMultiValuedData(MultiValuedData mvData) {
	// The superclass saves the value first. This method then adds the visual attributes, which
	// must mirror the fields restored in us$loadFromMultiValuedData.
	super.us$saveToMultiValuedData(mvData);
	MultiValuedFieldData fieldData = (MultiValuedFieldData) mvData;
	fieldData.fieldDataModel.visible = visible;
	fieldData.fieldDataModel.foregroundColor = foregroundColor;
	fieldData.fieldDataModel.backgroundColor = backgroundColor;
	fieldData.fieldDataModel.styleClass = styleClass;
	fieldData.fieldDataModel.fontFamily = fontFamily;
	fieldData.fieldDataModel.fontSize = fontSize;
	fieldData.fieldDataModel.fontWeight = fontWeight;
	fieldData.fieldDataModel.fontStyle = fontStyle;
	fieldData.fieldDataModel.textDecoration = textDecoration;
	if (hasMultiValuedOptions) {
	    fieldData.fieldDataModel.setValidValues(validValues);
	    // A record is marked as having changed options either when the list changed now, or when
	    // it changed in find mode and the data view is populating a find or has left find mode.
	    boolean flag = validValuesChanged;
	    if (!flag && validValuesChangedInFindMode) {
		NXJDataView dv = this.containingDataView;
		if (dv.isPopulatingFind() || !dv.isInFindMode()) {
		    flag = true;
		}
	    }
	    fieldData.fieldDataModel.setValidValuesChanged(flag);
	}
    }

    // javadocs inherited from ControlObject interface
    public void us$loadFromMultiValuedData(MultiValuedData mvData) {
	super.us$loadFromMultiValuedData(mvData);
	MultiValuedFieldData fieldData = (MultiValuedFieldData) mvData;
	visible = fieldData.fieldDataModel.visible;
	foregroundColor = fieldData.fieldDataModel.foregroundColor;
	backgroundColor = fieldData.fieldDataModel.backgroundColor;
	styleClass = fieldData.fieldDataModel.styleClass;
	fontFamily = fieldData.fieldDataModel.fontFamily;
	fontSize = fieldData.fieldDataModel.fontSize;
	fontWeight = fieldData.fieldDataModel.fontWeight;
	fontStyle = fieldData.fieldDataModel.fontStyle;
	textDecoration = fieldData.fieldDataModel.textDecoration;
	if (hasMultiValuedOptions) {
	    // Options are restored per record only for fields with multi-valued options. Otherwise
	    // validValues stays shared across records.
	    validValues = fieldData.fieldDataModel.getValidValues(true);
	}
    }

    /**
     * This method returns <code>true</code> if the field is bold.
     * 
     * @return Returns <code>true</code> if bold, or <code>false</code> otherwise.
     */
    public boolean isBold() {
	NXJDataView dv = this.containingDataView;
	boolean bold = "bold".equals(fontWeight);
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel bRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    bold = "bold".equals(bRecord.fontWeight);
	}
	return bold;
    }

    /**
     * This method returns <code>true</code> if the field is bold.
     * 
     * @return Returns <code>true</code> if bold, or false otherwise.
     */
    public boolean isBold(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	boolean bold = "bold".equals(fontWeight);
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the bold status
	    MultiValuedFieldDataModel boldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    bold = "bold".equals(boldRecord.fontWeight);
	}
	return bold;
    }

    /**
     * Sets the field to bold or not.
     * 
     * @param bold If <code>true</code>, the field will be bold, otherwise not.
     * @return The value passed in.
     */
    public boolean setBold(boolean bold) {
	// Bold is stored as the CSS weight "bold", and not-bold is stored as null rather than
	// "normal". Any other weight reads as not bold.
	fontWeight = bold ? "bold" : null;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel boldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    boldRecord.fontWeight = bold ? "bold" : null;
	}
	return bold;
    }

    /**
     * Sets the field to bold or not.
     * 
     * @param bold If <code>true</code>, the field will be bold, otherwise not.
     * @return The value passed in.
     */
    public boolean setBold(int recordNumber, boolean bold) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update bold attribute for the current record.
	    setBold(bold);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.fontWeight = bold ? "bold" : null;
	} else {
	    // Change the bold attribute in the specified MV record
	    MultiValuedFieldDataModel boldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    boldRecord.fontWeight = bold ? "bold" : null;
	}
	return bold;
    }

    /**
     * Sets the field to bold or not.
     * 
     * @param bold If <code>true</code>, the field will be bold, otherwise not.
     * @return The value passed in.
     */
    public boolean setBoldForAllRecords(boolean bold) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	fontWeight = bold ? "bold" : null;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel boldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		boldRecord.fontWeight = bold ? "bold" : null;
	    }
	}
	return bold;
    }

    /**
     * It just sets the value for field.fontWeight. This method is meant for
     * internal use only.
     * 
     * @return The value passed in.
     */
    public String us$setFontWeight(String fontWeight) {
	this.fontWeight = fontWeight;

	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	// Unlike setBold, this internal setter does not update the record during onFind in find mode.
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel boldRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    boldRecord.fontWeight = fontWeight;
	}
	return fontWeight;
    }

    /**
     * This method returns <code>true</code> if the field is italic.
     * 
     * @return Returns <code>true</code> if italic, or <code>false</code> otherwise.
     */
    public boolean isItalic() {
	NXJDataView dv = this.containingDataView;
	boolean italic = "italic".equals(fontStyle);
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel iRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    italic = "italic".equals(iRecord.fontStyle);
	}
	return italic;
    }

    /**
     * This method returns <code>true</code> if the field is italic.
     * 
     * @return Returns <code>true</code> if italic, or false otherwise.
     */
    public boolean isItalic(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	boolean italic = "italic".equals(fontStyle);
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the italic status
	    MultiValuedFieldDataModel iRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    italic = "italic".equals(iRecord.fontStyle);
	}
	return italic;
    }

    /**
     * Sets the field to italic or not.
     * 
     * @param italic If <code>true</code>, the field will be italic, otherwise not.
     * @return The value passed in.
     */
    public boolean setItalic(boolean italic) {
	fontStyle = italic ? "italic" : null;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel iRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    iRecord.fontStyle = italic ? "italic" : null;
	}
	return italic;
    }

    /**
     * Sets the field to italic or not.
     * 
     * @param italic If <code>true</code>, the field will be italic, otherwise not.
     * @return The value passed in.
     */
    public boolean setItalic(int recordNumber, boolean italic) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update italic attribute for the current record.
	    setItalic(italic);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.fontStyle = italic ? "italic" : null;
	} else {
	    // Change the italic attribute in the specified MV record
	    MultiValuedFieldDataModel iRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    iRecord.fontStyle = italic ? "italic" : null;
	}
	return italic;
    }

    /**
     * Sets the field to italic or not.
     * 
     * @param italic If <code>true</code>, the field will be italic, otherwise not.
     * @return The value passed in.
     */
    public boolean setItalicForAllRecords(boolean italic) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	fontStyle = italic ? "italic" : null;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel iRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		iRecord.fontStyle = italic ? "italic" : null;
	    }
	}
	return italic;
    }

    /**
     * This method just sets the the field style. This method is meant for internal
     * use only.
     */
    public String us$setFontStyle(String fontStyle) {
	this.fontStyle = fontStyle;

	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel iRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    iRecord.fontStyle = fontStyle;
	}
	return fontStyle;
    }

    /**
     * This method returns <code>true</code> if the field is underlined.
     * 
     * @return Returns <code>true</code> if underline is enabled, or
     *         <code>false</code> otherwise.
     */
    public boolean isUnderline() {

	NXJDataView dv = this.containingDataView;
	boolean underline = "underline".equals(textDecoration);
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel uRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    underline = "underline".equals(uRecord.textDecoration);
	}
	return underline;
    }

    /**
     * This method returns <code>true</code> if the field is underlined.
     * 
     * @return Returns <code>true</code> if underline is enabled, or
     *         <code>false</code> otherwise.
     */
    public boolean isUnderline(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	boolean underline = "underline".equals(textDecoration);
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the underline status
	    MultiValuedFieldDataModel uRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    underline = "underline".equals(uRecord.textDecoration);
	}
	return underline;
    }

    /**
     * Sets the field to underline or not.
     * 
     * @param underline If <code>true</code>, the field will be underlined,
     *                  otherwise not.
     * @return The value passed in.
     */
    public boolean setUnderline(boolean underline) {
	// Underline and strikethrough share textDecoration, so setting one clears the other.
	textDecoration = underline ? "underline" : null;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel uRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    uRecord.textDecoration = underline ? "underline" : null;
	}
	return underline;
    }

    /**
     * Sets the field to underline or not.
     * 
     * @param underline If <code>true</code>, the field will be underlined,
     *                  otherwise not.
     * @return The value passed in.
     */
    public boolean setUnderline(int recordNumber, boolean underline) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update underline attribute for the current record.
	    setUnderline(underline);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.textDecoration = underline ? "underline" : null;
	} else {
	    // Change the underline attribute in the specified MV record
	    MultiValuedFieldDataModel uRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    uRecord.textDecoration = underline ? "underline" : null;
	}
	return underline;
    }

    /**
     * Sets the field to underline or not.
     * 
     * @param underline If <code>true</code>, the field will be underlined,
     *                  otherwise not.
     * @return The value passed in.
     */
    public boolean setUnderlineForAllRecords(boolean underline) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	textDecoration = underline ? "underline" : null;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel uRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		uRecord.textDecoration = underline ? "underline" : null;
	    }
	}
	return underline;
    }

    /**
     * This method returns <code>true</code> if the field is struckthough.
     * 
     * @return Returns <code>true</code> if strikethrough is enabled, or
     *         <code>false</code> otherwise.
     */
    public boolean isStrikethrough() {
	NXJDataView dv = this.containingDataView;

	// The value is compared with the CSS value "line-through".
	boolean strikethrough = "line-through".equals(textDecoration);
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel sRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    strikethrough = "line-through".equals(sRecord.textDecoration);
	}
	return strikethrough;
    }

    /**
     * This method returns <code>true</code> if the field is strikethrough.
     * 
     * @return Returns <code>true</code> if strikethrough is enabled, or
     *         <code>false</code> otherwise.
     */
    public boolean isStrikethrough(int recordNumber) {
	NXJDataView dv = this.containingDataView;
	boolean strikethrough = "line-through".equals(textDecoration);
	if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recordNumber)) {
	    // Look in the record specified by recNum for the strikethrough status
	    MultiValuedFieldDataModel sRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    strikethrough = "line-through".equals(sRecord.textDecoration);
	}
	return strikethrough;
    }

    /**
     * Sets the field to strikethrough or not.
     * 
     * @param strikethrough If <code>true</code>, the field will be strikethroughed,
     *                      otherwise not.
     * @return The value passed in.
     */
    public boolean setStrikethrough(boolean strikethrough) {
	textDecoration = strikethrough ? "line-through" : null;
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
	    MultiValuedFieldDataModel sRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    sRecord.textDecoration = strikethrough ? "line-through" : null;
	}
	return strikethrough;
    }

    /**
     * Sets the field to strikethrough or not.
     * 
     * @param strikethrough If <code>true</code>, the field will be strikethrough,
     *                      otherwise not.
     * @return The value passed in.
     */
    public boolean setStrikethrough(int recordNumber, boolean strikethrough) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (dv.getCurrentRecordNumber() == recordNumber) {
	    // Update strikethrough attribute for the current record.
	    setStrikethrough(strikethrough);
	} else if (!isMultiValued() || dv.isInFindMode()) {
	    // Only changing record "0"
	    this.textDecoration = strikethrough ? "line-through" : null;
	} else {
	    // Change the strikethrough attribute in the specified MV record
	    MultiValuedFieldDataModel sRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber);
	    sRecord.textDecoration = strikethrough ? "line-through" : null;
	}
	return strikethrough;
    }

    /**
     * Sets the field to strikethough or not.
     * 
     * @param strikethrough If <code>true</code>, the field will be strikethrough,
     *                      otherwise not.
     * @return The value passed in.
     */
    public boolean setStrikethroughForAllRecords(boolean strikethrough) {
	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	textDecoration = strikethrough ? "line-through" : null;
	if (isMultiValued() && !dv.isInFindMode()) {
	    int recordCount = dv.getRecordCount();
	    for (int i = 1; i <= recordCount; i++) {
		MultiValuedFieldDataModel sRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
		sRecord.textDecoration = strikethrough ? "line-through" : null;
	    }
	}
	return strikethrough;
    }

    /**
     * This method is meant for internal use only. It just sets the value for
     * field.textDecoration.
     * 
     * @return The value passed in.
     */
    public String us$setTextDecoration(String textDecoration) {
	this.textDecoration = textDecoration;

	NXJDataView dv = this.containingDataView;
	if (dv.us$isInitCalled()) {
	    defaultModified = true;
	    visualChanged = true;
	}
	if (isMultiValued() && !dv.isInFindMode()) {
	    MultiValuedFieldDataModel sRecord = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
		    dv.getCurrentRecordNumber());
	    sRecord.textDecoration = textDecoration;
	}
	return textDecoration;
    }

    /**
     * Rejects the current operation of the containing data view.
     */
    public final void rejectOperation() {
	containingDataView.rejectOperation();
    }

    /**
     * Returns the value that was assigned to this field, with
     * <code>[set|get]doubleClickCommandParameter</code>, if one is assigned, or
     * returns null.
     * 
     * @see NXJCommandParameter
     * 
     * @return The object most recently assigned to this field with
     *         <code>setDoubleClickCommandParameter()</code>.
     */

    public Object getDoubleClickCommandParameter() {
	return doubleClickCommandParameter;
    }

    // The following method implements the NXJCommandParameter interface.
    public Object us$getCommandParameter() {
	return getDoubleClickCommandParameter();
    }

    /**
     * Assigns a command parameter to this field.
     * 
     * @see NXJCommandParameter
     * 
     * @param val The value associated with this field.
     * @return The value set for the doubleClickCommandParameter.
     */

    public Object setDoubleClickCommandParameter(Object val) {
	doubleClickCommandParameter = val;
	return doubleClickCommandParameter;
    }

    // The following method implements the NXJCommandParameter interface.
    public Object us$setCommandParameter(Object val) {
	return setDoubleClickCommandParameter(val);
    }

    /**
     * Returns the presentational and functional attributes that are applicable to
     * this field.
     * 
     * @return The attributes applied to a given field.
     */
    private String[] us$getAttributes() {
	return NXJDebuggerData.getAttributes((NullableField) this);
    }

    /**
     * Sets the current field <i>isSkipped</i> property to
     * <code>true</code>. Additionally, the <i>stopForInput</i> element will be
     * set to <code>false</code>.
     */
    public void setSkipped() {
	NXJForm frm = getContainingDataView().getContainingForm();
	if (!this.isSkipped) {
	    this.saveStopForInput = this.stopForInput;
	}
	this.isSkipped = true;
	this.stopForInput = false;
	// A browser refresh is only requested once the form's before-form processing has completed.
	if (frm.us$isBeforeFormComplete()) {
	    getContainingDataView().us$setBrowserRefresh(true);
	}
    }

    /**
     * Sets <i>isSkipped</i> property to the value passed. When set to
     * <code>true</code>, <i>stopForInput</i> becomes <code>false</code>; when set
     * to <code>false</code>, <i>stopForInput</i> is restored from the saved value.
     * 
     * @param value This is the value to apply
     * @return The value passed in.
     */
    public boolean setSkipped(boolean value) {
	// Setting the same value again does nothing, including no browser refresh.
	if (value == isSkipped) {
	    return isSkipped;
	}
	if (value) {
	    setSkipped();
	} else {
	    isSkipped = false;
	    // Un-skipping restores stopForInput from saveStopForInput, the state it had
	    // before setSkipped().
	    stopForInput = saveStopForInput;
	    if (getContainingDataView().getContainingForm().us$isBeforeFormComplete()) {
		getContainingDataView().us$setBrowserRefresh(true);
	    }
	}
	return isSkipped;

    }

    /**
     * This method returns <code>true</code> if the field is marked as skipped.
     * 
     * @return <code>true</code> if this field is marked as skipped and
     *         <code>false</code> otherwise.
     */
    public boolean isSkipped() {
	return this.isSkipped;
    }

    /*
     * The following methods corresponds to the interface method
     * CommonField.us$defaultVisualModified().
     */
    public boolean us$defaultVisualModified() {
	return defaultModified;
    }

    // javadocs inherited from NXJCommonField
    public boolean isInputValid() {
	// Input is always considered valid.
	return true;
    }

    // javadocs inherited from NXJCommonField
    public String getInputTranslation(String value) {
	return value;
    }

    // javadocs inherited from NXJCommonField
    public String getComputedValue() {
	// Not supported; always returns null.
	return null;
    }

    // javadocs inherited from NXJCommonField
    public boolean getReadersField() {
	return readersField;
    }

    // javadocs inherited from NXJCommonField
    public void us$setReadersField(boolean readersField) {
	this.readersField = readersField;
    }

    /**
     * It determines whether the field is in "auto-complete" mode or not.
     * 
     * @param isAutoComplete A value of <code>true</code> sets the field to
     *                       "auto-complete" mode, otherwise sets the field to not
     *                       be in "auto-complete" mode.
     */
    public void us$setAutoComplete(boolean isAutoComplete) {
	this.isAutoComplete = isAutoComplete;
    }

    /**
     * This method returns whether the field is in "auto-complete" mode or not.
     * 
     * @return If <code>true</code> then the field is in "auto-complete" mode.
     */
    public boolean us$isAutoComplete() {
	return this.isAutoComplete;
    }

    /**
     * Used to set a dynamically specified list of auto-complete options to the
     * field object. A field with the "text" view is switched to "auto-complete"
     * mode.
     * 
     * @param l A list of options.
     */
    public void setAutoCompleteOptions(List l) {
	autoCompleteListChanged = true;
	autoCompleteOptions = l;
	// Only the "text" view switches into auto-complete mode. Setting options never turns the mode
	// off.
	if ("text".equals(view)) {
	    isAutoComplete = true;
	}
    }

    /**
     * Returns the auto-complete options, or <code>null</code> if none were set.
     * 
     * @return The list of auto-complete options.
     */
    public List getAutoCompleteOptions() {
	return autoCompleteOptions;
    }

    /**
     * Used to indicate if the auto-complete options have changed since the flag
     * was last cleared.
     * 
     * @return Returns <code>true</code> if the auto-complete list changed, or
     *         <code>false</code> otherwise.
     */
    public boolean us$autoCompleteListChanged() {
	return autoCompleteListChanged;
    }

    /**
     * Clears the <code>autoCompleteListChanged</code> flag.
     */
    public void us$clearAutoCompleteListChanged() {
	autoCompleteListChanged = false;
    }

    /**
     * Sets the auto-complete options from a String whose elements are separated by
     * semicolons. Does nothing if the String is <code>null</code>.
     * 
     * @param optionSet A String containing the list of options to apply.
     */
    public void setAutoCompleteOptionsFromString(String optionSet) {
	if (optionSet != null) {
	    // String.split drops trailing empty strings but keeps inner ones. For example, "a;;b;"
	    // gives ["a", "", "b"].
	    String[] values = optionSet.split(";");
	    List list = new ArrayList(values.length);
	    for (int i = 0; i < values.length; i++) {
		list.add(values[i]);
	    }
	    setAutoCompleteOptions(list);
	}
    }

    /*
     * The following method implements the InternalGUIUsage interface.
     */
    public boolean us$isValueModified() {
	return valueModified;
    }

    /*
     * The following method implements the InternalGUIUsage interface.
     */
    public void us$clearValueModified() {
	valueModified = false;
    }

    /**
     * Set the field value to the value from the zoom form using a <code>Register</code>.
     * Outside find mode, onDataAccept() is run afterwards.
     */
    public void us$assignZoomValue(Register val) {
	super.us$assignZoomValue(val);
	// In find mode a zoomed value is only assigned. Outside find mode onDataAccept runs, and any
	// failure is wrapped with the field name and rethrown unchecked.
	if (!containingDataView.isInFindMode()) {
	    try {
		onDataAccept();

	    }
	    catch(Exception ex) {
		throw new NXJManagerRuntimeException(new StringBuffer().append(getFieldName()).append(".onDataAccept:").append(ex).toString());
	    }
	}
    }

    /**
     * Used by the generated class to remember if the field input was rejected.
     * 
     * @param inputRejected A <code>true</code> value indicates input rejected.
     */
    public void us$setInputRejected(boolean inputRejected) {
	this.inputRejected = inputRejected;
    }

    /**
     * Returns whether input was marked as rejected.
     * 
     * @return The current input rejection state.
     */
    public boolean us$wasInputRejected() {
	return inputRejected;
    }
}
