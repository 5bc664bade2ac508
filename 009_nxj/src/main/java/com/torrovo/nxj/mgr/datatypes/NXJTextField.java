/*
 * Keeps the state and behaviour of one text field inside a form's data view: display attributes,
 * input flags, traversal links, zoom settings, option lists, auto-complete lists and script event
 * hooks. For a multi-valued field, the style getters and setters go through the data view's
 * per-record MultiValuedFieldDataModel, while the field's own attributes hold the current record's
 * copy. us$saveToMultiValuedData and us$loadFromMultiValuedData move that copy between the field
 * and a record. The style setters raise defaultModified and visualChanged only after the data
 * view's init has been called; setVisible(boolean) is the exception and always raises them. Value
 * changes go through us$notifyValueChanged, which runs the whenValueChanges hook once per change
 * and reports script failures to the session instead of throwing them.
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
 * Adds presentation, input and navigation behaviour on top of the value handling that NXJText and
 * its ancestors provide, such as getType, dbNull, parseStringTextValue and isMultiValued. The
 * interfaces let callers treat the field as a nullable text field, dispatch field events to the
 * stub methods below, and read its double-click command parameter.
 */
public class NXJTextField extends NXJText implements NullableTextField, FieldEventListener, NXJCommandParameter {
    /**
     * Width passed to formatNullDisplayValue when the value is a database null. Both constructors
     * set it to 100 before anything else can read it.
     */
    private int fieldLength;
    /**
     * Stored and returned by the auto-accept accessors only; nothing in this class reads it for
     * any other purpose.
     */
    private boolean autoAccept;
    /**
     * The field's own visibility, which is also the current record's copy for a multi-valued
     * field. us$saveToMultiValuedData and us$loadFromMultiValuedData copy it to and from each
     * record's data model.
     */
    private boolean visible = true;
    private String styleClass;
    private String foregroundColor;
    private String backgroundColor;
    private String fontFamily;
    private String fontSize;
    private String fontWeight;
    private String fontStyle;
    private String textDecoration;
    /**
     * First term of isEnabled. setSkipped clears it, and the restore methods below can put back a
     * saved value.
     */
    private boolean stopForInput = true;
    /**
     * Value that stopForInput had just before the first setSkipped call; unskipping restores it.
     * It is separate from saveStopForInputFlag, which belongs to us$saveStopForInputState and
     * us$restoreStopForInputState.
     */
    private boolean saveStopForInput = true;
    /**
     * When false, a non-target field reports itself disabled while its data view is in find mode,
     * as worked out in isEnabled.
     */
    private boolean findable = true;
    private String fyiMessage;
    private int caseConversion;
    private int displayJustify;
    /**
     * Format string as returned by NXJType.validateDisplayFormat in setFormat. A null value makes
     * getDisplayFormatter fall back to the superclass formatter.
     */
    private String displayFormatter;
    private boolean password;

    // flags telling which event sections this field executes
    protected boolean us$executesCodeBeforeInput;
    /**
     * Each flag is read back only by its matching us$has...Section(s) method. This class never
     * assigns any of them, so they keep the value set by code outside it, or false.
     */
    protected boolean us$executesCodeAfterInput;
    protected boolean us$executesDataAcceptValueChanges;
    protected boolean us$executesSearchRangeAccept;

    /**
     * Back link used when moving backwards. setNextField writes it into the next field, which must
     * be on the same form as this one.
     */
    private NullableField traversalOrderPrevField;
    /**
     * Forward traversal target. setNextField only accepts a field whose containing form is this
     * field's form.
     */
    private NullableField nextField;

    /**
     * Widget type name. us$hasOptions treats "SELECT" as supporting options, and the
     * FIELD_DOES_NOT_SUPPORT_OPTIONS messages quote it.
     */
    private String visualFieldType;
    private boolean required;

    /**
     * Returned by getReadersField and set only through us$setReadersField.
     */
    private boolean readersField;
    private boolean updateable = true;

    private String zoomFormName;
    // bit 1: active in find mode, bit 2: active in normal mode
    private int zoomActiveMode = 3;
    /**
     * Raw enable flag. getZoomEnabled adds a security check on the zoom form's roles, while
     * us$getZoomForm reads this flag directly.
     */
    private boolean zoomEnabled;
    private boolean autoZoom;
    private int zoomConsistencyMode;
    /**
     * Default 1. It is stored and returned without interpretation in this class.
     */
    private int zoomReturnValues = 1;
    private NXJZoomReturnValuesInto zoomReturnValuesInto;

    /**
     * Current option list of an option-capable field. It is replaced through us$setValidValues, or
     * loaded from a record by us$loadFromMultiValuedData when the field has multi-valued options.
     */
    private com.torrovo.pub.NameValuePair[] validValues;
    /**
     * validValuesChanged is exposed through us$getValidValuesChanged and is set by
     * us$setValidValues. validValuesChangedInFindMode remembers a list change made while
     * multi-valued, so that us$saveToMultiValuedData can decide whether a record should see it as
     * changed.
     */
    private boolean validValuesChanged = false;
    private boolean validValuesChangedInFindMode = false;

    /**
     * Opaque value returned by both the double-click and the command-parameter accessors, which
     * share this one slot.
     */
    private Object doubleClickCommandParameter;

    // flag used to hold the skipped state if the field has been skipped
    private boolean isSkipped = false;
    /**
     * Raised by the visual setters and reported by us$defaultVisualModified. No method in this
     * class clears it again.
     */
    private boolean defaultModified = false;

    /* for value changes method */
    private boolean valueChanged = false;
    private boolean valueModified = false;
    /**
     * Raised by the visual setters and by us$setVisualChanged, and cleared by
     * us$clearVisualChanged.
     */
    private boolean visualChanged = false;
    /* multi options */
    private boolean hasMultiValuedOptions = false;

    /**
     * Both stay null until the matching us$save...State call. The restore methods do nothing while
     * they are null and never reset them, so a restore can be repeated and gives the same value
     * each time.
     */
    private Boolean saveUpdateableFlag;
    private Boolean saveStopForInputFlag;

    /**
     * View name checked by two methods: "dialog_field" makes us$hasOptions true, and "text" lets
     * setAutoCompleteOptions switch auto-complete on.
     */
    private String view;

    /** AutoComplete Code **/
    private boolean isAutoComplete;


    /**
     * Raw list given to setAutoCompleteOptions, stored without copying here.
     * autoCompleteListChanged marks that it was replaced and is cleared by
     * us$clearAutoCompleteListChanged.
     */
    private List autoCompleteOptions;
    private boolean autoCompleteListChanged;

    /**
     * Set and read only through us$setInputRejected and us$wasInputRejected; no logic in this
     * class changes it.
     */
    private boolean inputRejected;

    /**
     * Private and throwing, so even a reflective call to the no-argument constructor fails; every
     * field must be built with a container and a name.
     */
    private NXJTextField() {
        throw new IllegalStateException();
    } // disallow default

    /**
     * Each instance starts with a field length of 100. The five-argument constructor overwrites it
     * right after this one returns.
     */
    public NXJTextField(NXJContainer container, String name, boolean isIdentifier, boolean isTarget) {
        super(container, name, isIdentifier, isTarget);

        us$setFieldLength(100); //set default length of TextField to 100
    }

    public NXJTextField(NXJContainer container, String name, boolean isIdentifier, boolean isTarget, int fieldLength) {
        this(container, name, isIdentifier, isTarget);

        us$setFieldLength(fieldLength);
    }

    /**
     * The root data view is the form itself, so a field there keeps its plain name while a nested
     * one gets a prefix. For example, field "amount" in data view "lines" gives "lines:amount",
     * while the same field directly on the form gives "amount".
     */
    public String getFieldName() {
        String name = getName();
        NXJDataView dv = getContainingDataView();
        if (dv != dv.getContainingForm()) {
            // in a non-root dataview, return the qualified name
            name = dv.getDataViewName() + ':' + name;
        }
        return name;
    }

