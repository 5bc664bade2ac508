package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJForm;
import com.torrovo.nxj.mgr.NXJManagerRuntimeException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.util.Trace;

/**
 * Abstract base class for controls.
 */
public abstract class NXJControlImpl implements NXJControl, MultiValuedDataController {

    private final NXJContainer container;

    private final NXJDataView containingDataView;

    private String name;

    private String qualifiedName;

    private boolean multiValued;
    
    protected int multivaluePosition;
    
    private boolean visible = true;
    
    private String styleClass;

    /** True if visual properties were modified after the data view's init was called. */
    protected boolean defaultModified = false;
    
    private boolean skipped = false;

    protected NXJControlImpl() {
        // not meant to be instantiated without a container
        throw new IllegalStateException();
    }

    protected NXJControlImpl(NXJContainer container, String name, boolean multiValued) {
        this.container = container;
        // The containing data view is captured once, so getSession() and the multivalued lookups
        // always use the data view found at construction.
        this.containingDataView = container.getContainingDataView();
        this.name = name;
        this.multiValued = multiValued;
    }

    public boolean isMultiValued() {
        return multiValued;
    }

    public void us$setMultiValued(boolean multiValued) {
        this.multiValued = multiValued;
    }

    public int us$getMultivaluePosition() {
        return multivaluePosition;
    }

    public void us$setMultivaluePosition(int multivaluePosition) {
        this.multivaluePosition = multivaluePosition;
    }

    /**
     * Updates the name of this control and clears the qualified name cache with
     * the assumption that all references to the old name have been replaced with
     * the new name.
     * 
     * @param newname the new name of this control.
     */
    public void resetName(String newname) {
        this.name = newname;
        this.qualifiedName = null;
    }

    /**
     * This retrieves the variable's name (unqualified).
     */

    public String getName() {
        return this.name;
    }

    /**
     * This retrieves the variable's qualified name.
     */

    public String getQualifiedName() {
        // Variables directly in a form use the bare name; all others are qualified by container
        // and cached until resetName clears the cache.
        if (this.container instanceof NXJForm)
            return this.name;
        else {
            if (this.qualifiedName == null) {
                StringBuilder qualifiedName = new StringBuilder();
                // For example, container name "orders" and name "qty" give "orders:qty".
                qualifiedName.append(this.container.getQualifiedContainerName())
                        .append(":")
                        .append(this.name);
                this.qualifiedName = qualifiedName.toString();
            }
            return this.qualifiedName;
        }
    }

    /**
     * This retrieves the parent data view for this variable.
     */

    public NXJDataView getContainingDataView() {
        return this.containingDataView;
    }

    /**
     * This retrieves the current session object. This method is provided for
     * convenience. It simply retrieves the value of the containing data view.
     */

    public final NXJSession getSession() {
        return getContainingDataView().getSession();
    }

    /**
     * This retrieves the NXJ form of the given class via the containing data view.
     */

    public NXJForm us$findForm(java.lang.Class formClass) throws NXJManagerRuntimeException {
        return this.getContainingDataView().us$findForm(formClass);
    }

    /**
     * This returns "true" if the class represents a target variable, or false if
     * not.
     */

    public boolean us$isTarget() {
        return false;
    }

    /**
     * Creates a MultiValuedData object instance for this control, filled with
     * the control's current data.
     * 
     * @return a suitable MultiValuedData instance.
     */
    public MultiValuedData us$createMultiValuedDataInstance() {
        MultiValuedControlData rv = new MultiValuedControlData();
        us$saveToMultiValuedData(rv);
        return rv;
    }
    
    /**
     * Stores a copy of the internal data in the target multivalued object.
     * @param mvd a suitable MultiValuedData instance to store the internal
     *        values in.
     */
    public void us$saveToMultiValuedData(MultiValuedData mvd) {
        // The cast requires an instance made by us$createMultiValuedDataInstance; any other
        // MultiValuedData type throws ClassCastException.
        MultiValuedControlData mvcd = (MultiValuedControlData) mvd;
        mvcd.visible = visible;
        mvcd.styleClass = styleClass;
    }
    
    /**
     * Loads the internal data from the source multivalued data object.
     * @param mvd the MultiValuedData instance to copy into the control's
     *        internal data.
     */
    public void us$loadFromMultiValuedData(MultiValuedData mvd) {
        MultiValuedControlData mvcd = (MultiValuedControlData) mvd;
        visible = mvcd.visible;
        styleClass = mvcd.styleClass;
    }

