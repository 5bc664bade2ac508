package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * One field of a form's layout in traversal order: the field, the field after it, and the
 * kind of widget the layout draws it with.
 */
public class FieldOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The next field carries its own data view name, so traversal can move from one data view into
	 * another.
	 */
	private final String fieldDataViewName, fieldName, nextFieldDataViewName, nextFieldName, visualFieldType;

	public FieldOrder(String theFieldDataViewName, String theFieldName, String theNextFieldDataViewName, String theNextFieldName,
			String theVisualFieldType) {
		fieldDataViewName = theFieldDataViewName;
		fieldName = theFieldName;
		nextFieldDataViewName = theNextFieldDataViewName;
		nextFieldName = theNextFieldName;
		visualFieldType = theVisualFieldType;
	}

	public String getFieldDataViewName() { return fieldDataViewName; }

	public String getFieldName() { return fieldName; }

	public String getNextFieldDataViewName() { return nextFieldDataViewName; }

	public String getNextFieldName() { return nextFieldName; }

	/** @return the layout's widget for the field, eg "text", "checkbox", "listbox" */
	public String getVisualFieldType() { return visualFieldType; }
}
