package com.torrovo.nxj.model;

/**
 * Ask the client to let the user upload a file for a file chooser control.
 */
public class UploadFileInputEvent extends InputEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the file chooser control the uploaded file is for.
	 */
	private final String controlName;

	public UploadFileInputEvent(String theControlName) {
		controlName = theControlName;
	}

	public String getControlName() { return controlName; }
}
