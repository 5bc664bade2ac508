package com.torrovo.nxj.model;

/**
 * Close a window of the client (one opened for a form).
 */
public class CloseWindowInputEvent extends InputEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Picks the window to close among those opened for forms.
	 */
	private final int windowSyncNumber;

	public CloseWindowInputEvent(int theWindowSyncNumber) {
		windowSyncNumber = theWindowSyncNumber;
	}

	public int getWindowSyncNumber() { return windowSyncNumber; }
}
