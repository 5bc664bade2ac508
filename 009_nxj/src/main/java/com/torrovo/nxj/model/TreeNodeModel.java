package com.torrovo.nxj.model;

/**
 * A node of a tree control: a branch or a leaf.
 */
public interface TreeNodeModel {
	/**
	 * Leaves and branches both implement these; tell them apart by class.
	 */
	String getTitle();
	String getToolTip();
	String getIcon();
}
