package com.torrovo.nxj.mgr.datatypes;

/**
 * An item of a menu: the command choosing it runs, with its argument, on a data view
 * ("&lt;form&gt;" for the form).
 */
public class NXJMenuItem extends NXJMenuNode {

	private static final long serialVersionUID = 1L;

	private final String command;

	private final Object commandParameter;

	private final String dataView;

	/**
	 * Every value is fixed here; an item cannot be changed in place, only replaced with a new one.
	 */
	public NXJMenuItem(String title, String icon, String theCommand, Object theCommandParameter, String theDataView) {
		super(title, icon);
		command = theCommand;
		commandParameter = theCommandParameter;
		dataView = theDataView;
	}

	public String getCommand() { return command; }

	public Object getCommandParameter() { return commandParameter; }

	public String getDataView() { return dataView; }
}
