package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.pub.NameValuePair;

/**
 * The display model of a field in one record, as the client draws it: the value as shown,
 * the options of the field in the record and its visual attributes.
 */
public class MultiValuedFieldDataModel extends MultiValuedData {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts true, so the field shows in a record until it is hidden there.
	 */
	public boolean visible = true;
	public String styleClass;
	public String foregroundColor;
	public String backgroundColor;
	public String fontFamily;
	public String fontSize;
	public String fontWeight;
	public String fontStyle;
	public String textDecoration;

	private String value;

	private NameValuePair[] validValues;

	/**
	 * setValidValues does not set this flag; callers set and clear it themselves.
	 */
	private boolean validValuesChanged;

	public MultiValuedFieldDataModel() {}

	/** Makes a copy of another record's display model. */
	public MultiValuedFieldDataModel(MultiValuedFieldDataModel other) {
		visible = other.visible;
		styleClass = other.styleClass;
		foregroundColor = other.foregroundColor;
		backgroundColor = other.backgroundColor;
		fontFamily = other.fontFamily;
		fontSize = other.fontSize;
		fontWeight = other.fontWeight;
		fontStyle = other.fontStyle;
		textDecoration = other.textDecoration;
		value = other.value;
		// The options array is shared with the other model, not copied; call getValidValues(true)
		// before changing its entries.
		validValues = other.validValues;
		validValuesChanged = other.validValuesChanged;
	}

	/** @return the value as displayed in the record */
	public String getValue() { return value; }

	public void setValue(String theValue) { value = theValue; }

	/** @return the options of the field in the record, or null */
	public NameValuePair[] getValidValues() { return validValues; }

	/** @return the options of the field in the record; a copy of the array when copy is true */
	public NameValuePair[] getValidValues(boolean copy) {
		// Reads the field once, so the null test and the clone see the same array.
		final NameValuePair[] v = validValues;
		// clone copies only the array; the NameValuePair objects in it are shared.
		return copy && v != null ? v.clone() : v;
	}

	public void setValidValues(NameValuePair[] theValidValues) { validValues = theValidValues; }

	public boolean getValidValuesChanged() { return validValuesChanged; }

	public void setValidValuesChanged(boolean changed) { validValuesChanged = changed; }
}
