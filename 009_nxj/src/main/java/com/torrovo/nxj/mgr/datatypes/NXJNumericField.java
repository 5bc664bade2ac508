/*
 * A numeric form field that adds presentation, navigation, zoom, option-list and event-hook state
 * to the numeric value handling it inherits from NXJNumeric. Style attributes such as visibility,
 * colors, fonts and decorations live in the field's own members. For multi-valued fields outside
 * find mode, they also live in a per-record data model that the containing data view holds at this
 * field's multivalue position, and us$saveToMultiValuedData and us$loadFromMultiValuedData copy
 * between the two. Once the data view's init has run, style setters raise defaultModified and
 * visualChanged. A value change runs the whenValueChanges hook behind a re-entrancy guard.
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
 * Nearly every method reaches the containing data view or its form, so an instance is only usable
 * once it belongs to a data view inside a form. Per-record style state is read and written through
 * dataView.us$getMVFieldDataModelInRecord, using us$getMultivaluePosition() as the column and
 * 1-based record numbers.
 */
public class NXJNumericField extends NXJNumeric
        implements NullableNumericField,
                   FieldEventListener,
                   NXJCommandParameter {

    /**
     * Throws on every call, so a field can only be built through the public constructors, which
     * require a container, a name and the multi-valued and dynamic flags.
     */
    private NXJNumericField() {
        throw new IllegalStateException();
    }

    public NXJNumericField(
        NXJContainer   parentContainer,
        String         name,
        boolean        isMultiValued,
        boolean        dynamicField) {

    	super(parentContainer, name, isMultiValued, dynamicField);
    	// Sets the default field length of 100, which getDisplayValue passes to the superclass
    	// when formatting a null value. The five-argument constructor chains here first and then
    	// overwrites this, so its fieldLength argument wins.
    	us$setFieldLength(100);
    }

    public NXJNumericField(
        NXJContainer   parentContainer,
        String         name,
        boolean        isMultiValued,
        boolean        dynamicField,
        int            fieldLength) {

    	this(parentContainer, name, isMultiValued, dynamicField);
    	us$setFieldLength(fieldLength);
    }

    /**
     * Builds the name used in error messages and in the whenValueChanges section name. A field on
     * the form itself keeps its bare name, while a field named qty on a data view named lines
     * yields "lines:qty". The test compares by identity, so the prefix is left off only when the
     * data view object is the form.
     */
    public String getFieldName() {
        String fieldName = getName();

        // If this field is on a dataview object other than the form,
        // prepend this field with the dataview name followed by a ':'

        NXJDataView dataView = getContainingDataView();
        if (dataView != dataView.getContainingForm()) {
            fieldName = new StringBuffer()
                .append(dataView.getDataViewName())
                .append(':')
                .append(fieldName)
                .toString();
        }

        return fieldName;
    }

    public String getQualifiedFieldName() {
        return getQualifiedName();
    }
    
    public final NXJSession getSession() {
        return getContainingDataView().getSession();
    }

    public NXJForm us$findForm(Class formClass)
        throws NXJManagerRuntimeException {
        return getContainingDataView().us$findForm(formClass);
    }

    /**
     * Stored as given, with no range check; only getDisplayValue reads it here, for null
     * formatting.
     */
    private int fieldLength;

    public int getFieldLength() {
        return fieldLength;
    }

    public final void us$setFieldLength(int fieldLength) {
        this.fieldLength = fieldLength;
    }

    public boolean getAutoAccept() {
        return autoAccept;
    }
    
    private boolean autoAccept;
    
    /**
     * Returns the argument rather than re-reading the member, the pattern most setters in this
     * class follow, so callers can use the assigned value inline.
     */
    public boolean setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
        return autoAccept;
    }
    
    

    /**
     * Auto edit, blink, low intensity, reverse, column, row, help form position and window size
     * have no backing state here: their getters return fixed false or 0 and their setters discard
     * the argument.
     */
    public boolean getAutoEdit() {
        return false;
    }

    public void setAutoEdit(boolean autoEdit) {
    }

    /**
     * Starts true. For multi-valued fields the per-record copy is set from this member when
     * us$saveToMultiValuedData snapshots the field.
     */
    private boolean visible = true;

    /**
     * Reads only the member and never the per-record model, unlike getStyleClass() and the other
     * style getters; a multi-valued record's own flag is reached through isVisible(int).
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * For a multi-valued field outside find mode, asking about a record other than the current one
     * reads that record's data model. The current record, single-valued fields and find mode all
     * return the member, which is what setVisible(boolean) updates for the current record.
     */
    public boolean isVisible(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).visible;
                }
            }
        }

        return visible;
    }

    /**
     * Unlike the other style setters, raises defaultModified and visualChanged on every call, even
     * before the data view's init. For multi-valued fields, the current record's model is also
     * updated outside find mode, and inside find mode only during the onFind step. That keeps the
     * member and the record model equal for the current record.
     */
    public boolean setVisible(boolean visible) {
        this.visible = visible;
        NXJDataView dataView = containingDataView;

        defaultModified = true;
        visualChanged = true;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).visible = visible;
            }
        }

        return visible;
    }

    /**
     * Follows one of three routes. The current record delegates to setVisible(boolean). Another
     * record of a multi-valued field outside find mode updates only that record's model and leaves
     * the member alone. Everything else, meaning single-valued fields or find mode, updates the
     * member. The record number is not range-checked here and goes straight to the data view
     * lookup.
     */
    public boolean setVisible(int recordNumber, boolean visible) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setVisible(visible);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).visible = visible;
        }

        else {
            this.visible = visible;
        }

        return visible;
    }

    /**
     * Sets the member, then for multi-valued fields outside find mode, every record model from 1
     * to getRecordCount() inclusive. With zero records the loop body never runs, and in find mode
     * only the member changes.
     */
    public boolean setVisibleForAllRecords(boolean visible) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        this.visible = visible;

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).visible = visible;
            }
        }

        return visible;
    }

    private String styleClass;

    /**
     * For multi-valued fields outside find mode, returns the current record's model value instead
     * of the member. Find mode and single-valued fields use the member. Background color, font
     * family, font size and foreground color below follow the same read rule.
     */
    public String getStyleClass() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass;
            }
        }

        return styleClass;
    }
    
    /**
     * For the current record this returns the member, while getStyleClass() returns the current
     * record's model. The two agree as long as every write for the current record goes through
     * setStyleClass(String), which updates both.
     */
    public String getStyleClass(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).styleClass;
                }
            }
        }

        return styleClass;
    }

    /**
     * The change flags are raised only after us$isInitCalled, so styles applied while the data
     * view initializes do not count as changes to the default visuals. The model write for the
     * current record follows the same condition as setVisible: outside find mode, or during
     * onFind.
     */
    public String setStyleClass(String styleClass) {
        this.styleClass = styleClass;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass = styleClass;
            }
        }

        return styleClass;
    }

    /**
     * Routes the same way as setVisible(int, boolean). A call naming the current record goes
     * through setStyleClass(String), which tests the init flag again; that second test gives the
     * same result.
     */
    public String setStyleClass(int recordNumber, String styleClass) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setStyleClass(styleClass);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).styleClass = styleClass;
        }

        else {
            this.styleClass = styleClass;
        }

        return styleClass;
    }

    /**
     * Applies one style class to the member and, outside find mode, to every record model of a
     * multi-valued field. Example: with 3 records, the models for records 1, 2 and 3 are all
     * overwritten.
     */
    public String setStyleClassForAllRecords(String styleClass) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        this.styleClass = styleClass;

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).styleClass = styleClass;
            }
        }

        return styleClass;
    }

    /**
     * Stored as an opaque String, copied verbatim into record models; nothing in this class parses
     * or validates it.
     */
    private String backgroundColor;

    public String getBackgroundColor() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor;
            }
        }

        return backgroundColor;
    }

    public String getBackgroundColor(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).backgroundColor;
                }
            }
        }

        return backgroundColor;
    }

    /**
     * Example with record 3 current on a multi-valued field: outside find mode, both the member
     * and record 3's model get the color. In find mode inside onFind both change as well, and in
     * find mode outside onFind only the member changes.
     */
    public String setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor = backgroundColor;
            }
        }

        return backgroundColor;
    }

    /**
     * When recordNumber is not current and the field is multi-valued outside find mode, only the
     * target record's model changes. The member keeps showing the current record's color.
     */
    public String setBackgroundColor(int recordNumber, String backgroundColor) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setBackgroundColor(backgroundColor);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).backgroundColor = backgroundColor;
        }

        else {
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

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).backgroundColor = backgroundColor;
            }
        }

        return backgroundColor;
    }

    /**
     * Font family and font size are kept as Strings and copied unchanged into the record model;
     * they are not checked against any list of fonts or units.
     */
    private String fontFamily;

    public String getFontFamily() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily;
            }
        }

        return fontFamily;
    }

    public String getFontFamily(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontFamily;
                }
            }
        }

        return fontFamily;
    }

    public String setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily = fontFamily;
            }
        }

        return fontFamily;
    }

    public String setFontFamily(int recordNumber, String fontFamily) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setFontFamily(fontFamily);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontFamily = fontFamily;
        }

        else {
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

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontFamily = fontFamily;
            }
        }

        return fontFamily;
    }

    /**
     * Held as text rather than a number, so any unit suffix is kept exactly as the caller passed
     * it.
     */
    private String fontSize;

    public String getFontSize() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize;
            }
        }

        return fontSize;
    }

    public String getFontSize(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontSize;
                }
            }
        }

        return fontSize;
    }

    /**
     * Same member-then-model sequence as the other style setters; the model write needs a
     * multi-valued field and either normal mode or the onFind step.
     */
    public String setFontSize(String fontSize) {
        this.fontSize = fontSize;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize = fontSize;
            }
        }

        return fontSize;
    }

    public String setFontSize(int recordNumber, String fontSize) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setFontSize(fontSize);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontSize = fontSize;
        }

        else {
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

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontSize = fontSize;
            }
        }

        return fontSize;
    }

    private String foregroundColor;

    /**
     * Foreground color is the last of the String style attributes that share the
     * member-plus-record-model scheme; save and load copy it together with the others.
     */
    public String getForegroundColor() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor;
            }
        }

        return foregroundColor;
    }

    public String getForegroundColor(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).foregroundColor;
                }
            }
        }

        return foregroundColor;
    }

    public String setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor = foregroundColor;
            }
        }

        return foregroundColor;
    }

    public String setForegroundColor(int recordNumber, String foregroundColor) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setForegroundColor(foregroundColor);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).foregroundColor = foregroundColor;
        }

        else {
            this.foregroundColor = foregroundColor;
        }

        return foregroundColor;
    }

    /**
     * In find mode only the member changes, so record models of a multi-valued field keep their
     * previous foreground colors.
     */
    public String setForegroundColorForAllRecords(String foregroundColor) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        this.foregroundColor = foregroundColor;

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).foregroundColor = foregroundColor;
            }
        }

        return foregroundColor;
    }

    public boolean getBlink() {
        return false;
    }

    public void setBlink(boolean blink) {
    }

    /**
     * Password and echoed are one flag seen from two sides: echoed is always the inverse of
     * password.
     */
    private boolean password;

    public boolean isPassword() {
        return password;
    }

    public boolean setPassword(boolean password) {
        this.password = password;
        return password;
    }

    public boolean getEchoed() {
        return (!isPassword());
    }

    /**
     * Inverts on the way in and on the way out. setEchoed(true) calls setPassword(false), which
     * returns false, so true comes back and isPassword() becomes false.
     */
    public boolean setEchoed(boolean echoed) {
        return (!setPassword(!echoed));
    }

    /**
     * Starts true. isEnabled uses it only in find mode, where a non-target field with findable
     * false is disabled.
     */
    private boolean findable = true;

    public boolean getFindable() {
        return findable;
    }

    public boolean setFindable(boolean findable) {
        this.findable = findable;
        return findable;
    }

    public boolean getLowIntensity() {
        return (false);
    }

    public void setLowIntensity(boolean lowIntensity) {
    }

    private String fyiMessage;

    public String getFyiMessage() {
        return fyiMessage;
    }

    public String setFyiMessage(String fyiMessage) {
        this.fyiMessage = fyiMessage;
        return fyiMessage;
    }

    /**
     * Stored only; nothing in this class checks a value against it.
     */
    private boolean required;

    public boolean getRequired() {
        return (required);
    }

    public boolean setRequired(boolean required) {
        this.required = required;
        return required;
    }

    public boolean getReverse() {
        return (false);
    }

    public void setReverse(boolean reverse) {
    }

    /**
     * Starts true, and can be snapshotted and restored through us$saveUpdateableState and
     * us$restoreUpdateableState.
     */
    private boolean updateable = true;

    public boolean getUpdateable() {
        return (updateable);
    }

    public boolean setUpdateable(boolean updateable) {
        this.updateable = updateable;
        return updateable;
    }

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
    
    /**
     * Kept as an int code, returned as set; this class applies no conversion with it.
     */
    private int caseConversion;

    public int getCaseConversion() {
        return caseConversion;
    }

    public int setCaseConversion(int caseConversion) {
        this.caseConversion = caseConversion;
        return caseConversion;
    }

    //------------------------------------------//
    // NXJNumericField display justify property //
    //------------------------------------------//

    /**
     * The display justify property specifies how a value is justified
     * within the field during display.
     */

    private int displayJustify;

    /**
     * Returns the justification for the field. A NXJDisplayFormatException
     * is thrown if the field type does not support justification.
     */

    public int getDisplayJustify() {
        // Type codes 8 through 11 reject justification even on a read. The DJ_NOT_SUPPORTED
        // message is localized with the locale of the session found by NXJSession.us$findSession()
        // and carries the type's name.
        short type = super.getType();
        switch (type) {
        case 8:
        case 9:
        case 10:
        case 11:
            throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                NXJSession.us$findSession().us$getLocale(),
                "DJ_NOT_SUPPORTED",
                new Object[] {NXJType.getNXJTypeName(type)}));
        }

        return displayJustify;
    }

    /**
     * Sets the justification for the field. A NXJDisplayFormatException
     * is thrown if the field type does not support justification.
     */

    public int setDisplayJustify(int displayJustify) {
        // The type check runs before assignment, so a rejected call leaves the stored
        // justification unchanged.
        short type = super.getType();
        switch (type) {
        case 8:
        case 9:
        case 10:
        case 11:
            throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                NXJSession.us$findSession().us$getLocale(),
                "DJ_NOT_SUPPORTED",
                new Object[] {NXJType.getNXJTypeName(type)}));
        }

        this.displayJustify = displayJustify;
        return displayJustify;
    }

    //-------------------------------------------//
    // NXJNumericField display format property //
    //-------------------------------------------//

    public String getDisplayFormat() {
        return getFormat();
    }

    /**
     * Reads reject only codes 9 through 11, so a code 8 field returns null when no formatter was
     * stored. The value returned is the toString of displayFormatter, a member inherited from the
     * superclass since it is not declared here, and it is null when none is set.
     */
    public String getFormat() {
        NXJDecimalFormat displayFormatter = this.displayFormatter;
        short type = super.getType();
        switch (type) {
            case 9:
            case 10:
            case 11:
                throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                    NXJSession.us$findSession().us$getLocale(),
                    "DF_NOT_SUPPORTED",
                    new Object[] {NXJType.getNXJTypeName(type)}));
        }
        return displayFormatter == null ? null : displayFormatter.toString();
    }

    /**
     * Falls back to the superclass formatter when this field has none, so clearing the format with
     * setFormat(null) returns display to the inherited formatting.
     */
    protected NXJDecimalFormat getDisplayFormatter() {
        NXJDecimalFormat formatter = displayFormatter;
        return formatter != null ? formatter : super.getDisplayFormatter();
    }

    public void setDisplayFormat(String displayFormat) throws
        NXJDisplayFormatException {
        setFormat(displayFormat);
    }
    
    /**
     * Sets the display format to be used for the field. Pass in
     * null if you do not want to format the field.
     *
     * @param format a NXJDecimalFormat format
     * @exception NXJDisplayFormatException if the format string does not
     *            represent a valid NXJDecimalFormat object or the field
     *            type does not support display formats
     */
    public String setFormat(String format) throws NXJDisplayFormatException {
        // Type codes 8 through 11 are rejected. A null format clears the field's formatter. Any
        // other string is validated with the session locale and the field's type, and the result
        // is cast to NXJDecimalFormat. Validation runs before the assignment, so a failure leaves
        // the old formatter in place.
        short type = super.getType();
        try {
            switch (type) {
                case 8:
                case 9:
                case 10:
                case 11:
                    throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                        NXJSession.us$findSession().us$getLocale(),
                        "DF_NOT_SUPPORTED",
                        new Object[] {NXJType.getNXJTypeName(type)}));
            }
            displayFormatter = format == null 
              ? null 
              : (NXJDecimalFormat) NXJType.validateDisplayFormat(
                    NXJSession.us$findSession().us$getLocale(), format, super.getType());
            return format;
        } catch (NXJDisplayFormatException e) {
            e.setFieldName(getFieldName());
            throw e;
        }
    }

    //-------------------------------//
    // Implementation of OSD methods //
    //-------------------------------//

    public String getHelpArchive() {
        // Help forms are not supported on fields.
        return null;
    }
    
    public void setHelpArchive(String helpArchive) {
        // Help forms are not supported on fields.
    }

    public String getHelpFormName() {
        // Help forms are not supported on fields.
        return null;
    }

    public void setHelpFormName(String helpFormName) {
        // Help forms are not supported on fields.
    }

    //-----------------------------------------//
    // Implementation of form tab order methods //
    //-----------------------------------------//

    private NullableField
        traversalOrderPrevField;

    /**
     * Set by us$setTraversalOrderPreviousField, which setNextField calls on the following field
     * once form field init is complete.
     */
    public NullableField us$getTraversalOrderPreviousField() {
        return traversalOrderPrevField;
    }

    /**
     * Accepts only a field whose containing form is the same object as this field's form;
     * otherwise it throws IllegalArgumentException with FIELD_ON_WRONG_FORM. A null argument fails
     * with NullPointerException at the check.
     */
    public void us$setTraversalOrderPreviousField(NullableField previousField) {
        NXJForm form = getContainingDataView().getContainingForm();
        if (previousField.getContainingDataView().getContainingForm() != form) {
            throw new IllegalArgumentException(
                form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
        }
        traversalOrderPrevField = previousField;
    }

    private NullableField
        nextField;

    public NullableField getNextField() {
        return nextField;
    }

    /**
     * After the same-form check, stores the forward link. Once the form's field init is complete,
     * it also sets the back link on the target. Example: after init, a.setNextField(b) makes
     * b.us$getTraversalOrderPreviousField() return a; before init, only a's forward link is set.
     */
    public NullableField setNextField(NullableField nextField) {
        NXJForm form = getContainingDataView().getContainingForm();
        if (nextField.getContainingDataView().getContainingForm() != form) {
            throw new IllegalArgumentException(
                form.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
        }
        this.nextField = nextField;

        if (form.us$isFieldInitComplete()) {
            nextField.us$setTraversalOrderPreviousField(this);
        }

        return nextField;
    }

    /**
     * Resolves the name with the form's qualified-field lookup. An unknown name throws
     * IllegalArgumentException with NO_SUCH_FIELD, naming both the field and the form, and an
     * existing field then goes through the form check in setNextField(NullableField).
     */
    public String setNextField(String fieldName) {
        NXJForm form = getContainingDataView().getContainingForm();
        NullableField nextField = form.us$findQualifiedField(fieldName);
        if (nextField == null) {
            throw new IllegalArgumentException(
                form.getSession().us$getMessage("NO_SUCH_FIELD",
                                                new Object[] {
                                                    fieldName,
                                                    form.getFormName()
                                                }));
        }
        setNextField(nextField);
        return fieldName;
    }

    //----------------------------------------------//
    // Implementation of combo box and option group events //
    //----------------------------------------------//

    private String
        visualFieldType;

    /**
     * Read by us$hasOptions and included in the message when an option method is called on a field
     * without options.
     */
    public void us$setVisualFieldType(String visualFieldType) {
        this.visualFieldType = visualFieldType;
    }

    /**
     * A null visualFieldType is traced but not treated as an error. The result is true when the
     * view is "dialog_field" or the visual type is "SELECT", tested in that order with
     * case-sensitive equals, so "select" does not count. Every option method checks this first.
     */
    public boolean us$hasOptions() {
        if (visualFieldType == null) {
            Trace.trace((short) 23,
                        8,
                        "Field.hasOptions: visualFieldType is null");
        }    
        
        if ("dialog_field".equals(us$getView())) {
            return true;    
        }
        else if ("SELECT".equals(visualFieldType)) {
            return true;
        }
        else {
            return false;                
        }
    }

    /**
     * When true, option lists are also kept per record: us$setValidValues writes the current
     * record's model, and save and load copy validValues.
     */
    private boolean hasMultiValuedOptions = false;
    
    public boolean us$hasMultiValuedOptions() {
        return hasMultiValuedOptions;    
    }
    
    public void us$setMultiValuedOptions(boolean value) {
        hasMultiValuedOptions = value;
    }

    //---------------------------------------------------//
    // Implementation of NullableField mutable composite //
    // state methods                                     //
    //---------------------------------------------------//

    private boolean stopForInput = true;

    public boolean getStopForInput() {
        return stopForInput;
    }

    public boolean setStopForInput(boolean stopForInput) {
        this.stopForInput = stopForInput;
        return stopForInput;
    }

    /**
     * Needs all of the following to be true: stopForInput, the data view enabled, the parent's
     * ancestors visible, and either the field is a target, is findable, or the data view is not in
     * find mode. Example: in find mode, a non-target field with findable false is disabled even
     * when stopForInput is true.
     */
    public boolean isEnabled() {
        return (getStopForInput()
             && (us$isTarget()
                 || getFindable()
                 || !getContainingDataView().isInFindMode())
             && getContainingDataView().isEnabled()
             && getParentContainer().us$ancestorsVisible());
    }

    //-------------------------------------//
    // Implementation of the
    // FieldEventListener interface
    //
    // The form uses these field methods
    // to communicate events to a field.
    // They are coded generically as
    // no-ops and are overridden in the
    // fields that implement code sections.
    //-------------------------------------//

    public void initField()
    throws Exception {
    }

    public void beforeField()
    throws Exception {
    }

    public void onDataAccept()
    throws Exception {
    }

    public void onSearchRangeAccept()
    throws Exception {
    }

    public void afterField()
    throws Exception {
    }

    public void whenValueChanges()
    throws Exception {
    }

    /**
     * These report the protected flags below, which default to false; this class never assigns
     * them.
     */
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

    protected boolean
        us$executesCodeBeforeInput,
        us$executesCodeAfterInput,
        us$executesDataAcceptValueChanges,
        us$executesSearchRangeAccept;

    //----------------------------//
    // NullableField zoom methods //
    //----------------------------//

    public void setZoomFormName(String zoomFormName) {
        // Slash-separated names become dotted, so "orders/OrderEntry" is stored as
        // "orders.OrderEntry". Null stays null.
        if (zoomFormName != null) {
            zoomFormName = zoomFormName.replace('/', '.'); 
        }
        this.zoomFormName = zoomFormName;
    }

    public String getZoomFormName() {
        return zoomFormName;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * When a zoom form is named, the session checks the role list the security context gives for
     * that form, and a failed check reports false whatever zoomEnabled holds. With no form name,
     * the flag is returned as is.
     */
    public boolean getZoomEnabled() {
        if (zoomFormName != null) {
            NXJSession session =  getContainingDataView().getContainingForm().getSession();
            if (!session.us$securityCheck(session.us$getSecurityContext().getFormRoleList(zoomFormName))) {
                return false;
            }
        }
        return zoomEnabled;
    }

    /**
     * With the default zoomActiveMode of 3, both 3 & 1 and 3 & 2 are nonzero, so zoom is active in
     * every mode. With mode 2 in find mode, 2 & 1 is 0 and the result is false. The second
     * getZoomEnabled call runs the role check again.
     */
    public boolean isZoomActive() {
        if (getZoomEnabled() == false)
            return false;

        // Bit 1 activates zoom in find mode, bit 2 in the other modes.
        boolean isFind =  getContainingDataView().isInFindMode();
        if ((zoomActiveMode & (isFind ? 1 : 2)) != 0) {
            return getZoomEnabled();
        }
        return false;
    }

    public void setZoomActiveMode(int mode) {
        this.zoomActiveMode = mode;
    }

    public int getZoomActiveMode() {
        return zoomActiveMode;
    }

    public boolean isAutoZoom() {
        return this.autoZoom;
    }

    public boolean setAutoZoom(boolean value) {
        this.autoZoom = value;
        return this.autoZoom;
    }
    
    public void setZoomFormConsistencyMode(int mode) {
        this.zoomConsistencyMode = mode;
    }

    public int getZoomFormConsistencyMode() {
        return zoomConsistencyMode;
    }

    /**
     * A null or empty form name, or a cleared zoomEnabled flag, yields null. The flag is read
     * directly rather than through getZoomEnabled, so no role check runs here. Otherwise, when the
     * mode bit for the current mode is set, the option carries the dotted form name, 0 and the
     * consistency mode.
     */
    public NextFormOption us$getZoomForm() {
        if (zoomFormName == null || "".equals(zoomFormName)) {
            return null;
        }

        if (zoomEnabled == false)
            return null;


        boolean isFind =  getContainingDataView().isInFindMode();
        if ((zoomActiveMode & (isFind ? 1 : 2)) != 0) {
            return new NextFormOption(zoomFormName, 0, zoomConsistencyMode);
        }
        return null;
    }

    public void setZoomReturnValues(int values) {
        this.zoomReturnValues = values;
    }

    public int getZoomReturnValues() {
        return this.zoomReturnValues;
    }

    public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto zoomRetInto) {
        this.zoomReturnValuesInto = zoomRetInto;
        return this.zoomReturnValuesInto;
    }

    public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
        return this.zoomReturnValuesInto;
    }

    private String zoomFormName;
    /**
     * Default 3 has both the find-mode bit and the other-modes bit set.
     */
    private int zoomActiveMode = 3;
    private boolean zoomEnabled;
    private boolean autoZoom;
    private int zoomConsistencyMode;
    private int zoomReturnValues = 1;
    private NXJZoomReturnValuesInto zoomReturnValuesInto;

    //-----------------------------------------------------//
    // NullableField overrides that use the zoom stuff and //
    // implement the NullableField operations              //
    //-----------------------------------------------------//

    public String getDisplayValue() {
        // A null value (the inherited dbNull flag) is rendered by the superclass using
        // fieldLength. Any other value is formatted with getDisplayFormatter(), which is this
        // field's formatter or the inherited one.
        if (dbNull)
            return super.formatNullDisplayValue(fieldLength);
        else
            return NXJType.formatNumericValue(this.getDisplayFormatter(), getValue());
    }

    //-------------------------//
    // Value changed event methods //
    //-------------------------//

    private boolean
        valueChanged,
        valueModified;

    public void us$notifyValueChanged() {
        // Only multi-valued or target fields mark the data view as modified.
        if (isMultiValued() || us$isTarget()) {
            containingDataView.us$setModified();
            valueModified = true;
        }

        // The flag is set before the re-entrancy test, so a nested change still records that the
        // value changed even though the hook is skipped.
        valueChanged = true;

        // If value is currently changing, do not execute //
        // whenValueChanges section.                      //
        if (us$isValueCurrentlyChanging()) {
            return;
        }

        // Execute whenValueChanges section.
        boolean oldValue = us$beginValueChange();
        // Example: a field shown as "lines:qty" produces "lines:qty.whenValueChanges". The trace
        // helpers then prepend the form, data view and field names again.
        String codeSectionName = new StringBuffer()
            .append(getFieldName())
            .append(".whenValueChanges")
            .toString();
        try {
            us$traceCodeSectionBegin(codeSectionName);
            whenValueChanges();
            us$traceCodeSectionEnd(codeSectionName);
        }
        catch (Exception ex) {
            NXJSession session =
                getContainingDataView().getContainingForm().getSession();
            NXJFieldScriptException sysEx =
                new NXJFieldScriptException(this,
                                            "WHEN VALUE CHANGES",
                                            ex,
                                            session.getClientLocale());
            us$traceCodeSectionEnd(codeSectionName, sysEx);
            session.us$reportSystemError(sysEx);
        }
        finally {
            us$endValueChange(oldValue);
        }
    }

    //-----------------------------------------------------//
    // NumericField overrides and implementation of        //
    // NumericField operations                             //
    //-----------------------------------------------------//

    public void setValue(String value)
        throws NXJIllegalOperandException {
        // Parsing and assignment are done by the superclass; a malformed string surfaces as
        // NXJIllegalOperandException from there.
        parseStringNumericValue(value);
    }

    public boolean us$isValueChanged() {
        return valueChanged;
    }

    public void us$clearValueChanged() {
        valueChanged = false;
    }

    /**
     * visualChanged can be set and cleared from outside. defaultModified is never reset in this
     * class, so once a style change after init sets it, us$defaultVisualModified stays true.
     */
    private boolean
        visualChanged,
        defaultModified = false;

    public boolean us$isVisualChanged() {
        return visualChanged;
    }

    public void us$clearVisualChanged() {
        visualChanged = false;
    }

    public void us$setVisualChanged() {
        visualChanged = true;
    }

    //-------------------------------------//
    // Updateable field task state methods //
    //-------------------------------------//

    private Boolean
        saveUpdateableFlag;

    /**
     * Each save replaces the previous snapshot. Restoring without a save leaves updateable
     * unchanged, and restore keeps the snapshot, so repeated restores give the same value.
     */
    public void us$saveUpdateableState() {
        saveUpdateableFlag = new Boolean(updateable);
    }

    public void us$restoreUpdateableState() {
        if (saveUpdateableFlag != null) {
            updateable = saveUpdateableFlag.booleanValue();
        }
    }

    private Boolean
        saveStopForInputFlag;

    /**
     * Works the same way for stopForInput. This snapshot is separate from saveStopForInput, which
     * the skip methods use.
     */
    public void us$saveStopForInputState() {
        saveStopForInputFlag = new Boolean(stopForInput);
    }

    public void us$restoreStopForInputState() {
        if (saveStopForInputFlag != null) {
            stopForInput = saveStopForInputFlag.booleanValue();
        }
    }

    /**
     * Compared with "dialog_field" in us$hasOptions and with "text" in setAutoCompleteOptions.
     */
    private String view;

    public void us$setView(String view) {
        this.view = view;
    }

    public String us$getView() {
        return this.view;
    }

    /**
     * Does nothing unless the static NXJVariable.traceCodeSectionDebugEnabled flag is on. Example
     * text: "BEGIN code section 'OrderForm.lines.qty.lines:qty.whenValueChanges' {". The data view
     * segment is left out when the data view is the form.
     */
    private void us$traceCodeSectionBegin(String codeSectionName) {
        if (!NXJVariable.traceCodeSectionDebugEnabled) {
            return;
        }
        StringBuffer text = new StringBuffer()
            .append("BEGIN code section '");

        NXJDataView dataView = getContainingDataView();
        NXJForm form = dataView.getContainingForm();

        text.append(form.getFormName());
        text.append('.');
        if (dataView != form) {
            text.append(dataView.getDataViewName());
            text.append('.');
        }
        text.append(getName());
        text.append('.');
        text.append(codeSectionName);
        text.append("' {");

        Trace.trace((short) 24,
                    8,
                    text.toString());
    }

    /**
     * Produces the matching closing line, beginning with "} END code section '" and ending with a
     * closing quote.
     */
    private void us$traceCodeSectionEnd(String codeSectionName) {
        if (!NXJVariable.traceCodeSectionDebugEnabled) {
            return;
        }
        StringBuffer text = new StringBuffer()
            .append("} END code section '");

        NXJDataView dataView = getContainingDataView();
        NXJForm form = dataView.getContainingForm();

        text.append(form.getFormName());
        text.append('.');
        if (dataView != form) {
            text.append(dataView.getDataViewName());
            text.append('.');
        }
        text.append(getName());
        text.append('.');
        text.append(codeSectionName);
        text.append('\'');

        Trace.trace((short) 24,
                    8,
                    text.toString());
    }

    /**
     * The exception's toString is appended directly after "' throwing exception" with no
     * separator.
     */
    private void us$traceCodeSectionEnd(
            String codeSectionName,
            Exception ex) {
        if (!NXJVariable.traceCodeSectionDebugEnabled) {
            return;
        }
        StringBuffer text = new StringBuffer()
            .append("} END code section '");

        NXJDataView dataView = getContainingDataView();
        NXJForm form = dataView.getContainingForm();

        text.append(form.getFormName());
        text.append('.');
        if (dataView != form) {
            text.append(dataView.getDataViewName());
            text.append('.');
        }
        text.append(getName());
        text.append('.');
        text.append(codeSectionName);
        text.append("' throwing exception");
        text.append(ex);

        Trace.trace((short) 24,
                    8,
                    text.toString());
    }

    //-------------------------------//
    // Combo box query methods //
    //-------------------------------//

    public java.util.List us$evaluateListboxQuery()
    throws SQLException,
        NXJDataConnectionException {
        // Always throws IllegalStateException with FIELD_HAS_NO_QUERY and the field name.
        // refetchOptions relies on this method, so as written here it also always fails.
        NXJForm form = getContainingDataView().getContainingForm();
        throw new IllegalStateException(form.getSession().us$getMessage(
            "FIELD_HAS_NO_QUERY",
            new Object[] { getFieldName() }));
    }

    /**
     * Returns the stored array itself, which the option setters and us$loadFromMultiValuedData
     * assign.
     */
    public com.torrovo.pub.NameValuePair[] us$getValidValues() {
        return validValues;
    }

    private boolean validValuesChanged = false;
    private boolean validValuesChangedInFindMode = false;
    
    /**
     * Ignored for fields without options. For multi-valued fields, validValuesChangedInFindMode
     * takes the same value when outside find mode or during onFind.
     */
    public void us$setValidValuesChanged(boolean changed) {
        if (!us$hasOptions()) {
            return;    
        }
        
        validValuesChanged = changed;
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
            validValuesChangedInFindMode = changed;
        }
    }

    public boolean us$getValidValuesChanged() {
        return validValuesChanged;
    }
    
    /**
     * The path every option setter takes. Fields without options silently return here, whereas the
     * public setOptions methods throw before reaching this point. validValuesChanged always
     * becomes true, and validValuesChangedInFindMode is true only for multi-valued fields in find
     * mode.
     */
    private void us$setValidValues(
        com.torrovo.pub.NameValuePair[] validValues) {
        if (!us$hasOptions()) {
          return;    
        }
        
        this.validValues = validValues;
        this.validValuesChanged = true;
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && dataView.isInFindMode()) {
            validValuesChangedInFindMode = true;
        }
        else {
            validValuesChangedInFindMode = false;
        }
                   
        // With per-record options, the same array is also given to the current record's model,
        // outside find mode or during onFind.
        if (isMultiValued() && hasMultiValuedOptions
            && (!dataView.isInFindMode() || dataView.isInOnFind())) {

            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                dataView.getCurrentRecordNumber()).setValidValues(validValues);
        }
    }

    /**
     * A null list clears the options to null, unlike setOptions(null), which stores an empty
     * array. Elements must be NameValuePair, or toArray into the typed array throws
     * ArrayStoreException.
     */
    public void us$setValidValuesFromList(java.util.List nameValueList) {
        com.torrovo.pub.NameValuePair[] validValues;
        if (nameValueList == null) {
            validValues = null;
        }
        else {
            validValues = (com.torrovo.pub.NameValuePair[]) nameValueList.toArray(
                new com.torrovo.pub.NameValuePair[nameValueList.size()]);
        }
        us$setValidValues(validValues);
    }
    

    private com.torrovo.pub.NameValuePair[] validValues;


    //-----------------------------------------------------//
    // Implementation of ManagerAPI operations not in      //
    // NullableField interface                           //
    //-----------------------------------------------------//

    public void setOptions(java.util.List options) {
        // Throws for fields without options, naming the method, field and visual type, instead of
        // silently ignoring the call as us$setValidValues would.
        if (!us$hasOptions()) {
            NXJForm form = getContainingDataView().getContainingForm();
            throw new IllegalStateException(form.getSession().us$getMessage(
                    "FIELD_DOES_NOT_SUPPORT_OPTIONS",
                    new Object[] {"setOptions()",
                                  getFieldName(),
                                  visualFieldType}));
        }

        com.torrovo.pub.NameValuePair[] validValues;

        // If options list provided...
        if (options != null) {
            // NameValuePair elements are copied into new pairs built from their name and value.
            // Any other element becomes a pair whose name and value are both its toString.
            // Example: ["Red", 42] gives ("Red","Red") and ("42","42"). A null element throws
            // NullPointerException.
            int length = options.size();
            validValues = new com.torrovo.pub.NameValuePair[length];
            for (int i = 0; i < length; i++) {
                Object obj = options.get(i);

                // If element is a NameValuePair object, copy and add to validValues...
                if (obj instanceof com.torrovo.pub.NameValuePair) {
                    com.torrovo.pub.NameValuePair nameValue = (com.torrovo.pub.NameValuePair) obj;

                    validValues[i] = new com.torrovo.pub.NameValuePair(
                        nameValue.getName(), nameValue.getValue());
                }

                // Otherwise, create new NameValuePair object with the same name and value...
                else {
                    String text = obj.toString();
                    validValues[i] = new com.torrovo.pub.NameValuePair(text, text);
                }
            }
        }

        // Otherwise, create empty validValues array...
        else {
            validValues = new com.torrovo.pub.NameValuePair[0];
        }

        us$setValidValues(validValues);
    }

    public void setOptions(String optionsStr) {
        if (!us$hasOptions()) {
            NXJForm form = getContainingDataView().getContainingForm();
            throw new IllegalStateException(form.getSession().us$getMessage(
                     "FIELD_DOES_NOT_SUPPORT_OPTIONS",
                     new Object[] {"setOptions()",
                                   getFieldName(),
                                   visualFieldType}));
        }

        com.torrovo.pub.NameValuePair[] validValues;

        // If options string provided...
        if (optionsStr != null) {
            // StringTokenizer skips empty tokens, so "a;;b" gives two options, and countTokens
            // sizes the array to match. Each option splits at its first '=': "1=One;2=Two=2;X"
            // gives ("1","One"), ("2","Two=2") and ("X","X"). Spaces are not trimmed.
            StringTokenizer tokens = new StringTokenizer(optionsStr, ";");
            int length = tokens.countTokens();
            validValues = new com.torrovo.pub.NameValuePair[length];

            for (int i = 0; tokens.hasMoreTokens(); i++) {
                String option = tokens.nextToken();

                // If option is a name/value pair...
                int equals = option.indexOf('=');
                if (equals != -1) {
                    validValues[i] = new com.torrovo.pub.NameValuePair(
                        option.substring(0, equals),
                        option.substring(equals + 1));
                }

                // Else create new NameValuePair object with the
                // same name and value...
                else {
                      validValues[i] = new com.torrovo.pub.NameValuePair(option, option);
                }
            }
        }

        // Otherwise, create empty validValues array...
        else {
            validValues = new com.torrovo.pub.NameValuePair[0];
        }

        us$setValidValues(validValues);
    }

    /**
     * Any failure is rethrown as IllegalStateException carrying only the original message; the
     * cause is not attached. With the query method in this class, an options field always ends
     * here with the FIELD_HAS_NO_QUERY text.
     */
    public void refetchOptions()
        throws IllegalStateException {
        if (!us$hasOptions()) {
            NXJForm form = getContainingDataView().getContainingForm();
            throw new IllegalStateException(form.getSession().us$getMessage(
                     "FIELD_DOES_NOT_SUPPORT_OPTIONS",
                     new Object[] {"refetchOptions()",
                                   getFieldName(),
                                   visualFieldType}));
        }

        try {
            java.util.List optionsList = us$evaluateListboxQuery();
            us$setValidValuesFromList(optionsList);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage());
        }
    }

    //---------------------------------------------------//
    // Implementation of the MultiValuedDataProvider     //
    // interface methods                                 //
    //---------------------------------------------------//

    public MultiValuedData us$createMultiValuedDataInstance() {
        // For non-target fields the field's own value is cleared first, and a failure there is
        // printed and ignored. The new data then snapshots the cleared value and the current style
        // members, so a new record starts from the cleared value.
        MultiValuedFieldData newData =
            new MultiValuedFieldData(getType());

        if (!us$isTarget()) {
            try {
                assignClearAddValue();
            } catch (Exception e) {
                // Failure to clear the value is reported but does not
                // prevent creating the multi-valued data.
                e.printStackTrace();
            }
        }       
        
        us$saveToMultiValuedData(newData);
        return newData;
    }

    /**
     * The superclass saves the value first, then the style members are copied. Options are
     * included only with hasMultiValuedOptions, and the array reference is handed over rather than
     * duplicated.
     */
    public void us$saveToMultiValuedData(MultiValuedData mvData) {
        super.us$saveToMultiValuedData(mvData);

        MultiValuedFieldData mvFieldData =
            (MultiValuedFieldData)mvData;

        mvFieldData.fieldDataModel.visible = visible;
        mvFieldData.fieldDataModel.foregroundColor = foregroundColor;
        mvFieldData.fieldDataModel.backgroundColor = backgroundColor;
        mvFieldData.fieldDataModel.styleClass = styleClass;
        mvFieldData.fieldDataModel.fontFamily = fontFamily;
        mvFieldData.fieldDataModel.fontSize = fontSize;
        mvFieldData.fieldDataModel.fontWeight = fontWeight;
        mvFieldData.fieldDataModel.fontStyle = fontStyle;
        mvFieldData.fieldDataModel.textDecoration = textDecoration;

        if (hasMultiValuedOptions) {     
            mvFieldData.fieldDataModel.setValidValues(validValues);

            // Normally the record takes validValuesChanged as is. When that flag is false but the
            // find-mode flag is true, the data view state decides. Example: in find mode and not
            // populating, the result is false; outside find mode it is true.
            boolean tempVVC = validValuesChanged;
            if (validValuesChanged == false && validValuesChangedInFindMode == true) {
                NXJDataView dataView = containingDataView;
                tempVVC = dataView.isPopulatingFind() || !dataView.isInFindMode(); 
            }  
            mvFieldData.fieldDataModel.setValidValuesChanged(tempVVC);        
        }
    }

    /**
     * The reverse of us$saveToMultiValuedData: it overwrites every style member from the record
     * model. Options are loaded only with hasMultiValuedOptions, so otherwise the field keeps its
     * own list.
     */
    public void us$loadFromMultiValuedData(MultiValuedData mvData) {
        super.us$loadFromMultiValuedData(mvData);

        MultiValuedFieldData mvFieldData =
            (MultiValuedFieldData)mvData;

        visible = mvFieldData.fieldDataModel.visible;
        foregroundColor = mvFieldData.fieldDataModel.foregroundColor;
        backgroundColor = mvFieldData.fieldDataModel.backgroundColor;
        styleClass = mvFieldData.fieldDataModel.styleClass;
        fontFamily = mvFieldData.fieldDataModel.fontFamily;
        fontSize = mvFieldData.fieldDataModel.fontSize;
        fontWeight = mvFieldData.fieldDataModel.fontWeight;
        fontStyle = mvFieldData.fieldDataModel.fontStyle;
        textDecoration = mvFieldData.fieldDataModel.textDecoration;

        if (hasMultiValuedOptions) { 
            validValues = mvFieldData.fieldDataModel.getValidValues(true);
        }
    }

    //-------------------------------------------------//
    // NullableField display manipulation methods          //
    //-------------------------------------------------//

    public boolean isBold() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight);
            }
        }

        return "bold".equals(fontWeight);
    }

    public boolean isBold(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontWeight);
                }
            }
        }

        return "bold".equals(fontWeight);
    }

    /**
     * false stores null rather than "normal", which also wipes any other weight set through
     * us$setFontWeight.
     */
    public boolean setBold(boolean isBold) {
        fontWeight = isBold ? "bold" : null;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = isBold ? "bold" : null;
            }
        }

        return isBold;
    }

    public boolean setBold(int recordNumber, boolean isBold) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setBold(isBold);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontWeight = isBold ? "bold" : null;
        }

        else {
            fontWeight = isBold ? "bold" : null;
        }

        return isBold;
    }

    public boolean setBoldForAllRecords(boolean isBold) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        fontWeight = isBold ? "bold" : null;

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontWeight = isBold ? "bold" : null;
            }
        }

        return isBold;
    }

    private String fontWeight;

    /**
     * Stores the raw weight. The current record's model is written only outside find mode; the
     * onFind case that setBold allows does not apply here.
     */
    public String us$setFontWeight(String value) {
        fontWeight = value;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = value;
        }

        return value;
    }

    /**
     * Italic maps to fontStyle exactly as bold maps to fontWeight: "italic" or null, compared with
     * equals.
     */
    public boolean isItalic() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle);
            }
        }

        return "italic".equals(fontStyle);
    }

    public boolean isItalic(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontStyle);
                }
            }
        }

        return "italic".equals(fontStyle);
    }

    public boolean setItalic(boolean isItalic) {
        fontStyle = isItalic ? "italic" : null;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = isItalic ? "italic" : null;
            }
        }

        return isItalic;
    }

    public boolean setItalic(int recordNumber, boolean isItalic) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setItalic(isItalic);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontStyle = isItalic ? "italic" : null;
        }

        else {
            fontStyle = isItalic ? "italic" : null;
        }

        return isItalic;
    }

    public boolean setItalicForAllRecords(boolean isItalic) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        fontStyle = isItalic ? "italic" : null;

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontStyle = isItalic ? "italic" : null;
            }
        }

        return isItalic;
    }

    private String fontStyle;

    /**
     * Like us$setFontWeight, writes the current record's model only outside find mode.
     */
    public String us$setFontStyle(String value) {
        fontStyle = value;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = value;
        }

        return value;
    }

    /**
     * Underline and strikethrough share textDecoration, so only one can hold. setUnderline(true)
     * followed by setStrikethrough(true) leaves "line-through" and isUnderline() false, and
     * setUnderline(false) also clears a strikethrough.
     */
    public boolean isUnderline() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration);
            }
        }

        return "underline".equals(textDecoration);
    }

    public boolean isUnderline(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration);
                }
            }
        }

        return "underline".equals(textDecoration);
    }

    public boolean setUnderline(boolean isUnderline) {
        textDecoration = isUnderline ? "underline" : null;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = isUnderline ? "underline" : null;
            }
        }

        return isUnderline;
    }

    public boolean setUnderline(int recordNumber, boolean isUnderline) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setUnderline(isUnderline);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration = isUnderline ? "underline" : null;
        }

        else {
            textDecoration = isUnderline ? "underline" : null;
        }

        return isUnderline;
    }

    public boolean setUnderlineForAllRecords(boolean isUnderline) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        textDecoration = isUnderline ? "underline" : null;

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = isUnderline ? "underline" : null;
            }
        }

        return isUnderline;
    }

    public boolean isStrikethrough() {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration);
            }
        }

        return "line-through".equals(textDecoration);
    }

    public boolean isStrikethrough(int recordNumber) {
        NXJDataView dataView = containingDataView;

        if (isMultiValued()) {
            if (!dataView.isInFindMode()) {
                if (dataView.getCurrentRecordNumber() != recordNumber) {
                    return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration);
                }
            }
        }

        return "line-through".equals(textDecoration);
    }

    /**
     * Replaces any underline, because it writes the same textDecoration member and model slot.
     */
    public boolean setStrikethrough(boolean isStrikethrough) {
        textDecoration = isStrikethrough ? "line-through" : null;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued()) {
            if (!dataView.isInFindMode()
             || dataView.isInOnFind()) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = isStrikethrough ? "line-through" : null;
            }
        }

        return isStrikethrough;
    }

    public boolean setStrikethrough(int recordNumber, boolean isStrikethrough) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setStrikethrough(isStrikethrough);
        }

        else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration = isStrikethrough ? "line-through" : null;
        }

        else {
            textDecoration = isStrikethrough ? "line-through" : null;
        }

        return isStrikethrough;
    }

    public boolean setStrikethroughForAllRecords(boolean isStrikethrough) {
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        textDecoration = isStrikethrough ? "line-through" : null;

        if (isMultiValued() && !dataView.isInFindMode()) {
            int recordCount = dataView.getRecordCount();
            for (int i = 1; i <= recordCount; i++) {
                dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = isStrikethrough ? "line-through" : null;
            }
        }

        return isStrikethrough;
    }

    private String textDecoration;

    /**
     * Accepts any decoration string. isUnderline and isStrikethrough recognize only "underline"
     * and "line-through".
     */
    public String us$setTextDecoration(String value) {
        textDecoration = value;
        NXJDataView dataView = containingDataView;

        if (dataView.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }

        if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = value;
        }

        return value;
    }

 
    //-------------------//
    // Reject operation  //
    //-------------------//

    public final void rejectOperation() {
        // Delegates to the containing data view, so the rejection applies to the data view's
        // operation, not to this field alone.
        containingDataView.rejectOperation();
    }

    //------------------------------------//
    // Double click command methods //
    //------------------------------------//

    /**
     * Returns the double click command parameter.
     */
    public Object getDoubleClickCommandParameter() {
        return doubleClickCommandParameter;
    }

    /**
     * The generic command-parameter accessors forward to the double-click ones, so both names read
     * and write the same member.
     */
    public Object us$getCommandParameter() {
        return getDoubleClickCommandParameter();
    }

    /*
     * Returns the debugger attributes that identify this field.
     */
    private String [] us$getAttributes() {
        return NXJDebuggerData.getAttributes((NullableField) this);
    }

    /**
     * Sets the double click command parameter.
     */
    public Object setDoubleClickCommandParameter(Object newParameter) {
        doubleClickCommandParameter = newParameter;
        return doubleClickCommandParameter;
    }

    public Object us$setCommandParameter(Object newParameter) {
        return setDoubleClickCommandParameter(newParameter);
    }

    private Object doubleClickCommandParameter;
    /**
     * saveStopForInput holds stopForInput from before skipping and is separate from
     * saveStopForInputFlag used by the save and restore methods.
     */
    private boolean isSkipped = false, saveStopForInput = true;


    public void setSkipped() {
        NXJForm f = this.getContainingDataView().getContainingForm();

        // Saves only on the first skip, so skipping twice in a row still restores the original
        // value later.
        if (!isSkipped) {
            saveStopForInput = stopForInput;
        }
        isSkipped = true;
        // Skipping turns off stopForInput; unskipping restores saveStopForInput, the value the
        // field had before it was skipped.
        stopForInput = false;

        // A browser refresh is requested only once the form's before step is complete.
        if (f.us$isBeforeFormComplete()) {
            getContainingDataView().us$setBrowserRefresh(true);
        }
    }

    /**
     * Does nothing when the state is unchanged. Example: with stopForInput true, setSkipped(true)
     * makes it false, and setSkipped(false) restores true, even if setStopForInput changed it in
     * between.
     */
    public boolean setSkipped(boolean newValue) {

        if (newValue == isSkipped) {
            return isSkipped;
        }

        if (newValue == true) {
            this.setSkipped();
        } else {
            isSkipped = false;
            stopForInput = saveStopForInput;

            NXJForm f =  this.getContainingDataView().getContainingForm();
            if (f.us$isBeforeFormComplete()) {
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
    
    /**
     * Input validation, translation and computed values are fixed here: input is always valid,
     * passes through unchanged, and no computed value exists.
     */
    public boolean isInputValid() {
        return true;
    }

    public String getInputTranslation(String value) {
        return value;
    }

    public String getComputedValue() {
        return null;
    }

    private boolean readersField;

    public boolean getReadersField() {
        return readersField;
    }


    public void us$setReadersField(boolean value) {
        this.readersField = value;
    }

    //------------------------------------//
    // Auto Complete (HTML Text Field Combo) methods //
    //------------------------------------//

    /**
     * Specify whether this is an Auto Complete field.
     */
    public void us$setAutoComplete(boolean value) {
        isAutoComplete = value;
    }

    public boolean us$isAutoComplete() {
        return isAutoComplete;
    }

    private boolean isAutoComplete;

    /**
     * Specify the list of auto complete options. A field with view "text"
     * becomes an auto complete field.
     */
    public void setAutoCompleteOptions(java.util.List validValues) {
        // Stores the caller's list as is and flags the change. Auto-complete is switched on only
        // when the view is "text" and is never switched off here.
        autoCompleteListChanged = true;
        autoCompleteOptions = validValues;

        if ("text".equals(view)) {
            isAutoComplete = true;
        }
    }

    public java.util.List getAutoCompleteOptions() {
        return autoCompleteOptions;
    }

    private List autoCompleteOptions;

    /**
     * Returns whether the auto complete options changed since the flag was last cleared.
     */
    public boolean us$autoCompleteListChanged() {
        return autoCompleteListChanged;
    }

    public void us$clearAutoCompleteListChanged() {
        autoCompleteListChanged = false;
    }

    private boolean autoCompleteListChanged;


    /**
     * Null is ignored. String.split drops trailing empty strings but keeps inner ones, so "a;;b;"
     * gives ["a","","b"]. Unlike setOptions(String), entries are not split at '='.
     */
    public void setAutoCompleteOptionsFromString(String value) {
        if (value != null) {
            String [] values = value.split(";");
            ArrayList newList = new ArrayList(values.length);
            for (int i=0; i<values.length; i++) {
                newList.add(values[i]);
            }
            this.setAutoCompleteOptions(newList);
        }
    }
    
    
    public boolean us$isValueModified() {
        return valueModified;    
    }
    
    public void us$clearValueModified() {
        valueModified = false;
    }
    
    /**
     * After the superclass assigns the zoom value, the onDataAccept hook runs outside find mode. A
     * failure is rethrown as NXJManagerRuntimeException with text such as
     * "lines:qty.onDataAccept:" followed by the exception, and the cause is not attached.
     */
    public void us$assignZoomValue(Register value) {
        super.us$assignZoomValue(value);
        if (!containingDataView.isInFindMode()) {
            try {
                onDataAccept();
            } 
            catch (Exception e) {
                throw new NXJManagerRuntimeException(getFieldName() + ".onDataAccept:" + e.toString());
            }
        }
            
    }
    
    /**
     * Set and read through the two methods below; nothing else in this class reads or changes it.
     */
    private boolean inputRejected;
    public void us$setInputRejected(boolean value) {
        this.inputRejected = value;
    }

    public boolean us$wasInputRejected() {
        return this.inputRejected;
    } 
    
}
