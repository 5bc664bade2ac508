package com.torrovo.nxj.mgr.datatypes;

import java.io.Serializable;

/**
 * A node of a tree control: its title (as shown), icon and tool tip.
 */
public abstract class NXJTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Title, icon and tool tip are fixed at construction; modified starts true, so a new node is
	 * sent to the client.
	 */
	private final String title;

	private final String icon;

	private final String toolTip;

	/** set when the node changes, so the control sends it to the client again */
	protected boolean modified = true;

	protected NXJTreeNode(String theTitle, String theIcon, String theToolTip) {
		title = theTitle;
		icon = theIcon;
		toolTip = theToolTip;
	}

	public String getTitle() { return title; }

	public String getIcon() { return icon; }

	public String getToolTip() { return toolTip; }

	public boolean us$isModified() { return modified; }

	public void us$clearModified() { modified = false; }

	public String toString() { return title; }
}
