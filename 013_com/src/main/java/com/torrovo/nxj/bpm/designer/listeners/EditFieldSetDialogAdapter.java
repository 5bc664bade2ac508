package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.FieldSet;
import com.torrovo.nxj.bpm.designer.OperandDisplaySpecs;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.graphics.EditFieldSetDialog;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.bpm.engine.processMediation.Process;
import com.torrovo.nxj.bpm.util.UniqueId;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Edits a field set (label, available to all forms, its operands in order) in the field set
 * dialog. The operands offered are those the process can reach: its own and the ones its
 * ancestors make visible in their subtree. On OK the dialog's values are written to the field set.
 */
public class EditFieldSetDialogAdapter implements ActionListener {

	private EditFieldSetDialog dialog;
	private FieldSet fieldSet;
	private Process process;
	private DrawingMediator drawingMediator;
	private boolean isCompletionForm;
	/**
	 * Reset by each showDialog and set only by OK.
	 */
	private boolean accepted;
	private DesignerFrameListener frameListener;

	public EditFieldSetDialogAdapter(DesignerFrameListener frameListener) {
		this.frameListener = frameListener;
	}

	/** Shows the dialog for the field set of a form of the process; true when closed with OK. */
	public boolean showDialog(FieldSet fieldSet, Process process, DrawingMediator drawingMediator, boolean isCompletionForm, String title) {
		this.fieldSet = fieldSet;
		this.process = process;
		this.drawingMediator = drawingMediator;
		this.isCompletionForm = isCompletionForm;
		accepted = false;
		// showDialog reads accepted after setVisible returns, which relies on this dialog being
		// modal.
		dialog = new EditFieldSetDialog(DesignerFrameListener.getFrame(), title, true, this, new HashSet());
		OperandDisplaySpecs[] specs = fieldSet.getOperandDisplaySpecs();
		// A null or empty array leaves the chosen list empty.
		if (specs != null && specs.length > 0)
			dialog.addToChosenOperands(new Vector(Arrays.asList(specs)));
		dialog.reloadOperandList();
		dialog.setVisible(true);
		return accepted;
	}

	public String getFieldSetLabel() {
		return fieldSet.getFieldSetLabel() == null ? "" : fieldSet.getFieldSetLabel();
	}

	public boolean isFieldSetAvailableToAllForms() {
		return fieldSet.isAvailableToAllForms();
	}

	public Process getCurrentProcess() {
		return process;
	}

	public boolean getIsCompletionForm() {
		return isCompletionForm;
	}

	/** The operand's label, or with withPath its label path without the root process. */
	public String getOperandName(OperandDisplaySpecs specs, boolean withPath) {
		return getOperandName(specs, withPath, drawingMediator == null ? null : drawingMediator.getProcessMediationMap());
	}

