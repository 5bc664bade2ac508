package com.torrovo.nxj.model;

/**
 * Show a message box over the form; the user's answer comes back as messageBoxResponse.
 * The buttons: 1 OK, 2 OK and Cancel, 3 Yes and No, 4 Yes, No and Cancel, 5 Retry and Cancel,
 * 6 Abort, Retry and Ignore.
 */
public class MessageBoxInputEvent extends CommonFormInputEvent {

	private static final long serialVersionUID = 1L;

	private final String message;

	/**
	 * A code from 1 to 6, as listed above. The constructor does not check the range.
	 */
	private final int buttons;

	public MessageBoxInputEvent(FormModel form, String theMessage, int theButtons) {
		super(form);
		message = theMessage;
		buttons = theButtons;
	}

	public String getMessage() { return message; }

	public int getButtons() { return buttons; }
}
