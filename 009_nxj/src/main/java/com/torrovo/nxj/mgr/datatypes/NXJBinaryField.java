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

/**
 * This implementation of Field is based on NXJBinary.
 * 
 * @see com.torrovo.nxj.mgr.NXJDataView
 */
public class NXJBinaryField extends NXJBinary implements NullableBinaryField,
        FieldEventListener, NXJCommandParameter {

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

    private String zoomFormName;

    // Bit 1: active in find mode, bit 2: active outside find mode
    private int zoomActiveMode = 3;

    private boolean zoomEnabled;

    private boolean autoZoom;

    private int zoomConsistencyMode;

    private int zoomReturnValues = 1;

    private NXJZoomReturnValuesInto zoomReturnValuesInto;

    private NameValuePair[] validValues;

    private boolean validValuesChanged = false;

    private boolean validValuesChangedInFindMode = false;

    private Object doubleClickCommandParameter;

    private boolean isSkipped = false;

    private boolean defaultModified = false;

    private boolean valueChanged = false;

    private boolean valueModified = false;

    private boolean visualChanged = false;

    // Multi-Valued Table related fields
    // True if this field keeps its options per multi-valued record.
    private boolean hasMultiValuedOptions = false;
    private Boolean saveUpdateableFlag;

    private Boolean saveStopForInputFlag;
    
    private String view;
    
    private boolean isAutoComplete;
    
    private List autoCompleteOptions;
    private boolean autoCompleteListChanged;
    
    private boolean inputRejected;

    /** Not to be used. */
    @SuppressWarnings("unused")
    private NXJBinaryField() {
        // Throws unconditionally, so a field can only be built through the public constructors,
        // which always have a container and a name.
        throw new IllegalStateException();
    }

    /**
     * Create a new NXJBinaryField with a field length of 100.
     * 
     * @param parent The container for this field.
     * @param name The field name.
     * @param percent Passed on to NXJBinary.
     * @param multiValued True if the field is a multiValued field.
     */
    public NXJBinaryField(NXJContainer parent, String name, boolean percent, boolean multiValued) {
        super(parent, name, percent, multiValued);
        // Every field starts at length 100; the five-argument constructor replaces this right
        // after.
        us$setFieldLength(100);
    }

    /** Create a new NXJBinaryField with the given field length.
     *
     * @param parent The container for this field.
     * @param name The field name.
     * @param percent Passed on to NXJBinary.
     * @param multiValued True if the field is a multiValued field.
     * @param length The length of the field.
     */
    public NXJBinaryField(NXJContainer parent, String name, boolean percent, boolean multiValued, int length) {
        this(parent, name, percent, multiValued);
        // Runs after the four-argument constructor has set 100, so the caller's length is the one
        // kept.
        us$setFieldLength(length);
    }

    /**
     * Get the field name, prefixed with the data view name and ':' when the field is not
     * directly on the form.
     *
     * @return The field name.
     */
    public String getFieldName() {
        String n = getName();
        NXJDataView d = getContainingDataView();
        // A field placed directly on the form has the form itself as its data view, so the
        // identity test is true only for fields in a nested data view. For example, field "amount"
        // in data view "orders" becomes "orders:amount".
        if (d != d.getContainingForm()) {
            n = d.getDataViewName() + ':' + n;
        } 
        return n;
    }

    /**
     * Get the fully qualified field name on this field.
     *
     * @return The fully qualified field name.
     */
    public String getQualifiedFieldName() {
        return getQualifiedName();
    }

    /**
     * Get the NXJSession to which this field belongs.
     *
     * @return The NXJSession.
     */
    final public NXJSession getSession() {
        // Needs a containing data view; a field with none fails here.
        return getContainingDataView().getSession();
    }

    /**
     * Find a form of the given class through the containing data view.
     *
     * @param c the class of NXJForm that we are looking for.
     * @return The form found by the containing data view.
     * @throws NXJManagerRuntimeException if the data view reports an error.
     */
    public NXJForm us$findForm(Class c) throws NXJManagerRuntimeException {
        return getContainingDataView().us$findForm(c);
    }

    /**
     * Get the length of this field.
     *
     * @return The length of the field.
     */
    public int getFieldLength() {
        return fieldLength;
    }

    /**
     * Sets the length of this field.
     *
     * @param length The length of the field.
     */
    final public void us$setFieldLength(int length) {
       fieldLength = length;
    }

    /**
     * Returns the auto accept value associated with the field.
     * 
     * @return The auto accept value.
     */
    public boolean getAutoAccept() {
        return autoAccept;
    }    

    /**
     * Sets the auto accept value associated with the field to the passed in value.
     *
     * @param accept The auto accept value.
     * @see #getAutoAccept
     * @return The value passed.
     */
    public boolean setAutoAccept(boolean accept) {
       return autoAccept = accept;
    }


    /**
     * Returns the auto edit value associated with the field.
     *
     * @return Always <code>false</code>.
     */
    public boolean getAutoEdit() {
        return false;
    }

    /**  
     * @param autoEdit Ignored.
     */
    public void setAutoEdit(boolean autoEdit) {
    }

    /**
     * Returns <code>true</code> if the field is visible.
     *
     * @return the visibility of the field.
     */
    public boolean isVisible() {
       return visible;
    }

    /**
     * Returns the visibility of the field in the specified record.  For multi-valued fields
     * outside find mode, the value stored for that record is returned when it is not the
     * current record.
     * 
     * @param recordNumber the specified record
     * @return the visibility of the field.
     */
    public boolean isVisible(int recordNumber) {
        NXJDataView dataView = containingDataView;
        // The field's own members always hold the current record's look. Only other records of a
        // multi-valued field, outside find mode, are read from the per-record model.
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           // Records are addressed by this field's multivalue position and the record number. The
           // same pair is used by every per-record getter and setter below.
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).visible;
        }
        else
        {
           return visible;
        }
    }

    /**  
     * Sets visibility of the field.
     *
     * @param visible a flag to set field visibility.
     * @return <code>visible</code>
     */
    public boolean setVisible(boolean visible) {
        // Unlike the other visual setters, this one marks the field modified even before the data
        // view's init has run.
        this.visible = visible;
        NXJDataView dataView = containingDataView;
        defaultModified = true;
        visualChanged = true;
        // In find mode the per-record model is updated only while the on-find phase is running.
        // The same rule holds for the other single-record setters.
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind()))
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).visible = visible;
        }
        return visible;
    }


    /**  
     * Sets visibility of the field for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param visible a flag to set field visibility.
     * @return <code>visible</code>
     */
    public boolean setVisible(int recordNumber, boolean visible) {
        NXJDataView dataView = containingDataView;
        // Changes made before init count as part of the default look, so they are not flagged as
        // visual changes.
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        // The current record goes through the single-value setter, which keeps the field member
        // and the record's model in step.
        if (dataView.getCurrentRecordNumber() == recordNumber) {
           setVisible(visible);
        }
        else if (isMultiValued() && !dataView.isInFindMode())
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).visible = visible;
        }
        else {
           // Single-valued fields, and any field in find mode, have only the one shared value,
           // whatever record number is passed.
           this.visible = visible;
       }
        return visible;
    }

    /**  
     * Sets visibility of the field for all currently acquired records.
     *
     * @param visible a flag to set field visibility.
     * @return <code>visible</code>
     */
    public boolean setVisibleForAllRecords(boolean visible) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        // The field member is set first so the current record and the shared value agree, even
        // when there are no records.
        this.visible = visible;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            // Record numbers run from 1 to getRecordCount() inclusive. A data view with no records
            // leaves only the field member changed.
            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).visible = visible;
            }
        }
        return visible;
    }


    /**
     * Gets styles for field.
     * 
     * @return The style classes currently applied to this field.
     */
    public String getStyleClass() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           // Unlike getStyleClass(int), this reads the current record's model rather than the
           // field member. The two should agree as long as writes go through the setters.
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass;
        }
        else
        {
           return styleClass;
        }
    }

    /**
     * Gets styles for field, for a specific record.
     * 
     * @param recordNumber the specified record
     * @return The style classes currently applied to this field.
     */
    public String getStyleClass(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).styleClass;
        }
        else
        {
           return styleClass;
        }
    }

    /**
     * Sets the style class(es) for the field.  Pass <code>null</code> to clear them.
     * 
     * @param styleClass The style class(es) for this field.
     * @return The style class(es) passed in.
     */
    public String setStyleClass(String styleClass) {
        this.styleClass = styleClass;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        // Same find-mode rule as setVisible: per-record data is written outside find mode, or
        // during on-find.
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).styleClass = styleClass;
        }
        return styleClass;
    }

    /**
     * Sets the style class(es) for the field, for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param styleClass The style class(es) for this field.
     * @return The style class(es) passed in.
     */
    public String setStyleClass(int recordNumber, String styleClass) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber) 
        {
            // Delegating keeps the current record's model in step with the field member.
            setStyleClass(styleClass);
        }
        else if (isMultiValued() && !dataView.isInFindMode()) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).styleClass = styleClass;
        }
        else {
            this.styleClass = styleClass;
        }
        return styleClass;
    }

    /**
     * Sets the style class(es) for the field for all currently acquired records.
     *
     * @param styleClass The style class(es) for this field.
     * @return The style class(es) passed in.
     */
    public String setStyleClassForAllRecords(String styleClass) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        this.styleClass = styleClass;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).styleClass = styleClass;
            }
        }
        return styleClass;
    }
    
    /**
     * Gets the background color for the field.
     * 
     * @return The color for this field, or <code>null</code> if no color has been assigned.
     */
    public String getBackgroundColor() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor;
        }
        else
        {
           return backgroundColor;
        }
    }

    /**
     * Gets the background color for the field, for a specific record.
     * 
     * @param recordNumber the specified record
     * @return The color for this field, or <code>null</code> if no color has been assigned.
     */
    public String getBackgroundColor(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).backgroundColor;
        }
        else
        {
           return backgroundColor;
        }
    }

    /**
     * Sets the background color for the field.
     *
     * @param color The background color to assign to this field.
     * @return The color passed in.
     */
    public String setBackgroundColor(String color) {
        backgroundColor = color;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).backgroundColor = color;
        }
        return color;
    }

    /**
     * Sets the background color for the field, for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param color The background color to assign to this field.
     * @return The color passed in.
     */
    public String setBackgroundColor(int recordNumber, String color) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber) 
        {
            setBackgroundColor(color);
        }
        else if (isMultiValued() && !dataView.isInFindMode())
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).backgroundColor = color;
        }
        else {
            this.backgroundColor = color;
        }
        return color;
    }

    /**
     * Sets the background color for the field for all currently acquired records.  
     * 
     * @param color The background color to assign to this field.
     * @return The color passed in.
     */
    public String setBackgroundColorForAllRecords(String color) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        this.backgroundColor = color;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).backgroundColor = color;
            }
        }
        return color;
    }

    /**
     * Gets font family for the field.
     *
     * @return The font family(s) associated with this field, or <code>null</code> if none is set.
     */
    public String getFontFamily() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily;
        }
        else
        {
           return fontFamily;
        }
    }

    /**
     * Gets font family for the field, for a specific record.
     * 
     * @param recordNumber the specified record
     * @return The font family(s) associated with this field, or <code>null</code> if none is set.
     */
    public String getFontFamily(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontFamily;
        }
        else
        {
           return fontFamily;
        }
    }

    /**
     * Sets font family for the field.
     * 
     * @param name The set of font families for this field.
     * @return The font families passed in.
     */
    public String setFontFamily(String name) {
        fontFamily = name;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontFamily = name;
        }
        return name;
    }

    /**
     * Sets font family for the field, for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param name The set of font families for this field.
     * @return The font families passed in.
     */
    public String setFontFamily(int recordNumber, String name) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber) 
        {
            setFontFamily(name);
        }
        else if (isMultiValued() && !dataView.isInFindMode())
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontFamily = name;
        }
        else     
        {
            this.fontFamily = name;
        }
        return name;
    }

    /**
     * Sets font family for the field for all currently acquired records.  
     * 
     * @param name The set of font families for this field.
     * @return The font families passed in.
     */
    public String setFontFamilyForAllRecords(String name) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        this.fontFamily = name;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontFamily = name;
            }
        }
        return name;
    }

    /**
     * Gets font size for the field.
     *
     * @return the font size of the field, or <code>null</code> if no font size has been
     * set for this field.
     */
    public String getFontSize() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize;
        }
        else
        {
           return fontSize;
        }
    }

    /**
     * Gets font size for the field, for a specific record.
     * 
     * @param recordNumber the specified record
     * @return the font size of the field, or <code>null</code> if no font size has been set.
     */
    public String getFontSize(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber)
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontSize;
        }
        else
        {
           return fontSize;
        }
    }

    /**
     * Sets font size for the field.
     * 
     * @param size the font size.
     * @return The argument passed in.
     */
    public String setFontSize(String size) {
        fontSize = size;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontSize = size;
        }
        return size;
    }

    /**
     * Sets font size for the field, for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param size the font size.
     * @return The argument passed in.
     */
    public String setFontSize(int recordNumber, String size) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber) 
        {
            setFontSize(size);
        }
        else if (isMultiValued() && !dataView.isInFindMode())
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontSize = size;
        }
        else {
            this.fontSize = size;
        }
        return size;
    }

    /**
     * Sets font size for the field for all currently acquired records.
     * 
     * @param size the font size.
     * @return The argument passed in.
     */
    public String setFontSizeForAllRecords(String size) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        this.fontSize = size;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontSize = size;
            }
        }
        return size;
    }

    /**
     * Gets the foreground color for the field.
     * 
     * @return The color for this field, or <code>null</code> if no color has been assigned.
     */
    public String getForegroundColor() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor;
        }
        else
        {
           return foregroundColor;
        }
    }

    /**
     * Gets the foreground color for the field, for a specific record.
     * 
     * @param recordNumber the specified record
     * @return The color for this field, or <code>null</code> if no color has been assigned.
     */
    public String getForegroundColor(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).foregroundColor;
        }
        else
        {
           return foregroundColor;
        }
    }

    /**
     * Sets the foreground color for the field.
     * 
     * @param color The foreground color to assign to this field.
     * @return The color passed in.
     */
    public String setForegroundColor(String color) {
        foregroundColor = color;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).foregroundColor = color;
        }
        return color;
    }

    /**
     * Sets the foreground color for the field, for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param color The foreground color to assign to this field.
     * @return The color passed in.
     */
    public String setForegroundColor(int recordNumber, String color) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber) 
        {
            setForegroundColor(color);
        }
        else if (isMultiValued() && !dataView.isInFindMode())
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).foregroundColor = color;
        }
        else {
            this.foregroundColor = color;
        }
        return color;
    }

    /**
     * Sets the foreground color for the field for all currently acquired records.  
     * 
     * @param color The foreground color to assign to this field.
     * @return The color passed in.
     */
    public String setForegroundColorForAllRecords(String color) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        this.foregroundColor = color;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).foregroundColor = color;
            }
        }
        return color;
    }

    /**
     * No-op.
     *
     * @return False.
     */
    public boolean getBlink() {
       return false;
    }

    /** No-op.
     *
     * @param blink Has no effect.
     */
    public void setBlink(boolean blink) {
    }

    /**
     * Whether or not this field will be displayed as non-echoing, i.e. password.
     *
     * @return true if the field is a password field.
     */
    public boolean isPassword() {
       return password;
    }

    /**
     * Sets whether this field is displayed as non-echoing, i.e. password.
     *
     * @param password Whether or not this field will be displayed as non-echoing.
     * @return the value passed in.
     */
    public boolean setPassword(boolean password) {
       this.password = password;
       return password;
    }
    /** 
     * Whether or not this field is echoed.
     * 
     * @return <code>!isPassword()</code>
     */
    public boolean getEchoed() {
       return !isPassword();
    }

    /**
     * @param echoed Sets if the field echoes characters.
     * 
     * @return the value passed in.
     * @see #setPassword
     */
    public boolean setEchoed(boolean echoed) {
       return !setPassword(!echoed);
    }

    /**
     * Checks if this field is findable or not.
     *
     * @return <code>true</code> if this field can be used in find mode.
     */
    public boolean getFindable() {
       return findable;
    }



    /**
     * Set if this field can be used in find mode.
     *
     * @param findable the findable property.
     * @return the value passed in.
     */
    public boolean setFindable(boolean findable) {
       this.findable = findable;
       return findable;
    }

    /** No-op.
     *
     * @return False.
     */
    public boolean getLowIntensity() {
       return false;
    }

    /** No-op.
     *
     * @param lowIntensity Has no effect.
     */
    public void setLowIntensity(boolean lowIntensity) {
    }

    /** Returns the required value associated with the field.
     *
     * @return true if the field is required.
     */
    public boolean getRequired() {
       return required;
    }

    /** Sets the required value associated with the field to the passed in value.
     *
     * @param required The required value associated with the field.
     * @return the value passed in.
     */
    public boolean setRequired(boolean required) {
       this.required = required;
       return required;
    }

    /** No-op.
     *
     * @return False.
     */
    public boolean getReverse() {
       return false;
    }

    /** No-op.
     *
     * @param reverse Has no effect.
     */
    public void setReverse(boolean reverse) {
    }

    /** Returns the updateable value associated with the field.
     *
     * @return true if the field is updatable, otherwise false.
     */
    public boolean getUpdateable() {
       return updateable;
    }



    /** Sets the updateable value associated with the field.
     *
     * @param updateable The updateable value associated with the field.
     * @return the value passed in.
     */
    public boolean setUpdateable(boolean updateable) {
       this.updateable = updateable;
       return updateable;
    }


    /**
     * Unused.
     *
     * @return Always 0.
     */
    public int getColumn() {
        return 0;
    }

    /** Unused.
     *
     * @param column Ignored.
     */
    public void setColumn(int column) {
    }

    /**
     * Unused.
     *
     * @return Always 0.
     */
    public int getHelpFormColumn() {
        return 0;
    }

    /** Unused.
     *
     * @param helpFormColumn Ignored.
     */
    public void setHelpFormColumn(int helpFormColumn) {
    }

    /**
     * Unused.
     *
     * @return Always 0.
     */
    public int getHelpFormRow() {
        return 0;
    }

    /** Unused.
     *
     * @param helpFormRow Ignored.
     */
    public void setHelpFormRow(int helpFormRow) {
    }



    /**
     * Unused.
     *
     * @return Always 0.
     */
    public int getRow() {
        return 0;
    }

    /** Unused.
     *
     * @param row Ignored.
     */
    public void setRow(int row) {
    }

    /** Unused.
     *
     * @return Always 0.
     */
    public int getWindowHeight() {
        return 0;
    }

    /** Unused.
     *
     * @param windowHeight Ignored.
     */
    public void setWindowHeight(int windowHeight) {
    }

    /**
     * Unused.
     *
     * @return Always 0.
     */
    public int getWindowWidth() {
        return 0;
    }

    /** Unused.
     *
     * @param windowWidth Ignored.
     */
    public void setWindowWidth(int windowWidth) {
    }



    /** Get the case conversion for the field.
     *
     * @return the current case conversion value applied to this field.
     */
    public int getCaseConversion() {
       return caseConversion;
    }



    /** 
     * Set the case conversion for the field.
     *
     * @param caseConversion the case conversion to apply to the field
     * @return the value passed in.
     */
    public int setCaseConversion(int caseConversion) {
        this.caseConversion = caseConversion;
        return caseConversion;
    }

    /** 
     * Returns the display justification for this field.
     *
     * @return the currently set display justification for this field.
     * @throws NXJDisplayFormatException if the field type does not support display justification.
     */
    public int getDisplayJustify() {
      // Types 8 through 11 have no display justification, and both reading and writing it throw.
      // The message names the type through NXJType.
      short type = getType();
      switch (type) {
      case 8:
      case 9:
      case 10:
      case 11:
         throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                   NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
                   new Object[] {NXJType.getNXJTypeName(type)}));
      default:
         break;
      }
      return displayJustify;
    }

    /** 
     * Set the display justification for this field.
     *
     * @param displayJustify the display justification for this field.
     * @return the value passed in.
     *
     * @throws NXJDisplayFormatException if the field type does not support display justification.
     */
    public int setDisplayJustify(int displayJustify) {
      short type = getType();
      switch (type) {
      case 8:
      case 9:
      case 10:
      case 11:
         throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                   NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
                   new Object[] {NXJType.getNXJTypeName(type)}));
      default:
         // Assigned only for types that support justification; every other type has already
         // thrown.
         this.displayJustify = displayJustify;
      }
        return displayJustify;
    }

    /**
     * Same as {@link #getFormat}.
     *
     * @return the display format set on this field, or <code>null</code>.
     */
    public String getDisplayFormat() {
       return getFormat();
    }

    /**
     * Gets the display format set on this field.
     *
     * @return the display format set on this field, or <code>null</code> if none is set.
     *
     * @throws NXJDisplayFormatException if the field type does not support a display format.
     */
    public String getFormat() {
        String f = displayFormatter;
        short type = getType();
        switch (type) 
        {
        // Reading rejects only types 9 to 11, while setFormat also rejects type 8. For type 8 this
        // returns whatever was stored, which can only be null or a value stored earlier.
        case 9:
        case 10:
        case 11:
           throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                     NXJSession.us$findSession().us$getLocale(), 
                     "DF_NOT_SUPPORTED", new Object[] {NXJType.getNXJTypeName(type)}));
        default:
           if (f == null) {
              return null;
           }
        }
        // A stored format is already a String; toString returns it unchanged.
        return f.toString();
    }

    /**
     * Gets the display format of this field, falling back to the one of NXJBinary when
     * none is set.
     *
     * @return the display format to use.
     */
    protected String getDisplayFormatter() {
       // A format set on this field takes precedence. Only when none is set does NXJBinary's
       // default apply.
       String f = displayFormatter;
       if (f != null) {
          return f;
       }
       return super.getDisplayFormatter();
    }

    /**
     * Same as {@link #setFormat}.
     *
     * @param format the display format
     * @throws NXJDisplayFormatException to report that there is an invalid input value.
     */
    public void setDisplayFormat(String format) throws NXJDisplayFormatException {
       setFormat(format);
    }


    /**
     * Sets the display format for this field after validating it for the field type.
     * A <code>null</code> format clears it.
     *
     * @param f the display format
     * @return the format passed in.
     * 
     * @throws NXJDisplayFormatException if the field type does not support a display format
     * or the format is invalid.
     */
    public String setFormat(String f) throws NXJDisplayFormatException {
       short type = getType();
       try {
          switch (type) {
          // Formats are refused for types 8 to 11 before the string is looked at, so a bad format
          // for those types is reported as unsupported rather than invalid.
          case 8:
          case 9:
          case 10:
          case 11:
             throw new NXJDisplayFormatException(ManagerMsg.getMessage(
                       NXJSession.us$findSession().us$getLocale(), 
                       "DF_NOT_SUPPORTED", new Object[] {NXJType.getNXJTypeName(type)}));
          default:
             if (f == null) {
                // A null format clears the field's own format, so getDisplayFormatter falls back
                // to NXJBinary's.
                displayFormatter = null;
             } else {
                 // Validation uses the session locale and the base type. What gets stored is the
                 // validator's result, while the caller gets back the string they passed in.
                 Object obj = NXJType.validateDisplayFormat(NXJSession.us$findSession().us$getLocale(), f, super.getType());
                 displayFormatter = (String) obj;
              }
          }
       } catch (NXJDisplayFormatException e) {
          // The exception is tagged with this field's name (data-view qualified when nested)
          // before it is rethrown, so the report can point at the field.
          e.setFieldName(getFieldName());
          throw e;
       }

       return f;
    }
    
    /**
     * Not supported.
     *
     * @return Always <code>null</code>.
     */
    public String getHelpArchive() {
        return null;
    }

    /** Not supported.
     *
     * @param helpArchive Ignored.
     */
    public void setHelpArchive(String helpArchive) {
    }

    /**
     * Not supported.
     *
     * @return Always <code>null</code>.
     */
    public String getHelpFormName() {
        return null;
    }


    /** 
     * Not supported.
     *
     * @param helpFormName Ignored.
     */
    public void setHelpFormName(String helpFormName) {
    }


    /**
     * Returns the field that is the previous field in the traversal order.
     *
     * @return the field that is the previous field in the traversal order.
     * 
     * @see #setNextField
     */
    public NullableField us$getTraversalOrderPreviousField() {
        return traversalOrderPrevField;
    }

    /**
     * Sets the previous field in the traversal order.
     *
     * @param field A field that is in the same form as this field.
     * 
     * @see #setNextField
     */
    public void us$setTraversalOrderPreviousField(NullableField field) {

        // traversalOrder is within form, so this should be checked
        NXJForm f = getContainingDataView().getContainingForm();
        // Traversal links may not cross forms. The argument must not be null, because its data
        // view is read before anything is stored.
        if (field.getContainingDataView().getContainingForm() != f) {
            throw new IllegalArgumentException(f.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
        }
        // Only this field's back link is set; nothing is pushed to the other field, so there is no
        // recursion with setNextField.
        traversalOrderPrevField = field;
        return;
    }

    /**
     * Returns the field that is the next field in the traversal order.
     *
     * @return the field that is the next field in the traversal order.
     * 
     * @see #setNextField
     */
    public NullableField getNextField() {
        return nextField;
    }

    /**
     * Sets the next field in the traversal order.
     *
     * @param nextField A field that is in the same form as this field.
     * @return the field passed in.
     */
    public NullableField setNextField(NullableField nextField) {

        // traversalOrder is within form, so this should be checked
        NXJForm f = getContainingDataView().getContainingForm();
        // Same-form rule as for the previous field. A field on another form raises
        // IllegalArgumentException, and nothing is changed.
        if (nextField.getContainingDataView().getContainingForm() != f) {
            throw new IllegalArgumentException(f.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
        }
        this.nextField = nextField;

        // The reverse link is written only once the form's field init is complete. Before that,
        // only the forward link is recorded.
        if (f.us$isFieldInitComplete()) {
            nextField.us$setTraversalOrderPreviousField(this);
        }

        return nextField;
    }
  
    /**
     * Sets the next field in the traversal order.
     * <p>
     * The name passed in may be a fully qualified field name.
     *
     * @param nextField The name of a field that is in the same form as this field.
     * @return the name passed in.
     */
    public String setNextField(String nextField) {

        // traversalOrder is within form, so this should be checked
        NXJForm f = getContainingDataView().getContainingForm();
        // The name may be qualified. An unknown name raises IllegalArgumentException whose message
        // names both the field and the form.
        NullableField nf = f.us$findQualifiedField(nextField);
        if (nf == null) {
            throw new IllegalArgumentException(f.getSession().us$getMessage("NO_SUCH_FIELD", 
                    new Object [] {nextField, f.getFormName()}));
        }
        setNextField(nf);
        return nextField;
    }

    /**
     * Sets the type of visual field.
     * @param visualFieldType
     */
    public void us$setVisualFieldType(String visualFieldType) {
        this.visualFieldType = visualFieldType;
    }

    /**
     * Indicates if this field has options.
     *
     * @return true if this field is a dialog field or a SELECT field.
     */
    public boolean us$hasOptions() {
        if (visualFieldType == null) {
            // A missing visual type is only traced, not treated as an error. With a null type, the
            // result depends on the view alone.
            Trace.trace((short) 23, 8, "Field.hasOptions: visualFieldType is null");
        }
        // A view of "dialog_field" has options whatever its visual type. Otherwise only the
        // "SELECT" type does, and the match is case-sensitive.
        if ("dialog_field".equals(us$getView())) {
            return true;
        }
        return "SELECT".equals(visualFieldType);
    }
    
    /**
     * Indicates if this field has multi-valued options.
     *
     * @return true if multi-valued options available
     */
    public boolean us$hasMultiValuedOptions() {
       return hasMultiValuedOptions;
    }

    /**
     * Sets the fields list attribute to multi-valued options
     * 
     * @param hasMultiValuedOptions - true if field has multi-valued options
     */
    public void us$setMultiValuedOptions(boolean hasMultiValuedOptions) {
        this.hasMultiValuedOptions = hasMultiValuedOptions;
    }

    public boolean getStopForInput() {
        return stopForInput;
    }

    /**
     * Sets whether the field stops for input.  The default value is <code>true</code>.
     *
     * @param stopForInput the value to set stopForInput to.
     * @return the value passed in.
     */
    public boolean setStopForInput(boolean stopForInput) {
        this.stopForInput = stopForInput;
        return stopForInput;
    }

    /**
     * Reports if a field allows user input: it must stop for input, be a target or findable
     * when in find mode, its data view must be enabled and its ancestors visible.
     *
     * @return true if the field is enabled.
     */
    public boolean isEnabled() {
        // Find-mode entry is allowed for target or findable fields; outside find mode findability
        // does not matter. The data view must be enabled and every ancestor container visible.
        return (getStopForInput() 
              && (us$isTarget() || getFindable() || getContainingDataView().isInFindMode() == false)
              && getContainingDataView().isEnabled() 
              && getParentContainer().us$ancestorsVisible()
              );
    }

    /**
     * Get the FYI message for this field.
     *
     * @return the FYI message.
     * 
     * @see #setFyiMessage
     */
    public String getFyiMessage() {
        return fyiMessage;
    }

    /**
     * Set the FYI message for this field.
     *
     * @param fyiMessage the new FYI message.
     * @return the message passed in.
     * 
     * @see #getFyiMessage
     */
    public String setFyiMessage(String fyiMessage) {
        this.fyiMessage = fyiMessage;
        return fyiMessage;
    }

    public void initField() throws Exception {}


    public void beforeField() throws Exception {}


    public void onDataAccept() throws Exception {}


    public void onSearchRangeAccept() throws Exception {}


    public void afterField() throws Exception {}


    public void whenValueChanges() throws Exception {}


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

    /**
     * Sets the form name associated with a zoom action; '/' is replaced by '.'.
     * @see #getZoomFormName
     */
    public void setZoomFormName(String formName) {
        // Slashes in a form path become dots, so "app/Orders" is stored as "app.Orders". A null
        // name is stored as null.
        if (formName != null) formName = formName.replace('/', '.');
        this.zoomFormName = formName;
    }

    /**
     * Gets the form name associated with a zoom action.
     * @see #setZoomFormName
     */
    public String getZoomFormName() {
        return zoomFormName;
    }


    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }


    public boolean getZoomEnabled() {
        // a zoom form the user may not access disables zooming
        if (zoomFormName != null) {
            // The role check runs on each call, so a change in the session's roles takes effect at
            // once.
            NXJSession session = getContainingDataView().getContainingForm().getSession();
            // When the user lacks a role for the zoom form, zooming reports disabled even if
            // zoomEnabled is true.
            if (!session.us$securityCheck(session.us$getSecurityContext().getFormRoleList(zoomFormName))) {
                return false;
            }
        }
        return zoomEnabled;
    }

    /**
     * Determines if zooming is enabled and active in the current mode.
     * @see #getZoomEnabled
     * @see #getZoomActiveMode
     */
    public boolean isZoomActive() {
      if (getZoomEnabled() == false) {
         return false;
      }
      boolean inFindMode = getContainingDataView().isInFindMode();
      // Bit 1 is tested in find mode and bit 2 outside it. For example, with mode 2 in find mode,
      // 2 & 1 is 0, so zoom is inactive; with mode 3 both tests pass.
      if ((zoomActiveMode & (inFindMode ? 1 : 2)) == 0) {
         return false;
      }
      // Calls getZoomEnabled a second time, which repeats the role check.
      return getZoomEnabled();
    }

    /**
     * Sets the modes in which zooming is active.
     * @param mode 1 for find mode, 2 for other modes, 3 for both.
     * @see #getZoomActiveMode
     */
    public void setZoomActiveMode(int mode) {
       zoomActiveMode = mode;
     }

    /**
     * Gets the modes in which zooming is active.
     * @see #setZoomActiveMode
     */
    public int getZoomActiveMode() {
       return zoomActiveMode;
    }
    
    public boolean isAutoZoom() {
        return this.autoZoom;
    }

    public boolean setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
        return autoZoom;
    }
    

    /**
     * Sets the consistency mode passed on to the zoom form.
     *
     * @param mode the consistency mode.
     * @see #getZoomFormConsistencyMode
     */
    public void setZoomFormConsistencyMode(int mode) {
       zoomConsistencyMode = mode;
    }

    /**
     * Gets the consistency mode passed on to the zoom form.
     *
     * @see #setZoomFormConsistencyMode
     */
    public int getZoomFormConsistencyMode() {
       return zoomConsistencyMode;
    }

    public NextFormOption us$getZoomForm() {
        // A null or empty zoom form name means there is no zoom target.
        if (zoomFormName == null || "".equals(zoomFormName)) {
            return null;
        }
        // Reads the zoomEnabled member directly, so the role check in getZoomEnabled does not
        // apply to this method.
        if (!zoomEnabled) {
           return null;
        }
        boolean inFindMode = getContainingDataView().isInFindMode();
        // Same mode mask as isZoomActive: bit 1 in find mode, bit 2 otherwise.
        if ((zoomActiveMode & (inFindMode ? 1 : 2)) == 0) {
           return null;
        }
        // The form option passes 0 together with the configured consistency mode.
        return new NextFormOption(zoomFormName, 0, zoomConsistencyMode);
    }


    /**
     * Sets how return values are sent back to the calling form.
     * @param mode the return values mode.
     * @see #getZoomReturnValues
     */
    public void setZoomReturnValues(int mode) {
       zoomReturnValues = mode;
    }

    /**
     * Gets how return values are sent back to the calling form.
     * @see #setZoomReturnValues
     */
    public int getZoomReturnValues() {
       return zoomReturnValues;
    }

    public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto into) {
       zoomReturnValuesInto = into;
       return into;
    }

    public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
       return zoomReturnValuesInto;
    }

    /**
     * Returns the value formatted for display, or the null display value when the value is null.
     *
     * @return the display value
     */
    public String getDisplayValue() {
        if (dbNull) {
            // A null database value is shown through the null display value, padded or sized by
            // the field length rather than by formatting bytes.
            return formatNullDisplayValue(fieldLength);
        }
        // Formats with this field's format if one is set, otherwise with NXJBinary's default.
        return NXJType.formatBinaryValue(getDisplayFormatter(), getValue());
    }



    public void us$notifyValueChanged() {
       // Only multi-valued or target fields mark the data view and the value as modified; other
       // fields only record that the value changed.
       if (isMultiValued() || us$isTarget()) {
          containingDataView.us$setModified();
          valueModified = true;
       }
       valueChanged = true;
       // The flags above are set even for nested changes. The whenValueChanges script runs only
       // for the outermost change, so a change made inside the script does not call it again.
       if (us$isValueCurrentlyChanging()) {
          return;
       }

       // The token returned here must be handed back to us$endValueChange, which the finally block
       // does on every path.
       boolean valueChanging = us$beginValueChange();
       String tmp = getFieldName() + ".whenValueChanges";
       try {
          us$traceCodeSectionBegin(tmp);
          whenValueChanges();
          us$traceCodeSectionEnd(tmp);
       } catch (Exception e) {
          NXJForm f = getContainingDataView().getContainingForm();
          NXJSession session = f.getSession();
          // A script failure is wrapped with the section name and the client locale, then reported
          // to the session instead of thrown to the caller.
          NXJFieldScriptException thisE = new NXJFieldScriptException(this, "WHEN VALUE CHANGES", e, session.getClientLocale());
          us$traceCodeSectionEnd(tmp, thisE);
          session.us$reportSystemError(thisE);
          // Returns after reporting; the finally block still closes the value change.
          return;
       } finally {
          us$endValueChange(valueChanging);
       }
    }


    /**
     * Parses the string as a binary value and sets it on this field.
     * 
     * @param s A formatted value to set value upon.
     * @throws NXJIllegalOperandException If the value cannot be parsed.
     */
    public void setValue(String s) throws NXJIllegalOperandException {
        // Parsing is done by NXJBinary. A string that cannot be parsed raises
        // NXJIllegalOperandException.
        parseStringBinaryValue(s);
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
       // The snapshot is kept until it is overwritten by the next save. Restoring does not clear
       // it, so it can be restored again.
       saveUpdateableFlag = new Boolean(updateable);
   }

   public void us$restoreUpdateableState() {
       // Restoring before any save leaves the flag as it is.
       if (saveUpdateableFlag != null) {
          updateable = saveUpdateableFlag.booleanValue();
       }
   }

   public void us$saveStopForInputState() {
       saveStopForInputFlag = new Boolean(stopForInput);
   }

   public void us$restoreStopForInputState() {
       // Same rule as restoring the updateable state: a no-op until a save has been made.
       if (saveStopForInputFlag != null) {
          stopForInput = saveStopForInputFlag.booleanValue();
       }
   }
   
   public void us$setView(String view) {
       this.view = view;
   }
   
   public String us$getView() {
       return this.view;
   }
   
    private void us$traceCodeSectionBegin(String sect) {
        // All three trace helpers do nothing unless code-section tracing is switched on, so the
        // string building costs nothing otherwise.
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuffer stmt = new StringBuffer("BEGIN code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm f = dataView.getContainingForm();
            stmt.append(f.getFormName() + '.');
            // The data view name appears only for nested data views, as in
            // "Form.View.field.section".
            if (dataView != f) {
                stmt.append(dataView.getDataViewName() + '.');
            }
            stmt.append(getName() + '.');
            stmt.append(sect);
            stmt.append("' {");
            Trace.trace((short) 24, 8, stmt.toString());
        }
    }
    
    private void us$traceCodeSectionEnd(String sect) {
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuffer stmt = new StringBuffer("} END code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm f = dataView.getContainingForm();
            stmt.append(f.getFormName() + '.');
            if (dataView != f) {
                stmt.append(dataView.getDataViewName() + '.');
            }
            stmt.append(getName() + '.');
            stmt.append(sect);
            stmt.append('\'');
            Trace.trace((short) 24, 8, stmt.toString());
        }
    }

    private void us$traceCodeSectionEnd(String sect, Exception e) {
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuffer stmt = new StringBuffer("} END code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm f = dataView.getContainingForm();
            stmt.append(f.getFormName() + '.');
            if (dataView != f) {
                stmt.append(dataView.getDataViewName() + '.');
            }
            stmt.append(getName() + '.');
            stmt.append(sect);
            stmt.append("' throwing exception");
            stmt.append(e);
            Trace.trace((short) 24, 8, stmt.toString());
        }
    }

    /**
     * This field has no listbox query; always throws an IllegalStateException.
     *
     * @return never returns normally
     * @throws SQLException
     * 
     * @see #refetchOptions
     */
    public List us$evaluateListboxQuery() throws SQLException, NXJDataConnectionException {
    	// This field type has no listbox query, so the method always throws. refetchOptions turns
    	// that into an IllegalStateException as well.
    	NXJForm f = getContainingDataView().getContainingForm();
    	throw new IllegalStateException(f.getSession().us$getMessage("FIELD_HAS_NO_QUERY", new Object[] {
    			getFieldName()
    	}));
    }


    public NameValuePair[] us$getValidValues() {
       return validValues;
    }

    public void us$setValidValuesChanged(boolean validValuesChanged) {
       // Ignored for fields without options, so such fields never report changed valid values.
       if (us$hasOptions() == false) {
          return;
       }
       this.validValuesChanged = validValuesChanged;
       NXJDataView dataView = containingDataView;
       if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
       {
          // The find-mode copy is also written outside find mode and during on-find.
          // us$saveToMultiValuedData reads it later.
          validValuesChangedInFindMode = validValuesChanged;
       }
       return;
    }

    public boolean us$getValidValuesChanged() {
       return validValuesChanged;
    }

    private void us$setValidValues(NameValuePair[] nvp_array) {
       // Fields without options silently keep their old values. The public setOptions methods
       // throw before reaching here.
       if (us$hasOptions() == false) {
          return;
       }
       this.validValues = nvp_array;
       validValuesChanged = true;
       NXJDataView dataView = containingDataView;
       // Remembers whether the change happened in find mode, so saving to a record can tell
       // find-mode changes apart.
       if (isMultiValued() && dataView.isInFindMode())
       {
          validValuesChangedInFindMode = true;
       } else {
          validValuesChangedInFindMode = false;
       }
       // Options are stored per record only for fields with multi-valued options; the other fields
       // share one option list for all records.
       if (isMultiValued() && hasMultiValuedOptions && (!dataView.isInFindMode() || dataView.isInOnFind()))
       {
          dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).setValidValues(nvp_array);
       }
       return;
    }

    public void us$setValidValuesFromList(List validValues) {
       NameValuePair[] nvp_array;
       // A null list leaves the options null, unlike setOptions, which stores an empty array.
       if (validValues == null) {
          nvp_array = null;
       } else {
          int n = validValues.size();
          // Every element must be a NameValuePair; any other type makes toArray fail with
          // ArrayStoreException.
          nvp_array = (NameValuePair[]) validValues.toArray(new NameValuePair[n]);
       }
       us$setValidValues(nvp_array);
       return;
    }



    /**
     * Sets the options for this field from a list.  NameValuePair elements are copied, any
     * other element is used as both name and value through its toString().  A
     * <code>null</code> list clears the options.
     *  
     * @param list a list of options
     * @throws IllegalStateException if the field has no options.
     */
    public void setOptions(List list) {
       // Fields without options reject this call with an IllegalStateException naming the method,
       // the field and its visual type.
       if (us$hasOptions() == false) {
          // just throw runtime exception
          NXJForm f = getContainingDataView().getContainingForm();
          throw new IllegalStateException(f.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {
                "setOptions()", getFieldName(), visualFieldType
          }));
       }
       NameValuePair[] nvp_array;
       if (list != null) {
          int sz = list.size();
          nvp_array = new NameValuePair[sz];
          for (int i = 0; i < sz; ++i) {
              Object obj = list.get(i);
              NameValuePair tmp;
              if (obj instanceof NameValuePair) {
                 NameValuePair nvp = (NameValuePair) obj;
                 // Each pair is copied, so later changes to the caller's pair objects do not reach
                 // the stored options.
                 tmp = new NameValuePair(nvp.getName(), nvp.getValue());
              } else {
                 // Non-pair elements use toString for both the name and the value. A null element
                 // fails here.
                 String str = obj.toString();
                 tmp = new NameValuePair(str, str);
              }
              nvp_array[i] = tmp;
          }
       } else {
          // A null list yields an empty array, not null, so the options are cleared but still
          // present.
          nvp_array = new NameValuePair[0];
       }
       us$setValidValues(nvp_array);
       return;
    }

    /**
     * Sets the options for this field from a ';'-separated string.  Each entry is either
     * <code>name=value</code> or a single word used as both name and value.  A
     * <code>null</code> string clears the options.
     * 
     * @param colon_list the options string
     * @throws IllegalStateException if the field has no options.
     */
    public void setOptions(String colon_list) {
       if (us$hasOptions() == false) {
          // just throw runtime exception
          NXJForm f = getContainingDataView().getContainingForm();
          throw new IllegalStateException(f.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {
                "setOptions()", getFieldName(), visualFieldType
          }));
       }
       NameValuePair[] nvp_array;
       if (colon_list != null) {
          final String delims = ";";
          // StringTokenizer skips empty pieces, so "a;;b=2" gives two entries: a/a and b/2. The
          // array size comes from countTokens, which counts the same way.
          StringTokenizer st = new StringTokenizer(colon_list, delims);
          int sz = st.countTokens();
          nvp_array = new NameValuePair[sz];
          for (int i = 0; st.hasMoreTokens(); ++i) {
            String frag = st.nextToken();
            // Only the first '=' splits, so "k=v=w" gives name "k" and value "v=w", and "=x" gives
            // an empty name with value "x".
            int q = frag.indexOf('=');
            NameValuePair nvp;
            if (q != -1) {
               nvp = new NameValuePair(frag.substring(0, q), frag.substring(q + 1));
            } else {
               nvp = new NameValuePair(frag, frag);
             }
            nvp_array[i] = nvp;
          }
       } else { // wipe out any remaining options
          nvp_array = new NameValuePair[0];
       }
       us$setValidValues(nvp_array);
       return;
    }

    /**
     * Reloads the options of this field from its listbox query.
     * 
     * @throws IllegalStateException if the field has no options or the query fails.
     */
    public void refetchOptions() throws IllegalStateException {
       if (us$hasOptions() == false) {
          // just throw runtime exception
          NXJForm f = getContainingDataView().getContainingForm();
          throw new IllegalStateException(f.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[] {
                "refetchOptions()", getFieldName(), visualFieldType
          }));
       }
       try {
          // Fails for this field type, because the query method always throws.
          List opts = us$evaluateListboxQuery();
          us$setValidValuesFromList(opts);
       } catch (Exception e) {
          // Any failure is rethrown as IllegalStateException with the original message only; the
          // original exception type is not kept.
          throw new IllegalStateException(e.getMessage());
       }
    }
    
   public MultiValuedData us$createMultiValuedDataInstance() {
      MultiValuedFieldData mvFieldData = new MultiValuedFieldData(getType());
      // Non-target fields are reset to their clear-to-add value before the snapshot, so a new
      // record starts from that value. A failure is only printed, and the snapshot is still taken.
      if (!us$isTarget()) {
         try {
            assignClearAddValue();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // The new record is built from this field's current state, after the reset above.
      us$saveToMultiValuedData(mvFieldData);
      return mvFieldData;
   }

   public void us$saveToMultiValuedData(MultiValuedData mvData) {
      // Save the data itself
      super.us$saveToMultiValuedData(mvData);

      // Save the field model
      MultiValuedFieldData mvFieldData = (MultiValuedFieldData)mvData;
      // The look captured here is what per-record getters later return for records other than the
      // current one.
      mvFieldData.fieldDataModel.visible = visible;
      mvFieldData.fieldDataModel.foregroundColor = foregroundColor;
      mvFieldData.fieldDataModel.backgroundColor = backgroundColor;
      mvFieldData.fieldDataModel.styleClass = styleClass;
      mvFieldData.fieldDataModel.fontFamily = fontFamily;
      mvFieldData.fieldDataModel.fontSize = fontSize;
      mvFieldData.fieldDataModel.fontWeight = fontWeight;
      mvFieldData.fieldDataModel.fontStyle = fontStyle;
      mvFieldData.fieldDataModel.textDecoration = textDecoration;
      // If this field has multivaluedoptions, then save its values and flag.
      if (hasMultiValuedOptions) {
         // Options are stored per record only when the field keeps options per record.
         mvFieldData.fieldDataModel.setValidValues(validValues);
         boolean flag = validValuesChanged;
         // A change made in find mode counts for the record only while the find is being
         // populated, or once find mode has been left.
         if (!flag && validValuesChangedInFindMode) {
            NXJDataView dataView = containingDataView;
            flag = dataView.isPopulatingFind() || !dataView.isInFindMode();
         }
         mvFieldData.fieldDataModel.setValidValuesChanged(flag);
      }
   }

    /**
    * Load the field's data from a previously saved instance of MultiValuedData.
    *
    * @param mvData The MultiValuedFieldData instance that the field's data will be loaded from.
    */
    public void us$loadFromMultiValuedData(MultiValuedData mvData) {
       
       // The value is restored first, then the look from the same saved data.
       super.us$loadFromMultiValuedData(mvData);
       
       MultiValuedFieldData mvFieldData = (MultiValuedFieldData) mvData;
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
          // Options are restored only for fields with per-record options; other fields keep their
          // shared list.
          validValues = mvFieldData.fieldDataModel.getValidValues(true);
       }
    }
    
    public boolean isBold() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight);
        }
        else
        {
           return "bold".equals(fontWeight);
        }
    }


    /**
     * Returns whether the field is bold in the given record.
     *
     * @param recordNumber the specified record
     * @return true if the font weight is bold.
     */
    public boolean isBold(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return "bold".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontWeight);
        }
        else
        {
           return "bold".equals(fontWeight);
        }
    }
    
    /**
     * Set the field to the bold weight.  Normal is the non-bold weight.
     *
     * @param bold
     * @return the value of bold passed in.
     */
    public boolean setBold(boolean bold) {
        // Clearing bold stores null, not "normal", and every bold check compares against "bold"
        // exactly.
        fontWeight = bold ? "bold" : null;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = bold ? "bold" : null;
        }
        return bold;
    }


    /**
     * Set the field to the bold weight for a specific record.  Normal is the non-bold weight.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param bold whether the field is bold.
     * @return the value of bold passed in.
     */
    public boolean setBold(int recordNumber, boolean bold) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber)
        {
            setBold(bold);
        }
        else if (isMultiValued() && !dataView.isInFindMode()) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontWeight = bold ? "bold" : null;
        }
        else {
            this.fontWeight = bold ? "bold" : null;
        }
        return bold;
    }

    /**
     * Set the field to the bold weight for all currently acquired records.
     * 
     * @param bold whether the field is bold.
     * @return the value of bold passed in.
     */
    public boolean setBoldForAllRecords(boolean bold) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        fontWeight = bold ? "bold" : null;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontWeight = bold ? "bold" : null;
            }
        }
        return bold;
    }


    public String us$setFontWeight(String s) {
        fontWeight = s;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        // Unlike setBold, this writes to the record model only outside find mode, even during
        // on-find.
        if (isMultiValued() && !dataView.isInFindMode()) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontWeight = s;
        }
        return s;
    }    


    public boolean isItalic() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle);
        }
        else
        {
           return "italic".equals(fontStyle);
        }
    }


    /**
     * Returns if the italic property has been set for the field, for a specific record.
     * 
     * @param recordNumber the specified record
     * @return true if the font style is italic.
     */
    public boolean isItalic(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode()  && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return "italic".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontStyle);
        }
        else
        {
           return "italic".equals(fontStyle);
        }
    }

    /**
     * Sets the italic property of the field.
     *
     * @param italic the italic property of the field.
     * @return italic as set.
     */
    public boolean setItalic(boolean italic) {
       // Clearing italic stores null; the checks compare against "italic" exactly.
       fontStyle = italic ? "italic" : null;
       NXJDataView dataView = containingDataView;
       if (dataView.us$isInitCalled())
       {
         defaultModified = true;
         visualChanged = true;
       }
       if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
       {
          dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = italic ? "italic" : null;
       }
       return italic;
    }



    /**
     * Sets the italic property of the field for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param italic the italic property of the field.
     * @return italic as set.
     */
    public boolean setItalic(int recordNumber, boolean italic) {
       NXJDataView dataView = containingDataView;
       if (dataView.us$isInitCalled())
       {
         defaultModified = true;
         visualChanged = true;
       }
       if (dataView.getCurrentRecordNumber() == recordNumber)
       {
           setItalic(italic);
       }
       else if (isMultiValued() && !dataView.isInFindMode()) 
       {
          dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).fontStyle = italic ? "italic" : null;
       }
       else {
           this.fontStyle = italic ? "italic" : null;        
       }
       return italic;
    }

    /**
     * Sets the italic property of the field for all currently acquired records.  
     * 
     * @param italic the italic property of the field.
     * @return italic as set.
     */
    public boolean setItalicForAllRecords(boolean italic) {
       NXJDataView dataView = containingDataView;
       if (dataView.us$isInitCalled())
       {
         defaultModified = true;
         visualChanged = true;
       }
       fontStyle = italic ? "italic" : null;
       if (isMultiValued() && !dataView.isInFindMode())
       {
           int n = dataView.getRecordCount();

           for (int i = 1; i <= n; i++)
           {
              dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).fontStyle = italic ? "italic" : null;
           }
       }
       return italic;
    }

    public String us$setFontStyle(String s) {
       fontStyle = s;
       NXJDataView dataView = containingDataView;
       if (dataView.us$isInitCalled())
       {
         defaultModified = true;
         visualChanged = true;
       }
       // Same find-mode rule as us$setFontWeight: the current record's model is not updated during
       // on-find.
       if (isMultiValued() && !dataView.isInFindMode()) 
       {
          dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).fontStyle = s;
       }
       return s;
    }


    public boolean isUnderline() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration);
        }
        else
        {
           return "underline".equals(textDecoration);
        }
    }

    /**
     * Returns the underline value of the field for a specific record.
     *
     * @param recordNumber the specified record
     * @return true if the field is underlined.
     */
    public boolean isUnderline(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return "underline".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration);
        }
        else
        {
           return "underline".equals(textDecoration);
        }
    }


    /** 
     * Sets the underline value of the field.
     *
     * @param underline a boolean to set an underline for the field
     * @return the value passed in.
     */
    public boolean setUnderline(boolean underline) {
        // Underline and strikethrough share textDecoration, so setting one replaces the other.
        // Passing false clears either one.
        textDecoration = underline ? "underline" : null;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = underline ? "underline" : null;
        }
        return underline;
    }


    /**
     * Sets the underline value of the field, for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param underline a boolean to set an underline for the field
     * @return the value passed in.
     */
    public boolean setUnderline(int recordNumber, boolean underline) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber)
        {
            setUnderline(underline);
        }
        else if (isMultiValued() && !dataView.isInFindMode()) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration = underline ? "underline" : null;
        }
        else {
            this.textDecoration = underline ? "underline" : null;
        }
        return underline;
    }

    /**
     * Sets the underline value of the field for all currently acquired records.  
     *
     * @param underline a boolean to set an underline for the field
     * @return the value passed in.
     */
    public boolean setUnderlineForAllRecords(boolean underline) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        textDecoration = underline ? "underline" : null;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = underline ? "underline" : null;
            }
        }
        return underline;
    }


    public boolean isStrikethrough() {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode())
        {
           return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration);
        }
        else
        {
           return "line-through".equals(textDecoration);
        }
    }


    /**
     * Gets the strikethrough property of this field for a specific record.
     * 
     * @param recordNumber the specified record
     * @return true if the field has a strikethrough.
     */
    public boolean isStrikethrough(int recordNumber) {
        NXJDataView dataView = containingDataView;
        if (isMultiValued() && !dataView.isInFindMode() && dataView.getCurrentRecordNumber() != recordNumber) 
        {
           return "line-through".equals(dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration);
        }
        else
        {
           return "line-through".equals(textDecoration);
        }
    }

    /**
     * Sets the strikethrough property of this field.
     *
     * @param strike true for a strikethrough
     * @return the strikethrough property as set.
     */
    public boolean setStrikethrough(boolean strike) {
        // Writing "line-through" removes any underline, because both live in the same field.
        textDecoration = strike ? "line-through" : null;
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = strike ? "line-through" : null;
        }
        return strike;
    }    

    /**
     * Sets the strikethrough property of this field for a specific record.
     *
     * @param recordNumber the record number of the record whose field value is to be set.
     * @param strike true for a strikethrough
     * @return the strikethrough property as set.
     */
    public boolean setStrikethrough(int recordNumber, boolean strike) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        if (dataView.getCurrentRecordNumber() == recordNumber)
        {
            setStrikethrough(strike);
        }
        else if (isMultiValued() && !dataView.isInFindMode()) 
        {
           dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), recordNumber).textDecoration = strike ? "line-through" : null;
        }
        else {
            this.textDecoration = strike ? "line-through" : null;
        }
        return strike;
    }

    /**
     * Sets the strikethrough property of this field for all currently acquired records.  
     * 
     * @param strike true for a strikethrough
     * @return the strikethrough property as set.
     */
    public boolean setStrikethroughForAllRecords(boolean strike) {
        NXJDataView dataView = containingDataView;
        if (dataView.us$isInitCalled())
        {
           defaultModified = true;
           visualChanged = true;
        }
        textDecoration = strike ? "line-through" : null;
        if (isMultiValued() && !dataView.isInFindMode())
        {
            int n = dataView.getRecordCount();

            for (int i = 1; i <= n; i++)
            {
               dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i).textDecoration = strike ? "line-through" : null;
            }
        }
        return strike;
    }

    public String us$setTextDecoration(String s) {
       textDecoration = s;
       NXJDataView dataView = containingDataView;
       if (dataView.us$isInitCalled())
       {
         defaultModified = true;
         visualChanged = true;
       }
       // Accepts any decoration string. Only "underline" and "line-through" are recognised by the
       // checks above.
       if (isMultiValued() && !dataView.isInFindMode()) 
       {
          dataView.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dataView.getCurrentRecordNumber()).textDecoration = s;
       }
       return s;
    }

   final public void rejectOperation() {
      // Rejection is handled by the containing data view; nothing is stored on the field.
      containingDataView.rejectOperation();
   }

    /*################ Command Parameter ################*/
    /**
     * Gets the doubleClickCommandParameter property value bound to this field.
     * 
     * @return the double-click parameter applied to this field.
     * 
     * @see #us$getCommandParameter
     */
    public Object getDoubleClickCommandParameter() {
        return doubleClickCommandParameter;
    }

    public Object us$getCommandParameter() {
        // The command parameter and the double-click parameter are the same value.
        return getDoubleClickCommandParameter();
    }

    /** 
     * Sets the doubleClickCommandParameter property value bound to this field.
     * 
     * @param parameter the double-click parameter for this field.
     *
     * @return the argument passed in.
     *
     * @see #us$setCommandParameter
     */
    public Object setDoubleClickCommandParameter(Object parameter) {
        
		  doubleClickCommandParameter = parameter;

        return parameter;

    }

    public Object us$setCommandParameter(Object parameter) {
          return setDoubleClickCommandParameter(parameter);
    }

    /**
     * Gets the debugger attributes of this field.
     *
     * @return the attributes from NXJDebuggerData.
     */
    private String[] us$getAttributes() {
       // The attributes come from NXJDebuggerData for this field, viewed as a NullableField.
       return NXJDebuggerData.getAttributes((NullableField)this);
    }
    
    public void setSkipped() {
       NXJForm f = getContainingDataView().getContainingForm();
       // Skipping also turns off stop-for-input, so a skipped field is not enabled for input.
       if (!isSkipped) {
          saveStopForInput = stopForInput;
       }
       isSkipped = true;
       stopForInput = false;
       // The browser is refreshed only once the form's before phase is complete; earlier changes
       // are part of the first rendering.
       if (f.us$isBeforeFormComplete()) {
          getContainingDataView().us$setBrowserRefresh(true);
       }
    }
    
    public boolean setSkipped(boolean value) {
       // Setting the same state again does nothing and requests no refresh.
       if (value != isSkipped){
          if (value) {
             setSkipped();
          } else {
             isSkipped = false;
             // Unskipping restores saveStopForInput, the stop-for-input state saved when the
             // field was skipped.
             stopForInput = saveStopForInput;
             if (getContainingDataView().getContainingForm().us$isBeforeFormComplete()) {
                getContainingDataView().us$setBrowserRefresh(true);
             }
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
    
    public void us$setAutoComplete(boolean isAutoComplete) {
        this.isAutoComplete = isAutoComplete;
    }
    
    public boolean us$isAutoComplete() {
        return this.isAutoComplete;
    }

    public void setAutoCompleteOptions(List options) {
        // Any assignment, including null, marks the list as changed for the next rendering.
        this.autoCompleteListChanged = true;
        this.autoCompleteOptions = options;
        // Only a "text" view turns autocomplete on; other views leave the flag as it was, and this
        // method never turns it off.
        if ("text".equals(view)) {
            this.isAutoComplete = true;
        }
    }
    
    public List getAutoCompleteOptions() {
       return autoCompleteOptions;
    }

    public boolean us$autoCompleteListChanged() {
        return this.autoCompleteListChanged;
    }
    
    public void us$clearAutoCompleteListChanged() {
        this.autoCompleteListChanged = false;
    }
    
    public void setAutoCompleteOptionsFromString(String optionsStr) {
        if (optionsStr != null) {
            // String.split drops trailing empty pieces but keeps inner ones. For example, "a;;b;"
            // gives "a", "", "b". A null string leaves the options and the changed flag untouched.
            String[] options = optionsStr.split(";");
            List autoCompleteOptions = new ArrayList(options.length);
            for (int i = 0; i < options.length; i++) {
                autoCompleteOptions.add(options[i]);
            }
            setAutoCompleteOptions(autoCompleteOptions);
        }
    }

    public boolean us$isValueModified() {
        return valueModified;
    }
    
    public void us$clearValueModified() {
        valueModified = false;
    }

    public void us$assignZoomValue(Register value) {
        super.us$assignZoomValue(value);
        NXJDataView dataView = containingDataView;
        // A zoomed-in value runs the data-accept script only outside find mode. In find mode the
        // value is just assigned.
        if (!dataView.isInFindMode()) {
            try {
                onDataAccept();
            } catch (Exception e) {
                // A script failure is rethrown unchecked, and the message carries the field name
                // and the cause's text.
                throw new NXJManagerRuntimeException(this.getFieldName() + ".onDataAccept:" + e);
            }
        }
    }

    public void us$setInputRejected(boolean inRej) {
        // Only records the flag; setting it does not reject anything by itself.
        inputRejected = inRej;
    }

    public boolean us$wasInputRejected() {
        return inputRejected;
    }
}
