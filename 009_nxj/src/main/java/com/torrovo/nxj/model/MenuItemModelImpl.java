package com.torrovo.nxj.model;

/**
 * An item of a menu: the command it runs and the data view ("&lt;form&gt;" for the form) whose command it is.
 */
public class MenuItemModelImpl extends MenuNodeModelImpl {

	private static final long serialVersionUID = 1L;

	private final String command;

	private final String dataView;

	/**
	 * The title and icon go to MenuNodeModelImpl. An item with neither counts as a separator
	 * there.
	 */
	public MenuItemModelImpl(String title, String icon, String theCommand, String theDataView) {
		super(title, icon);
		command = theCommand;
		dataView = theDataView;
	}

	public String getCommand() { return command; }

	public String getDataView() { return dataView; }
}