    public String getQualifiedFieldName() {
        return getQualifiedName();
    }

    /**
     * Final, so every field reports the session of its containing data view, with no override
     * possible.
     */
    public final NXJSession getSession() {
        return getContainingDataView().getSession();
    }

    /**
     * Finds a form of the given class through the containing data view.
     *
     * @param target the form class
     *
     * @throws NXJManagerRuntimeException
     */
    public NXJForm us$findForm(Class target) throws NXJManagerRuntimeException {
        return getContainingDataView().us$findForm(target);
    }

    public int getFieldLength() {
        return fieldLength;
    }

    /**
     * Being final, the call from the constructor always runs this body and never a subclass
     * override. The length is not validated, so zero or negative values are stored as given.
     */
    public final void us$setFieldLength(int length) {
        fieldLength = length;
    }

    public boolean getAutoAccept() {
        return autoAccept;
    }

    /**
     * Returns the argument rather than re-reading the field, as most setters in this class do.
     */
    public boolean setAutoAccept(boolean autoAccept_) {
        autoAccept = autoAccept_;
        return autoAccept_;
    }

    /**
     * Auto-edit has no state here: the getter is fixed at false and the setter ignores its
     * argument.
     */
    public boolean getAutoEdit() {
        return false;
    }

    public void setAutoEdit(boolean autoEdit) {
        /* not implemented */ ;
    }

