package com.torrovo.nxj.bpm.designer.graphics;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The folder tree of the ClipPad (a view of the data model's folders, with its own nodes).
 */
public class ClipManagerTree extends JTree {

	public ClipManagerTree(DefaultTreeModel viewModel) {
		super(viewModel);
	}

	/** The view node at the same folder path as the given data model path, or null. */
	public DefaultMutableTreeNode getTreeNodeInPath(TreeNode[] modelPath, DefaultTreeModel viewModel) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) viewModel.getRoot();
		// Index 0 is the root and is skipped. Each level is matched by user object: for [root,
		// "A", "B"] it goes to the view root's child "A", then to its child "B". It stops with
		// null at the first missing level.
		for (int i = 1; i < modelPath.length && node != null; i++)
			node = ClipManagerDataModel.getChild(node, ((DefaultMutableTreeNode) modelPath[i]).getUserObject());
		return node;
	}
}