    /**
     * Returns whether this control/variable is visible in the current record.
     * @return true if this control is visible.
     */
    public boolean isVisible() {
        NXJDataView dataView =  getContainingDataView();
        // In find mode the control's own field is used even when multivalued; otherwise the
        // current record's per-record data is the source.
        if (multiValued && !dataView.isInFindMode()) {
            return dataView.us$getMVControlDataInRecord(multivaluePosition,
                dataView.getCurrentRecordNumber()).visible;
        } else {
            return visible;
        }
    }
    
    /**
     * Reports whether this control/variable is visible in the specified record
     * number.
     * @param recordNumber the record to check for control visibility.
     * @see #isVisible()
     */
    public boolean isVisible(int recordNumber) {
        NXJDataView dataView =  getContainingDataView();
        // For the current record the control's own field is returned rather than the per-record
        // data.
        if (multiValued && !dataView.isInFindMode()
            && dataView.getCurrentRecordNumber() != recordNumber) 
        {
            return dataView.us$getMVControlDataInRecord(multivaluePosition,
                recordNumber).visible;
        } else {
            return visible;
        }
    }
    
    /**
     * Sets the visibility of this control/variable, returning the newly
     * assigned visibility state.
     * @param value true if this control is to be visible.
     * @return the resulting value (identical to value).
     */
    public boolean setVisible(boolean value) {
        visible = value;
        NXJDataView dataView =  getContainingDataView();
        // Marks visual properties as modified only after the data view's init has been called, so
        // setup changes made during init are not counted.
        if (dataView.us$isInitCalled()) {
            defaultModified = true;
        }
        // During on-find the per-record data is also updated, even though find mode is active.
        if (multiValued && (!dataView.isInFindMode() || dataView.isInOnFind())) {
            dataView.us$getMVControlDataInRecord(multivaluePosition, 
                dataView.getCurrentRecordNumber()).visible = value;
        }
        return value;
    }

