package com.torrovo.nxj.bpm.designer.graphics;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.listeners.TreePopupListener;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The process tree of an opened process: each process node has the folders Operands, Statuses,
 * Policies, Access list and Subprocesses, holding the process's objects and subprocesses.
 * A right click shows the tree's popup menu (TreePopupListener).
 */
public class ProcessTree extends JTree {

	/**
	 * Folders are found by comparing these localized names, so two equal messages would make
	 * folder() return the wrong folder.
	 */
	public static final String STATUSES = DesignerMsg.getMessage("tree_statuses_txt");
	public static final String OPERANDS = DesignerMsg.getMessage("tree_operands_txt");
	public static final String POLICIES = DesignerMsg.getMessage("tree_policies_txt");
	public static final String SUBPROCESSES = DesignerMsg.getMessage("tree_subprocesses_txt");
	public static final String ACL = DesignerMsg.getMessage("acl_txt");

	/**
	 * One renderer for all trees, made on first use.
	 */
	private static ProcessTreeRenderer treeCellRenderer;

	/** The node a drag is over (drawn as the drop target), or null. */
	DefaultMutableTreeNode dragOverNode = null;

	private final DrawingMediator drawingMediator;
	private final TreeAdapter treeAdapter;
	private boolean keyListeningEnabled = true;

	/** The mouse handler of the tree; it owns the listener of the tree's popup menu. */
	public static class TreeAdapter extends MouseAdapter {
		private final ProcessTree tree;
		private final TreePopupListener popupActionListener;

		TreeAdapter(ProcessTree tree) {
			this.tree = tree;
			this.popupActionListener = new TreePopupListener(tree);
		}

		public ActionListener getPopupActionListener() {
			return popupActionListener;
		}

		public void mousePressed(MouseEvent e) {
			maybePopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybePopup(e);
		}

		private void maybePopup(MouseEvent e) {
			// Both press and release are checked, because the popup trigger comes on different
			// events per platform.
			if (!e.isPopupTrigger())
				return;
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;
			// Selects the clicked node first, so the popup acts on it.
			tree.setSelectionPath(path);
			popupActionListener.showPopup(tree, e.getX(), e.getY());
		}
	}

	public ProcessTree(Process rootProcess, DrawingMediator drawingMediator) {
		// The root is set after super, because createProcessNode is an instance method and cannot
		// be called in the super call.
		super(new DefaultTreeModel(null));
		this.drawingMediator = drawingMediator;
		drawingMediator.setProcessTree(this);
		DefaultMutableTreeNode root = createProcessNode(rootProcess);
		((DefaultTreeModel) getModel()).setRoot(root);
		// Filled from the mediator's own map, so the root's objects are already known there.
		populateTree(root, drawingMediator.getProcessMediationMap());
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(getTreeCellRenderer());
		// A non-null tip registers the tree with the ToolTipManager, so getToolTipText(MouseEvent)
		// gets called.
		setToolTipText("");
		treeAdapter = new TreeAdapter(this);
		addMouseListener(treeAdapter);
		expandRow(0);
	}

	public static ProcessTreeRenderer getTreeCellRenderer() {
		if (treeCellRenderer == null)
			treeCellRenderer = new ProcessTreeRenderer("gif", "/com/torrovo/nxj/bpm/designer/images", true);
		return treeCellRenderer;
	}

	public DrawingMediator getDrawingMediator() {
		return drawingMediator;
	}

	public TreeAdapter getTreeAdapter() {
		return treeAdapter;
	}

