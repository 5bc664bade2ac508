package com.torrovo.nxj.model;

/**
 * Ask the client for the layout of a form (its FormTraversalInfo), before the form is drawn the
 * first time.
 */
public class FormTraversalInfoEvent extends InputEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Names the form whose FormTraversalInfo the client sends back.
	 */
	private final String formName;

	public FormTraversalInfoEvent(String theFormName) {
		formName = theFormName;
	}

	public String getFormName() { return formName; }
}
