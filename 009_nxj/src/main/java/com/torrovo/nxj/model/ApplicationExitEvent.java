package com.torrovo.nxj.model;

/**
 * The application ended: the client shows the message (if any) and goes to the URL (if any).
 */
public class ApplicationExitEvent extends CommonFormInputEvent {

	private static final long serialVersionUID = 1L;

	private final String message;

	private final String url;

	public ApplicationExitEvent() {
		// No message and no URL: the client shows nothing and goes nowhere.
		this(null, null);
	}

	public ApplicationExitEvent(String theMessage, String theUrl) {
		// An exit carries no form to draw.
		super(null);
		message = theMessage;
		url = theUrl;
	}

	public String getMessage() { return message; }

	public String getUrl() { return url; }
}
