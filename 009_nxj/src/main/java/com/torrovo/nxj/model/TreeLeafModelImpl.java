package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * A leaf of a tree control: the command it runs and the data view ("&lt;form&gt;" for the form)
 * whose command it is.
 */
public class TreeLeafModelImpl implements TreeNodeModel, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields are final, so a leaf cannot change once it is built and needs no copying to
	 * share.
	 */
	private final String title, toolTip, icon, command, commandContext;

	/**
	 * A commandContext of "<form>" names the form itself rather than a data view.
	 */
	public TreeLeafModelImpl(String theTitle, String theToolTip, String theIcon, String theCommand, String theCommandContext) {
		title = theTitle;
		toolTip = theToolTip;
		icon = theIcon;
		command = theCommand;
		commandContext = theCommandContext;
	}

	public String getTitle() { return title; }

	public String getToolTip() { return toolTip; }

	public String getIcon() { return icon; }

	public String getCommand() { return command; }

	public String getCommandContext() { return commandContext; }
}
