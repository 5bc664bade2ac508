package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.processMediation.ClipboardProcess;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Policy;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.ProcessMediationObject;
import com.torrovo.nxj.bpm.engine.processMediation.Status;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.tigris.gef.presentation.Fig;

/**
 * The commands on the items of the process tree (its popup menu and the Edit menu): edit,
 * cut, copy, paste, delete and copy to the ClipPad of statuses, operands, policies and
 * subprocesses.
 */
public class TreePopupListener implements ActionListener {

	/** The status editor shared by the drawing's "new status" commands. */
	public static StatusDialogAdapter statusDialogAdapter;

	private final ProcessTree tree;

	public TreePopupListener(ProcessTree tree) {
		this.tree = tree;
		// Only the first listener creates the shared editor; all later trees reuse it.
		if (statusDialogAdapter == null)
			statusDialogAdapter = new StatusDialogAdapter(null);
	}

	/** Shows the item commands over the tree. */
	public void showPopup(Component invoker, int x, int y) {
		// A new menu and new items are built on each call, each item with this listener attached.
		JPopupMenu popup = new JPopupMenu();
		popup.add(item("menu_edit_tree_edit_txt", "edit.tree.edit"));
		popup.addSeparator();
		popup.add(item("menu_edit_tree_cut_txt", "edit.tree.cut"));
		popup.add(item("menu_edit_tree_copy_txt", "edit.tree.copy"));
		popup.add(item("menu_edit_tree_paste_txt", "edit.tree.paste"));
		popup.add(item("menu_edit_tree_delete_txt", "edit.tree.delete"));
		popup.addSeparator();
		popup.add(item("menu_edit_tree_clipPad_txt", "edit.tree.clipPad"));
		popup.show(invoker, x, y);
	}

	private JMenuItem item(String key, String command) {
		JMenuItem item = new JMenuItem(DesignerMsg.getMessage(key));
		item.setActionCommand(command);
		item.addActionListener(this);
		return item;
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if ("edit.tree.edit".equals(action))
			performEdit();
		else if ("edit.tree.cut".equals(action))
			performCut();
		else if ("edit.tree.copy".equals(action))
			performCopy();
		else if ("edit.tree.paste".equals(action))
			performPaste();
		else if ("edit.tree.delete".equals(action))
			performDelete();
		else if ("edit.tree.clipPad".equals(action))
			performCopyToClipPad();
	}

	/**
	 * Returns null when nothing is selected.
	 */
	private Object selectedObject() {
		DefaultMutableTreeNode node = tree.getSelectedNode();
		return node == null ? null : node.getUserObject();
	}

	/** The process whose folder or item is selected. */
	private DefaultMutableTreeNode owningProcessNode(DefaultMutableTreeNode node) {
		// Walks up from the node itself to the nearest process node, and gives null when no
		// ancestor holds a process.
		while (node != null && !(node.getUserObject() instanceof Process))
			node = (DefaultMutableTreeNode) node.getParent();
		return node;
	}

	/** Opens the editor of the selected item. */
	public void performEdit() {
		DefaultMutableTreeNode node = tree.getSelectedNode();
		Object o = selectedObject();
		DrawingMediator dm = tree.getDrawingMediator();
		DesignerFrameListener fl = com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals.getDesignerFrameListener();
		// Folders and other kinds of item open no editor.
		if (o instanceof Process) {
			editProcess((Process) o);
		} else if (o instanceof Status) {
			// The search starts above the status node, so it skips past the statuses folder to the
			// owning process.
			Process parent = (Process) owningProcessNode((DefaultMutableTreeNode) node.getParent()).getUserObject();
			new StatusDialogAdapter(fl).showDialog((Status) o, dm, tree, false, parent);
		} else if (o instanceof DesignerOperand) {
			new OperandDialogAdapter(fl).showDialog((DesignerOperand) o, dm, tree, false);
		} else if (o instanceof DesignerPolicy) {
			new PolicyDialogAdapter(fl).showDialog((DesignerPolicy) o, dm, tree, false);
		}
	}

