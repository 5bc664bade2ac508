package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * A value the user typed into a field: the field by its index in the form's field list, and
 * the text (the runtime fills in the field's name).
 */
public class FieldEdit implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int fieldIndex;

	private final String value;

	/**
	 * The constructor does not set this, so it stays null until setFieldName runs. It is the only
	 * field that can change after construction.
	 */
	private String fieldName;

	public FieldEdit(int theFieldIndex, String theValue) {
		fieldIndex = theFieldIndex;
		value = theValue;
	}

	public int getFieldIndex() { return fieldIndex; }

	public String getValue() { return value; }

	public String getFieldName() { return fieldName; }

	public void setFieldName(String name) { fieldName = name; }
}
