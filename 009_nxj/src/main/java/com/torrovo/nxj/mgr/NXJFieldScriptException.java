package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.NullableField;

import java.util.Locale;

/**
 * Exception thrown when an error arises in running script for a field, eg in its
 * BEFORE FIELD or WHEN VALUE CHANGES section.
 */
public final class NXJFieldScriptException extends NXJScriptException {

	/**
	 * Not usable from outside: a field script exception always names its field and section.
	 */
	private NXJFieldScriptException () {} // default constructor kept private

	public NXJFieldScriptException (NullableField theField, String theLocalizedSection, Throwable theGuts, Locale theClientLocale) {
		super(theLocalizedSection, theGuts, theClientLocale);
		// The check can only follow the super call. A null field fails here rather than later in
		// getQualifiedObjectName.
		if (theField == null || theLocalizedSection == null) throw new NullPointerException();
		fieldReference = theField;
	}

	/** @return the field which encountered the script execution error */
	public NullableField getField() { return fieldReference; }

	/** @return FIELD */
	public String getObjectType() { return "FIELD"; }

	/** @return the container data view name, concatenated with '.' and the field's name */
	public String getQualifiedObjectName() {
		// Example: data view "orders" and field "qty" give "orders.qty".
		return new StringBuffer().append(fieldReference.getContainingDataView().getQualifiedDataViewName()).append('.').append(fieldReference.getName()).toString();
	}

	private NullableField fieldReference;
}
