package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * The model of a command, filled by the manager.
 */
public class CommandModelImpl implements CommandModel, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/**
	 * false until set, so a new command is offered disabled.
	 */
	private boolean enabled;

	/**
	 * 1 accepts the edit in progress; this is the default.
	 */
	private int editAction = 1;

	private boolean disabledIfModified;

	private boolean disabledIfNotModified;

	public CommandModelImpl(String theName) { name = theName; }

	public String getName() { return name; }

	public boolean isEnabled() { return enabled; }

	public void setEnabled(boolean isEnabled) { enabled = isEnabled; }

	public int getEditAction() { return editAction; }

	/**
	 * The action is not checked against 1 to 3.
	 */
	public void setEditAction(int action) { editAction = action; }

	public boolean isDisabledIfModified() { return disabledIfModified; }

	public void setDisabledIfModified(boolean b) { disabledIfModified = b; }

	public boolean isDisabledIfNotModified() { return disabledIfNotModified; }

	public void setDisabledIfNotModified(boolean b) { disabledIfNotModified = b; }
}
