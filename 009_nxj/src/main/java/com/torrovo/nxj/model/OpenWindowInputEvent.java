package com.torrovo.nxj.model;

/**
 * Open a window for a form: the client asks for the layout of the requested form and keeps the
 * window's synchronization number, which its later events carry.
 */
public class OpenWindowInputEvent extends CommonFormInputEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Later events from the client carry this number so they can be matched to this window.
	 */
	private final int windowSyncNumber;

	/**
	 * Rows and columns are stored as given, with no range check.
	 */
	private final int rows;

	private final int columns;

	/**
	 * The form may be null; getRequestedFormLayoutName then returns null instead of throwing.
	 */
	public OpenWindowInputEvent(FormModel form, int theWindowSyncNumber, int theRows, int theColumns) {
		super(form);
		windowSyncNumber = theWindowSyncNumber;
		rows = theRows;
		columns = theColumns;
	}

	/** @return the name of the form whose layout the window shows, or null */
	public String getRequestedFormLayoutName() { return getForm() == null ? null : getForm().getFormName(); }

	public int getWindowSyncNumber() { return windowSyncNumber; }

	public int getRows() { return rows; }

	public int getColumns() { return columns; }
}
