package com.torrovo.nxj.bpm.designer.graphics;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The ClipPad's contents: folders (String nodes) holding entries (DesignerTransferable nodes).
 */
public class ClipManagerDataModel extends DefaultTreeModel {

	public ClipManagerDataModel(String rootFolder) {
		super(new DefaultMutableTreeNode(rootFolder));
	}

	/** The child of parent whose user object equals the given one, or null. */
	public static DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, Object userObject) {
		if (parent == null)
			return null;
		for (Enumeration e = parent.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			// Matches the same reference or an equal object, and returns the first match. A null
			// user object matches only null.
			if (child.getUserObject() == userObject || (child.getUserObject() != null && child.getUserObject().equals(userObject)))
				return child;
		}
		return null;
	}
}
