/*
 * Implements a date-valued form field: NXJDate supplies the value and type handling, and this
 * class adds the screen-side state around it. That state covers traversal links, input flags,
 * display formats, visual attributes, zoom settings, option lists, skip state and auto-complete
 * lists. For a multivalued field outside find mode, visual attributes live in two places: the
 * instance fields, and a per-record field data model that the containing DataView looks up by
 * multivalue position and record number. The us$save/us$loadFromMultiValuedData pair copies those
 * attributes between this object and a MultiValuedFieldData. Value changes arrive through
 * us$notifyValueChanged, which sets flags and runs the whenValueChanges hook once, guarded against
 * re-entry. Script exceptions from that hook go to the session and are not thrown to the caller.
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
import com.torrovo.nxj.security.NXJRoleList;
import com.torrovo.util.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The class keeps one rule for every visual attribute. Getters without a record number read the
 * current record's model when the field is multivalued and the DataView is not in find mode;
 * otherwise they read the instance field. Getters taking recNo read the model only for a record
 * other than the current one. Setters write the instance field, and also write the current
 * record's model under the same multivalued condition. Most setters also allow this while an
 * onFind is running.
 */
public class NXJDateField extends NXJDate implements NullableDateField,
        FieldEventListener, NXJCommandParameter {

    /**
     * Blocks construction without a container and name; any call, including a reflective one,
     * fails at once with IllegalStateException.
     */
    @SuppressWarnings("unused")
    private NXJDateField() {
        throw new IllegalStateException();
    }

    /**
     * The default length of 100 is what getDisplayValue passes to the null formatter when no
     * explicit length is given.
     */
    public NXJDateField(NXJContainer containingCont, String fieldName,
                        boolean conversionRequired, boolean derivative) {
        super(containingCont, fieldName, conversionRequired, derivative);
        this.us$setFieldLength(100);
    }

    /**
     * Runs the four-argument constructor first, so the length is briefly 100 and then overwritten
     * with maxLength.
     */
    public NXJDateField(NXJContainer containingCont, String fieldName,
                        boolean conversionRequired, boolean derivative, int maxLength) {
        this(containingCont, fieldName, conversionRequired, derivative);
        this.us$setFieldLength(maxLength);
    }

    /*
     * Unique-to-field methods
     */

    /**
     * Returns the local name of this Field, e.g. myField. When the Field does
     * not belong directly to the Form, the name is prefixed with the name of
     * its DataView.
     *
     * @return local name of the Field, e.g. myField
     */
    public String getFieldName() {

        // Builds the name from getName and adds the DataView prefix only when needed, so callers
        // get a name that is unique within the form.
        String fieldName = getName();
        NXJDataView containingDataView = getContainingDataView();

        // The identity test is true only when the DataView is not the form itself. For a field
        // "amount" in a DataView "lines" the result is "lines:amount"; for a field placed directly
        // on the form it stays "amount".
        if (containingDataView != containingDataView.getContainingForm()) {
            fieldName = new StringBuffer().append(
                    containingDataView.getDataViewName()).append(':').append(
                    fieldName).toString();
        }

        return fieldName;
    }

    /**
     * Returns the qualified name of this Field.
     *
     * @return qualified name of the Field
     */
    public String getQualifiedFieldName() {
        // Delegates to the qualified name kept by the inherited variable code; no prefixing is
        // done here.
        return getQualifiedName();
    }

    /**
     * Returns the NXJSession object for the current program.
     *
     * @return session object for the program currently running
     */
    public final NXJSession getSession() {
        // Reached through the DataView rather than stored, so the field always reports the session
        // of whatever DataView currently contains it.
        return getContainingDataView().getSession();
    }

    /**
     * Searches for a form of the specified type through the containing
     * DataView.
     *
     * @param formClass class of the form to find
     * @return form of the specified type
     */
    public NXJForm us$findForm(Class formClass)
            throws NXJManagerRuntimeException {
        // Pure delegation; the DataView decides how forms are searched and what is thrown when
        // none matches.
        return getContainingDataView().us$findForm(formClass);
    }

    /**
     * Returns the field length of this Field.
     *
     * @return field length
     */
    public int getFieldLength() {
        return fieldLength;
    }

    /**
     * <b>Note: </b> Not a standard method in the 4GL.
     */
    public final void us$setFieldLength(int fieldLength) {
        // Being final, this cannot be overridden by a subclass, so the constructors' calls during
        // construction always run this body.
        this.fieldLength = fieldLength;
    }

    public boolean getAutoAccept() {
        return autoAccept;
    }

    /**
     * Returns the value just stored, like most setters here, so script code can use the assignment
     * as an expression.
     */
    public boolean setAutoAccept(boolean autoAccept) {
        this.autoAccept = autoAccept;
        return autoAccept;
    }

    /**
     * Auto-edit is not supported: the getter is constant false and the setter discards its
     * argument.
     */
    public boolean getAutoEdit() {
        return false;
    }

    public void setAutoEdit(boolean autoEdit) {
    }

    /*
     * NXJData methods and variables
     */

    private int fieldLength;
    /**
     * Stored only; the methods shown here never read it apart from its own getter.
     */
    private boolean autoAccept;
    /**
     * Default attribute values here are what us$createMultiValuedDataInstance copies into each new
     * record's model.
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
     * Defaults to true. isEnabled requires it, and skipping forces it to false.
     */
    private boolean stopForInput = true;
    /**
     * Holds the stopForInput value from just before the field was skipped, so that un-skipping can
     * put it back.
     */
    private boolean saveStopForInput = true;
    /**
     * Consulted by isEnabled only while the DataView is in find mode and the field is not a
     * target.
     */
    private boolean findable = true;
    private String fyiMessage;
    /**
     * Case conversion and justification codes are stored as plain ints without range checks.
     */
    private int caseConversion;
    private int displayJustify;
    /**
     * Holds the display format returned by NXJType.validateDisplayFormat, not necessarily the
     * string the caller passed; null means the inherited formatter applies.
     */
    private String displayFormatter;
    private boolean password;

    // NXJ extension: tells whether the code sections
    // are defined so they are called (or not) appropriately
    protected boolean us$executesCodeBeforeInput;
    /**
     * These flags default to false and are protected so that subclasses with generated code
     * sections can set them; the us$has...Section methods below simply report them.
     */
    protected boolean us$executesCodeAfterInput;
    protected boolean us$executesDataAcceptValueChanges;
    protected boolean us$executesSearchRangeAccept;

    /**
     * Gets the Field used to determine this Field&rsquo;s previous Field in
     * traversal order. <b>Note: </b> Not a standard method in the 4GL.
     *
     * @return Field which specifies this one as its next Field
     */
    public NullableField us$getTraversalOrderPreviousField() {
        // Set by us$setTraversalOrderPreviousField, which setNextField calls on its target once
        // the form's field initialisation is complete.
        return traversalOrderPrevField;
    }

    /**
     * Sets the Field which determines the previous Field in the traversal
     * order. The Field must be on the same Form as this one. <b>Note: </b> Not
     * a standard method in the 4GL.
     *
     * @param field Field which specifies its next Field (this method&rsquo;s
     *              target Field)
     */
    public void us$setTraversalOrderPreviousField(NullableField field) {

        // The form of this field is fetched first so its session can supply the localized error
        // message.
        NXJForm form = getContainingDataView().getContainingForm();

        // Forms are compared by identity. A null argument fails with NullPointerException on this
        // line before anything is stored.
        if (field.getContainingDataView().getContainingForm() != form) {
            throw new IllegalArgumentException(form.getSession()
                    .us$getMessage("FIELD_ON_WRONG_FORM"));
        }

        // Only this link is stored; no forward link is set on the other field.
        traversalOrderPrevField = field;
    }

    private NullableField traversalOrderPrevField;

    /**
     * Returns the Field that is next in traversal order.
     *
     * @return next Field; null when none assigned
     */
    public NullableField getNextField() {
        return nextField;
    }

    /**
     * Sets the next designated Field in this Field&rsquo;s traversal order.
     * The Field must be on the same Form as this one.
     *
     * @param field The next Field in traversal order for this one.
     * @see com.torrovo.nxj.mgr.datatypes.NXJDateField#getNextField()
     */
    public NullableField setNextField(NullableField field) {

        // Runs the same identity check as us$setTraversalOrderPreviousField, so a rejected field
        // leaves the previous nextField in place.
        NXJForm form = getContainingDataView().getContainingForm();

        if (field.getContainingDataView().getContainingForm() != form) {
            throw new IllegalArgumentException(form.getSession()
                    .us$getMessage("FIELD_ON_WRONG_FORM"));
        }

        nextField = field;
        // The back-link is created only once the form reports field initialisation complete, so
        // links declared during initialisation get no reverse entry from this call.
        if (form.us$isFieldInitComplete()) {
            field.us$setTraversalOrderPreviousField(this);
        }
        // Returns the argument, not the previous next field.
        return field;
    }

    public String setNextField(String fieldName) {
        NXJForm containingForm = getContainingDataView().getContainingForm();
        // The name is resolved as a qualified field name on this field's form, so fields on other
        // forms can never be found.
        NullableField field = containingForm.us$findQualifiedField(fieldName);
        // The message receives both the field name and the form name as substitution arguments.
        if (field == null)
            throw new IllegalArgumentException(containingForm.getSession()
                    .us$getMessage("NO_SUCH_FIELD",
                            new Object[]{fieldName, containingForm.getFormName()}));
        else
            setNextField(field);

        // Returns the name as given, not the resolved field's name.
        return fieldName;
    }

    private NullableField nextField;

    /**
     * Method us$setVisualFieldType sets the visual "type" of the field; it
     * is used by us$hasOptions to identify fields with options.
     *
     * @param visualType visual type to be set for the field
     */
    public void us$setVisualFieldType(String visualType) {
        // The value is compared case-sensitively with "SELECT" in us$hasOptions.
        this.visualFieldType = visualType;
    }

    /**
     * This method will identify whether the field has options, i.e. it is
     * shown as a dialog field or its visual type is SELECT.
     *
     * @return boolean identifying if the field is one of the
     * option provided fields
     */
    public boolean us$hasOptions() {
        // A missing visual type is only traced, not treated as an error; the method still answers
        // from the view, then returns false.
        if (visualFieldType == null) {
            Trace.trace((short) 23, 8, "Field.hasOptions: visualFieldType is null");
        }
        // A "dialog_field" view wins over the visual type. setOptions, refetchOptions and the
        // valid-values setters all gate on this answer.
        if ("dialog_field".equals(us$getView()))
            return true;
        // Exact, case-sensitive match, so "select" does not count as having options.
        return "SELECT".equals(visualFieldType);
    }

    /**
     * @return whether or not this field has multivalued options
     */
    public boolean us$hasMultiValuedOptions() {
        return hasMultiValuedOptions;
    }

    /**
     * Sets whether or not this field has multivalued options.
     *
     * @param hasMultiValuedOptions whether or not this field has multivalued options
     */
    public void us$setMultiValuedOptions(boolean hasMultiValuedOptions) {
        // Only affects whether option lists are copied to and from per-record models; it does not
        // change us$hasOptions.
        this.hasMultiValuedOptions = hasMultiValuedOptions;
    }

    /**
     * Indicates whether the Field stops for input.
     *
     * @return true if the Field stops for input, false otherwise
     */
    public boolean getStopForInput() {
        return stopForInput;
    }

    /**
     * Sets whether the Field stops to let the end user enter data or not.
     *
     * @param stop indicates whether control stops on Field
     * @return true if control stops on the Field, otherwise false
     */
    public boolean setStopForInput(boolean stop) {
        // Does not touch the skip state, so a later un-skip restores saveStopForInput and
        // overwrites this value.
        stopForInput = stop;
        return stop;
    }

    /**
     * Indicates whether user interface should enable this Field for end user
     * access: the Field must stop for input, be findable (unless it is a
     * target or the DataView is not in find mode), its DataView must be
     * enabled and all its ancestors visible.
     *
     * @return true if the Field can be accessed by the user
     */
    public boolean isEnabled() {
        // All four conditions must hold. For example, in find mode a non-target field with
        // findable false is disabled even though it stops for input; outside find mode findable is
        // ignored.
        return getStopForInput() // Storable UI value
                && (us$isTarget() || getFindable() || !getContainingDataView()
                .isInFindMode()) && getContainingDataView().isEnabled()
                && getParentContainer().us$ancestorsVisible();
    }

    /**
     * This method retrieves the user-defined help text for use as additional
     * input information.
     *
     * @return the user help text string of this Field
     */
    public String getFyiMessage() {
        return fyiMessage;
    }

    /**
     * @param fyiMessage input parameters to enhance help text
     * @return The user help text string of this Field
     */
    public String setFyiMessage(String fyiMessage) {
        // Stored as given; null clears the help text.
        this.fyiMessage = fyiMessage;
        return fyiMessage;
    }

    /*
     * NXJData methods and variables
     */

    /**
     * NXJDateField Specific event methods
     */
    public void initField() throws Exception {
    }

    /**
     * These event hooks are empty so that generated subclasses only override the sections they
     * define; us$notifyValueChanged calls whenValueChanges and us$assignZoomValue calls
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
     * <b> Note: </b> not a standard method in the 4GL.
     */
    public boolean us$hasBeforeEventSections() {
        // Reports the protected flag that subclasses set; it is false unless a subclass changes
        // it.
        return us$executesCodeBeforeInput;
    }

    /**
     * <b> Note: </b> not a standard method in the 4GL.
     */
    public boolean us$hasAfterEventSections() {
        return us$executesCodeAfterInput;
    }

    /**
     * <b> Note: </b> not a standard method in the 4GL.
     */
    public boolean us$hasDataAcceptValueChangesSections() {
        return us$executesDataAcceptValueChanges;
    }

    /**
     * <b> Note: </b> not a standard method in the 4GL.
     */
    public boolean us$hasSearchRangeAcceptSection() {
        return us$executesSearchRangeAccept;
    }

    /**
     * Required and updateable are plain flags with no validation here; updateable defaults to true
     * and can be saved and restored around an operation.
     */
    private boolean required;

    /* Readers field property */
    private boolean readersField;

    private boolean updateable = true;

    /**
     * Indicates whether or not this Field is required for data entry.
     *
     * @return true if this Field is required
     */
    public boolean getRequired() {
        return required;
    }

    public boolean setRequired(boolean required) {
        this.required = required;
        return required;
    }

    /**
     * Reverse video is not supported: constant false, and the setter ignores its argument.
     */
    public boolean getReverse() {
        return false;
    }

    public void setReverse(boolean reverse) {
    }

    public boolean getUpdateable() {
        return updateable;
    }

    public boolean setUpdateable(boolean b) {
        updateable = b;
        return b;
    }

    /**
     * Character-grid geometry, help-form position and window size all read as zero, and their
     * setters discard the value.
     */
    public int getColumn() {
        return 0;
    }

    public void setColumn(int column) {
    }

    public int getHelpFormColumn() {
        return 0;
    }

    public void setHelpFormColumn(int column) {
    }

    public int getHelpFormRow() {
        return 0;
    }

    public void setHelpFormRow(int row) {
    }

    public int getRow() {
        return 0;
    }

    public void setRow(int row) {
    }

    public int getWindowHeight() {
        return 0;
    }

    public void setWindowHeight(int height) {
    }

    public int getWindowWidth() {
        return 0;
    }

    public void setWindowWidth(int width) {
    }

    public int getCaseConversion() {
        return caseConversion;
    }

    /**
     * Stored without checking against the known conversion codes.
     */
    public int setCaseConversion(int conversion) {
        caseConversion = conversion;
        return conversion;
    }

    public int getDisplayJustify() {
        // The field's own NXJ type code decides whether justification applies at all.
        short type = super.getType();

        // Cases 8 to 11 fall through to one throw, so all four type codes are rejected identically
        // with the DJ_NOT_SUPPORTED message and the type's name; every other code returns the
        // stored value.
        switch (type) {
            case 8 :

            case 9 :

            case 10 :

            case 11 :
                // The locale comes from the session found through NXJSession.us$findSession, not
                // from this field's DataView.
                throw new NXJDisplayFormatException(
                        ManagerMsg.getMessage(NXJSession.us$findSession()
                                .us$getLocale(), "DJ_NOT_SUPPORTED", new Object[]{NXJType
                                .getNXJTypeName(type)}));
        }

        return displayJustify;
    }

    public int setDisplayJustify(int justify) {
        // Runs the same type check before storing, so a rejected call leaves displayJustify
        // unchanged.
        short type = super.getType();

        switch (type) {
            case 8 :

            case 9 :

            case 10 :

            case 11 :
                throw new NXJDisplayFormatException(
                        ManagerMsg.getMessage(NXJSession.us$findSession()
                                .us$getLocale(), "DJ_NOT_SUPPORTED", new Object[]{NXJType
                                .getNXJTypeName(type)}));
        }

        displayJustify = justify;
        return justify;
    }

    public String getDisplayFormat() {
        // The two names are aliases; both report the format without falling back to the inherited
        // formatter.
        return getFormat();
    }

    public String getFormat() {
        String formatter = displayFormatter;
        short type = super.getType();

        // Only codes 9, 10 and 11 are rejected here. Code 8 reaches the default branch, although
        // setFormat rejects 8 too, so for code 8 this returns whatever formatter is stored,
        // normally null.
        switch (type) {
            case 9 :

            case 10 :

            case 11 :
                throw new NXJDisplayFormatException(
                        ManagerMsg.getMessage(NXJSession.us$findSession()
                                .us$getLocale(), "DF_NOT_SUPPORTED", new Object[]{NXJType
                                .getNXJTypeName(type)}));

            default :
                // A null result means no field-specific format, even when getDisplayFormatter
                // would supply an inherited one.
                if (formatter == null)
                    return null;
                else
                    return formatter.toString();
        }

    }

    /**
     * Feeds getDisplayValue: the field's own validated format if set, otherwise the inherited
     * default.
     */
    protected String getDisplayFormatter() {
        if (displayFormatter != null)
            return displayFormatter;
        else
            return super.getDisplayFormatter();
    }

    public void setDisplayFormat(String format)
            throws NXJDisplayFormatException {

        // Alias kept for the void-returning form of the property; the return value of setFormat is
        // dropped.
        setFormat(format);
    }

    public String setFormat(String format)
            throws NXJDisplayFormatException {

        // The type is read once and also passed to validateDisplayFormat, so validation checks the
        // format against this field's own type.
        short type = super.getType();
        try {

            // Codes 8 to 11 fall through to the same throw; because the throw is inside the try,
            // it too gets the field name attached below.
            switch (type) {
                case 8 :

                case 9 :

                case 10 :

                case 11 :
                    throw new NXJDisplayFormatException(
                            ManagerMsg.getMessage(NXJSession.us$findSession()
                                    .us$getLocale(), "DF_NOT_SUPPORTED",
                                    new Object[]{NXJType.getNXJTypeName(type)}));
                default :
                    if (format == null) {
                        // A null format clears the field-specific formatter, so
                        // getDisplayFormatter falls back to the inherited one.
                        displayFormatter = null;
                    } else {
                        // The validator's return value, cast to String, is stored; if validation
                        // throws, displayFormatter keeps its previous value.
                        displayFormatter = (String) NXJType.validateDisplayFormat(
                                NXJSession.us$findSession().us$getLocale(), format,
                                super.getType());
                    }
                    break;
            }
            // Returns the caller's string, not the possibly normalised value that was stored.
            return format;
        } catch (NXJDisplayFormatException e) {
            // Adds the field name to the exception before rethrowing, whether the exception came
            // from the type check or from validation.
            e.setFieldName(getFieldName());
            throw e;
        }
    }

    /*
     * Unimplemented methods
     */

    public String getHelpArchive() {
        // Help archive and help form name are not supported: getters return null and setters
        // ignore their argument.
        return null;
    }

    public void setHelpArchive(String helpArchive) {
    }

    public String getHelpFormName() {
        return null;
    }

    public void setHelpFormName(String helpFormName) {
    }

    public boolean isVisible() {
        // Returns the instance field directly; unlike the other attribute getters, it never
        // consults the per-record model.
        return visible;
    }

    public boolean isVisible(int recNo) {
        NXJDataView dv = containingDataView;
        // Only another record's value comes from the model. For the current record, setVisible
        // keeps field and model in step, so the field is read.
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            return dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).visible;
        }
        return visible;
    }

    /**
     * The only setter that sets defaultModified and visualChanged unconditionally; the others do
     * so only after the DataView's init has been called.
     */
    public boolean setVisible(boolean b) {
        visible = b;
        NXJDataView dv = containingDataView;
        defaultModified = true;
        visualChanged = true;
        // The model is also written during an onFind in find mode, so attributes set by find-time
        // code reach the record's model.
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).visible = b;
        }
        return visible;
    }

    /**
     * The flags are set only once DataView init has been called, so defaults assigned during
     * initialisation are not counted as script changes.
     */
    public boolean setVisible(int recNo, boolean b) {
        NXJDataView dv = this.containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        // The current record goes through setVisible(boolean), so the instance field and the model
        // both change.
        if (currentRecord == recNo) {
            setVisible(b);
        } else {
            // For a single-valued field, or in find mode, the record number is ignored and the
            // shared field changes. For example, recNo 3 while record 1 is current still alters
            // visibility for every record.
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recNo).visible = b;
            } else {
                visible = b;
            }
        }
        return b;
    }

    /**
     * Sets the shared field first, then every record's model when multivalued outside find mode.
     */
    public boolean setVisibleForAllRecords(boolean b) {
        NXJDataView dv = this.containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        visible = b;
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recIndex).visible = b;
            }
        }
        return b;
    }

    public String getStyleClass() {
        String style = styleClass;
        NXJDataView dv = containingDataView;
        // For a multivalued field outside find mode the current record's model wins and the
        // instance field is ignored; elsewhere the instance field is used.
        if (isMultiValued() && !dv.isInFindMode()) {
            style = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).styleClass;
        }

        return style;
    }

    public String getStyleClass(int recNo) {
        String style = styleClass;
        NXJDataView dv = containingDataView;
        // The model is read only for a record other than the current one; the current record and
        // all find-mode reads use the instance field.
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            style = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).styleClass;
        }
        return style;
    }

    /**
     * Same pattern as setVisible, except that the modified flags depend on the DataView's init
     * having been called.
     */
    public String setStyleClass(String styleName) {

        styleClass = styleName;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        // The onFind exception lets find-time code change the current record's model even though
        // find mode is on.
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).styleClass = styleName;
        }

        return styleClass;
    }

    /**
     * The current record is routed through setStyleClass(String) so the field and the model stay
     * consistent.
     */
    public String setStyleClass(int recNo, String styleName) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo) {
            setStyleClass(styleName);
        } else {
            // Another record of a multivalued field changes only in its own model; the shared
            // field keeps the current record's style.
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recNo).styleClass = styleName;
            } else {
                styleClass = styleName;
            }
        }
        return styleName;
    }

    /**
     * With no records, or in find mode, only the shared style field changes.
     */
    public String setStyleClassForAllRecords(String styleName) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        styleClass = styleName;
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recIndex).styleClass = styleName;
            }
        }
        return styleName;
    }

    /**
     * Reads the same way as getStyleClass: current record's model for a multivalued field outside
     * find mode, instance field otherwise.
     */
    public String getBackgroundColor() {
        String backGroundColor = backgroundColor;
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode()) {
            backGroundColor = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).backgroundColor;
        }
        return backGroundColor;

    }

    /**
     * The current record, single-valued fields and find mode all fall back to the instance field.
     */
    public String getBackgroundColor(int recNo) {
        String backGroundColor = backgroundColor;
        NXJDataView dv = containingDataView;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            backGroundColor = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).backgroundColor;
        }
        return backGroundColor;

    }

    /**
     * Writes the field, marks the change after init, and mirrors into the current record's model
     * under the usual multivalued or onFind condition.
     */
    public String setBackgroundColor(String color) {
        backgroundColor = color;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).backgroundColor = color;
        }

        return backgroundColor;
    }

    /**
     * Returns the color argument; when recNo is the current record the work is done by
     * setBackgroundColor(String).
     */
    public String setBackgroundColor(int recNo, String color) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo) {
            setBackgroundColor(color);
        } else {
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recNo).backgroundColor = color;
            } else {
                backgroundColor = color;
            }
        }
        return color;
    }

    /**
     * Applies one color to the shared field and to each record's model, numbered from 1, when
     * multivalued outside find mode.
     */
    public String setBackgroundColorForAllRecords(String color) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        backgroundColor = color;
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recIndex).backgroundColor = color;
            }
        }
        return backgroundColor;
    }

    /**
     * Same lookup rule as the other attribute getters; font family is held as a free-form string
     * with no validation.
     */
    public String getFontFamily() {
        NXJDataView dv = containingDataView;

        String fontfamily = fontFamily;
        if (isMultiValued() && !dv.isInFindMode()) {
            fontfamily = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontFamily;
        }
        return fontfamily;
    }

    public String getFontFamily(int recNo) {
        NXJDataView dv = containingDataView;

        String fontfamily = fontFamily;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            fontfamily = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).fontFamily;
        }
        return fontfamily;
    }

    /**
     * Stores the string unchecked, so any family name or null passes through to the field and the
     * model.
     */
    public String setFontFamily(String fontfamily) {
        fontFamily = fontfamily;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontFamily = fontfamily;
        }
        return fontFamily;
    }

    /**
     * Other records of a multivalued field change only in their model; single-valued or find-mode
     * calls overwrite the shared field.
     */
    public String setFontFamily(int recNo, String fontfamily) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo) {
            setFontFamily(fontfamily);
        } else {
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recNo).fontFamily = fontfamily;
            } else {
                fontFamily = fontfamily;
            }
        }
        return fontfamily;
    }

    /**
     * Loops records 1 to getRecordCount only when multivalued outside find mode.
     */
    public String setFontFamilyForAllRecords(String fontfamily) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontFamily = fontfamily;
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recIndex).fontFamily = fontfamily;
            }
        }
        return fontFamily;
    }

    /**
     * Font size is kept as a string, so units or keywords are passed on as given.
     */
    public String getFontSize() {
        NXJDataView dv = containingDataView;

        String fontsize = fontSize;
        if (isMultiValued() && !dv.isInFindMode()) {
            fontsize = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontSize;
        }
        return fontsize;
    }

    public String getFontSize(int recNo) {
        NXJDataView dv = containingDataView;

        String fontsize = fontSize;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            fontsize = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).fontSize;
        }

        return fontsize;
    }

    /**
     * Mirrors into the current record's model also during an onFind, following the same rule as
     * the other visual setters.
     */
    public String setFontSize(String size) {
        fontSize = size;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontSize = size;
        }
        return fontSize;
    }

    /**
     * The record-specific variant returns its argument even when the call only changed the shared
     * field.
     */
    public String setFontSize(int recNo, String size) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo) {
            setFontSize(size);
        } else {
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recNo).fontSize = size;
            } else {
                fontSize = size;
            }
        }
        return size;
    }

    public String setFontSizeForAllRecords(String size) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontSize = size;
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recIndex).fontSize = size;
            }
        }
        return fontSize;
    }

    /**
     * Same lookup rule: multivalued outside find mode reads the current record's model.
     */
    public String getForegroundColor() {
        NXJDataView dv = containingDataView;
        String fcolor = foregroundColor;
        if (isMultiValued() && !dv.isInFindMode()) {
            fcolor = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).foregroundColor;
        }
        return fcolor;

    }

    public String getForegroundColor(int recNo) {
        NXJDataView dv = containingDataView;
        String fcolor = foregroundColor;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            fcolor = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).foregroundColor;
        }
        return fcolor;

    }

    /**
     * Records a script change only after DataView init has been called; the field is always
     * written.
     */
    public String setForegroundColor(String color) {

        foregroundColor = color;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).foregroundColor = color;
        }
        return foregroundColor;
    }

    /**
     * Current record delegates to setForegroundColor(String); other records follow the multivalued
     * or shared-field rule.
     */
    public String setForegroundColor(int recNo, String color) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo) {
            setForegroundColor(color);
        } else {
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recNo).foregroundColor = color;
            } else {
                foregroundColor = color;
            }
        }
        return color;
    }

    /**
     * Writes the shared field, then each record's model, numbered from 1, when multivalued outside
     * find mode.
     */
    public String setForegroundColorForAllRecords(String color) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        foregroundColor = color;
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {
                dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                        recIndex).foregroundColor = color;
            }
        }
        return foregroundColor;
    }

    /**
     * Blink is not supported: constant false and the setter ignores its argument.
     */
    public boolean getBlink() {
        return false;
    }

    public void setBlink(boolean blink) {
    }

    public boolean isPassword() {
        return password;
    }

    /**
     * Returns the stored flag, which is just the argument.
     */
    public boolean setPassword(boolean password) {
        return (this.password = password);
    }

    public boolean getEchoed() {
        // Echoed is the inverse view of password, with no separate storage.
        return !isPassword();
    }

    public boolean setEchoed(boolean echoed) {
        // Inverts twice: setEchoed(false) stores password true, setPassword returns true, and the
        // method returns false, the echoed value requested.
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
     * Low intensity is not supported: constant false and the setter ignores its argument.
     */
    public boolean getLowIntensity() {
        return false;
    }

    public void setLowIntensity(boolean intensity) {
    }

    private String visualFieldType;

    private boolean hasMultiValuedOptions = false;

    /**
     * Current options as name/value pairs; null until set. A multivalued field with multivalued
     * options reloads it from each record's model.
     */
    private com.torrovo.pub.NameValuePair[] validValuesArray;

    private boolean validValuesChanged = false;

    // MV variable extension
    private boolean validValuesChangedInFindMode = false;

    /**
     * Returned under two names, getDoubleClickCommandParameter and us$getCommandParameter, and set
     * through either setter.
     */
    private Object doubleClickCommandParameter;

    /* Zoom related variable */
    private int zoomConsistencyMode;

    /**
     * Together with saveStopForInput this lets setSkipped be called repeatedly without losing the
     * original stopForInput.
     */
    private boolean isSkipped = false;

    // Set true if the default field attribute has been modified
    // by user script code
    private boolean defaultModified = false;

    // Also set true if value has changed, like defaultModified
    private boolean valueChanged = false;

    /**
     * Set only for multivalued or target fields in us$notifyValueChanged, unlike valueChanged,
     * which is set for every field.
     */
    private boolean valueModified = false;

    /**
     * Raised by the visual setters and by us$setVisualChanged; the caller clears it through
     * us$clearVisualChanged.
     */
    private boolean visualChanged = false;

    /**
     * Bold means the weight string equals "bold" exactly; a weight such as "700" stored through
     * us$setFontWeight reads as not bold.
     */
    public boolean isBold() {
        NXJDataView dv = containingDataView;
        String fweight = fontWeight;
        if (isMultiValued() && !dv.isInFindMode()) {
            fweight = dv
                    .us$getMVFieldDataModelInRecord(
                            us$getMultivaluePosition(),
                            dv.getCurrentRecordNumber()).fontWeight;
        }

        return "bold".equals(fweight);
    }

    public boolean isBold(int recNo) {
        NXJDataView dv = containingDataView;
        String fweight = fontWeight;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            fweight = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).fontWeight;
        }

        return "bold".equals(fweight);
    }

    public boolean setBold(boolean b) {
        // Clearing bold stores null rather than "normal", so the weight returns to unset.
        fontWeight = (b ? "bold" : null);
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontWeight = (b ? "bold"
                    : null);
        }
        return b;
    }

    /**
     * The current record uses setBold(boolean); other records of a multivalued field update only
     * their model.
     */
    public boolean setBold(int recNo, boolean weight) {

        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo)
            setBold(weight);
        else {
            if (isMultiValued() && !dv.isInFindMode()) {

                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recNo).fontWeight = (weight ? "bold" : null);

            } else {
                fontWeight = (weight ? "bold" : null);
            }
        }
        return weight;
    }

    /**
     * The same null-or-"bold" value goes to the shared field and every record's model when
     * multivalued outside find mode.
     */
    public boolean setBoldForAllRecords(boolean weight) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontWeight = (weight ? "bold" : null);
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {

                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recIndex).fontWeight = (weight ? "bold" : null);

            }
        }
        return weight;
    }

    /**
     * Accepts any weight string. Unlike setBold, it mirrors into the model only outside find mode,
     * with no onFind exception.
     */
    public String us$setFontWeight(String weight) {

        fontWeight = weight;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && !dv.isInFindMode()) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontWeight = weight;
        }
        return weight;
    }

    /**
     * Italic is true only for the exact string "italic"; other font styles read as false.
     */
    public boolean isItalic() {
        NXJDataView dv = containingDataView;
        String fStyle = fontStyle;
        if (isMultiValued() && !dv.isInFindMode()) {
            fStyle = dv
                    .us$getMVFieldDataModelInRecord(
                            us$getMultivaluePosition(),
                            dv.getCurrentRecordNumber()).fontStyle;
        }

        return "italic".equals(fStyle);
    }

    public boolean isItalic(int recNo) {
        NXJDataView dv = containingDataView;
        String fStyle = fontStyle;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            fStyle = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).fontStyle;
        }
        return "italic".equals(fStyle);
    }

    public boolean setItalic(boolean b) {
        // Clearing italic stores null, so the style returns to unset.
        fontStyle = (b ? "italic" : null);
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontStyle = (b ? "italic"
                    : null);
        }
        return b;
    }

    /**
     * The parameter named weight carries the italic flag; the routing is the same as setBold(int,
     * boolean).
     */
    public boolean setItalic(int recNo, boolean weight) {

        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo)
            setItalic(weight);
        else {
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recNo).fontStyle = (weight ? "italic" : null);
            } else {
                fontStyle = (weight ? "italic" : null);
            }
        }
        return weight;
    }

    /**
     * Applies one italic value to the shared field and, when multivalued outside find mode, to
     * every record's model.
     */
    public boolean setItalicForAllRecords(boolean weight) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        fontStyle = (weight ? "italic" : null);
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {

                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recIndex).fontStyle = (weight ? "italic" : null);
            }
        }

        return weight;
    }

    /**
     * Free-form style string; mirrors into the model only outside find mode, with no onFind
     * exception.
     */
    public String us$setFontStyle(String style) {
        fontStyle = style;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && !dv.isInFindMode()) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).fontStyle = style;
        }
        return style;
    }

    /**
     * Underline and strikethrough share textDecoration, so they are mutually exclusive. Setting
     * one replaces the other: with "underline" stored, setStrikethrough(false) stores null and
     * isUnderline becomes false.
     */
    public boolean isUnderline() {
        NXJDataView dv = containingDataView;
        String tdeco = textDecoration;
        // MV support
        if (isMultiValued() && !dv.isInFindMode()) {
            tdeco = dv
                    .us$getMVFieldDataModelInRecord(
                            us$getMultivaluePosition(),
                            dv.getCurrentRecordNumber()).textDecoration;
        }
        return "underline".equals(tdeco);
    }

    public boolean isUnderline(int recNo) {
        NXJDataView dv = containingDataView;
        String tdeco = textDecoration;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            tdeco = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).textDecoration;
        }
        return "underline".equals(tdeco);
    }

    public boolean setUnderline(boolean b) {
        // Turning underline off stores null, which also clears a strikethrough stored in the same
        // attribute.
        textDecoration = (b ? "underline" : null);
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).textDecoration = (b ? "underline"
                    : null);

        }
        return b;
    }

    /**
     * The current record delegates to setUnderline(boolean); other records follow the multivalued
     * or shared-field rule.
     */
    public boolean setUnderline(int recNo, boolean value) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo)
            setUnderline(value);
        else {
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recNo).textDecoration = (value ? "underline" : null);
            } else {
                textDecoration = (value ? "underline" : null);
            }
        }
        return value;
    }

    /**
     * Overwrites the shared decoration attribute and every record's model, so any strikethrough is
     * replaced as well.
     */
    public boolean setUnderlineForAllRecords(boolean value) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        textDecoration = (value ? "underline" : null);
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {

                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recIndex).textDecoration = (value ? "underline" : null);
            }
        }
        return value;
    }

    public boolean isStrikethrough() {
        NXJDataView dv = containingDataView;
        String tdeco = textDecoration;
        if (isMultiValued() && !dv.isInFindMode()) {
            tdeco = dv
                    .us$getMVFieldDataModelInRecord(
                            us$getMultivaluePosition(),
                            dv.getCurrentRecordNumber()).textDecoration;
        }
        // Strikethrough is recognised only by the exact value "line-through".
        return "line-through".equals(tdeco);
    }

    public boolean isStrikethrough(int recNo) {
        NXJDataView dv = containingDataView;
        String tdeco = textDecoration;
        if (isMultiValued() && !dv.isInFindMode() && (dv.getCurrentRecordNumber() != recNo)) {
            tdeco = dv.us$getMVFieldDataModelInRecord(
                    us$getMultivaluePosition(), recNo).textDecoration;
        }
        return "line-through".equals(tdeco);
    }

    public boolean setStrikethrough(boolean b) {
        // Turning strikethrough off stores null, which also clears an underline.
        textDecoration = (b ? "line-through" : null);
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).textDecoration = (b ? "line-through"
                    : null);
        }
        return b;
    }

    /**
     * Same routing as setUnderline(int, boolean), writing "line-through" or null.
     */
    public boolean setStrikethrough(int recNo, boolean value) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        int currentRecord = dv.getCurrentRecordNumber();
        if (currentRecord == recNo)
            setStrikethrough(value);
        else {
            if (isMultiValued() && !dv.isInFindMode()) {
                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recNo).textDecoration = (value ? "line-through" : null);
            } else {
                textDecoration = (value ? "line-through" : null);
            }
        }
        return value;
    }

    /**
     * Overwrites the shared decoration attribute and, when multivalued outside find mode, every
     * record's model.
     */
    public boolean setStrikethroughForAllRecords(boolean value) {
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        textDecoration = (value ? "line-through" : null);
        if (isMultiValued() && !dv.isInFindMode()) {
            int maxNumberMVRecords = dv.getRecordCount();
            // Record numbers are 1 based
            for (int recIndex = 1; recIndex <= maxNumberMVRecords; recIndex++) {

                dv.us$getMVFieldDataModelInRecord(
                        us$getMultivaluePosition(), recIndex).textDecoration = (value ? "line-through" : null);
            }
        }
        return value;
    }

    /**
     * Stores any decoration string. Only the exact values "underline" and "line-through" are
     * recognised by the boolean getters.
     */
    public String us$setTextDecoration(String style) {
        textDecoration = style;
        NXJDataView dv = containingDataView;
        if (dv.us$isInitCalled()) {
            defaultModified = true;
            visualChanged = true;
        }
        if (isMultiValued() && !dv.isInFindMode()) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber()).textDecoration = style;
        }
        return style;
    }

    // ******* START ZOOM METHODS
    private String zoomFormName;

    // Bit 1: active in find mode, bit 2: active otherwise
    private int zoomActiveMode = 3;

    /**
     * The raw flag. getZoomEnabled also applies a security check on the zoom form, while
     * us$getZoomForm reads this flag directly.
     */
    private boolean zoomEnabled;

    private boolean autoZoom;

    /**
     * Stored and returned only; its meaning is left to callers.
     */
    private int zoomReturnValues = 1;

    private NXJZoomReturnValuesInto zoomReturnValuesInto;

    public void setZoomFormName(String zoomFormName) {
        // Slashes become dots, so "app/forms/Lookup" is stored as "app.forms.Lookup"; null is
        // stored as is.
        if (zoomFormName != null) {
            zoomFormName = zoomFormName.replace('/', '.');
        }
        this.zoomFormName = zoomFormName;
    }

    public String getZoomFormName() {
        return zoomFormName;
    }

    public void setZoomEnabled(boolean d) {
        zoomEnabled = d;
    }

    public boolean getZoomEnabled() {
        // With a zoom form named, a failed role check on that form returns false whatever the flag
        // says. Without a form name only the flag counts.
        if (zoomFormName != null) {
            NXJSession session = getContainingDataView().getContainingForm()
                    .getSession();
            NXJRoleList pgmRoles = session.us$getSecurityContext()
                    .getFormRoleList(zoomFormName);
            if (!session.us$securityCheck(pgmRoles)) {
                return false;
            }
        }
        return zoomEnabled;
    }

    public boolean isZoomActive() {

        // Checks enablement first, so both the flag and the role check must pass.
        if (!getZoomEnabled()) {
            return false;
        }
        boolean inFnd = getContainingDataView().isInFindMode();
        // Selects bit 1 in find mode and bit 2 otherwise. With the default mode 3 both pass; with
        // mode 2 in find mode, 2 & 1 = 0 and the result is false.
        if ((zoomActiveMode & (inFnd ? 1 : 2)) != 0) {
            // Calls getZoomEnabled again, repeating the security check rather than reusing the
            // earlier result.
            return getZoomEnabled();

        }
        return false;
    }

    public void setZoomActiveMode(int activeMode) {
        zoomActiveMode = activeMode;
    }

    public int getZoomActiveMode() {
        return zoomActiveMode;
    }

    public boolean isAutoZoom() {
        return autoZoom;
    }

    public boolean setAutoZoom(boolean flag) {
        autoZoom = flag;
        return autoZoom;
    }

    public void setZoomFormConsistencyMode(int mode) {
        zoomConsistencyMode = mode;
    }

    public int getZoomFormConsistencyMode() {
        return zoomConsistencyMode;
    }

    /**
     * Builds the zoom target from the raw settings. It needs a non-empty form name, the enabled
     * flag and the mode bit for the current find state; the security check in getZoomEnabled is
     * not applied.
     */
    public NextFormOption us$getZoomForm() {

        if (zoomFormName == null || "".equals(zoomFormName)) {
            return null;
        }
        if (!zoomEnabled) {
            return null;
        }
        boolean inFnd = getContainingDataView().isInFindMode();
        if ((zoomActiveMode & (inFnd ? 1 : 2)) != 0) {
            // Passes the stored consistency mode along with a constant 0 argument.
            return new NextFormOption(zoomFormName,
                    0, zoomConsistencyMode);
        }
        return null;
    }

    public void setZoomReturnValues(int v) {
        zoomReturnValues = v;
    }

    public int getZoomReturnValues() {
        return zoomReturnValues;
    }

    public NXJZoomReturnValuesInto setZoomReturnValuesInto(
            NXJZoomReturnValuesInto item) {
        // The assignment expression returns the item just stored.
        return zoomReturnValuesInto = item;
    }

    public NXJZoomReturnValuesInto getZoomReturnValuesInto() {
        return zoomReturnValuesInto;
    }

    public String getDisplayValue() {

        // A database null is shown through the inherited null formatter sized to fieldLength, not
        // through the date format.
        if (dbNull) {
            return super.formatNullDisplayValue(fieldLength);
        }

        // Formats the value with the field's own validated format, or the inherited formatter when
        // none is set.
        return NXJType.formatDateValue(getDisplayFormatter(), getValue());
    }

    public void us$notifyValueChanged() {
        // Only multivalued and target fields mark the DataView modified and set valueModified;
        // valueChanged below is set for every field.
        if (isMultiValued() || us$isTarget()) {
            containingDataView.us$setModified();
            valueModified = true;
        }
        valueChanged = true; // This is set true regardless of type

        // ... prevent recursive calls.
        if (us$isValueCurrentlyChanging()) {
            return;
        }

        // The previous in-progress state is saved and put back in the finally block, so nested
        // calls restore whatever state was there before.
        boolean oldncf = us$beginValueChange();
        // The trace section name already includes the field name, and the trace methods add form,
        // DataView and getName in front of it.
        String sectionName = getFieldName() + ".whenValueChanges";
        try {
            us$traceCodeSectionBegin(sectionName);
            whenValueChanges();
            // The end trace is written here only on success; the catch writes its own end trace
            // with the exception.
            us$traceCodeSectionEnd(sectionName);
        } catch (Exception e) {

            NXJSession session = getContainingDataView().getContainingForm()
                    .getSession();
            // Wraps the script failure with the section label "WHEN VALUE CHANGES" and the client
            // locale, then reports it to the session rather than throwing it to the caller.
            NXJFieldScriptException ex = new NXJFieldScriptException(this,
                    "WHEN VALUE CHANGES", e, session.getClientLocale());
            us$traceCodeSectionEnd(sectionName, ex);
            session.us$reportSystemError(ex);
        } finally {
            us$endValueChange(oldncf);
        }
    }

    public void setValue(String value) throws NXJIllegalOperandException {
        // Parsing is inherited; an unparsable string throws NXJIllegalOperandException.
        parseStringDateValue(value);
    }

    public boolean us$isValueChanged() {
        // Stays true until us$clearValueChanged; setting a value does not reset it.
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

    // ******* END ZOOM METHODS
    private Boolean saveUpdateableFlag;

    /**
     * Boxes the current updateable flag. Until the first save the restore method does nothing.
     */
    public void us$saveUpdateableState() {
        saveUpdateableFlag = new Boolean(updateable);
        return;
    }

    /**
     * The saved value is kept after restoring, so calling restore again reapplies the same saved
     * flag.
     */
    public void us$restoreUpdateableState() {
        if (saveUpdateableFlag != null) {
            updateable = saveUpdateableFlag.booleanValue();
        }
        return;
    }

    private Boolean saveStopForInputFlag;

    /**
     * Separate from saveStopForInput, which serves skipping; a restore here can override the value
     * set by setSkipped.
     */
    public void us$saveStopForInputState() {
        saveStopForInputFlag = new Boolean(stopForInput);
        return;
    }

    public void us$restoreStopForInputState() {
        if (saveStopForInputFlag != null) {
            stopForInput = saveStopForInputFlag.booleanValue();
        }
        return;
    }

    /**
     * View name used in two places: "dialog_field" makes us$hasOptions true, and "text" lets
     * setAutoCompleteOptions switch auto-complete on.
     */
    private String view;

    public void us$setView(String view) {
        this.view = view;
    }

    public String us$getView() {
        return view;
    }

    // --- tracing
    private void us$traceCodeSectionBegin(String sectionName) {
        // Builds the text only when code-section tracing is on. For form "Orders", a field "due"
        // placed directly on the form and the section "due.whenValueChanges", it traces "BEGIN
        // code section 'Orders.due.due.whenValueChanges' {".
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuffer buf = new StringBuffer("BEGIN code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm form = dataView.getContainingForm();
            buf.append(form.getFormName());
            buf.append('.');
            // The DataView name is added only when the DataView is not the form itself.
            if (dataView != form) {
                buf.append(dataView.getDataViewName());
                buf.append('.');
            }
            buf.append(getName());
            buf.append('.');
            buf.append(sectionName);
            buf.append("' {");
            Trace
                    .trace((short) 24, 8, buf
                            .toString());
        }
    }

    // --- tracing
    private void us$traceCodeSectionEnd(String sectionName) {
        // Closes the trace opened by us$traceCodeSectionBegin, using the same name layout.
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuffer buf = new StringBuffer("} END code section '");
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
            buf.append(sectionName);
            buf.append('\'');
            Trace.trace((short) 24, 8, buf.toString());
        }
    }

    // --- tracing
    private void us$traceCodeSectionEnd(String sectionName, Exception e) {
        // Same layout as the normal end trace; the exception's toString text follows "throwing
        // exception" with no separator.
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuffer buf = new StringBuffer("} END code section '");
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
            buf.append(sectionName);
            buf.append("' throwing exception");
            buf.append(e);
            Trace.trace((short) 24, 8, buf.toString());
        }
    }

    /* Used to get options if this is a listbox */
    public List us$evaluateListboxQuery() throws SQLException,
            NXJDataConnectionException {

        // Always throws FIELD_HAS_NO_QUERY naming the field, so refetchOptions fails unless a
        // subclass overrides this with a real query.
        NXJForm form = getContainingDataView().getContainingForm();
        throw new IllegalStateException(form.getSession().us$getMessage(
                "FIELD_HAS_NO_QUERY", new Object[]{getFieldName()}));
    }

    /**
     * Returns the current options of this field.
     *
     * @return array of NameValuePairs or null
     */
    public com.torrovo.pub.NameValuePair[] us$getValidValues() {
        // Returns the stored array itself; callers that modify it change this field's options.
        return validValuesArray;
    }

    public void us$setValidValuesChanged(boolean changed) {
        // ... if field doesn't have options don't do anything
        if (!us$hasOptions())
            return;
        validValuesChanged = changed;
        NXJDataView dv = containingDataView;
        // The find-mode flag takes the same value only for multivalued fields outside find mode or
        // during an onFind.
        if (isMultiValued() && (!dv.isInFindMode() || dv.isInOnFind())) {
            validValuesChangedInFindMode = changed;
        }

    }

    public boolean us$getValidValuesChanged() {
        return validValuesChanged;
    }

    /**
     * Every option setter and refetch goes through this method; it does nothing for fields without
     * options.
     */
    private void us$setValidValues(com.torrovo.pub.NameValuePair[] namevalarr) {
        // ... if field doesn't have options don't do anything
        if (!us$hasOptions())
            return;

        this.validValuesArray = namevalarr;
        // Any assignment counts as a change, even one that passes the same array again.
        validValuesChanged = true;
        NXJDataView dv = containingDataView;
        // The find-mode flag records whether this assignment happened in find mode; any other
        // assignment resets it to false.
        if (isMultiValued() && dv.isInFindMode()) {
            validValuesChangedInFindMode = true;
        } else {
            validValuesChangedInFindMode = false;
        }
        // The per-record model gets the options only when the field is multivalued with
        // multivalued options, and not in find mode unless an onFind is running.
        if (isMultiValued() && hasMultiValuedOptions
                && (!dv.isInFindMode() || dv.isInOnFind())) {
            dv.us$getMVFieldDataModelInRecord(us$getMultivaluePosition(),
                    dv.getCurrentRecordNumber())
                    .setValidValues(namevalarr);
        }
    }

    public void us$setValidValuesFromList(List valList) {

        // A null list leaves the array null, so the options are cleared rather than replaced by an
        // empty set.
        com.torrovo.pub.NameValuePair[] namevalarr = null;
        // If list is null then that will clear the list
        if (valList == null) {

        } else {
            namevalarr = new com.torrovo.pub.NameValuePair[valList.size()];
            // The typed toArray needs every element to be a NameValuePair; any other element type
            // raises ArrayStoreException.
            valList.toArray(namevalarr);
        }
        us$setValidValues(namevalarr);
    }

    /**
     * Unlike us$setValidValuesFromList, this throws for fields without options and accepts
     * elements of any type.
     */
    public void setOptions(java.util.List valList) {
        // ... throws an error if an attempt was made to set options on a field
        // that doesn't support options, otherwise set the options
        if (!us$hasOptions()) {
            NXJForm form = getContainingDataView().getContainingForm();
            throw new IllegalStateException(form.getSession().us$getMessage(
                    "FIELD_DOES_NOT_SUPPORT_OPTIONS",
                    new Object[]{"setOptions()", getFieldName(),
                            visualFieldType}));
        } else {
            if (valList != null) {
                com.torrovo.pub.NameValuePair[] namevalarr = new com.torrovo.pub.NameValuePair[valList
                        .size()];
                for (int i = 0, n = valList.size(); i < n; i++) {
                    // NameValuePair elements are copied into new pairs. Any other element uses its
                    // toString as both name and value, so the Integer 5 becomes ("5","5"); a null
                    // element fails with NullPointerException.
                    Object listObj = valList.get(i);
                    if (listObj instanceof com.torrovo.pub.NameValuePair) {
                        com.torrovo.pub.NameValuePair vv = (com.torrovo.pub.NameValuePair) listObj;
                        namevalarr[i] = new com.torrovo.pub.NameValuePair(vv
                                .getName(), vv.getValue());
                    } else {
                        String val = listObj.toString();
                        namevalarr[i] = new com.torrovo.pub.NameValuePair(val, val);
                    }
                }
                us$setValidValues(namevalarr);
            } else {
                // A null list installs an empty array, not null, so the field has options but none
                // to choose.
                us$setValidValues(new com.torrovo.pub.NameValuePair[0]);
            }

        }
    }

    public void setOptions(String stringList) {
        // ... throws an error if an attempt was made to set options on a field
        // that doesn't support options, otherwise parse "name=value;..." into
        // the options
        if (!us$hasOptions()) {
            NXJForm form = getContainingDataView().getContainingForm();
            throw new IllegalStateException(form.getSession().us$getMessage(
                    "FIELD_DOES_NOT_SUPPORT_OPTIONS",
                    new Object[]{"setOptions()", getFieldName(),
                            visualFieldType}));
        } else {
            if (stringList != null) {
                // Splits on ';' with empty tokens skipped, so "a;;b" gives two entries;
                // countTokens sizes the array exactly before the loop.
                StringTokenizer st = new StringTokenizer(stringList, ";");
                com.torrovo.pub.NameValuePair[] namevalarr = new com.torrovo.pub.NameValuePair[st
                        .countTokens()];
                String currStrVal;
                int currToken = 0;
                int idx;
                while (st.hasMoreTokens()) {
                    currStrVal = st.nextToken();
                    // Splits at the first '=' only. "a=Apple" gives ("a","Apple"), "x=1=2" gives
                    // ("x","1=2"), and "c" gives ("c","c").
                    idx = currStrVal.indexOf('=');
                    if (idx != -1) {
                        namevalarr[currToken] = new com.torrovo.pub.NameValuePair(
                                currStrVal.substring(0, idx), currStrVal
                                .substring(idx + 1));
                    } else {
                        namevalarr[currToken] = new com.torrovo.pub.NameValuePair(
                                currStrVal, currStrVal);
                    }
                    currToken++;
                }
                us$setValidValues(namevalarr);
            } else {
                // As in the list form, null installs an empty array.
                us$setValidValues(new com.torrovo.pub.NameValuePair[0]);
            }
        }
    }

    public void refetchOptions() throws IllegalStateException {
        // ... throws an error if an attempt was made to set options on a field
        // that doesn't support options, otherwise call the evaluate query
        // method extension
        if (!us$hasOptions()) {
            NXJForm form = getContainingDataView().getContainingForm();
            throw new IllegalStateException(form.getSession().us$getMessage(
                    "FIELD_DOES_NOT_SUPPORT_OPTIONS",
                    new Object[]{"refetchOptions()", getFieldName(),
                            visualFieldType}));
        } else {
            // Any failure from the query is rethrown as IllegalStateException with only the
            // message, so the original exception is not attached as a cause.
            try {
                List vector = us$evaluateListboxQuery();
                us$setValidValuesFromList(vector);
            } catch (Exception e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
    }

    // ///////////////////// MV INTERFACE METHODS ////////////////////
    public MultiValuedData us$createMultiValuedDataInstance() {
        // Creates the per-record holder for this field's type before filling it.
        MultiValuedFieldData mv = new MultiValuedFieldData(getType());

        // Non-target fields have their value reset through assignClearAddValue first, so each new
        // record starts from that value; a failure is printed and the snapshot still proceeds.
        if (!us$isTarget()) {
            try {
                assignClearAddValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Snapshots the current attributes, as left by the steps above, into the new holder.
        us$saveToMultiValuedData(mv);

        return mv;
    }

    public void us$saveToMultiValuedData(MultiValuedData mv) {
        // The inherited part saves the value; the nine visual attributes follow, in the same set
        // that us$loadFromMultiValuedData restores.
        super.us$saveToMultiValuedData(mv);

        ((MultiValuedFieldData) mv).fieldDataModel.visible = visible;
        ((MultiValuedFieldData) mv).fieldDataModel.foregroundColor = foregroundColor;
        ((MultiValuedFieldData) mv).fieldDataModel.backgroundColor = backgroundColor;
        ((MultiValuedFieldData) mv).fieldDataModel.styleClass = styleClass;
        ((MultiValuedFieldData) mv).fieldDataModel.fontFamily = fontFamily;
        ((MultiValuedFieldData) mv).fieldDataModel.fontSize = fontSize;
        ((MultiValuedFieldData) mv).fieldDataModel.fontWeight = fontWeight;
        ((MultiValuedFieldData) mv).fieldDataModel.fontStyle = fontStyle;
        ((MultiValuedFieldData) mv).fieldDataModel.textDecoration = textDecoration;

        // ... update valid values and valid values changed flag for multivalued
        // fields
        if (hasMultiValuedOptions) {
            ((MultiValuedFieldData) mv).fieldDataModel
                    .setValidValues(validValuesArray);
            // When options have not changed but did change in find mode, the flag saved is true
            // while the DataView is populating a find or has left find mode. For example, options
            // set in find mode and then leaving find mode save true.
            boolean validValuesChangedSaveVal = validValuesChanged;
            if (!validValuesChanged && validValuesChangedInFindMode) {
                NXJDataView dv = containingDataView;
                validValuesChangedSaveVal = dv.isPopulatingFind()
                        || !dv.isInFindMode();
            }
            ((MultiValuedFieldData) mv).fieldDataModel
                    .setValidValuesChanged(validValuesChangedSaveVal);
        }
    }

    /**
     * Restores the value through the inherited method, then copies the nine visual attributes back
     * into the instance fields.
     */
    public void us$loadFromMultiValuedData(MultiValuedData mv) {
        super.us$loadFromMultiValuedData(mv);

        visible = ((MultiValuedFieldData) mv).fieldDataModel.visible;
        foregroundColor = ((MultiValuedFieldData) mv).fieldDataModel.foregroundColor;
        backgroundColor = ((MultiValuedFieldData) mv).fieldDataModel.backgroundColor;
        styleClass = ((MultiValuedFieldData) mv).fieldDataModel.styleClass;
        fontFamily = ((MultiValuedFieldData) mv).fieldDataModel.fontFamily;
        fontSize = ((MultiValuedFieldData) mv).fieldDataModel.fontSize;
        fontWeight = ((MultiValuedFieldData) mv).fieldDataModel.fontWeight;
        fontStyle = ((MultiValuedFieldData) mv).fieldDataModel.fontStyle;
        textDecoration = ((MultiValuedFieldData) mv).fieldDataModel
                .textDecoration;

        // Options are reloaded only for fields with multivalued options; the valid-values changed
        // flags are not restored.
        if (hasMultiValuedOptions) {
            validValuesArray = ((MultiValuedFieldData) mv).fieldDataModel
                    .getValidValues(true);
        }
    }

    // ////////////////// MV INTERFACE METHODS /////////////////

    // NXJ Extension: Method returns the value passed unchanged
    public String getInputTranslation(String input) {
        // Identity translation: input is returned unchanged, including null.
        return input;
    }

    public final void rejectOperation() {
        // Delegates to the containing DataView, which decides what rejecting the current operation
        // means.
        containingDataView.rejectOperation();
    }

    /**
     * @return Returns the doubleClickCommandParameter.
     */
    public Object getDoubleClickCommandParameter() {
        return doubleClickCommandParameter;
    }

    public Object us$getCommandParameter() {
        // Alias for the double-click parameter through the generic command-parameter interface.
        return getDoubleClickCommandParameter();
    }

    /**
     * @param commandParameter The doubleClickCommandParameter to set.
     * @return Returns the doubleClickCommandParameter.
     */
    public Object setDoubleClickCommandParameter(Object commandParameter) {
        // Stores and returns the given object, which may be null.
        return (doubleClickCommandParameter = commandParameter);
    }

    public Object us$setCommandParameter(Object commandParameter) {
        // Alias setter through the command-parameter interface, sharing the same stored object.
        return setDoubleClickCommandParameter(commandParameter);
    }

    private String[] us$getAttributes() {
        // Casts to NullableField and lets NXJDebuggerData build the attribute list.
        return NXJDebuggerData.getAttributes((NullableField) this);
    }

    // ... Marks the field as skipped; it no longer stops for input
    public void setSkipped() {

        NXJForm form = getContainingDataView().getContainingForm();

        // Saves stopForInput only on the first skip. A second call while skipped would otherwise
        // save false and lose the original value.
        if (!isSkipped)
            saveStopForInput = stopForInput;
        isSkipped = true;
        stopForInput = false;
        // The DataView is flagged for a browser refresh only once the form's before-form stage has
        // completed.
        if (form.us$isBeforeFormComplete()) {
            getContainingDataView().us$setBrowserRefresh(true);
        }
    }

    public boolean setSkipped(boolean skipped) {
        // Returns at once when the requested state equals the current one, so no refresh is
        // triggered and the saved stopForInput is kept.
        if (skipped == isSkipped)
            return (isSkipped);
        if (skipped)
            setSkipped();
        else {
            isSkipped = false;
            // Unskipping restores stopForInput from saveStopForInput, the value it had before
            // skipping.
            stopForInput = saveStopForInput;
            if (getContainingDataView().getContainingForm()
                    .us$isBeforeFormComplete()) {
                getContainingDataView().us$setBrowserRefresh(true);
            }
        }
        return (isSkipped);
    }

    /**
     * NXJ Extension: Method return the skipped flag of the field
     */
    public boolean isSkipped() {
        return isSkipped;
    }

    /**
     * @return boolean whether the default field attribute has been modified.
     */
    public boolean us$defaultVisualModified() {
        // Set by the visual setters and never cleared by any method shown here.
        return defaultModified;
    }

    /**
     * @return boolean defaulted to true
     */
    public boolean isInputValid() {
        // Constant true; no input check is done at this level.
        return true;
    }

    /**
     * Calculates an extra display value for the field; null means none.
     *
     * @return Returns null as a default.
     */
    public String getComputedValue() {
        // Default is null, meaning no computed value is shown.
        return null;
    }

    /** Readers field property */
    public boolean getReadersField() {
        return readersField;
    }

    /** Readers field property */
    public void us$setReadersField(boolean flag) {
        readersField = flag;
    }

    /**
     * Auto-complete state. Setting a list marks it changed; the caller clears the mark through
     * us$clearAutoCompleteListChanged.
     */
    private boolean isAutoComplete;

    private List autoCompleteOptions;

    private boolean autoCompleteListChanged;

    public void us$setAutoComplete(boolean flag) {
        isAutoComplete = flag;
    }

    public boolean us$isAutoComplete() {
        return this.isAutoComplete;
    }

    public void setAutoCompleteOptions(List options) {
        // The list reference is stored as given, so later changes to the caller's list are visible
        // here.
        this.autoCompleteListChanged = true;
        this.autoCompleteOptions = options;
        // Only a "text" view switches auto-complete on; no view here ever switches it off.
        if ("text".equals(this.view))
            this.isAutoComplete = true;
    }

    public List getAutoCompleteOptions() {
        return this.autoCompleteOptions;
    }

    public boolean us$autoCompleteListChanged() {
        return autoCompleteListChanged;
    }

    public void us$clearAutoCompleteListChanged() {
        this.autoCompleteListChanged = false;
    }

    public void setAutoCompleteOptionsFromString(String options) {
        // Null input is ignored: the previous options and the changed flag stay as they were.
        if (options != null) {
            // String.split keeps empty interior entries but drops trailing ones, so "a;;b;" gives
            // "a", "" and "b", unlike setOptions, which skips empty tokens.
            String[] opts = options.split(";");
            ArrayList myOptions = new ArrayList(opts.length);
            for (int i = 0; i < opts.length; i++) {
                myOptions.add(opts[i]);
            }
            setAutoCompleteOptions(myOptions);
        }
    }

    public boolean us$isValueModified() {
        return valueModified;
    }

    public void us$clearValueModified() {
        // Resets only valueModified; valueChanged has its own clear method.
        valueModified = false;
    }

    public void us$assignZoomValue(Register reg) {

        super.us$assignZoomValue(reg);

        // Outside find mode, a zoom-returned value is treated as accepted input and runs
        // onDataAccept; in find mode only the value is assigned.
        if (!containingDataView.isInFindMode()) {
            try {
                onDataAccept();

            } catch (Exception e) {
                // Any hook failure becomes an unchecked NXJManagerRuntimeException naming the
                // field and section, carrying only the exception's text.
                throw new NXJManagerRuntimeException(getFieldName()
                        + ".onDataAccept:" + String.valueOf(e));
            }
        }
    }

    /**
     * A plain flag set and read by callers through the two methods below; nothing here changes it.
     */
    private boolean inputRejected;

    public void us$setInputRejected(boolean val) {
        inputRejected = val;
    }

    public boolean us$wasInputRejected() {
        return inputRejected;
    }
}