    /**
     * Returns the field's own flag, without consulting any per-record model.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * The field itself holds the current record's visibility, so the data model is read only for
     * another record. For example, if the current record is 2, isVisible(2) returns the field
     * flag, while isVisible(5) on a multi-valued field outside find mode reads record 5's model.
     */
    public boolean isVisible(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return dataModel.visible;
        }
        return visible;
    }

    /**
     * Unlike the other style setters, this one raises defaultModified and visualChanged even
     * before the data view's init has been called. The current record's model is updated outside
     * find mode, or during the on-find phase, so the record keeps the new value when it is saved
     * or reloaded.
     */
    public boolean setVisible(boolean visible_) {
        visible = visible_;
        NXJDataView dv = containingDataView;
        defaultModified = true;
        visualChanged = true;
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.visible = visible_;
        }
        return visible_;
    }

    /**
     * Chooses a target in three steps. The current record goes through setVisible(boolean), so
     * both the field and its model change. Another record of a multi-valued field outside find
     * mode changes only that record's model. Any other case sets the field flag, because such
     * fields have no per-record copies.
     */
    public boolean setVisible(int record, boolean visible) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setVisible(visible);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.visible = visible;
        } else {
            this.visible = visible;
        }
        return visible;
    }

    /**
     * Records are numbered from 1 to getRecordCount() inclusive; with a count of 0 the loop body
     * never runs and only the field flag changes. In find mode only the field flag is set.
     */
    public boolean setVisibleForAllRecords(boolean visible_) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        visible = visible_;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.visible = visible_;
            }
        }
        return visible_;
    }

    /**
     * For a multi-valued field outside find mode, the current record's model is the source, not
     * the field's own copy. Otherwise the field attribute is returned.
     */
    public String getStyleClass() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return dataModel.styleClass;
        }
        return styleClass;
    }

    /**
     * Same rule as isVisible(int): the field attribute stands for the current record, and any
     * other record of a multi-valued field outside find mode is read from its model.
     */
    public String getStyleClass(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return dataModel.styleClass;
        }
        return styleClass;
    }

    /**
     * The field attribute always changes. The flags are raised only once init has been called, and
     * the model is written under the same find-mode rule as setVisible(boolean).
     */
    public String setStyleClass(String styleClass_) {
        styleClass = styleClass_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.styleClass = styleClass_;
        }
        return styleClass_;
    }

    /**
     * Same three-way choice as setVisible(int, boolean): current record, another multi-valued
     * record outside find mode, or the field attribute.
     */
    public String setStyleClass(int record, String styleClass) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setStyleClass(styleClass);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.styleClass = styleClass;
        } else {
            this.styleClass = styleClass;
        }
        return styleClass;
    }

    /**
     * Sets the field attribute and, for a multi-valued field outside find mode, each record's
     * model from 1 to getRecordCount().
     */
    public String setStyleClassForAllRecords(String styleClass_) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        styleClass = styleClass_;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.styleClass = styleClass_;
            }
        }
        return styleClass_;
    }

    /**
     * Background colour follows the same per-record rules as the style class.
     */
    public String getBackgroundColor() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return dataModel.backgroundColor;
        }
        return backgroundColor;
    }

    public String getBackgroundColor(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return dataModel.backgroundColor;
        }
        return backgroundColor;
    }

    /**
     * The field attribute is updated first and unconditionally, so it also changes in find mode
     * when the model is left alone.
     */
    public String setBackgroundColor(String backgroundColor_) {
        backgroundColor = backgroundColor_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.backgroundColor = backgroundColor_;
        }
        return backgroundColor_;
    }

    /**
     * Writing to the current record delegates to setBackgroundColor(String), so the flags may be
     * raised twice; the result is the same.
     */
    public String setBackgroundColor(int record, String backgroundColor) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setBackgroundColor(backgroundColor);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.backgroundColor = backgroundColor;
        } else {
            this.backgroundColor = backgroundColor;
        }
        return backgroundColor;
    }

    /**
     * The loop covers records 1 to getRecordCount(); in find mode only the field attribute is set.
     */
    public String setBackgroundColorForAllRecords(String backgroundColor_) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        backgroundColor = backgroundColor_;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.backgroundColor = backgroundColor_;
            }
        }
        return backgroundColor_;
    }

    /**
     * Font family follows the same per-record rules as the style class.
     */
    public String getFontFamily() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return dataModel.fontFamily;
        }
        return fontFamily;
    }

    public String getFontFamily(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return dataModel.fontFamily;
        }
        return fontFamily;
    }

    /**
     * The model is written outside find mode or during the on-find phase.
     */
    public String setFontFamily(String fontFamily_) {
        fontFamily = fontFamily_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.fontFamily = fontFamily_;
        }
        return fontFamily_;
    }

    /**
     * Same three-way target choice as the other per-record setters.
     */
    public String setFontFamily(int record, String fontFamily) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setFontFamily(fontFamily);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.fontFamily = fontFamily;
        } else {
            this.fontFamily = fontFamily;
        }
        return fontFamily;
    }

    /**
     * Applies the family to the field and, for multi-valued fields outside find mode, to every
     * record's model.
     */
    public String setFontFamilyForAllRecords(String fontFamily_) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontFamily = fontFamily_;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.fontFamily = fontFamily_;
            }
        }
        return fontFamily_;
    }

    /**
     * Font size is kept as a string and follows the same per-record rules.
     */
    public String getFontSize() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return dataModel.fontSize;
        }
        return fontSize;
    }

    public String getFontSize(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return dataModel.fontSize;
        }
        return fontSize;
    }

    /**
     * The string is stored as given, without parsing or checks.
     */
    public String setFontSize(String fontSize_) {
        fontSize = fontSize_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.fontSize = fontSize_;
        }
        return fontSize_;
    }

    /**
     * Same three-way target choice as the other per-record setters.
     */
    public String setFontSize(int record, String fontSize) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setFontSize(fontSize);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.fontSize = fontSize;
        } else {
            this.fontSize = fontSize;
        }
        return fontSize;
    }

    /**
     * Updates every record's model from 1 to getRecordCount() for a multi-valued field outside
     * find mode.
     */
    public String setFontSizeForAllRecords(String fontSize_) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontSize = fontSize_;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.fontSize = fontSize_;
            }
        }
        return fontSize_;
    }

    /**
     * Foreground colour follows the same per-record rules as the background colour.
     */
    public String getForegroundColor() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return dataModel.foregroundColor;
        }
        return foregroundColor;
    }

    public String getForegroundColor(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return dataModel.foregroundColor;
        }
        return foregroundColor;
    }

    /**
     * Same flag and model handling as setBackgroundColor(String).
     */
    public String setForegroundColor(String foregroundColor_) {
        foregroundColor = foregroundColor_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.foregroundColor = foregroundColor_;
        }
        return foregroundColor_;
    }

    /**
     * Same three-way target choice as the other per-record setters.
     */
    public String setForegroundColor(int record, String foregroundColor) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setForegroundColor(foregroundColor);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.foregroundColor = foregroundColor;
        } else {
            this.foregroundColor = foregroundColor;
        }
        return foregroundColor;
    }

    /**
     * Applies the colour to the field and, outside find mode, to every record's model of a
     * multi-valued field.
     */
    public String setForegroundColorForAllRecords(String foregroundColor_) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        foregroundColor = foregroundColor_;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.foregroundColor = foregroundColor_;
            }
        }
        return foregroundColor_;
    }

    /**
     * Blink has no state here: the getter is fixed at false and the setter ignores its argument.
     */
    public boolean getBlink() {
        return false;
    }

    public void setBlink(boolean blink) {
        /* not implemented */ ;
    }

    public boolean isPassword() {
        return password;
    }

    /**
     * Returns the result of the assignment, which is the new value.
     */
    public boolean setPassword(boolean password) {
        return this.password = password;
    }

    public boolean getEchoed() {
        return !isPassword();
    }

    /**
     * Echoing is the inverse of the password flag. For example, setEchoed(false) stores password =
     * true, and the method returns !true, which is false, the value just requested.
     */
    public boolean setEchoed(boolean echoed) {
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
     * Low intensity and reverse have no state here: both getters are fixed at false and both
     * setters ignore their arguments.
     */
    public boolean getLowIntensity() {
        return false;
    }

    public void setLowIntensity(boolean lowIntensity) {
    }

    public boolean getRequired() {
        return required;
    }

    public boolean setRequired(boolean required) {
        return this.required = required;
    }

    public boolean getReverse() {
        return false;
    }

    public void setReverse(boolean reverse) {
        /* not implemented */ ;
    }

    /**
     * Saved and restored by us$saveUpdateableState and us$restoreUpdateableState.
     */
    public boolean getUpdateable() {
        return updateable;
    }

    public boolean setUpdateable(boolean updateable) {
        this.updateable = updateable;
        return updateable;
    }

    /**
     * Position, help-form position and window size are not stored: each getter returns 0 and each
     * setter ignores its argument.
     */
    public int getColumn() {
        return 0;
    }

    public void setColumn(int column) {
        /* not implemented */ ;
    }

    public int getHelpFormColumn() {
        return 0;
    }

    public void setHelpFormColumn(int helpFormColumn) {
        /* not implemented */ ;
    }

    public int getHelpFormRow() {
        return 0;
    }

    public void setHelpFormRow(int helpFormRow) {
        /* not implemented */ ;
    }

    public int getRow() {
        return 0;
    }

    public void setRow(int row) {
        /* not implemented */ ;
    }

    public int getWindowHeight() {
        return 0;
    }

    public void setWindowHeight(int height) {
        /* not implemented */ ;
    }

    public int getWindowWidth() {
        return 0;
    }

    public void setWindowWidth(int width) {
        /* not implemented */ ;
    }

    public int getCaseConversion() {
        return caseConversion;
    }

    /**
     * Stores and returns the value without checking its range.
     */
    public int setCaseConversion(int caseConversion_) {
        caseConversion = caseConversion_;
        return caseConversion;
    }

    /**
     * Type codes 8 to 11 reject justification, with the localised DJ_NOT_SUPPORTED message naming
     * the type. Every other type returns the stored value.
     */
    public int getDisplayJustify() {
        short type = super.getType();
        switch (type) {
            case 8:
            case 9:
            case 10:
            case 11:
                throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
                        new Object[]
                            {
                            NXJType.getNXJTypeName(type)
                            }));
        }
        return displayJustify;
    }

    /**
     * The type check comes before the store, so a rejected call leaves the stored justification
     * unchanged.
     */
    public int setDisplayJustify(int displayJustify) {
        short type = super.getType();
        switch (type) {
            case 8:
            case 9:
            case 10:
            case 11:
                throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DJ_NOT_SUPPORTED",
                        new Object[]
                            {
                            NXJType.getNXJTypeName(type)
                            }));
        }
        this.displayJustify = displayJustify;
        return displayJustify;
    }

    /**
     * Alias of getFormat, so it throws for the same types.
     */
    public String getDisplayFormat() {
        return getFormat();
    }

    /**
     * Only type codes 9 to 11 are rejected here, whereas setFormat also rejects 8, so for type 8
     * the stored value is returned. A null format is returned as null. Otherwise toString on the
     * String returns the same text.
     */
    public String getFormat() {
        final String t = displayFormatter;
        short type = super.getType();
        switch (type) {
            case 9:
            case 10:
            case 11:
                throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
                        new Object[]
                            {
                            NXJType.getNXJTypeName(type)
                            }));
        }
        if (t == null) {
            return null;
        }
        return t.toString();
    }
    /**
     * Performs no type check, so it can be called for any type, for example from getDisplayValue.
     */
    protected String getDisplayFormatter() {
        // the field's own format, falling back to the superclass formatter
        final String t = displayFormatter;
        if (t != null) {
            return t;
        }
        return super.getDisplayFormatter();
    }

    /**
     * Alias of setFormat, with the same type checks and the same field-name tagging on failure.
     */
    public void setDisplayFormat(String displayFormat) throws NXJDisplayFormatException {
        setFormat(displayFormat);
    }

    /**
     * The type check sits inside the try, so its exception is also tagged with the field name
     * before it is rethrown. The stored value is the validated form returned by
     * NXJType.validateDisplayFormat, while the caller gets back the raw argument. A null argument
     * clears the format and makes getDisplayFormatter fall back to the superclass.
     */
    public String setFormat(String s) throws NXJDisplayFormatException {
        short type = super.getType();
        try {
            switch (type) {
                case 8:
                case 9:
                case 10:
                case 11:
                    throw new NXJDisplayFormatException(ManagerMsg.getMessage(NXJSession.us$findSession().us$getLocale(), "DF_NOT_SUPPORTED",
                            new Object[]
                                {
                                NXJType.getNXJTypeName(type)
                                }));
            }
            if (s == null) {
                displayFormatter = null;
            } else {
                displayFormatter = (String) NXJType.validateDisplayFormat(NXJSession.us$findSession().us$getLocale(), s, super.getType());
            }
        } catch (NXJDisplayFormatException e) {
            // Add name of field being formatted to exception text.
            e.setFieldName(getFieldName());
            throw e;
        }
        return s;
    }

    /**
     * Help archive and help form name are not stored: the getters return null and the setters
     * ignore their arguments.
     */
    public String getHelpArchive() {
        return null;
    }

    public void setHelpArchive(String archive) {
        /* not implemented */ ;
    }

    public String getHelpFormName() {
        return null;
    }

    public void setHelpFormName(String helpFormName) {
        /* not implemented */ ;
    }

    /* Returns the field to move to when tabbing backwards from this field. */
    public NullableField us$getTraversalOrderPreviousField() {
        return traversalOrderPrevField;
    }

    // Used for travelling backward. Set in the setNextField method.
    public void us$setTraversalOrderPreviousField(NullableField previousField) {
        // Rejects a field from another form with IllegalArgumentException carrying the
        // FIELD_ON_WRONG_FORM message. Calling a method on a null argument throws
        // NullPointerException.
        NXJForm ownerForm = getContainingDataView().getContainingForm();
        if (previousField.getContainingDataView().getContainingForm() != ownerForm) {
            throw new IllegalArgumentException(ownerForm.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
        }
        traversalOrderPrevField = previousField;
    }

    public NullableField getNextField() {
        return nextField;
    }

    /**
     * Validates the form the same way as us$setTraversalOrderPreviousField.
     */
    public NullableField setNextField(NullableField ref) {
        NXJForm ownerForm = getContainingDataView().getContainingForm();
        if (ref.getContainingDataView().getContainingForm() != ownerForm) {
            throw new IllegalArgumentException(ownerForm.getSession().us$getMessage("FIELD_ON_WRONG_FORM"));
        }
        nextField = ref;
        // The back link is written only once the form reports that field init is complete. Before
        // that, only the forward link is stored.
        if (ownerForm.us$isFieldInitComplete()) {
            nextField.us$setTraversalOrderPreviousField(this);
        }
        return ref;
    }

    /**
     * Resolves a qualified name through the owning form, then goes through
     * setNextField(NullableField), so the same-form check and back-link rules apply. An unknown
     * name throws IllegalArgumentException naming both the field and the form. The name is
     * returned as given.
     */
    public String setNextField(String nextField) {
        NXJForm ownerForm = getContainingDataView().getContainingForm();
        NullableField field = ownerForm.us$findQualifiedField(nextField);
        if (field == null) {
            throw new IllegalArgumentException(ownerForm.getSession().us$getMessage("NO_SUCH_FIELD", new Object[]
                {
                nextField, ownerForm.getFormName()
                }));
        }
        setNextField(field);
        return nextField;
    }

    public void us$setVisualFieldType(String visualFieldType) {
        this.visualFieldType = visualFieldType;
    }

    /**
     * A null visualFieldType is only traced, not rejected. The view check runs first, so a
     * "dialog_field" view supports options whatever the widget type; otherwise only "SELECT" does.
     * This answer gates every option method below.
     */
    public boolean us$hasOptions() {
        if (visualFieldType == null) {
            Trace.trace((short)23, 8, "Field.hasOptions: visualFieldType is null");
        }
        String v = us$getView();
        if ("dialog_field".equals(v)) {
            return true;
        }
        return "SELECT".equals(visualFieldType);
    }

    public boolean us$hasMultiValuedOptions() {
        return hasMultiValuedOptions;
    }

    /**
     * Decides whether option lists are stored per record; see us$setValidValues and
     * us$saveToMultiValuedData.
     */
    public void us$setMultiValuedOptions(boolean hasMultiValuedOptions) {
        this.hasMultiValuedOptions = hasMultiValuedOptions;
    }

    public boolean getStopForInput() {
        return stopForInput;
    }

    public boolean setStopForInput(boolean stopForInput_) {
        stopForInput = stopForInput_;
        return stopForInput_;
    }

    /**
     * All four conditions must hold. Example: a non-target field with findable false, in a data
     * view that is in find mode, fails the second term and is disabled even though stopForInput is
     * true. Target fields pass that term in any mode.
     */
    public boolean isEnabled() {
        return getStopForInput()
                && (us$isTarget() || (getFindable() || !getContainingDataView().isInFindMode()))
                && getContainingDataView().isEnabled()
                && getParentContainer().us$ancestorsVisible();
    }

    public String getFyiMessage() {
        return fyiMessage;
    }

    public String setFyiMessage(String fyiMessage_) {
        fyiMessage = fyiMessage_;
        return fyiMessage_;
    }

    //
    // Field event stubs
    //
    /**
     * Default implementation of {@link FieldEventListener#initField()}; does nothing.
     *
     * @throws java.lang.Exception
     */
    public void initField() throws Exception {
    }

    /**
     * Default implementation of {@link FieldEventListener#beforeField()}; does nothing.
     *
     * @throws java.lang.Exception
     */
    public void beforeField() throws Exception {
    }

    /**
     * Default implementation of {@link FieldEventListener#onDataAccept()}; does nothing.
     *
     * @throws java.lang.Exception
     */
    public void onDataAccept() throws Exception {
    }

    /**
     * Default implementation of {@link FieldEventListener#onSearchRangeAccept()}; does nothing.
     *
     * @throws java.lang.Exception
     */
    public void onSearchRangeAccept() throws Exception {
    }

    /**
     * Default implementation of {@link FieldEventListener#afterField()}; does nothing.
     *
     * @throws java.lang.Exception
     */
    public void afterField() throws Exception {
    }

    /**
     * Called when the field value changes; does nothing by default.
     *
     * @throws java.lang.Exception
     */
    public void whenValueChanges() throws Exception {
    }

    //
    // To determine what sections flag values to return.
    //
    /**
     * Returns true if the before event section is included in this object.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean us$hasBeforeEventSections() {
        return us$executesCodeBeforeInput;
    }

    /**
     * Returns true if the after event section is included in this object.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean us$hasAfterEventSections() {
        return us$executesCodeAfterInput;
    }

    /**
     * Returns true if the data accept / value changes sections are included in this object.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean us$hasDataAcceptValueChangesSections() {
        return us$executesDataAcceptValueChanges;
    }

    /**
     * Returns true if the search range accept event section is included in this object.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean us$hasSearchRangeAcceptSection() {
        return us$executesSearchRangeAccept;
    }

    /**
     * Set the zoom form. Slashes in the name are replaced by dots.
     *
     *
     * @param zoomFormName <CODE>String</CODE>
     */
    public void setZoomFormName(String zoomFormName) {
        // A null name is stored as null. Otherwise each '/' becomes '.', so "a/b/Form" is stored
        // as "a.b.Form".
        String fname = zoomFormName;
        if (fname != null) {
            fname = fname.replace('/', '.');
        }
        this.zoomFormName = fname;
    }

    /**
     * Returns the name of the zoom form.
     *
     *
     * @return <CODE>String</CODE>
     */
    public String getZoomFormName() {
        return zoomFormName;
    }

    /**
     * Sets whether this field has zoom enabled or disabled.
     *
     *
     * @param zoomEnabled <CODE>boolean</CODE>
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * Returns true if the field has zoom enabled and the session passes the zoom form's security check.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean getZoomEnabled() {
        // With a zoom form name set, the session must pass the security check against that form's
        // role list, or the result is false whatever zoomEnabled holds. With no name, only the
        // flag counts.
        if (zoomFormName != null) {
            NXJSession session = getContainingDataView().getContainingForm().getSession();
            if (!session.us$securityCheck(session.us$getSecurityContext().getFormRoleList(zoomFormName))) {
                return false;
            }
        }
        return zoomEnabled;
    }

    /**
     * Returns true if the field is zoom active. This means enabled plus active for the current mode.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean isZoomActive() {
        // The mode bit is 1 in find mode and 2 otherwise, masked against zoomActiveMode. Example:
        // mode 2 in find mode gives 2 & 1 = 0, so the field is inactive. The default 3 is active
        // in both modes.
        if (!getZoomEnabled()) {
            return false;
        }
        boolean inFindMode = getContainingDataView().isInFindMode();
        return ((zoomActiveMode & (inFindMode ? 1 : 2)) != 0)
                ? getZoomEnabled()
                : false;
    }

    /**
     * Sets zoom form active mode. This determines whether the field is zoom active in find or normal mode.
     *
     *
     * @param mode <CODE>int</CODE>
     */
    public void setZoomActiveMode(int mode) {
        // Stored without validation. A value of 0 makes isZoomActive and us$getZoomForm inactive
        // in both modes.
        zoomActiveMode = mode;
    }

    /**
     * Returns the zoom form active mode. This determines whether the field is zoom active in find or normal mode.
     *
     *
     * @return <CODE>int</CODE>
     */
    public int getZoomActiveMode() {
        return zoomActiveMode;
    }

    /**
     * Returns the automatically zoom flag.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean isAutoZoom() {
        return autoZoom;
    }

    /**
     * Returns the argument rather than re-reading the field.
     */
    public boolean setAutoZoom(boolean autoZoom_) {
        autoZoom = autoZoom_;
        return autoZoom_;
    }

    /**
     * Sets the consistency mode of the zoom form.
     *
     *
     * @param mode <CODE>int</CODE>
     */
    public void setZoomFormConsistencyMode(int mode) {
        zoomConsistencyMode = mode;
    }

    /**
     * Returns the consistency mode of the zoom form.
     *
     *
     * @return <CODE>int</CODE>
     */
    public int getZoomFormConsistencyMode() {
        return zoomConsistencyMode;
    }

    /**
     * Returns the zoom form. NULL is returned if the field does not have an active zoom form for the current mode.
     *
     *
     * @return <CODE>NextFormOption</CODE> - zoom form to be navigated to
     */
    public NextFormOption us$getZoomForm() {
        // Returns null for a null or empty name, a cleared zoomEnabled flag, or a mode bit that is
        // not set. Unlike getZoomEnabled, it applies no security check. A new NextFormOption is
        // built on each call.
        if (zoomFormName == null || "".equals(zoomFormName)) {
            return null;
        }
        // If field not enabled, don't return a zoom form
        if (!zoomEnabled) {
            return null;
        }
        // See if field is active for current mode.
        boolean inFindMode = getContainingDataView().isInFindMode();
        return ((zoomActiveMode & (inFindMode ? 1 : 2)) != 0)
                ? new NextFormOption(zoomFormName, 0, zoomConsistencyMode)
                : null;
    }

    /**
     * Sets which values the zoom form returns.
     *
     *
     * @param zoomReturnValues <CODE>int</CODE>
     */
    public void setZoomReturnValues(int zoomReturnValues) {
        this.zoomReturnValues = zoomReturnValues;
    }

    /**
     * Returns which values the zoom form returns.
     *
     *
     * @return <CODE>int</CODE>
     */
    public int getZoomReturnValues() {
        return zoomReturnValues;
    }

    /**
     * Sets the return values into object. Return values into records/fields in other forms.
     *
     *
     * @param returnValuesInto <CODE>NXJZoomReturnValuesInto</CODE>
     *
     * @return <CODE>NXJZoomReturnValuesInto</CODE>
     */
    public NXJZoomReturnValuesInto setZoomReturnValuesInto(NXJZoomReturnValuesInto returnValuesInto) {
        zoomReturnValuesInto = returnValuesInto;
        return returnValuesInto;
    }

    /**
     * Gets the returns values into object, returns values through records in other forms.
     *
     *
     * @return <CODE>NXJZoomReturnValuesInto</CODE>
     */
    public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
        return zoomReturnValuesInto;
    }

    /**
     * Gets the value of the field formatted according to its display format.
     */
    public String getDisplayValue() {
        // A database null is formatted by the superclass with fieldLength as width. Any other
        // value goes through NXJType.formatTextValue using the field's own format or the inherited
        // one.
        if (dbNull) {
            return super.formatNullDisplayValue(fieldLength);
        }
        return NXJType.formatTextValue(getDisplayFormatter(), getValue());
    }

    /**
     * Notify the field that its value has changed and run the whenValueChanges script. Scripts are not run
     * recursively.
     */
    public void us$notifyValueChanged() {
        // The data view is marked modified only for multi-valued or target fields. valueChanged is
        // raised in every case, even when the script below is skipped.
        if (isMultiValued() || us$isTarget()) {
            containingDataView.us$setModified();
            valueModified = true;
        }
        valueChanged = true;
        // A call made while a change is already in progress, for example from inside
        // whenValueChanges, returns here, so the script never re-enters itself.
        if (us$isValueCurrentlyChanging()) {
            return;
        }
        // The previous state is kept so that the finally block can restore it rather than simply
        // clearing it, which keeps nested notifications correct.
        boolean previousState = us$beginValueChange();
        String sectionName = getFieldName() + ".whenValueChanges";
        try {
            us$traceCodeSectionBegin(sectionName);
            whenValueChanges();
            us$traceCodeSectionEnd(sectionName);
        } catch (Exception e) {
            NXJSession session = getContainingDataView().getContainingForm().getSession();
            NXJFieldScriptException exception = new NXJFieldScriptException(this, "WHEN VALUE CHANGES", e, session.getClientLocale());
            us$traceCodeSectionEnd(sectionName, exception);
            session.us$reportSystemError(exception);
            return;
        } finally {
            us$endValueChange(previousState);
        }
    }

    /**
     * Sets the value of the field from a string value.
     *
     *
     * @param textValue
     */
    public void setValue(String textValue) throws NXJIllegalOperandException {
        // Parsing and conversion are handled entirely by parseStringTextValue, which can throw
        // NXJIllegalOperandException.
        parseStringTextValue(textValue);
    }

    /**
     * Returns true if the field value has changed.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean us$isValueChanged() {
        // Raised by us$notifyValueChanged and reset only by us$clearValueChanged.
        return valueChanged;
    }

    /**
     * Clears the field changed flag.
     */
    public void us$clearValueChanged() {
        valueChanged = false;
    }

    /**
     * Returns the field visual field attribute(s) have changed.
     *
     *
     * @return <CODE>boolean</CODE>
     */
    public boolean us$isVisualChanged() {
        return visualChanged;
    }

    /**
     * Clears the field visual attribute(s) changed flag.
     */
    public void us$clearVisualChanged() {
        visualChanged = false;
    }

    /**
     * Raises only visualChanged; defaultModified is left unchanged.
     */
    public void us$setVisualChanged() {
        visualChanged = true;
    }

    /**
     * Saves the updateable flag so it can be restored later.
     */
    public void us$saveUpdateableState() {
        // Save the original flag
        saveUpdateableFlag = new Boolean(updateable);
    }

    /**
     * Restores the saved updateable flag.
     */
    public void us$restoreUpdateableState() {
        // Without an earlier us$saveUpdateableState the flag stays as it is.
        if (saveUpdateableFlag != null) {
            updateable = saveUpdateableFlag.booleanValue();
        }
    }

    /**
     * Saves StopForInput flag.
     */
    public void us$saveStopForInputState() {
        // Independent of setSkipped, which keeps its own saved copy in saveStopForInput.
        saveStopForInputFlag = new Boolean(stopForInput);
    }

    /**
     * Restores StopForInput flag.
     */
    public void us$restoreStopForInputState() {
        // Without an earlier save the flag is left unchanged.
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

    /**
     * Builds the section path from the form name, the data view name for a nested view, the field
     * name and the section. Example: field "x" on the root view of form "F", with section
     * "x.whenValueChanges" as built by us$notifyValueChanged, gives "BEGIN code section
     * 'F.x.x.whenValueChanges' {". It returns at once when section tracing is off.
     */
    private void us$traceCodeSectionBegin(String section) {
        if (!NXJVariable.traceCodeSectionDebugEnabled) {
            return;
        }
        StringBuffer message = new StringBuffer("BEGIN code section '");
        NXJDataView dv = getContainingDataView();
        NXJForm root = dv.getContainingForm();
        message.append(root.getFormName());
        message.append('.');
        if (dv != root) {
            message.append(dv.getDataViewName());
            message.append('.');
        }
        message.append(getName());
        message.append('.');
        message.append(section);
        message.append("' {");
        Trace.trace((short)24, 8, message.toString());
    }

    /**
     * Closes the brace opened by us$traceCodeSectionBegin, with the same path and no trailing
     * brace.
     */
    private void us$traceCodeSectionEnd(String section) {
        if (!NXJVariable.traceCodeSectionDebugEnabled) {
            return;
        }
        StringBuffer message = new StringBuffer("} END code section '");
        NXJDataView dv = getContainingDataView();
        NXJForm root = dv.getContainingForm();
        message.append(root.getFormName());
        message.append('.');
        if (dv != root) {
            message.append(dv.getDataViewName());
            message.append('.');
        }
        message.append(getName());
        message.append('.');
        message.append(section);
        message.append('\'');
        Trace.trace((short)24, 8, message.toString());
    }

    /**
     * The exception's string form is appended right after "throwing exception" with no separator.
     */
    private void us$traceCodeSectionEnd(String section, Exception e) {
        if (!NXJVariable.traceCodeSectionDebugEnabled) {
            return;
        }
        StringBuffer message = new StringBuffer("} END code section '");
        NXJDataView dv = getContainingDataView();
        NXJForm root = dv.getContainingForm();
        message.append(root.getFormName());
        message.append('.');
        if (dv != root) {
            message.append(dv.getDataViewName());
            message.append('.');
        }
        message.append(getName());
        message.append('.');
        message.append(section);
        message.append("' throwing exception");
        message.append(e);
        Trace.trace((short)24, 8, message.toString());
    }

    /**
     * Evaluate the query associated with the field. This field has no query, so this always throws.
     *
     * @throws SQLException
     * @throws NXJDataConnectionException
     */
    public List us$evaluateListboxQuery() throws SQLException, NXJDataConnectionException {
        // As written here the method always throws IllegalStateException with FIELD_HAS_NO_QUERY
        // naming the field, so refetchOptions on this class fails.
        NXJForm root = getContainingDataView().getContainingForm();
        throw new IllegalStateException(root.getSession().us$getMessage("FIELD_HAS_NO_QUERY", new Object[]
            {
            getFieldName()
            }));
    }

    /**
     * Return the validValues of this field.
     */
    public com.torrovo.pub.NameValuePair[] us$getValidValues() {
        return validValues;
    }

    /**
     * Set the flag telling whether the validValues of this field changed.
     */
    public void us$setValidValuesChanged(boolean changed) {
        // Ignored for fields without options. The find-mode flag is set only for a multi-valued
        // field outside find mode or during the on-find phase; otherwise it keeps its old value.
        if (!us$hasOptions()) {
            return;
        }
        /* set the valid values changed flag */
        validValuesChanged = changed;
        NXJDataView dv = containingDataView;
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            validValuesChangedInFindMode = changed;
        }
    }

    /**
     * To know if the validValues of this field changed or not.
     */
    public boolean us$getValidValuesChanged() {
        return validValuesChanged;
    }

    /**
     * Does nothing for a field without options. Otherwise it stores the array as given and raises
     * validValuesChanged, and the find-mode flag is set to true only for a multi-valued field in
     * find mode.
     */
    private void us$setValidValues(com.torrovo.pub.NameValuePair[] validValues) {
        if (!us$hasOptions()) {
            return;
        }
        /* set the valid values NameValuePair[] to validValues */
        this.validValues = validValues;
        validValuesChanged = true;
        NXJDataView dv = containingDataView;
        if (isMultiValued() && dv.isInFindMode()) {
            validValuesChangedInFindMode = true;
        } else {
            validValuesChangedInFindMode = false;
        }
        // The current record's model receives the list only when options are per record, under the
        // same find-mode rule as the style setters.
        if (isMultiValued() && hasMultiValuedOptions && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.setValidValues(validValues);
        }
    }

    /**
     * Sets the validValues of this field from a list of NameValuePair objects.
     *
     * @param values List The list of valid values for this field
     */
    public void us$setValidValuesFromList(List values) {
        // A null list stays null rather than becoming an empty array, unlike both setOptions
        // methods.
        com.torrovo.pub.NameValuePair[] validValues;
        if (values == null) {
            validValues = null;
        } else {
            validValues = (com.torrovo.pub.NameValuePair[]) values.toArray(new com.torrovo.pub.NameValuePair[values.size()]);
        }
        us$setValidValues(validValues);
    }

    /**
     * To set the options array of this field with a List converted to NameValuePair array.
     *
     *
     * @param optionList_ List
     */
    public void setOptions(List optionList_) {
        // Fields without options throw IllegalStateException naming the method, the field and its
        // widget type. Each NameValuePair is copied into a new pair. Any other element uses its
        // toString for both name and value, so a null element throws NullPointerException. A null
        // list gives an empty array.
        final String sourceMethod = "setOptions()";
        if (!us$hasOptions()) {
            NXJForm root = getContainingDataView().getContainingForm();
            throw new IllegalStateException(root.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[]
                {
                sourceMethod, this.getFieldName(), visualFieldType
                }));
        }
        com.torrovo.pub.NameValuePair[] validValues;
        if (optionList_ != null) {
            int size = optionList_.size();
            validValues = new com.torrovo.pub.NameValuePair[size];
            for (int i = 0; i < size; i++) {
                Object o = optionList_.get(i);
                if (o instanceof com.torrovo.pub.NameValuePair) {
                    com.torrovo.pub.NameValuePair nvp = (com.torrovo.pub.NameValuePair) o;
                    validValues[i] = new com.torrovo.pub.NameValuePair(nvp.getName(), nvp.getValue());
                } else {
                    String element = o.toString();
                    validValues[i] = new com.torrovo.pub.NameValuePair(element, element);
                }
            }
        } else {
            validValues = new com.torrovo.pub.NameValuePair[0];
        }
        us$setValidValues(validValues);
    }

    /**
     * To set the options array of thefield. A String containing the options is passed. Options containing the name and
     * value are separated by an '=' sign. If there is no '=' sign the name and value are set to the value of the
     * 'options' string. The individual options are separated by a ';'
     *
     *
     * @param option_ String
     */
    public void setOptions(String option_) {
        // StringTokenizer skips empty segments, so "a=1;;b" gives two options: name "a" with value
        // "1", and "b" for both. Only the first '=' splits, so "k=v=w" gives name "k" and value
        // "v=w". A null string gives an empty array.
        final String sourceMethod = "setOptions()";
        if (!us$hasOptions()) {
            NXJForm root = getContainingDataView().getContainingForm();
            throw new IllegalStateException(root.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[]
                {
                sourceMethod, this.getFieldName(), visualFieldType
                }));
        }
        com.torrovo.pub.NameValuePair[] validValues;
        if (option_ != null) {
            StringTokenizer st = new StringTokenizer(option_, ";");
            // countTokens is taken before the loop and counts the same non-empty tokens that the
            // loop reads, so the array is filled exactly.
            validValues = new com.torrovo.pub.NameValuePair[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                int eq = tok.indexOf('=');
                if (eq != -1) {
                    validValues[i] = new com.torrovo.pub.NameValuePair(tok.substring(0, eq), tok.substring(eq + 1));
                } else {
                    validValues[i] = new com.torrovo.pub.NameValuePair(tok, tok);
                }
                i++;
            }
        } else {
            validValues = new com.torrovo.pub.NameValuePair[0];
        }
        us$setValidValues(validValues);
    }

    /**
     * Rerun the query to get the options for the field. Only valid for field types that can have options.
     *
     *
     * @throws java.lang.IllegalStateException If the field does not support options or the query fails
     */
    public void refetchOptions() throws IllegalStateException {
        // Any failure of the query, or of storing its result, is turned into IllegalStateException
        // carrying only the original message.
        final String sourceMethod = "refetchOptions()";
        if (!us$hasOptions()) {
            NXJForm root = getContainingDataView().getContainingForm();
            throw new IllegalStateException(root.getSession().us$getMessage("FIELD_DOES_NOT_SUPPORT_OPTIONS", new Object[]
                {
                sourceMethod, this.getFieldName(), visualFieldType
                }));
        }
        try {
            us$setValidValuesFromList(us$evaluateListboxQuery());
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Creates a MultiValuedData instance corresponding to this field's type.
     */
    public MultiValuedData us$createMultiValuedDataInstance() {
        // Creates a record of this field's type. A non-target field first runs
        // assignClearAddValue, whose failure is only printed, so record creation continues. Then
        // the field's current attributes are copied in, so a new record starts with the field's
        // present style.
        MultiValuedFieldData dataModel = new MultiValuedFieldData(getType());
        if (!us$isTarget()) {
            try {
                assignClearAddValue();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        us$saveToMultiValuedData(dataModel);
        return dataModel;
    }

    /**
     * Saves the field's MV attributes to the given MultiValuedData object.
     */
    public void us$saveToMultiValuedData(MultiValuedData mvData) {
        // Copies the field's current attributes into the record's model after the superclass has
        // saved its part. The option list is copied only when options are per record.
        super.us$saveToMultiValuedData(mvData);
        MultiValuedFieldData fData = (MultiValuedFieldData) mvData;
        // save MV data model attributes
        fData.fieldDataModel.visible = visible;
        fData.fieldDataModel.foregroundColor = foregroundColor;
        fData.fieldDataModel.backgroundColor = backgroundColor;
        fData.fieldDataModel.styleClass = styleClass;
        fData.fieldDataModel.fontFamily = fontFamily;
        fData.fieldDataModel.fontSize = fontSize;
        fData.fieldDataModel.fontWeight = fontWeight;
        fData.fieldDataModel.fontStyle = fontStyle;
        fData.fieldDataModel.textDecoration = textDecoration;
        if (hasMultiValuedOptions) {
            fData.fieldDataModel.setValidValues(validValues);
            boolean validValuesChangedFlag = validValuesChanged;
            // A change made in find mode counts for the record only while the view is populating a
            // find or is out of find mode. Example: validValuesChanged false, find-mode flag true
            // and the view not in find mode gives true.
            if (!validValuesChangedFlag && validValuesChangedInFindMode) {
                NXJDataView dv = containingDataView;
                validValuesChangedFlag = dv.isPopulatingFind() || !dv.isInFindMode();
            }
            fData.fieldDataModel.setValidValuesChanged(validValuesChangedFlag);
        }
    }

    /**
     * Loads the field's MV attributes from the given MultiValuedData object.
     *
     *
     * @param mvData The MultiValuedData object
     */
    public void us$loadFromMultiValuedData(MultiValuedData mvData) {
        // Restores the attributes written by us$saveToMultiValuedData, making the record's copy
        // the field's current state.
        super.us$loadFromMultiValuedData(mvData);
        MultiValuedFieldData fData = (MultiValuedFieldData) mvData;
        visible = fData.fieldDataModel.visible;
        foregroundColor = fData.fieldDataModel.foregroundColor;
        backgroundColor = fData.fieldDataModel.backgroundColor;
        styleClass = fData.fieldDataModel.styleClass;
        fontFamily = fData.fieldDataModel.fontFamily;
        fontSize = fData.fieldDataModel.fontSize;
        fontWeight = fData.fieldDataModel.fontWeight;
        fontStyle = fData.fieldDataModel.fontStyle;
        textDecoration = fData.fieldDataModel.textDecoration;
        if (hasMultiValuedOptions) {
            // With per-record options, the field's list is replaced by the record's list as
            // returned by getValidValues(true).
            validValues = fData.fieldDataModel.getValidValues(true);
        }
    }

    /**
     * Only the exact value "bold" counts, so a weight of "700" stored through us$setFontWeight
     * makes this return false.
     */
    public boolean isBold() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return "bold".equals(dataModel.fontWeight);
        }
        return "bold".equals(fontWeight);
    }

    public boolean isBold(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return "bold".equals(dataModel.fontWeight);
        }
        return "bold".equals(fontWeight);
    }

    /**
     * Stores "bold" or null, so setBold(false) also clears any other weight set through
     * us$setFontWeight.
     */
    public boolean setBold(boolean bold) {
        fontWeight = bold ? "bold" : null;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.fontWeight = bold ? "bold" : null;
        }
        return bold;
    }

    /**
     * Same three-way target choice as the other per-record setters, with the weight mapped to
     * "bold" or null.
     */
    public boolean setBold(int record, boolean bold) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setBold(bold);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.fontWeight = bold ? "bold" : null;
        } else {
            fontWeight = bold ? "bold" : null;
        }
        return bold;
    }

    /**
     * Applies "bold" or null to the field and, for multi-valued fields outside find mode, to every
     * record's model.
     */
    public boolean setBoldForAllRecords(boolean bold) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontWeight = bold ? "bold" : null;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.fontWeight = bold ? "bold" : null;
            }
        }
        return bold;
    }

    /**
     * Stores any weight string. The record model is written only outside find mode, without the
     * on-find case that setBold allows.
     */
    public String us$setFontWeight(String fontWeight_) {
        fontWeight = fontWeight_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.fontWeight = fontWeight_;
        }
        return fontWeight_;
    }

    /**
     * Only the exact value "italic" counts as italic.
     */
    public boolean isItalic() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return "italic".equals(dataModel.fontStyle);
        }
        return "italic".equals(fontStyle);
    }

    public boolean isItalic(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return "italic".equals(dataModel.fontStyle);
        }
        return "italic".equals(fontStyle);
    }

    /**
     * Stores "italic" or null, so setItalic(false) removes any other style set through
     * us$setFontStyle.
     */
    public boolean setItalic(boolean italic) {
        fontStyle = italic ? "italic" : null;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.fontStyle = italic ? "italic" : null;
        }
        return italic;
    }

    /**
     * Same three-way target choice as the other per-record setters.
     */
    public boolean setItalic(int record, boolean italic) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setItalic(italic);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.fontStyle = italic ? "italic" : null;
        } else {
            fontStyle = italic ? "italic" : null;
        }
        return italic;
    }

    /**
     * Applies "italic" or null to the field and, for multi-valued fields outside find mode, to
     * every record's model.
     */
    public boolean setItalicForAllRecords(boolean italic) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontStyle = italic ? "italic" : null;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.fontStyle = italic ? "italic" : null;
            }
        }
        return italic;
    }

    /**
     * Writes the current record's model only outside find mode, without the on-find case.
     */
    public String us$setFontStyle(String fontStyle_) {
        fontStyle = fontStyle_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.fontStyle = fontStyle_;
        }
        return fontStyle_;
    }

    /**
     * Underline and strikethrough share textDecoration, so at most one of them can be true at a
     * time.
     */
    public boolean isUnderline() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return "underline".equals(dataModel.textDecoration);
        }
        return "underline".equals(textDecoration);
    }

    public boolean isUnderline(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return "underline".equals(dataModel.textDecoration);
        }
        return "underline".equals(textDecoration);
    }

    /**
     * Replaces the shared decoration. For example, setUnderline(true) followed by
     * setStrikethrough(false) leaves textDecoration null, which removes the underline as well.
     */
    public boolean setUnderline(boolean underline) {
        textDecoration = underline ? "underline" : null;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.textDecoration = underline ? "underline" : null;
        }
        return underline;
    }

    /**
     * Same three-way target choice as the other per-record setters.
     */
    public boolean setUnderline(int record, boolean underline) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setUnderline(underline);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.textDecoration = underline ? "underline" : null;
        } else {
            textDecoration = underline ? "underline" : null;
        }
        return underline;
    }

    /**
     * Writes the shared decoration for the field and, for multi-valued fields outside find mode,
     * for each record from 1 to getRecordCount().
     */
    public boolean setUnderlineForAllRecords(boolean underline) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        textDecoration = underline ? "underline" : null;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.textDecoration = underline ? "underline" : null;
            }
        }
        return underline;
    }

    /**
     * True only for the exact value "line-through" in the shared decoration.
     */
    public boolean isStrikethrough() {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            return "line-through".equals(dataModel.textDecoration);
        }
        return "line-through".equals(textDecoration);
    }

    public boolean isStrikethrough(int record) {
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && dv.getCurrentRecordNumber() != record) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            return "line-through".equals(dataModel.textDecoration);
        }
        return "line-through".equals(textDecoration);
    }

    /**
     * setStrikethrough(true) overwrites any underline, because both use the same attribute.
     */
    public boolean setStrikethrough(boolean strikethrough) {
        textDecoration = strikethrough ? "line-through" : null;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.textDecoration = strikethrough ? "line-through" : null;
        }
        return strikethrough;
    }

    /**
     * Same three-way target choice as the other per-record setters.
     */
    public boolean setStrikethrough(int record, boolean strikethrough) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (dv.getCurrentRecordNumber() == record) {
            setStrikethrough(strikethrough);
        } else if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), record);
            dataModel.textDecoration = strikethrough ? "line-through" : null;
        } else {
            textDecoration = strikethrough ? "line-through" : null;
        }
        return strikethrough;
    }

    /**
     * Writes the shared decoration for the field and, for multi-valued fields outside find mode,
     * for every record.
     */
    public boolean setStrikethroughForAllRecords(boolean strikethrough) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        textDecoration = strikethrough ? "line-through" : null;
        if (isMultiValued() && !dv.isInFindMode()) {
            int rcount = dv.getRecordCount();
            for (int i = 1; i <= rcount; i++) {
                MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), i);
                dataModel.textDecoration = strikethrough ? "line-through" : null;
            }
        }
        return strikethrough;
    }

    /**
     * Stores any decoration string. The record model is written only outside find mode.
     */
    public String us$setTextDecoration(String textDecoration_) {
        textDecoration = textDecoration_;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && !dv.isInFindMode()) {
            MultiValuedFieldDataModel dataModel = dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(), dv.getCurrentRecordNumber());
            dataModel.textDecoration = textDecoration_;
        }
        return textDecoration_;
    }

    /**
     * Rejects the current operation on the containing data view.
     */
    public final void rejectOperation() {
        // Final, and delegates to the containing data view, so the rejection applies to the data
        // view's operation as a whole.
        containingDataView.rejectOperation();
    }

    /**
     * Get the command parameter associated with double click.
     *
     *
     * @return Object The double click command parameter value for Link/Click field.
     */
    public Object getDoubleClickCommandParameter() {
        return doubleClickCommandParameter;
    }

    /**
     * Get the command parameter associated with double click.
     *
     *
     * @return Object The double click command parameter value for Link/Click field.
     */
    public Object us$getCommandParameter() {
        // Shares one slot with the double-click parameter; the two getters always return the same
        // object.
        return getDoubleClickCommandParameter();
    }

    /**
     * Set the command parameter associated with double click.
     *
     *
     * @return Object The new double click command parameter value.
     */
    public Object setDoubleClickCommandParameter(Object parameter) {
        doubleClickCommandParameter = parameter;
        return parameter;
    }

    /**
     * Set the command parameter associated with double click.
     *
     *
     * @return Object The new double click command parameter value.
     */
    public Object us$setCommandParameter(Object parameter) {
        // Stores into the same slot as setDoubleClickCommandParameter.
        return setDoubleClickCommandParameter(parameter);
    }

    /**
     * Get the debugger attributes of this field.
     *
     *
     * @return String[] Collection of all the attributes
     */
    private String[] us$getAttributes() {
        // Delegates to NXJDebuggerData, passing this field as a NullableField.
        return NXJDebuggerData.getAttributes((NullableField) this);
    }

    /**
     * Mark this field as being skipped. Stop for input is turned off.
     */
    public void setSkipped() {
        // The current stopForInput is saved only on the first skip, so repeated calls do not
        // overwrite it with false. Example: with stopForInput true, two setSkipped calls still
        // leave saveStopForInput true. A browser refresh is requested only once the form's before
        // phase is complete.
        NXJForm form = getContainingDataView().getContainingForm();
        if (!isSkipped) {
            saveStopForInput = stopForInput;
        }
        isSkipped = true;
        stopForInput = false;
        if (form.us$isBeforeFormComplete()) {
            getContainingDataView().us$setBrowserRefresh(true);
        }
    }

    /**
     * Mark this field as being skipped or not. When unskipped, stop for input is restored.
     */
    public boolean setSkipped(boolean skipped) {
        // A request for the current state returns early, so there is no save and no refresh.
        // Unskipping restores stopForInput and requests the same conditional refresh as skipping.
        if (skipped == isSkipped) {
            return isSkipped;
        }
        if (skipped) {
            setSkipped();
        } else {
            isSkipped = false;
            // Unskipping restores saveStopForInput, the value stopForInput had before
            // setSkipped cleared it.
            stopForInput = saveStopForInput;
            if (getContainingDataView().getContainingForm().us$isBeforeFormComplete()) {
                getContainingDataView().us$setBrowserRefresh(true);
            }
        }
        return isSkipped;
    }

    /**
     * To know if the field is currently Skipped for input.
     *
     *
     * @return boolean True if currently Skipped, false if not.
     */
    public boolean isSkipped() {
        return isSkipped;
    }

    /**
     * Reports whether any visual setter has raised defaultModified. This class never clears it.
     */
    public boolean us$defaultVisualModified() {
        return defaultModified;
    }

    /**
     * NOP for active field of any kind.
     *
     *
     * @return boolean always true
     */
    public boolean isInputValid() {
        // No validation is performed at this level, so any input is accepted.
        return true;
    }

    /**
     * to get the translate the user input into a text
     *
     *
     * @return String translation is not supported, echo the input back.
     */
    public String getInputTranslation(String input) {
        // Returns the input unchanged.
        return input;
    }

    /**
     * to get the computed value of the field.
     *
     *
     * @return String NULL by default
     */
    public String getComputedValue() {
        // Returns null; this class computes no value.
        return null;
    }

    /**
     * To know if the field is readersField.
     *
     *
     * @return boolean
     */
    public boolean getReadersField() {
        return readersField;
    }

    public void us$setReadersField(boolean readersField) {
        this.readersField = readersField;
    }

    /**
     * To set the AutoComplete flag
     *
     *
     * @param autoComplete boolean.
     */
    public void us$setAutoComplete(boolean autoComplete) {
        isAutoComplete = autoComplete;
    }

    /**
     * To know if the field is AutoComplete.
     *
     *
     * @return boolean
     */
    public boolean us$isAutoComplete() {
        return isAutoComplete;
    }

    /**
     * Sets the AutoComplete options; a "text" view field becomes AutoComplete.
     */
    public void setAutoCompleteOptions(List autoCompleteOptions_) {
        // The list is stored as given and marked changed. Only a "text" view turns auto-complete
        // on; no call here turns it off.
        autoCompleteListChanged = true;
        autoCompleteOptions = autoCompleteOptions_;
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

    /**
     * to set the AutoComplete options of this field with a ';' separated list of Strings instead of a List object.
     * A null string is ignored.
     */
    public void setAutoCompleteOptionsFromString(String autoCompleteStringList_) {
        // A null string leaves everything unchanged. String.split keeps empty segments inside the
        // string but drops trailing ones, so "a;;b;" yields "a", "" and "b", unlike
        // setOptions(String), whose tokenizer drops every empty segment.
        if (autoCompleteStringList_ != null) {
            String[] stringArray = autoCompleteStringList_.split(";");
            ArrayList autoCompleteList = new ArrayList(stringArray.length);
            for (int idx = 0; idx < stringArray.length; idx++) {
                autoCompleteList.add(stringArray[idx]);
            }
            setAutoCompleteOptions(autoCompleteList);
        }
    }

    /**
     * Raised only for multi-valued or target fields in us$notifyValueChanged, and cleared by
     * us$clearValueModified.
     */
    public boolean us$isValueModified() {
        return valueModified;
    }

    public void us$clearValueModified() {
        valueModified = false;
    }

    /**
     * This method is responsible for assigning a return value from a zoom form to the field.
     */
    public void us$assignZoomValue(Register reg) {
        // The superclass assigns the value from the zoom form's register first. Outside find mode,
        // onDataAccept then runs, and any exception is rethrown as NXJManagerRuntimeException
        // whose message starts with the field name and ".onDataAccept:".
        super.us$assignZoomValue(reg);

        //
        // Now perform the onDataAccept event on the zoom field unless in
        // find mode.
        //
        NXJDataView dv = containingDataView;
        if (dv.isInFindMode()) {
            return;
        }
        try {
            onDataAccept();
        } catch (Exception e) {
            throw new NXJManagerRuntimeException(getFieldName() + ".onDataAccept:" + e);
        }
    }

    /**
     * Set and read only through this pair; nothing in this class sets it.
     */
    public void us$setInputRejected(boolean rejected) {
        inputRejected = rejected;
    }

    public boolean us$wasInputRejected() {
        return inputRejected;
    }
}