	/** Opens the process editor on the process (selecting it in the tree). */
	public void editProcess(Process process) {
		DefaultMutableTreeNode node = tree.getTreeNodeForProcess(process);
		// The process is selected only when it has a tree node; the dialog opens either way.
		if (node != null)
			tree.setSelectionPath(new TreePath(node.getPath()));
		new ProcessDialogAdapter(com.torrovo.nxj.bpm.designer.drawing.base.DesignerGlobals.getDesignerFrameListener())
				.showDialog(process, tree.getDrawingMediator(), tree);
	}

	/**
	 * Puts the selected item on the designer's clipboard; a process goes as a ClipboardProcess,
	 * with the objects below it and its figure's size and place, which the drawing's paste takes.
	 */
	public void performCopy() {
		Object o = selectedObject();
		if (o instanceof Process) {
			DrawingMediator dm = tree.getDrawingMediator();
			// the drawings below the process go along as they stand, not as last saved
			for (Iterator i = dm.getDrawingPanelMap().values().iterator(); i.hasNext();)
				dm.getXMLDrawingManager().saveDrawing((DrawingPanel) i.next());
			// Built only after the drawings are saved, so the copy carries their current content.
			o = new ClipboardProcess((Process) o, dm.getProcessMediationMap(), (Fig) dm.getFigFromMap(o));
		}
		// Anything that is not a process mediation object leaves the designer's local clipboard
		// unchanged.
		if (o instanceof ProcessMediationObject)
			DesignerFrameListener.getLocalClipboard().setContents(new ProcessTreeSelection(o), null);
	}

	public void performCut() {
		// Copy must run first, because delete removes the selection it reads.
		performCopy();
		performDelete();
	}

	/** Adds a copy of the clipboard's status, operand or policy to the selected process. */
	public void performPaste() {
		Transferable t = DesignerFrameListener.getLocalClipboard().getContents(this);
		// Pasting on a folder or an item goes to its owning process. With no selection, or no
		// process above it, nothing happens.
		DefaultMutableTreeNode processNode = owningProcessNode(tree.getSelectedNode());
		if (!(t instanceof ProcessTreeSelection) || processNode == null)
			return;
		Object o = ((ProcessTreeSelection) t).getAvailableTransferData();
		// Other clipboard contents, such as ACEs or vectors, are ignored by this paste.
		if (o instanceof Status)
			doPaste((Status) o, processNode, tree);
		else if (o instanceof Operand || o instanceof Policy)
			pasteAssociated((ProcessMediationObject) o, processNode);
	}

	/** Adds a copy of the status (new id, a free label) to the node's process. */
	public static void doPaste(Status status, DefaultMutableTreeNode processNode, ProcessTree processTree) {
		Process process = (Process) processNode.getUserObject();
		// The copy gets a fresh id and its new process before its label is made free there, and
		// only then enters the process, the map and the tree.
		Status copy = (Status) status.copy();
		copy.setId(UniqueId.getId());
		copy.setProcess(new BPMObjectId(process.getId()));
		copy.setLabel(ProcessMediation.getUniqueNameForPMO(process, copy, processTree.getDrawingMediator().getProcessMediationMap()));
		process.addStatus(new BPMObjectId(copy.getId()));
		processTree.getDrawingMediator().addToProcessMediationMap(copy);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(copy);
		ProcessTree.doSortedTreeInsert((DefaultTreeModel) processTree.getModel(), folderOf(processTree, processNode, copy), node, processTree.getDrawingMediator());
	}

	/** Adds the access control entry to the node's process. */
	public static void doPaste(com.torrovo.nxj.bpm.engine.processMediation.ACE ace, DefaultMutableTreeNode processNode, ProcessTree processTree) {
		Process process = (Process) processNode.getUserObject();
		// A process without an ACL gets a new one. An entry the ACL already has is not added
		// again.
		com.torrovo.nxj.bpm.engine.processMediation.ACL acl = process.getACL() == null ? new com.torrovo.nxj.bpm.engine.processMediation.ACL() : process.getACL();
		if (!acl.hasACE(ace))
			acl.add(ace);
		process.setACL(acl);
	}

	/** Adds a copy of the operand to the node's process. */
	public static void doPaste(DesignerOperand operand, DefaultMutableTreeNode processNode, ProcessTree processTree) {
		pasteAssociated(operand, processNode, processTree);
	}

