package com.torrovo.nxj.model;

import com.torrovo.nxj.mgr.datatypes.MultiValuedData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedFieldDataModel;
import com.torrovo.nxj.mgrejb.NXJFieldManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The model of a field, filled by the manager. The client side reads the values of other
 * records through the data view model, and the field's flags tell its properties as bits:
 * 0x1 updateable, 0x2 required, 0x4 skipped, 0x8 focusable, 0x10 multi-valued, 0x20 echoed,
 * 0x40 target, 0x80 zoom enabled, 0x100 auto zoom, 0x200 input rejected, 0x400 has options,
 * 0x800 auto accept, 0x1000 in a repeating area, 0x2000 auto complete.
 */
public class FieldModelImpl implements FieldModel, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * getDataViewName, getValueInRecord and getOptionsInRecord all go through this data view, so
	 * it must not be null when they are called.
	 */
	private final DataViewModelImpl dataView;

	private final String fieldName;

	private short fieldType;
	private String displayFormat;
	private int displayJustify;
	private int inputLength;
	private int caseConversion;
	private boolean autoAccept, autoComplete, autoCompleteOptionsChanged, autoZoom;
	private boolean hasBeforeSections, hasAfterSections, hasDataAcceptSections, hasSearchRangeAcceptSection;
	private MultiValuedFieldDataModel data;
	/**
	 * echoed and focusable start true.
	 */
	private boolean defaultModified, echoed = true, focusable = true, hasOptions, inputRejected, mvDataChanged;
	/**
	 * updateable also starts true. So setFlags on a field nobody has touched gives 0x1|0x8|0x20 =
	 * 0x29.
	 */
	private boolean multiValued, multiValuedOptions, required, skipped, target, updateable = true, zoomEnabled;
	private String fyiMessage;
	private String nextField;
	private ArrayList validValues;

	private String[] values;
	private List[] clientValidValues;
	/**
	 * Holds -1 until setNextFieldIndex is called.
	 */
	private int nextFieldIndex = -1;
	private boolean inRepeatingArea;
	/**
	 * The setters do not update this. Only setFlags recomputes it, so call setFlags after changing
	 * any property.
	 */
	private int flags;

	public FieldModelImpl(DataViewModelImpl theDataView, String theFieldName) {
		dataView = theDataView;
		fieldName = theFieldName;
	}

	public String getFieldName() { return fieldName; }

	public String getDataViewName() { return dataView.getDataViewName(); }

	public short getFieldType() { return fieldType; }
	public void setFieldType(short type) { fieldType = type; }

	public String getDisplayFormat() { return displayFormat; }
	public void setDisplayFormat(String format) { displayFormat = format; }

	public int getDisplayJustify() { return displayJustify; }
	public void setDisplayJustify(int justify) { displayJustify = justify; }

	public int getInputLength() { return inputLength; }
	public void setInputLength(int length) { inputLength = length; }

	public int getCaseConversion() { return caseConversion; }
	public void setCaseConversion(int conversion) { caseConversion = conversion; }

	public boolean isAutoAccept() { return autoAccept; }
	public void setAutoAccept(boolean b) { autoAccept = b; }

	public boolean isAutoComplete() { return autoComplete; }
	public void setAutoComplete(boolean b) { autoComplete = b; }

	public boolean isAutoCompleteOptionsChanged() { return autoCompleteOptionsChanged; }
	/**
	 * This only sets the flag. Nothing in this class clears it.
	 */
	public void setAutoCompleteOptionsChanged() { autoCompleteOptionsChanged = true; }

	public boolean isAutoZoom() { return autoZoom; }
	public void setAutoZoom(boolean b) { autoZoom = b; }

	/** Which event sections the field has: before, after, data accept / value changes, search range accept. */
	public void setCodeSectionBehavior(boolean before, boolean after, boolean dataAccept, boolean searchRangeAccept) {
		hasBeforeSections = before;
		hasAfterSections = after;
		hasDataAcceptSections = dataAccept;
		hasSearchRangeAcceptSection = searchRangeAccept;
	}

	public boolean hasBeforeSections() { return hasBeforeSections; }
	public boolean hasAfterSections() { return hasAfterSections; }
	public boolean hasDataAcceptSections() { return hasDataAcceptSections; }
	public boolean hasSearchRangeAcceptSection() { return hasSearchRangeAcceptSection; }

	private MultiValuedData[] selectedSetData;

	/** @return the field's data in every record of the selected set (a field of a list), or null */
	public MultiValuedData[] getSelectedSetData() { return selectedSetData; }
	public void setSelectedSetData(MultiValuedData[] data) { selectedSetData = data; }

	/** @return the field's display model in the current record */
	public MultiValuedFieldDataModel getData() { return data; }
	public void setData(MultiValuedFieldDataModel model) { data = model; }

	public boolean isDefaultModified() { return defaultModified; }
	public void setDefaultModified(boolean b) { defaultModified = b; }

	public boolean isEchoed() { return echoed; }
	public void setEchoed(boolean b) { echoed = b; }

	public boolean isFocusable() { return focusable; }
	public void setFocusable(boolean b) { focusable = b; }

	public String getFyiMessage() { return fyiMessage; }
	public void setFyiMessage(String message) { fyiMessage = message; }

	public boolean hasOptions() { return hasOptions; }
	public void setHasOptions(boolean b) { hasOptions = b; }

	public boolean isInputRejected() { return inputRejected; }
	public void setInputRejected(boolean b) { inputRejected = b; }

	/** @return true if the values of the field in other records changed since they were sent */
	public boolean isMVDataChanged() { return mvDataChanged; }
	/**
	 * This only sets the flag. Nothing in this class clears it.
	 */
	public void setMVDataChanged() { mvDataChanged = true; }

	public boolean isMultiValued() { return multiValued; }
	public void setMultiValued(boolean b) { multiValued = b; }

	public boolean hasMultiValuedOptions() { return multiValuedOptions; }
	public void setMultiValuedOptions(boolean b) { multiValuedOptions = b; }

	public boolean isRequired() { return required; }
	public void setRequired(boolean b) { required = b; }

	public boolean isSkipped() { return skipped; }
	public void setSkipped(boolean b) { skipped = b; }

	public boolean isTarget() { return target; }
	public void setTarget(boolean b) { target = b; }

	public boolean isUpdateable() { return updateable; }
	public void setUpdateable(boolean b) { updateable = b; }

	public boolean isZoomEnabled() { return zoomEnabled; }
	public void setZoomEnabled(boolean b) { zoomEnabled = b; }

	public String getNextField() { return nextField; }
	public void setNextField(String qualifiedName) { nextField = qualifiedName; }

	public int getNextFieldIndex() { return nextFieldIndex; }
	public void setNextFieldIndex(int index) { nextFieldIndex = index; }

	/** Sets the options of the field (NameValuePair objects). */
	public void setValidValues(ArrayList options) { validValues = options; }

	/**
	 * Returns null when no data model has been set.
	 */
	public String getValue() { return data == null ? null : data.getValue(); }

	/**
	 * The data view looks the value up by this field's name and the 1-based record number.
	 */
	public String getValueInRecord(int record) { return dataView.getValueInRecord(fieldName, record); }

	public String[] getValues() { return values; }
	public void setValues(String[] theValues) { values = theValues; }

	public List getValidValues(boolean useRecordOptions) {
		// The field's own options win and are returned as held. The record's options are used only
		// when the field has none and useRecordOptions is true.
		if (validValues != null) return validValues;
		// This builds a new ArrayList on each call, so changes to the result do not reach the data
		// model.
		if (useRecordOptions && data != null && data.getValidValues() != null) return new ArrayList(Arrays.asList(data.getValidValues()));
		return null;
	}

	public List getOptionsInRecord(int record, boolean useRecordOptions) {
		// The manager reference is transient in FormModelImpl, so it is null before the client
		// sets it and after the model is serialized.
		final NXJFieldManager m = dataView.getForm().getManagerReference();
		// With no manager, the record number is ignored and the field's own (or current record's)
		// options are used.
		if (m == null) return getValidValues(useRecordOptions);
		try {
			final List options = m.getOptionsInRecord(dataView.getDataViewName(), fieldName, record);
			// A null answer falls back to the field's own options only when useRecordOptions is
			// true. Otherwise null is returned.
			return options == null && useRecordOptions ? validValues : options;
		} catch (Exception e) {
			// Any failure, checked or not, becomes an unchecked exception. It carries only the
			// cause's text, not the cause object.
			throw new IllegalStateException(e.toString());
		}
	}

	/** @return the options of the records the client shows, set by the client side */
	public List[] getClientValidValues() { return clientValidValues; }
	public void setClientValidValues(List[] options) { clientValidValues = options; }

	public boolean isInRepeatingArea() { return inRepeatingArea; }
	public void setIsInRepeatingArea(boolean b) { inRepeatingArea = b; }

	public void setFlags() {
		// This starts from zero, so a property cleared since the last call also loses its bit.
		// Example: updateable, required, focusable and echoed give 0x1|0x2|0x8|0x20 = 0x2B.
		int f = 0;
		if (updateable) f |= 0x1;
		if (required) f |= 0x2;
		if (skipped) f |= 0x4;
		if (focusable) f |= 0x8;
		if (multiValued) f |= 0x10;
		if (echoed) f |= 0x20;
		if (target) f |= 0x40;
		if (zoomEnabled) f |= 0x80;
		if (autoZoom) f |= 0x100;
		if (inputRejected) f |= 0x200;
		if (hasOptions) f |= 0x400;
		if (autoAccept) f |= 0x800;
		// Call setIsInRepeatingArea before setFlags, or this bit reflects the old state.
		if (inRepeatingArea) f |= 0x1000;
		if (autoComplete) f |= 0x2000;
		flags = f;
	}

	public int getFlags() { return flags; }
}
