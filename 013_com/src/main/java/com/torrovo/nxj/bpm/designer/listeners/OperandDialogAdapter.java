package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.ResourceLoader;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerOperand;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Edits an operand (label, type, value, description, visibility in the subtree); a new operand is
 * added to its process and the tree.
 */
public class OperandDialogAdapter {

	private static final String[] RUNTIME_KEYS = { "runtime_editor", "runtime_display" };

	public OperandDialogAdapter(DesignerFrameListener frameListener) {
	}

	public void showDialog(DesignerOperand operand, DrawingMediator drawingMediator, ProcessTree tree, boolean isNew) {
		// The process can be null; then no duplicate check is made and a new operand is not added
		// anywhere.
		Process process = ProcessMediation.getProcess(operand.getProcess(), drawingMediator.getProcessMediationMap());
		JTextField label = new JTextField(operand.getLabel(), 24);
		JTextField value = new JTextField(operand.getText() == null ? "" : operand.getText(), 24);
		JTextField description = new JTextField(operand.getDescription() == null ? "" : operand.getDescription(), 24);
		JCheckBox scope = new JCheckBox(DesignerMsg.getMessage("dialog_operand_scope_txt"), operand.getScope());
		JComboBox type = new JComboBox(ResourceLoader.getPredefinedDesignerOperands().keySet().toArray());
		type.setSelectedItem(operand.getDataType());
		JPanel form = new JPanel(new GridLayout(5, 2, 4, 4));
		form.add(new JLabel(DesignerMsg.getMessage("dialog_process_label_txt")));
		form.add(label);
		form.add(new JLabel(DesignerMsg.getMessage("dialog_operand_type_txt")));
		form.add(type);
		form.add(new JLabel(DesignerMsg.getMessage("dialog_operand_value_txt")));
		form.add(value);
		form.add(new JLabel(DesignerMsg.getMessage("dialog_process_description_txt")));
		form.add(description);
		form.add(scope);
		// The same form is shown again after an error, with what was typed still in it; cancel
		// leaves the operand unchanged.
		while (JOptionPane.showConfirmDialog(DesignerFrameListener.getFrame(), form, DesignerMsg.getMessage("dialog_operand_title"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String newLabel = label.getText().trim();
			String error = ProcessMediation.isValidLabel(newLabel);
			// Labels that begin with OPERAND_PREFIX are refused.
			if (error == null && newLabel.startsWith(DesignerPolicy.OPERAND_PREFIX))
				error = DesignerMsg.getMessage("OperandLabelBeginRestriction_fmt", new Object[] { DesignerPolicy.OPERAND_PREFIX });
			// A label that containsOperand reports as taken in the process is refused.
			if (error == null && process != null && ProcessMediation.containsOperand(process, operand, newLabel, drawingMediator.getProcessMediationMap()))
				error = DesignerMsg.getMessage("LabelAlreadyUsed_fmt", new Object[] { newLabel });
			if (error != null) {
				JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), error, DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			// The operand is written only after all checks pass.
			operand.setLabel(newLabel);
			operand.setText(value.getText());
			operand.setDescription(description.getText());
			operand.setScope(scope.isSelected());
			// When the chosen type is not predefined, the data type and display attributes stay
			// unchanged.
			DesignerOperand typeOp = (DesignerOperand) ResourceLoader.getPredefinedDesignerOperands().get(type.getSelectedItem());
			if (typeOp != null) {
				operand.setDataType(typeOp.getDataType());
				// the controls the portal shows the operand's value with, as its type names them
				for (int i = 0; i < RUNTIME_KEYS.length; i++)
					if (typeOp.getAttribute(RUNTIME_KEYS[i]) != null)
						operand.putAttribute(RUNTIME_KEYS[i], typeOp.getAttribute(RUNTIME_KEYS[i]));
			}
			// A new operand is registered in its process, the map and the tree; an existing one
			// reloads the tree and checks the policy parameters again.
			if (isNew && process != null) {
				process.addOperand(new BPMObjectId(operand.getId()));
				drawingMediator.addToProcessMediationMap(operand);
				DefaultMutableTreeNode node = tree.getTreeNodeForProcess(process);
				if (node != null)
					ProcessTree.doSortedTreeInsert((DefaultTreeModel) tree.getModel(), tree.getOperandsNode(node), new DefaultMutableTreeNode(operand), drawingMediator);
			} else {
				((DefaultTreeModel) tree.getModel()).reload();
				ProcessMediation.validatePolicyParameters(true, operand, tree);
			}
			if (DesignerFrameListener.getCurrentDrawingPanel() != null)
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
			return;
		}
	}
}
