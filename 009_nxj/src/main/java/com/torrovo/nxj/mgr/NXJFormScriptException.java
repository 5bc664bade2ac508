package com.torrovo.nxj.mgr;

import java.util.Locale;

/**
 * Exception thrown when an error arises in running a form-level script section,
 * eg BEFORE FORM or ON NEXT FORM.
 */
public final class NXJFormScriptException extends NXJScriptException {

	/**
	 * Not usable from outside: a form script exception always names its form and section.
	 */
	private NXJFormScriptException () {} // default constructor kept private

	public NXJFormScriptException (NXJForm theForm, String theLocalizedSection, Throwable theGuts, Locale theClientLocale) {
		super(theLocalizedSection, theGuts, theClientLocale);
		// The check can only follow the super call. A null form fails here rather than later in
		// getQualifiedObjectName.
		if (theForm == null || theLocalizedSection == null) throw new NullPointerException();
		formReference = theForm;
	}

	/** @return the form which encountered the script execution error */
	public NXJForm getForm() { return formReference; }

	/** @return FORM */
	public String getObjectType() { return "FORM"; }

	/** @return the form's qualified data view name */
	public String getQualifiedObjectName() { return formReference.getQualifiedDataViewName(); }

	private NXJForm formReference;
}