	static String getOperandName(OperandDisplaySpecs specs, boolean withPath, Map processMediationMap) {
		// The label path is cached in the specs; it is looked up in the map only while none is
		// cached.
		if (specs.getDummyOperandLabelPath(false) == null && processMediationMap != null) {
			LabelPath lp = ProcessMediation.getLabelPath(specs.getOperandId(), processMediationMap);
			if (lp != null)
				specs.setDummyOperandLabelPath(lp.getPath());
		}
		String path = specs.getDummyOperandLabelPath(withPath);
		if (path == null)
			return "";
		if (withPath)
			return path;
		// Keeps the part after the last '/': "Root/Sub/amount" gives "amount", and a path with no
		// '/' is returned whole.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Display specifications (Read/Write, no message) for the operands of the process and the
	 * operands of its ancestors that are visible in their subtree. The same operands serve the
	 * start and the completion form.
	 */
	public HashSet loadAccessibleOperands(Process process, boolean isCompletionForm) {
		HashSet accessible = new HashSet();
		Map map = drawingMediator.getProcessMediationMap();
		boolean own = true;
		// Walks from the process up through its parents until getProcess finds no parent.
		for (Process p = process; p != null; p = ProcessMediation.getProcess(p.getParent(), map)) {
			for (Iterator i = p.getOperands().iterator(); i.hasNext();) {
				BPMObjectId id = (BPMObjectId) i.next();
				Operand operand = ProcessMediation.getOperand(id, map);
				// Operands missing from the map are skipped; the process's own operands always
				// count, an ancestor's only when its scope is set.
				if (operand == null || (!own && !operand.getScope()))
					continue;
				LabelPath lp = ProcessMediation.getLabelPath(id, map);
				OperandDisplaySpecs specs = new OperandDisplaySpecs(id, 0, "", 0);
				// Falls back to the plain label when the operand has no label path.
				specs.setDummyOperandLabelPath(lp == null ? operand.getLabel() : lp.getPath());
				accessible.add(specs);
			}
			own = false;
		}
		return accessible;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("addOp".equals(cmd)) {
			dialog.addToChosenOperands(dialog.getSelectedOperand());
			// The operand moves from the offered list to the chosen one.
			dialog.removeSelectedOperand();
		} else if ("newOperand".equals(cmd)) {
			newOperand();
		} else if ("remove".equals(cmd)) {
			dialog.removeAllSelectedUsedOps();
		} else if ("removeAllOp".equals(cmd)) {
			dialog.removeAllSelectedUsedOps(true);
		} else if ("edit".equals(cmd)) {
			editOperand();
		} else if ("moveUp".equals(cmd)) {
			dialog.moveSelection(true);
		} else if ("moveDown".equals(cmd)) {
			dialog.moveSelection(false);
		} else if ("dialog.worklist.ok".equals(cmd)) {
			// A null label counts as empty; an invalid label keeps the dialog open with an error.
			String label = dialog.getFieldSetLabel() == null ? "" : dialog.getFieldSetLabel().trim();
			String error = ProcessMediation.isValidLabel(label);
			if (error != null) {
				JOptionPane.showMessageDialog(dialog, error, DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			fieldSet.setFieldSetLabel(label);
			fieldSet.setAvailableToAllForms(dialog.getIsIncluded());
			fieldSet.setOperandDisplaySpecs(dialog.getAllSelectedUsedOps());
			accepted = true;
			if (DesignerFrameListener.getCurrentDrawingPanel() != null)
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
			dialog.dispose();
		} else if ("dialog.worklist.cancel".equals(cmd)) {
			dialog.dispose();
		}
	}

	/** Creates an operand in the process through the operand dialog and adds it to the field set. */
	private void newOperand() {
		DesignerOperand op = new DesignerOperand();
		// The operand gets a fresh id and its process before the dialog opens, because the operand
		// dialog looks up the process from it.
		op.setId(UniqueId.getId());
		op.setProcess(new BPMObjectId(process.getId()));
		op.setLabel(DesignerMsg.getMessage("operand_txt"));
		new OperandDialogAdapter(frameListener).showDialog(op, drawingMediator, drawingMediator.getProcessTree(), true);
		BPMObjectId id = new BPMObjectId(op.getId());
		// The operand is in the map only when the operand dialog was closed with OK and found the
		// process; otherwise nothing is added.
		if (ProcessMediation.getOperand(id, drawingMediator.getProcessMediationMap()) == null)
			return;
		OperandDisplaySpecs specs = new OperandDisplaySpecs(id, 0, "", 0);
		// Called only to cache the label path in the specs.
		getOperandName(specs, false);
		dialog.addAccessibleOperands(specs);
		dialog.reloadOperandList();
	}

	/** Edits the operand of the selected field through the operand dialog. */
	private void editOperand() {
		OperandDisplaySpecs specs = dialog.getDisplaySpecsForEdit();
		if (specs == null)
			return;
		Operand operand = ProcessMediation.getOperand(specs.getOperandId(), drawingMediator.getProcessMediationMap());
		if (!(operand instanceof DesignerOperand))
			return;
		new OperandDialogAdapter(frameListener).showDialog((DesignerOperand) operand, drawingMediator, drawingMediator.getProcessTree(), false);
		// Clears the cached path so the new label is looked up again.
		specs.setDummyOperandLabelPath(null);
		getOperandName(specs, false);
		dialog.repaint();
	}
}
