package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.FieldSet;
import com.torrovo.nxj.bpm.designer.OperandDisplaySpecs;
import com.torrovo.nxj.bpm.designer.graphics.SelectFieldSetDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lets the user pick field set templates in the select field set dialog. Delete removes the
 * selected templates from the given set; OK returns the selected field sets, Cancel none.
 */
public class SelectFieldSetDialogAdapter implements ActionListener {

	private SelectFieldSetDialog dialog;
	private HashSet fieldSets;
	private DrawingMediator drawingMediator;
	private Vector selected;

	public SelectFieldSetDialogAdapter(DesignerFrameListener frameListener) {
	}

	/** Shows the templates; returns the field sets chosen with OK, null on Cancel. */
	public Vector showDialog(HashSet fieldSets, DrawingMediator drawingMediator, String title) {
		this.fieldSets = fieldSets;
		this.drawingMediator = drawingMediator;
		// Reset so that a result from an earlier OK is not returned. Cancel, or closing the
		// dialog, leaves it null.
		selected = null;
		// showDialog depends on setVisible blocking until actionPerformed disposes the dialog,
		// since selected is filled in between.
		dialog = new SelectFieldSetDialog(DesignerFrameListener.getFrame(), title, true, this, fieldSets);
		dialog.setVisible(true);
		return selected;
	}

	/** The operand's label, or with withPath its label path without the root process. */
	public String getOperandName(OperandDisplaySpecs specs, boolean withPath) {
		// drawingMediator is null before the first showDialog, and null is passed on in that case.
		return EditFieldSetDialogAdapter.getOperandName(specs, withPath,
				drawingMediator == null ? null : drawingMediator.getProcessMediationMap());
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("deleteFieldSetTemplate".equals(cmd)) {
			// This removes the templates from the caller's own set, so the deletion outlives the
			// dialog. The drawing is then marked for saving.
			fieldSets.removeAll(dialog.getSelectedFieldsList());
			dialog.reloadList(fieldSets);
			if (DesignerFrameListener.getCurrentDrawingPanel() != null)
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		} else if ("dialog.worklist.ok".equals(cmd)) {
			selected = new Vector();
			for (Iterator i = dialog.getSelectedFieldsList().iterator(); i.hasNext();) {
				Object obj = i.next();
				// Selected entries that are not FieldSets are dropped from the result.
				if (obj instanceof FieldSet)
					selected.add(obj);
			}
			dialog.dispose();
		} else if ("dialog.worklist.cancel".equals(cmd)) {
			dialog.dispose();
		}
	}
}
