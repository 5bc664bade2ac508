/*
 * Shows the results of a search across files as a tree: a hidden root, one FileNode per file, and
 * an OccurrenceNode for each match, holding its start and end offsets. addOccurrence finds or
 * creates the file node by name and appends the match to it. A click runs the selected node's
 * doDefaultAction, which opens or activates the file's editor and selects the stored range. Before
 * selecting, the editor receives the search options kept by setSearchOptions. Nodes read those
 * options through the static theTree, which the constructor sets to the most recently built
 * instance.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.editor.EditorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GlobalFindTree extends ScrollingTree implements ActionListener {
    /**
     * Field initializers run after the superclass constructor returns, so the tree built by
     * ScrollingTree already exists here.
     */
    private Tree tree = getTree();
    private SortedTreeNode root;
    private DefaultTreeModel model;

    private String key;
    private boolean matchCase;
    private boolean patternMatch;
    private boolean wholeWord;

    static GlobalFindTree theTree;

    GlobalFindTree() {
	super(new SortedTreeNode(""));
	this.model = (DefaultTreeModel) tree.getModel();
	this.root   = (SortedTreeNode) model.getRoot();
	root.setIcon(null);
	tree.setClickAction(this);
	// The root is hidden so that file nodes appear as the top level of the result list.
	tree.setRootVisible(false);
	tree.setRequestFocusEnabled(false);
	setRequestFocusEnabled(false);
	theTree = this;
    }

    /**
     * Runs the default action of the selected node.
     */
    public void actionPerformed(ActionEvent e) {
	TreePath path = getTree().getSelectionPath();
	if (path != null) {
	    TreeNode node = (TreeNode) path.getLastPathComponent();
	    if (node instanceof GlobalFindNode) {
		((GlobalFindNode)node).doDefaultAction();
	    }
	}
    }
    
    void addOccurrence(String fileName, String text, int start, int end) {
	// A null result means no match has yet been added for this file. Every child of the root is
	// expected to be a FileNode, because the cast would fail otherwise.
	FileNode file   = (FileNode)  root.getChild(fileName);
	OccurrenceNode occ = new OccurrenceNode(text, start, end);
	if (file == null) {
	    file = new FileNode(fileName);
	    tree.insert(root, file);
	}
	// Appending at the child count keeps a file's matches in the order they were reported.
	// insertNodeInto also notifies the model's listeners so the view updates.
	model.insertNodeInto(occ, file, file.getChildCount());
    }

    /**
     * Clear all the occurrence nodes
     */
    void clearAll() {
	// Removing index 0 until no children remain empties the root one file at a time through the
	// tree's own removal.
	while (root.getChildCount() != 0) {
	    FileNode file = (FileNode) root.getChildAt(0);
	    tree.remove(file);
	}
	tree.setRootVisible(false);
    }

    void clear() {
	while (root.getChildCount() != 0) {
	    FileNode file = (FileNode) root.getChildAt(0);
	    tree.remove(file);
	}
	// Unlike clearAll, this leaves the root visible, so the name given by setRootName stays on
	// screen over an empty result.
	tree.setRootVisible(true);
    }

    void setRootName(String value) {
	root.setName(tree, value);
    }

    public void setSearchOptions(String key, boolean matchCase, 
				 boolean patternMatch,
				 boolean wholeWord) {
	this.key = key;
	this.matchCase = matchCase;
	this.patternMatch = patternMatch;
	this.wholeWord = wholeWord;
    }


    /**
     * Base class of the nodes of this tree, with a "Clear" popup menu
     */
    class GlobalFindNode extends NamedTreeNode implements ActionListener {
	private String path;
	private JPopupMenu popup;
	GlobalFindNode(String name, boolean leaf) {
	    super(name, leaf);
	    this.popup = new UJPopupMenu();
	    JMenuItem mi = new JMenuItem(IDEMsg.getMessage("Clear"));
	    mi.addActionListener(this);
	    popup.add(mi);
	}

	public void actionPerformed(ActionEvent ev) {
	    // Clearing and then hiding the root ends in the same state as clearAll.
	    GlobalFindTree.this.clear();
	    GlobalFindTree.this.tree.setRootVisible(false);
	}

	void doDefaultAction() {
	}

	public JPopupMenu getPopupMenu() {
	    return popup;
	}
    }

    /**
     * One node per file with matches
     */
    class FileNode extends GlobalFindNode {
	private String path;
	FileNode(String path) {
	    super(path, true);
	    this.path = path;
	}
	void doDefaultAction() {
	    // Selecting the range 0 to 0 opens the file with the caret at its start and nothing
	    // selected.
	    select(0, 0);
	}

	void select(int start, int end) {
	    EditorPanel editor = IDE.theFrame.findOrCreateEditorForFile(path).getEditorPanel();
	    editor.setSearchOptions(GlobalFindTree.theTree.key,
				    GlobalFindTree.theTree.matchCase,
				    GlobalFindTree.theTree.patternMatch,
				    GlobalFindTree.theTree.wholeWord,
				    1);
	    editor.select(start, end);
	    editor.activate();
	}

    }

    /**
     * One node per occurrence found in a file
     */
    class OccurrenceNode extends GlobalFindNode {
	private int start;
	private int end;
	OccurrenceNode(String path, int start, int end)  {
	    super(path, false);
	    this.start = start;
	    this.end = end;
	}

	void doDefaultAction() {
	    // The parent is always a FileNode, because addOccurrence only inserts occurrences under
	    // file nodes.
	    FileNode file = (FileNode) getParent();
	    file.select(start, end);
	}
    }
}
