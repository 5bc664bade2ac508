package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.designer.graphics.EditStatusDialog;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.engine.processMediation.Status;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Edits a status (label, description, scope) in the status dialog. On OK a new status is added
 * to its process (which it then names) and the tree; a renamed one is renamed on the links of the drawings too.
 */
public class StatusDialogAdapter implements ActionListener {

	private EditStatusDialog dialog;
	private Status status;
	private DrawingMediator drawingMediator;
	private ProcessTree tree;
	private Process parent;
	private boolean isNew;

	public StatusDialogAdapter(DesignerFrameListener frameListener) {
	}

	/**
	 * parent is the process the status belongs to, or for a new status the process that receives
	 * it. The label uniqueness check runs against it.
	 */
	public void showDialog(Status status, DrawingMediator drawingMediator, ProcessTree tree, boolean isNew, Process parent) {
		this.status = status;
		this.drawingMediator = drawingMediator;
		this.tree = tree;
		this.isNew = isNew;
		this.parent = parent;
		dialog = new EditStatusDialog(DesignerFrameListener.getFrame(), true, this);
		dialog.setIsNew(isNew);
		dialog.setLabel(status.getLabel());
		dialog.setDescription(status.getDescription());
		dialog.setScope(status.getScope());
		dialog.highlightLabelField();
		dialog.setLocationRelativeTo(DesignerFrameListener.getFrame());
		dialog.setVisible(true);
	}

	/** OK: checks the label, then applies the dialog's values. */
	public void actionPerformed(ActionEvent e) {
		// A null label counts as empty. The label is trimmed before it is validated and stored.
		String label = dialog.getLabel() == null ? "" : dialog.getLabel().trim();
		String error = ProcessMediation.isValidLabel(label);
		if (error == null && ProcessMediation.containsStatus(parent, status, label, drawingMediator.getProcessMediationMap()))
			error = DesignerMsg.getMessage("LabelAlreadyUsed_fmt", new Object[] { label });
		if (error != null) {
			JOptionPane.showMessageDialog(dialog, error, DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
			dialog.highlightLabelField();
			// On an error the dialog stays open with the label highlighted, and the status is left
			// unchanged.
			return;
		}
		// The old label is kept before it is overwritten, because links in the drawings are found
		// by that old name.
		String oldLabel = status.getLabel();
		status.setLabel(label);
		status.setDescription(dialog.getDescription());
		status.setScope(dialog.getScope());
		BPMObjectId id = new BPMObjectId(status.getId());
		// A new status gets its process, then joins the parent's statuses, the mediation map and
		// the tree. If the parent has no tree node, the tree is left as it is.
		if (isNew) {
			status.setProcess(new BPMObjectId(parent.getId()));
			parent.addStatus(id);
			drawingMediator.addToProcessMediationMap(status);
			DefaultMutableTreeNode parentNode = tree.getTreeNodeForProcess(parent);
			if (parentNode != null)
				ProcessTree.doSortedTreeInsert((DefaultTreeModel) tree.getModel(), tree.getStatusesNode(parentNode),
						new DefaultMutableTreeNode(status), drawingMediator);
		} else {
			((DefaultTreeModel) tree.getModel()).reload();
			// The drawings are touched only on a real rename. Every open drawing panel is updated.
			// Without a label path, the bare label is used as the path.
			if (oldLabel != null && !oldLabel.equals(label)) {
				LabelPath lp = ProcessMediation.getLabelPath(id, drawingMediator.getProcessMediationMap());
				for (Iterator i = drawingMediator.getDrawingPanelMap().values().iterator(); i.hasNext();)
					((DrawingPanel) i.next()).replaceStatusName(oldLabel, label, lp == null ? label : lp.getPath());
				// Policy parameters are checked only after a rename, and after the drawings carry
				// the new name.
				ProcessMediation.validatePolicyParameters(true, status, tree);
			}
		}
		if (DesignerFrameListener.getCurrentDrawingPanel() != null)
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		// The dialog closes only after every value has been applied.
		dialog.dispose();
	}
}
