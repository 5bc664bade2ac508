package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a tree of nodes the user expands and selects.
 */
public interface NXJTreeControl extends NXJFontAwareControl {
	/**
	 * The root is always a non-leaf node, and each setter returns a value of the type it sets.
	 */
	NXJNonLeafNode getTreeRoot();
	NXJTreeNode getSelectedNode();
	boolean getShowSelection();
	void us$clearModified();
	boolean us$isModified();
	boolean us$getHasOnSelect();
	boolean us$getHasOnExpand();
	String us$getSelectedNodePath();
	NXJNonLeafNode setTreeRoot(NXJNonLeafNode value);
	NXJTreeNode findNodeFromPath(String pathString, boolean returnClosest);
	NXJTreeNode setSelectedNode(NXJTreeNode node);
	boolean setShowSelection(boolean value);
	boolean us$setSelectedNodeFromPath(String path);
	void us$selectStartForm(NXJNonLeafNode node, String formName);
	void us$setTreeContent(String value);
}
