package com.torrovo.nxj.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A branch of a tree control: its child nodes in order.
 */
public class TreeNonLeafModelImpl implements TreeNodeModel, Serializable {

	private static final long serialVersionUID = 1L;

	private final String title, toolTip, icon;

	/**
	 * A raw list, but only addChildNode fills it, so the cast in getChildNode always holds.
	 */
	private final List children = new ArrayList();

	public TreeNonLeafModelImpl(String theTitle, String theToolTip, String theIcon) {
		title = theTitle;
		toolTip = theToolTip;
		icon = theIcon;
	}

	public String getTitle() { return title; }

	public String getToolTip() { return toolTip; }

	public String getIcon() { return icon; }

	/**
	 * Appends in call order, which is the order the children are shown. Null and duplicates are
	 * not refused.
	 */
	public void addChildNode(TreeNodeModel node) { children.add(node); }

	public int getChildCount() { return children.size(); }

	/**
	 * Throws IndexOutOfBoundsException outside 0 to getChildCount() - 1.
	 */
	public TreeNodeModel getChildNode(int index) { return (TreeNodeModel) children.get(index); }
}
