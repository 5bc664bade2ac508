package com.torrovo.nxj.mgr.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * A branch of a tree control: its child nodes in order.
 */
public class NXJNonLeafNode extends NXJTreeNode {

	private static final long serialVersionUID = 1L;

	private final ArrayList children = new ArrayList();

	public NXJNonLeafNode(String title, String icon, String toolTip) {
		super(title, icon, toolTip);
	}

	public void add(NXJTreeNode child) {
		children.add(child);
		// Adding a child marks this branch changed, so us$isModified reports it.
		modified = true;
	}

	public ListIterator<NXJTreeNode> listIterator() { return children.listIterator(); }

	public Iterator<NXJTreeNode> iterator() { return children.iterator(); }

	/** @return the first child of a title, or null */
	public NXJTreeNode findByTitle(String title) {
		for (Iterator i = children.iterator(); i.hasNext();) {
			final NXJTreeNode n = (NXJTreeNode) i.next();
			// A null title matches a child whose title is null; among children with equal titles,
			// the first is returned.
			if (title == null ? n.getTitle() == null : title.equals(n.getTitle())) return n;
		}
		return null;
	}

	/** @return true if this branch or a node under it changed */
	public boolean us$isModified() {
		// Checks this node, then every node below it; one change anywhere makes the whole branch
		// count as modified.
		if (modified) return true;
		for (Iterator i = children.iterator(); i.hasNext();)
			if (((NXJTreeNode) i.next()).us$isModified()) return true;
		return false;
	}

	public void us$clearModified() {
		modified = false;
		// Clears the flag on the whole subtree, so a child's old flag does not keep the branch
		// reported as modified.
		for (Iterator i = children.iterator(); i.hasNext();) ((NXJTreeNode) i.next()).us$clearModified();
	}
}
