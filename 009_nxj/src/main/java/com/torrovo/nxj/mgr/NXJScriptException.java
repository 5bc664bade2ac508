package com.torrovo.nxj.mgr;

import java.util.Locale;

/**
 * Exception thrown when running a section of a script fails. The subclasses qualify it by the
 * object (form, data view, field, control) whose script failed; the message names that object,
 * the section and the underlying cause.
 */
public abstract class NXJScriptException extends NXJManagerException {

	protected NXJScriptException() {}

	protected NXJScriptException(String theLocalizedSection, Throwable theGuts, Locale theClientLocale) {
		// A null cause gives a null base message; the section name is kept apart and used by
		// getMessage.
		super(theGuts == null ? null : theGuts.getMessage(), theGuts, theClientLocale);
		sectionName = theLocalizedSection;
	}

	/** @return the name of the script section wherein the error arose */
	public String getSectionName() { return sectionName; }

	/** @return the underlying Throwable for which the script aborted */
	public Throwable getGuts() { return getCause(); }

	/** @return the kind of object whose script failed, eg FORM, FIELD */
	public abstract String getObjectType();

	/** @return the qualified name of the object whose script failed */
	public abstract String getQualifiedObjectName();

	public String getMessage() {
		final Throwable t = getCause();
		final StringBuffer b = new StringBuffer().append(getObjectType()).append(' ').append(getQualifiedObjectName())
			.append(": ").append(sectionName);
		// The cause's message is preferred; its toString stands in when it has none, for example
		// "FIELD f: SECTION: text".
		if (t != null) b.append(": ").append(t.getMessage() == null ? t.toString() : t.getMessage());
		return b.toString();
	}

	private String sectionName;
}
