package com.torrovo.nxj.mgr;

import java.util.Locale;

/**
 * Exception thrown when an error arises in running script for a form or data view.
 * It is a {@link NXJScriptException} further qualified by reference to the erroneous
 * data view (or form) and the name of the section in the script for the data view
 * (or form) wherein the error arose.
 */
public final class NXJDataViewScriptException extends NXJScriptException {
	
	/**
	 * The no-argument constructor is private, so a data view and section must be supplied.
	 */
	private NXJDataViewScriptException () {} // default constructor kept private

	/**
	 * Used when the erroneous script is INIT DATA VIEW.
	 */
	static public final String SectionName_INIT_DATA_VIEW = "INIT DATA VIEW";
	
	/**
	 * Used when the erroneous script is ON CLEAR TO FIND.
	 */
	static public final String SectionName_ON_CLEAR_TO_FIND = "ON CLEAR TO FIND";
	
	/**
	 * Used when the erroneous script is BEFORE FIND.
	 */
	static public final String SectionName_BEFORE_FIND = "BEFORE FIND";
	
	/**
	 * Used when the erroneous script is ON FIND.
	 */
	static public final String SectionName_ON_FIND = "ON FIND";
	
	/**
	 * Used when the erroneous script is AFTER FIND.
	 */
	static public final String SectionName_AFTER_FIND = "AFTER FIND";
	
	/**
	 * Used when the erroneous script is ON PREVIOUS RECORD.
	 */
	static public final String SectionName_ON_PREVIOUS_RECORD = "ON PREVIOUS RECORD";
	
	/**
	 * Used when the erroneous script is ON NEXT RECORD.
	 */
	static public final String SectionName_ON_NEXT_RECORD = "ON NEXT RECORD";
	
	/**
	 * Used when the erroneous script is BEFORE RECORD.
	 */
	static public final String SectionName_BEFORE_RECORD = "BEFORE RECORD";
	
	/**
	 * Used when the erroneous script is ON CLEAR TO ADD.
	 */
	static public final String SectionName_ON_CLEAR_TO_ADD = "ON CLEAR TO ADD";
	
	/**
	 * Used when the erroneous script is BEFORE ADD.
	 */
	static public final String SectionName_BEFORE_ADD = "BEFORE ADD";
	
	/**
	 * Used when the erroneous script is AFTER ADD.
	 */
	static public final String SectionName_AFTER_ADD = "AFTER ADD";
	
	/**
	 * Used when the erroneous script is BEFORE UPDATE.
	 */
	static public final String SectionName_BEFORE_UPDATE = "BEFORE UPDATE";
	
	/**
	 * Used when the erroneous script is AFTER UPDATE.
	 */
	static public final String SectionName_AFTER_UPDATE = "AFTER UPDATE";
	
	/**
	 * Used when the erroneous script is BEFORE DELETE.
	 */
	static public final String SectionName_BEFORE_DELETE = "BEFORE DELETE";
	
	/**
	 * Used when the erroneous script is AFTER DELETE.
	 */
	static public final String SectionName_AFTER_DELETE = "AFTER DELETE";
	
	/**
	 * Used when the erroneous script is BEFORE UPDATE OPERANDS.
	 */
	static public final String SectionName_BEFORE_UPDATE_OPERANDS = "BEFORE UPDATE OPERANDS";
	
	/**
	 * Used when the erroneous script is AFTER UPDATE OPERANDS.
	 */
	static public final String SectionName_AFTER_UPDATE_OPERANDS = "AFTER UPDATE OPERANDS";
	
	/**
	 * Constructs an instance of this class.
	 * <br></br>
	 * @param theDataView the data view (or form) which encountered the script execution error
	 * @param theLocalizedSection the name of the section wherein
	 * the error arose, eg {@link #SectionName_ON_NEXT_RECORD}
	 * <br></br>
	 * @param theGuts the Throwable that is the underlying cause
	 * for which the script aborted
	 * <br></br>
	 * @param theClientLocale the client's locale
	 * <br></br>
	 * @exception NullPointerException thrown if the required properties are not present
	 */
	NXJDataViewScriptException (NXJDataView theDataView, String theLocalizedSection, Throwable theGuts, Locale theClientLocale) {
		// The super call has to precede the null check, so the base exception receives the
		// arguments before the check can reject them.
		super(theLocalizedSection, theGuts, theClientLocale);
		// Section names are compared by value elsewhere; here only their presence is enforced, so
		// any non-null string is accepted, not just the constants above.
		if (theDataView == null || theLocalizedSection == null) throw new NullPointerException();
		
		// Every accessor dereferences this field, so an instance built through the public path
		// always has it set.
		dataViewReference = theDataView;
	}
	
	/** @return the data view (or form) which encountered the script execution error */
	public NXJDataView getDataView() { return dataViewReference; }
	
	/** @return FORM or DATA VIEW according as the erroneous object
	 *  was the container form or a data view of it */
	public String getObjectType() { return dataViewReference.getContainingForm() == dataViewReference ? "FORM" : "DATA VIEW"; }
	
	/** @return the data view's qualified name */
	public String getQualifiedObjectName() { return dataViewReference.getQualifiedDataViewName(); }
	
	/**
	 * A data view is its own containing form when it is the form, which is why getObjectType
	 * compares identities.
	 */
	private NXJDataView dataViewReference;
}
