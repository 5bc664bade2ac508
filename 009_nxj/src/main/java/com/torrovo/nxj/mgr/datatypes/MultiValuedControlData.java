package com.torrovo.nxj.mgr.datatypes;

/**
 * The record data of a control: its visibility and style class in the record.
 */
public class MultiValuedControlData extends MultiValuedData {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts true, so the control shows in a record until it is hidden there.
	 */
	public boolean visible = true;

	public String styleClass;

	public void setVisible(boolean isVisible) { visible = isVisible; }

	/** @return a copy of this record data, so later changes to the row do not show in it */
	public MultiValuedControlData createClone() { return (MultiValuedControlData) clone(); }
}
