package com.torrovo.nxj.mgr.datatypes;

/**
 * A leaf of a tree control: the command selecting it runs, the data view ("&lt;form&gt;" for
 * the form) whose command it is, and the command's argument.
 */
public class NXJLeafNode extends NXJTreeNode {

	private static final long serialVersionUID = 1L;

	private final String command;

	private String commandContext;

	private Object commandParameter;

	public NXJLeafNode(String title, String icon, String toolTip, String theCommand) {
		super(title, icon, toolTip);
		// The command is fixed; only the context and the parameter can change later.
		command = theCommand;
	}

	public String getCommand() { return command; }

	public String getCommandContext() { return commandContext; }

	public void setCommandContext(String context) {
		commandContext = context;
		// Marking the node lets the us$isModified of the branches above it report the change.
		modified = true;
	}

	public Object getCommandParameter() { return commandParameter; }

	public void setCommandParameter(Object parameter) {
		commandParameter = parameter;
		// A new parameter marks the node changed, as a new context does.
		modified = true;
	}
}