	public DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) getModel().getRoot();
	}

	public Process getRootProcess() {
		return getRootNode() == null ? null : (Process) getRootNode().getUserObject();
	}

	public DefaultMutableTreeNode getSelectedNode() {
		TreePath path = getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	/**
	 * A node for the process with its five (empty) folders, in the order the drawing's paste
	 * reaches them by index: operands, statuses, policies, access list, subprocesses.
	 */
	public DefaultMutableTreeNode createProcessNode(Process process) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(process);
		node.add(new DefaultMutableTreeNode(OPERANDS));
		node.add(new DefaultMutableTreeNode(STATUSES));
		node.add(new DefaultMutableTreeNode(POLICIES));
		node.add(new DefaultMutableTreeNode(ACL));
		node.add(new DefaultMutableTreeNode(SUBPROCESSES));
		return node;
	}

	private static DefaultMutableTreeNode folder(DefaultMutableTreeNode processNode, String name) {
		for (Enumeration e = processNode.children(); e.hasMoreElements();) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			if (name.equals(child.getUserObject()))
				return child;
		}
		// Null when the process node has no such folder.
		return null;
	}

	public DefaultMutableTreeNode getSubprocessesNode(DefaultMutableTreeNode processNode) {
		return folder(processNode, SUBPROCESSES);
	}

	public DefaultMutableTreeNode getPoliciesNode(DefaultMutableTreeNode processNode) {
		return folder(processNode, POLICIES);
	}

	public DefaultMutableTreeNode getStatusesNode(DefaultMutableTreeNode processNode) {
		return folder(processNode, STATUSES);
	}

	public DefaultMutableTreeNode getOperandsNode(DefaultMutableTreeNode processNode) {
		return folder(processNode, OPERANDS);
	}

	/**
	 * Fills the folders of a process node from its process, subprocesses included, taking the
	 * objects from the given map. A process that this tree's drawing mediator does not hold yet
	 * (a pasted activity, from its own map) is put there too, with its operands, statuses and policies.
	 */
	public void populateTree(DefaultMutableTreeNode processNode, Map processMediationMap) {
		Process process = (Process) processNode.getUserObject();
		// Keyed by BPMObjectId; a process already held is not added again.
		if (!drawingMediator.getProcessMediationMap().containsKey(new BPMObjectId(process.getId()))) {
			drawingMediator.addToProcessMediationMap(process);
			for (Iterator i = process.getAssociatedObjects().iterator(); i.hasNext();) {
				Object pmo = processMediationMap.get(i.next());
				// Associated objects missing from the given map are skipped.
				if (pmo != null)
					drawingMediator.addToProcessMediationMap((ProcessMediationObject) pmo);
			}
		}
		addAll(getStatusesNode(processNode), process.getStatuses(), processMediationMap);
		addAll(getOperandsNode(processNode), process.getOperands(), processMediationMap);
		addAll(getPoliciesNode(processNode), process.getPolicies(), processMediationMap);
		// The ACL may be null. Its entries are stored as they are and labelled by String.valueOf.
		if (process.getACL() != null)
			for (Iterator i = process.getACL().iterator(); i.hasNext();)
				insertSorted(folder(processNode, ACL), new DefaultMutableTreeNode(i.next()));
		DefaultMutableTreeNode subprocesses = getSubprocessesNode(processNode);
		for (Iterator i = process.getSubprocesses().iterator(); i.hasNext();) {
			Process sub = ProcessMediation.getProcess((BPMObjectId) i.next(), processMediationMap);
			// A subprocess id the map cannot resolve is skipped without a node.
			if (sub == null)
				continue;
			DefaultMutableTreeNode subNode = createProcessNode(sub);
			insertSorted(subprocesses, subNode);
			populateTree(subNode, processMediationMap);
		}
	}

	private static void addAll(DefaultMutableTreeNode folder, Set ids, Map processMediationMap) {
		if (ids == null)
			return;
		for (Iterator i = ids.iterator(); i.hasNext();) {
			Object pmo = processMediationMap.get(i.next());
			if (pmo != null)
				insertSorted(folder, new DefaultMutableTreeNode(pmo));
		}
	}

	private static String labelOf(DefaultMutableTreeNode node) {
		Object o = node.getUserObject();
		String label = o instanceof ProcessMediationObject ? ((ProcessMediationObject) o).getLabel() : String.valueOf(o);
		// A null label sorts as the empty string, so it comes first.
		return label == null ? "" : label;
	}

	private static int sortedIndex(DefaultMutableTreeNode parent, DefaultMutableTreeNode newNode) {
		String label = labelOf(newNode);
		int index = 0;
		// Case-insensitive, and a new node goes after equal labels. With "a", "B", "c", inserting
		// "b" gives index 2.
		while (index < parent.getChildCount()
				&& labelOf((DefaultMutableTreeNode) parent.getChildAt(index)).compareToIgnoreCase(label) <= 0)
			index++;
		return index;
	}

	/**
	 * Changes the node without model events; doSortedTreeInsert is the form that notifies the
	 * model.
	 */
	private static void insertSorted(DefaultMutableTreeNode parent, DefaultMutableTreeNode newNode) {
		parent.insert(newNode, sortedIndex(parent, newNode));
	}

	/** Inserts the node under the parent in label order and tells the model. */
	public static void doSortedTreeInsert(DefaultTreeModel treeModel, DefaultMutableTreeNode parentNode,
			DefaultMutableTreeNode newNode, DrawingMediator drawingMediator) {
		treeModel.insertNodeInto(newNode, parentNode, sortedIndex(parentNode, newNode));
	}

	/** The node of the process, or null. */
	public DefaultMutableTreeNode getTreeNodeForProcess(Process process) {
		if (process == null || getRootNode() == null)
			return null;
		// Breadth-first, so the root and shallow subprocesses are found soonest.
		for (Enumeration e = getRootNode().breadthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			// Compares by identity, not equals.
			if (node.getUserObject() == process)
				return node;
		}
		return null;
	}

	public boolean isKeyListeningEnabled() {
		return keyListeningEnabled;
	}

	/** While off, the tree's keys do not act on the drawings (e.g. during menu commands). */
	public void setEnableKeyListening(boolean enable) {
		keyListeningEnabled = enable;
	}

	/** Brings the selected node into view and gives the tree the focus. */
	public void highlight() {
		TreePath path = getSelectionPath();
		if (path != null)
			scrollPathToVisible(path);
		requestFocus();
		repaint();
	}

	public String getToolTipText(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return null;
		Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		// Only process objects get a tip; folders and ACL entries show none.
		return o instanceof ProcessMediationObject ? ((ProcessMediationObject) o).getLabel() : null;
	}
}