	/** Adds a copy of the policy to the node's process. */
	public static void doPaste(DesignerPolicy policy, DefaultMutableTreeNode processNode, ProcessTree processTree) {
		pasteAssociated(policy, processNode, processTree);
	}

	private void pasteAssociated(ProcessMediationObject original, DefaultMutableTreeNode processNode) {
		pasteAssociated(original, processNode, tree);
	}

	private static void pasteAssociated(ProcessMediationObject original, DefaultMutableTreeNode processNode, ProcessTree tree) {
		Process process = (Process) processNode.getUserObject();
		ProcessMediationObject copy = original.copy();
		// A fresh id, so the copy and the original do not share a map entry.
		BPMObjectId id = new BPMObjectId(UniqueId.getId());
		// Anything that is not an Operand is handled as a Policy, so only operands and policies
		// may be passed in.
		if (copy instanceof Operand) {
			((Operand) copy).setId(id.getId());
			((Operand) copy).setProcess(new BPMObjectId(process.getId()));
			process.addOperand(id);
		} else {
			((Policy) copy).setId(id.getId());
			((Policy) copy).setProcess(new BPMObjectId(process.getId()));
			process.addPolicy(id);
		}
		tree.getDrawingMediator().addToProcessMediationMap(copy);
		ProcessTree.doSortedTreeInsert((DefaultTreeModel) tree.getModel(), folderOf(tree, processNode, copy),
				new DefaultMutableTreeNode(copy), tree.getDrawingMediator());
	}

	private static DefaultMutableTreeNode folderOf(ProcessTree tree, DefaultMutableTreeNode processNode, Object pmo) {
		if (pmo instanceof Status)
			return tree.getStatusesNode(processNode);
		if (pmo instanceof Operand)
			return tree.getOperandsNode(processNode);
		// Anything that is neither a status nor an operand goes to the policies folder.
		return tree.getPoliciesNode(processNode);
	}

	/** Removes the selected item from its process (a subprocess with its figure). */
	public void performDelete() {
		DefaultMutableTreeNode node = tree.getSelectedNode();
		// The root node is never deleted.
		if (node == null || node.isRoot())
			return;
		Object o = node.getUserObject();
		DrawingMediator dm = tree.getDrawingMediator();
		if (o instanceof Process) {
			// Processes are removed through the drawing mediator, which is given the node, and
			// policy parameters are not checked here.
			dm.removeProcess(node);
			return;
		}
		if (!(o instanceof ProcessMediationObject))
			return;
		DefaultMutableTreeNode processNode = owningProcessNode(node);
		Process process = (Process) processNode.getUserObject();
		BPMObjectId id = new BPMObjectId(((ProcessMediationObject) o).getId());
		// The object leaves its process, the mediation map and the tree, in that order.
		if (o instanceof Status)
			process.removeStatus(id);
		else if (o instanceof Operand)
			process.removeOperand(id);
		else if (o instanceof Policy)
			process.removePolicy(id);
		dm.removeFromProcessMediationMap(id);
		((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
		// This runs after the object is gone from both the map and the tree.
		ProcessMediation.validatePolicyParameters(true, (ProcessMediationObject) o, tree);
	}

	/** Puts the selected item on the ClipPad. */
	public void performCopyToClipPad() {
		Object o = selectedObject();
		// The ClipPad gets the item's copy(), not the tree item itself. Without a clip viewer
		// nothing happens.
		if (o instanceof ProcessMediationObject && DesignerFrameListener.getClipViewer() != null)
			DesignerFrameListener.getClipViewer().paste(new ProcessTreeSelection(((ProcessMediationObject) o).copy()));
	}

	/** Brings the policy parameters naming the process or its objects up to date. */
	public void validateLabelPaths(Process process) {
		// The process is checked first. When it has no tree node, the objects below it are not
		// checked.
		ProcessMediation.validatePolicyParameters(true, process, tree);
		DefaultMutableTreeNode node = tree.getTreeNodeForProcess(process);
		if (node == null)
			return;
		for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements();) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			// The depth-first walk includes the process node itself, which is skipped because it
			// was already checked.
			if (o instanceof ProcessMediationObject && o != process)
				ProcessMediation.validatePolicyParameters(true, (ProcessMediationObject) o, tree);
		}
	}
}
