package com.torrovo.nxj.model;

/**
 * The usual answer: draw the form with the cursor in a field, showing a message line.
 */
public class GeneralInputEvent extends CommonFormInputEvent {

	private static final long serialVersionUID = 1L;

	private final String currentFieldName;

	private final String message;

	/**
	 * The form goes to CommonFormInputEvent. The field name and message are kept as given.
	 */
	public GeneralInputEvent(FormModel form, String theCurrentFieldName, String theMessage) {
		super(form);
		currentFieldName = theCurrentFieldName;
		message = theMessage;
	}

	/** @return the qualified name of the field the cursor is in, or null */
	public String getCurrentFieldName() { return currentFieldName; }

	public String getMessage() { return message; }
}
