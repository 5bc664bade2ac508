package com.torrovo.nxj.model;

/**
 * The model of a tree control: its root, the selected node's path and which of its events the
 * client reports (select, expand).
 */
public class TreeControlModelImpl extends ControlModelImpl {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction. The client reads hasOnSelect and hasOnExpand to decide which tree
	 * events it reports.
	 */
	private final boolean showSelection, hasOnSelect, hasOnExpand;

	private final TreeNonLeafModelImpl root;

	/**
	 * Stored as given, with no check that it names a node under root.
	 */
	private final String selectedNodePath;

	/**
	 * All state is set here and never changed, because the class has no setters.
	 */
	public TreeControlModelImpl(DataViewModelImpl dataView, String name, boolean theShowSelection, boolean theHasOnSelect,
			boolean theHasOnExpand, TreeNonLeafModelImpl theRoot, String theSelectedNodePath) {
		super(dataView, name);
		showSelection = theShowSelection;
		hasOnSelect = theHasOnSelect;
		hasOnExpand = theHasOnExpand;
		root = theRoot;
		selectedNodePath = theSelectedNodePath;
	}

	public boolean getShowSelection() { return showSelection; }

	public boolean getHasOnSelect() { return hasOnSelect; }

	public boolean getHasOnExpand() { return hasOnExpand; }

	public TreeNonLeafModelImpl getRoot() { return root; }

	public String getSelectedNodePath() { return selectedNodePath; }
}
