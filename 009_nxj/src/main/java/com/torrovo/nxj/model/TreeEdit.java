package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * What the user did to a tree control: the node selected and the node expanded, by path.
 */
public class TreeEdit implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String treeName;

	private final String selectedPath;

	private final String expandedPath;

	/**
	 * Only one tree at a time is meant to be the control the user acted on last.
	 */
	private final boolean isActive;

	/**
	 * Every value is final and set only here, so an edit cannot change after it is built.
	 */
	public TreeEdit(String theTreeName, String theSelectedPath, String theExpandedPath, boolean active) {
		treeName = theTreeName;
		selectedPath = theSelectedPath;
		expandedPath = theExpandedPath;
		isActive = active;
	}

	public String getTreeName() { return treeName; }

	public String getSelectedPath() { return selectedPath; }

	public String getExpandedPath() { return expandedPath; }

	/** @return true if the tree is the control the user acted on last */
	public boolean getIsActive() { return isActive; }
}