    /**
     * Sets the visibility of this control/variable in the specified record
     * number, returning the newly assigned visibility state.
     * 
     * @param value true if this control is to be visible.
     * @param recordNumber the recordNumber to operate on.
     * @return the resulting value (identical to value).
     */
    public boolean setVisible(int recordNumber, boolean value) {
        NXJDataView dataView =  getContainingDataView();
        if (dataView.us$isInitCalled()) {
            defaultModified = true;
        }
        // The current record goes through setVisible(boolean), so the control's field and the
        // per-record data both change; other records change only the per-record data, or the field
        // alone when not multivalued or in find mode.
        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setVisible(value);
        } else if (multiValued && !dataView.isInFindMode()) {
            dataView.us$getMVControlDataInRecord(multivaluePosition, 
                recordNumber).visible = value;
        } else {
            // Outside multivalued or in find mode there is only one state, so a change for any
            // record number sets it.
            visible = value;
        }
        return value;
    }
    
    /**
     * Sets the visibility for this control/variable for *all* records,
     * returning the newly assigned visibility state.
     * @param value true if this control is to be visible.
     * @return the resulting value (identical to value).
     */
    public boolean setVisibleForAllRecords(boolean value) {
        NXJDataView dataView =  getContainingDataView();
        if (dataView.us$isInitCalled()) {
            defaultModified = true;
        }
        visible = value;
        if (multiValued && !dataView.isInFindMode()) {
            int count = dataView.getRecordCount();
            // Record numbers run from 1 to the record count inclusive.
            for (int i = 1; i <= count; i++) {
                dataView.us$getMVControlDataInRecord(multivaluePosition, i).visible = value;
            }
        }
        return value;
    }
    
    /**
     * Returns the style class for this control/variable in the current record.
     * @return the style class or null if unassigned.
     */
    public String getStyleClass() {
        NXJDataView dataView =  getContainingDataView();
        if (isMultiValued() && !dataView.isInFindMode()) {
            return dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(),
                dataView.getCurrentRecordNumber()).styleClass;
        } else {
            return styleClass;
        }
    }
    
    /**
     * Reports the style class for this control/variable in the specified record
     * number.
     * @return the style class or null if unassigned.
     * @see #getStyleClass()
     */
    public String getStyleClass(int recordNumber) {
        NXJDataView dataView =  getContainingDataView();
        if (isMultiValued() && !dataView.isInFindMode()
            && dataView.getCurrentRecordNumber() != recordNumber) 
        {
            return dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(),
                recordNumber).styleClass;
        } else {
            return styleClass;
        }
    }
    
    /**
     * Sets the style class for this control/variable, returning the newly
     * assigned style class name.
     * @param value the style class name or null to unassign the current style class.
     * @return the resulting style class name (identical to value)
     */
    public String setStyleClass(String value) {
        styleClass = value;
        NXJDataView dataView =  getContainingDataView();
        if (dataView.us$isInitCalled()) {
            defaultModified = true;
        }
        // As with visibility, on-find also writes the current record's per-record data.
        if (isMultiValued() && (!dataView.isInFindMode() || dataView.isInOnFind())) {
            dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
                dataView.getCurrentRecordNumber()).styleClass = value;
        }
        return value;
    }

    /**
     * Sets the style class for this control/variable in the specified record
     * number, returning the newly assigned style class name.
     * @return the resulting style class name (identical to value)
     */
    public String setStyleClass(int recordNumber, String value) {
        NXJDataView dataView =  getContainingDataView();
        if (dataView.us$isInitCalled()) {
            defaultModified = true;
        }
        // Mirrors setVisible(int, boolean): the current record routes through the single-argument
        // setter.
        if (dataView.getCurrentRecordNumber() == recordNumber) {
            setStyleClass(value);
        } else if (isMultiValued() && !dataView.isInFindMode()) {
            dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
                recordNumber).styleClass = value;
        } else {
            styleClass = value;
        }
        return value;
    }

    /**
     * Sets the style class for this control/variable for *all* records,
     * returning the newly assigned style class name.
     * @return the resulting style class name (identical to value)
     */
    public String setStyleClassForAllRecords(String value) {
        NXJDataView dataView =  getContainingDataView();
        if (dataView.us$isInitCalled()) {
            defaultModified = true;
        }
        styleClass = value;
        if (isMultiValued() && !dataView.isInFindMode()) {
            // Record numbers run from 1 to the record count inclusive.
            int count = dataView.getRecordCount();
            for (int i = 1; i <= count; i++) {
                dataView.us$getMVControlDataInRecord(us$getMultivaluePosition(), 
                    i).styleClass = value;
            }
        }
        return value;
    }

    protected void us$traceCodeSectionBegin(String sectionName) {
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuilder debugString = new StringBuilder();
            debugString.append("BEGIN code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm form = dataView.getContainingForm();
            debugString.append(form.getFormName()).append('.');
            // The data view name is added only when the data view is not the form itself, avoiding
            // a repeated name.
            if (dataView != form) {
                debugString.append(dataView.getDataViewName()).append('.');
            }
            debugString.append(getName()).append('.').append(sectionName)
                    .append("' {");
            Trace.trace((short) 24, 8, debugString.toString());
        }
    }

    protected void us$traceCodeSectionEnd(String sectionName) {
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuilder debugString = new StringBuilder();
            debugString.append("} END code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm form = dataView.getContainingForm();
            debugString.append(form.getFormName()).append('.');
            if (dataView != form) {
                debugString.append(dataView.getDataViewName()).append('.');
            }
            debugString.append(getName()).append('.').append(sectionName)
                    .append('\'');
            Trace.trace((short) 24, 8, debugString.toString());
        }
    }

    protected void us$traceCodeSectionEnd(String sectionName, Exception ex) {
        if (NXJVariable.traceCodeSectionDebugEnabled) {
            StringBuilder debugString = new StringBuilder();
            debugString.append("} END code section '");
            NXJDataView dataView = getContainingDataView();
            NXJForm form = dataView.getContainingForm();
            debugString.append(form.getFormName()).append('.');
            if (dataView != form) {
                debugString.append(dataView.getDataViewName()).append('.');
            }
            debugString.append(getName()).append('.').append(sectionName)
                    .append("' throwing exception ").append(ex);
            Trace.trace((short) 24, 8, debugString.toString());
        }
    }
    
    /**
     * Returns true if the variable's visual properties were modified after the
     * data view's init was called.
     * @see com.torrovo.nxj.mgr.datatypes.NXJControl#us$defaultVisualModified()
     */
    public boolean us$defaultVisualModified() {
        return defaultModified;
    }

    /**
     * @see com.torrovo.nxj.mgr.datatypes.NXJControl#setSkipped(boolean)
     */
    public boolean setSkipped(boolean value) {
        // A browser refresh is requested only when the skipped state actually changes and the form
        // reports us$isBeforeFormComplete().
        if (skipped != value
            && getContainingDataView().getContainingForm().us$isBeforeFormComplete())
        {
            getContainingDataView().us$setBrowserRefresh(true);
        }
        skipped = value;
        return value;
    }

    /**
     * @see com.torrovo.nxj.mgr.datatypes.NXJControl#isSkipped()
     */
    public boolean isSkipped() {
        return skipped;
    }

}
