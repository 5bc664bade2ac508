package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultTreeModel;

/**
 * Edits the label and description of a process; a renamed process gets a label free among
 * its siblings, and the policy parameters naming it follow.
 */
public class ProcessDialogAdapter {

	public ProcessDialogAdapter(DesignerFrameListener frameListener) {
	}

	public void showDialog(Process process, DrawingMediator drawingMediator, ProcessTree tree) {
		JTextField label = new JTextField(process.getLabel(), 24);
		JTextField description = new JTextField(process.getDescription() == null ? "" : process.getDescription(), 24);
		JPanel form = new JPanel(new GridLayout(2, 2, 4, 4));
		form.add(new JLabel(DesignerMsg.getMessage("dialog_process_label_txt")));
		form.add(label);
		form.add(new JLabel(DesignerMsg.getMessage("dialog_process_description_txt")));
		form.add(description);
		// The loop shows the same form again after an invalid label, so the user's text is kept.
		// It ends on Cancel or once a valid label has been applied.
		while (JOptionPane.showConfirmDialog(DesignerFrameListener.getFrame(), form, DesignerMsg.getMessage("dialog_process_title"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String newLabel = label.getText().trim();
			String error = ProcessMediation.isValidLabel(newLabel);
			// A process without a parent has no siblings, so only a subprocess's label is checked
			// for uniqueness.
			Process parent = process.getParent() == null ? null : ProcessMediation.getProcess(process.getParent(), drawingMediator.getProcessMediationMap());
			if (error == null && parent != null && ProcessMediation.containsSubprocess(parent, process, newLabel, drawingMediator.getProcessMediationMap()))
				error = DesignerMsg.getMessage("LabelAlreadyUsed_fmt", new Object[] { newLabel });
			// On an error nothing is changed on the process, figure or tree before the form
			// reappears.
			if (error != null) {
				JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), error, DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			process.setLabel(newLabel);
			// Only the label is trimmed; the description is stored as typed.
			process.setDescription(description.getText());
			Object fig = drawingMediator.getFigFromMap(process);
			// The figure's text follows the new label only when the figure is a FigProcessHolder.
			if (fig instanceof com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder)
				((com.torrovo.nxj.bpm.designer.drawing.graphics.FigProcessHolder) fig).setPrivateData(newLabel);
			((DefaultTreeModel) tree.getModel()).reload();
			// This runs after setLabel, so the parameters are checked against the new label.
			ProcessMediation.validatePolicyParameters(true, process, tree);
			if (DesignerFrameListener.getCurrentDrawingPanel() != null)
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
			return;
		}
	}
}
