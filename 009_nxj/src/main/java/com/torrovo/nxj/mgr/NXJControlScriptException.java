package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.NXJControl;

import java.util.Locale;

/**
 * Exception thrown when an error arises in running script for a control.
 * It is a {@link NXJScriptException} further qualified by reference to the erroneous
 * control and the name of the section in the script for the control
 * wherein the error arose.
 */
public final class NXJControlScriptException extends NXJScriptException {
	/**
	 * The no-argument constructor is private, so outside code must go through the constructor that
	 * sets the control.
	 */
	private NXJControlScriptException () {} // default constructor kept private
	
	/**
	 * Used when the erroneous script is ON EXPAND.
	 */
	static public final String SectionName_ON_EXPAND = "ON EXPAND";
    
    /**
	 * Used when the erroneous script is ON SELECT.
	 */
	static public final String SectionName_ON_SELECT = "ON SELECT";
	
    /**
     * Used when the erroneous script is ON UPLOAD.
     */
    static public final String SectionName_ON_UPLOAD = "ON UPLOAD";
    
    /**
     * Used when the erroneous script is WHEN UPLOAD COMPLETE.
     */
    static public final String SectionName_WHEN_UPLOAD_COMPLETE = "WHEN UPLOAD COMPLETE";
    
	/**
	 * Constructs an instance of this class.
	 * <br></br>
	 * @param theControl the control which encountered the script execution error
	 * @param theLocalizedSection the name of the section wherein
	 * the error arose, eg {@link #SectionName_ON_UPLOAD}
	 * <br></br>
	 * @param theGuts the Throwable that is the underlying cause
	 * for which the script aborted
	 * <br></br>
	 * @param theClientLocale the client's locale
	 * <br></br>
	 * @exception NullPointerException thrown if the required properties are not present
	 */
	public NXJControlScriptException (NXJControl theControl, String theLocalizedSection, Throwable theGuts, Locale theClientLocale) {
		// The super call must come first, so the null check on the control and section runs only
		// after the base exception is built with those arguments.
		super(theLocalizedSection, theGuts, theClientLocale);
		if (theControl == null || theLocalizedSection == null) throw new NullPointerException();
		
		// Stays null only if the no-argument constructor is used; getQualifiedObjectName would
		// then fail with a NullPointerException.
		controlReference = theControl;
	}
	
	/** @return the control which encountered the script execution error */
	public NXJControl getControl() { return controlReference; }
	
	/** @return CONTROL */
	public String getObjectType() { return "CONTROL"; }
	
	/** @return the container data view name, concatenated with '.' and the control's name */
	public String getQualifiedObjectName() {
		final NXJControl c = controlReference;
		// Qualified name of the containing data view, a dot, then the control's name; this needs
		// the control to have a containing data view.
		return new StringBuffer().append(c.getContainingDataView().getQualifiedDataViewName()).append('.').append(c.getName()).toString();
	}
	
	private NXJControl controlReference;
}
