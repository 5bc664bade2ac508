package com.torrovo.nxj.mgr.datatypes;

/**
 * Thrown when a value cannot be formatted with, or parsed by, a display format, or when a
 * display format is not valid for the type of the value. A field that rejects a format names
 * itself, so the message shows which field had the bad format.
 */
public class NXJDisplayFormatException extends RuntimeException {

	public NXJDisplayFormatException(String message) { super(message); }

	/** Names the field whose display format failed. */
	public void setFieldName(String theFieldName) { fieldName = theFieldName; }

	/** @return the name of the field whose display format failed, or null */
	public String getFieldName() { return fieldName; }

	public String getMessage() {
		final String m = super.getMessage();
		// Prefixes the field name when one is set: message "bad format" on field price reads
		// "price: bad format".
		return fieldName == null ? m : fieldName + ": " + m;
	}

	private String fieldName;
}
