package com.torrovo.nxj.mgr.datatypes;

/**
 * The record data of a variable: its value in the record (as read from the data source, so a
 * variable can tell whether it was modified) and, for binary values, the MIME type.
 */
public class MultiValuedVariableData extends MultiValuedData {

	private static final long serialVersionUID = 1L;

	/** the variable's value in this record */
	public Register value;

	/** the MIME type of a binary value, or null */
	public String mimeType;

	public MultiValuedVariableData() {
		// An untyped Register, unlike the typed null the other constructor makes.
		value = new Register();
	}

	/** Makes the record data of a variable of the given type, holding a null of that type. */
	public MultiValuedVariableData(short type) {
		// The value starts as a null of the variable's own type rather than an untyped Register.
		value = new Register(null, type);
	}
}
