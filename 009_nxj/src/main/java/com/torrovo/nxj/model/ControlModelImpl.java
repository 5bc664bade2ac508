package com.torrovo.nxj.model;

import com.torrovo.nxj.mgr.datatypes.MultiValuedControlData;
import com.torrovo.nxj.mgr.datatypes.MultiValuedData;

import java.io.Serializable;

/**
 * The model of a control (image, line, link, frame ...): its data in the current record and,
 * for a multi-valued control, in every record of the selected set.
 */
public class ControlModelImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serialized with the control, so the data view's whole model travels with it.
	 */
	private final DataViewModelImpl dataView;

	private final String name;

	/** true to draw the control even when it did not change */
	public boolean forceDisplay;

	/** true if visual properties were set after the data view's init */
	public boolean defaultModified;

	private boolean multiValued;

	private boolean skipped;

	/**
	 * null until set; it is serialized with the model, so whatever is stored here must be
	 * serializable.
	 */
	private MultiValuedControlData data;

	/**
	 * null until set; it is serialized with the model like data.
	 */
	private MultiValuedData[] selectedSetData;

	public ControlModelImpl(DataViewModelImpl theDataView, String theName) {
		dataView = theDataView;
		name = theName;
	}

	public String getName() { return name; }

	public DataViewModelImpl getDataView() { return dataView; }

	public boolean isMultiValued() { return multiValued; }
	public void setMultiValued(boolean b) { multiValued = b; }

	public boolean isSkipped() { return skipped; }
	public void setSkipped(boolean b) { skipped = b; }

	/** @return the control's data in the current record */
	public MultiValuedControlData getMultiValuedControlData() { return data; }
	public void setMultiValuedControlData(MultiValuedControlData d) { data = d; }

	/** @return the control's data in every record of the selected set, or null */
	public MultiValuedData[] getSelectedSetData() { return selectedSetData; }
	public void setSelectedSetData(MultiValuedData[] d) { selectedSetData = d; }
}
