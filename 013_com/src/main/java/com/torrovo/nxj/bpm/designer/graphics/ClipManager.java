package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DesignerTransferable;
import com.torrovo.nxj.bpm.designer.listeners.ClipManagerAdapter;
import com.torrovo.nxj.bpm.designer.listeners.DesignerFrameListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The ClipPad explorer: a window keeping copied designer items in folders, to be dragged or
 * pasted into drawings later. The folder tree on the left is a view of the data model's
 * folders (mapped view node to model node); the table shows the selected folder.
 */
public class ClipManager extends JDialog {

	public static final Color focusedSelectedBGColor = new Color(49, 106, 197);
	public static final Color focusedNonSelectedBGColor = Color.white;
	public static final Color nonFocusedSelectedBGColor = new Color(210, 230, 255);
	public static final Color nonFocusedNonSelectedBGColor = Color.white;

	private final ClipManagerDataModel dataModel;
	private final ClipManagerTree tree;
	private final ClipManagerTable table;
	private final Map folderMappings = new HashMap();
	private final ClipManagerAdapter actionListener = new ClipManagerAdapter(this);
	private Component lastFocusedComponent;

	public ClipManager(Frame owner) {
		super(owner, DesignerMsg.getMessage("clipManager_title"), false);
		dataModel = new ClipManagerDataModel(DesignerMsg.getMessage("clipManager_root_txt"));
		// The view root is its own node holding the same user object, mapped to the model root so
		// lookups by view node find it.
		DefaultMutableTreeNode viewRoot = new DefaultMutableTreeNode(((DefaultMutableTreeNode) dataModel.getRoot()).getUserObject());
		folderMappings.put(viewRoot, dataModel.getRoot());
		tree = new ClipManagerTree(new DefaultTreeModel(viewRoot));
		// Selects the root at start, so a paste always has a folder to go to.
		tree.setSelectionRow(0);
		table = new ClipManagerTable(this);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateFolderContentsViewer((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
			}
		});
		// The table counts as focused until another component takes focus.
		lastFocusedComponent = table;
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(table));
		split.setDividerLocation(150);
		getContentPane().add(split, BorderLayout.CENTER);
		setSize(520, 320);
	}

	public ClipManagerDataModel getDataModel() {
		return dataModel;
	}

	public ClipManagerTree getTree() {
		return tree;
	}

	/** View folder node to data model folder node. */
	public Map getFolderMappings() {
		return folderMappings;
	}

	public ClipManagerAdapter getActionListener() {
		return actionListener;
	}

	public Component getLastFocusedComponent() {
		return lastFocusedComponent;
	}

	public void setLastFocusedComponent(Component c) {
		lastFocusedComponent = c;
	}

	private DefaultMutableTreeNode selectedViewFolder() {
		DefaultMutableTreeNode view = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Falls back to the root when nothing is selected.
		return view == null ? (DefaultMutableTreeNode) tree.getModel().getRoot() : view;
	}

	/** Adds the item to the folder selected in the tree. */
	public void paste(DesignerTransferable item) {
		paste(item, selectedViewFolder());
	}

	/** Adds the item to the given (view) folder. */
	public void paste(DesignerTransferable item, DefaultMutableTreeNode viewFolder) {
		DefaultMutableTreeNode modelFolder = (DefaultMutableTreeNode) folderMappings.get(viewFolder);
		// A view folder with no mapping sends the item to the model root.
		if (modelFolder == null)
			modelFolder = (DefaultMutableTreeNode) dataModel.getRoot();
		// Appended as the last child. Going through insertNodeInto tells the model's listeners.
		dataModel.insertNodeInto(new DefaultMutableTreeNode(item), modelFolder, modelFolder.getChildCount());
		// Refreshes the selected folder, which need not be the one pasted into.
		updateFolderContentsViewer(selectedViewFolder());
	}

	/** Shows the contents of the (view) folder in the table: its folders and its items. */
	public void updateFolderContentsViewer(DefaultMutableTreeNode viewFolder) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// Clears the table first, so a folder with no mapping shows empty.
		model.setRowCount(0);
		DefaultMutableTreeNode modelFolder = (DefaultMutableTreeNode) folderMappings.get(viewFolder);
		if (modelFolder == null)
			return;
		for (Enumeration e = modelFolder.children(); e.hasMoreElements();)
			model.addRow(new Object[] { ((DefaultMutableTreeNode) e.nextElement()).getUserObject(), "", "" });
	}

	/** Puts the selected entry on the designer's clipboard. */
	public void copySelected() {
		int row = table.getSelectedRow();
		// getSelectedRow gives -1 when no row is selected.
		if (row < 0)
			return;
		Object entry = table.getModel().getValueAt(row, 0);
		if (entry instanceof DesignerTransferable)
			DesignerFrameListener.getLocalClipboard().setContents((DesignerTransferable) ((DesignerTransferable) entry).clone(), null);
	}

	/** Removes the selected entry from its folder. */
	public void deleteSelected() {
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		DefaultMutableTreeNode modelFolder = (DefaultMutableTreeNode) folderMappings.get(selectedViewFolder());
		// Matches by equal user object, so of two equal entries the first one is removed. A folder
		// with no mapping gives null, and nothing is removed.
		DefaultMutableTreeNode child = ClipManagerDataModel.getChild(modelFolder, table.getModel().getValueAt(row, 0));
		if (child != null)
			dataModel.removeNodeFromParent(child);
		updateFolderContentsViewer(selectedViewFolder());
	}

	/** Adds the designer clipboard's item to the selected folder. */
	public void pasteFromClipboard() {
		Transferable t = DesignerFrameListener.getLocalClipboard().getContents(this);
		// Clipboard contents of any other kind are ignored.
		if (t instanceof DesignerTransferable)
			paste((DesignerTransferable) ((DesignerTransferable) t).clone());
	}
}
