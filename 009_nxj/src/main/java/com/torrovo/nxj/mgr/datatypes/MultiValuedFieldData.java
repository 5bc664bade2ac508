package com.torrovo.nxj.mgr.datatypes;

/**
 * The record data of a field: the variable's value plus the field's per-record display model
 * (value as shown, options and visual attributes).
 */
public class MultiValuedFieldData extends MultiValuedVariableData {

	private static final long serialVersionUID = 1L;

	/** the field's display model in this record */
	public MultiValuedFieldDataModel fieldDataModel = new MultiValuedFieldDataModel();

	/**
	 * The type makes the inherited value a null of that type; the display model starts with its
	 * defaults.
	 */
	public MultiValuedFieldData(short type) {
		super(type);
	}

	public MultiValuedFieldDataModel getMultiValuedFieldDataModel() {
		return fieldDataModel;
	}
}
