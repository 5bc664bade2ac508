package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.graphics.EditBoolExpressionDialog;
import com.torrovo.nxj.bpm.designer.graphics.EditDecisionDialog;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.processMediation.Decision;
import com.torrovo.nxj.bpm.engine.decision.DecisionBooleanExpression;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

/**
 * Edits a decision: its name, description and the list of (status name, boolean expression)
 * branches. OK rebuilds the decision's statuses and its decision policy from the branches.
 */
public class DecisionDialogAdapter implements ActionListener {

	/**
	 * The owner window of the dialogs; EditDecisionDialog is centered on it.
	 */
	private final Frame frame;
	private final ProcessTree tree;
	private EditDecisionDialog dialog;
	private EditBoolExpressionDialog itemDialog;
	/**
	 * Null while a new branch is being added, else the branch being edited; the item OK uses it to
	 * choose between replacing and appending.
	 */
	private DecisionBooleanExpression editedItem;
	private Decision decision;
	private Map processMediationMap;

	public DecisionDialogAdapter(Frame frame, ProcessTree tree) {
		this.frame = frame;
		this.tree = tree;
	}

	public void showDialog(Decision decision, ProcessTree processTree) {
		showDialog(decision, processTree.getDrawingMediator().getProcessMediationMap());
	}

	public void showDialog(Decision decision, Map processMediationMap) {
		this.decision = decision;
		this.processMediationMap = processMediationMap;
		dialog = new EditDecisionDialog(frame, true, this);
		dialog.setDecisionName(decision.getLabel());
		dialog.setDescription(decision.getDescription());
		dialog.setBoolExpressions(decision.getBooleanExpressions(processMediationMap));
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		if ("decision.add".equals(action)) {
			// Clearing editedItem makes the item OK append the branch instead of replacing one.
			editedItem = null;
			openItem("", "");
		} else if ("decision.edit".equals(action)) {
			editedItem = dialog.getSelectedExpression();
			// With no branch selected, Edit does nothing.
			if (editedItem != null)
				openItem(editedItem.getExpressionName(), editedItem.getBoolExpression());
		} else if ("decision.delete".equals(action)) {
			dialog.deleteSelected();
		} else if ("dialog.decisionItem.ok".equals(action)) {
			DecisionBooleanExpression item = new DecisionBooleanExpression(itemDialog.getLabel(), itemDialog.getBoolExpr());
			if (editedItem != null) {
				java.util.Vector v = dialog.getBoolExpressions();
				// Replaces the branch at its own index, so the branch order stays as it was.
				v.set(v.indexOf(editedItem), item);
				dialog.setBoolExpressions(v);
			} else {
				dialog.addToList(item);
			}
			itemDialog.dispose();
		} else if ("dialog.decisionItem.cancel".equals(action)) {
			itemDialog.dispose();
		} else if ("dialog.decision.ok".equals(action)) {
			// The decision changes only here; until OK every branch edit lives in the dialog's
			// list, and cancel leaves the decision as it was.
			decision.setLabel(dialog.getDecisionName());
			decision.setDescription(dialog.getDescription());
			decision.rebuildStatusPolicyPairs(processMediationMap, dialog.getBoolExpressions());
			if (tree != null)
				((DefaultTreeModel) tree.getModel()).reload();
			if (DesignerFrameListener.getCurrentDrawingPanel() != null)
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
			dialog.dispose();
		} else if ("dialog.decision.cancel".equals(action)) {
			dialog.dispose();
		}
	}

	private void openItem(String label, String expression) {
		itemDialog = new EditBoolExpressionDialog(frame, DesignerMsg.getMessage("dialog_decisionItem_title"), true, this, label, expression);
		// The item dialog is centered on the decision dialog, not on the main window.
		itemDialog.setLocationRelativeTo(dialog);
		itemDialog.setVisible(true);
	}
}
