package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.DrawingMediator;
import com.torrovo.nxj.bpm.designer.PolicyParameterBean;
import com.torrovo.nxj.bpm.designer.ProcessMediation;
import com.torrovo.nxj.bpm.designer.Utils;
import com.torrovo.nxj.bpm.designer.graphics.ProcessTree;
import com.torrovo.nxj.bpm.designer.processMediation.DesignerPolicy;
import com.torrovo.nxj.bpm.engine.BPMObjectId;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Edits a policy: label, the event that runs it, the script language and source, and the
 * values of its parameters; a new policy is added to its process and the tree.
 */
public class PolicyDialogAdapter {

	public PolicyDialogAdapter(DesignerFrameListener frameListener) {
	}

	/** The script language of new policies (setting "defaultPolicyLanguage", else javascript). */
	public static String getDefaultLanguageName() {
		String language = Utils.getConfig("defaultPolicyLanguage");
		// A blank setting counts as missing.
		return language == null || language.trim().length() == 0 ? "javascript" : language.trim();
	}

	public void showDialog(DesignerPolicy policy, DrawingMediator drawingMediator, ProcessTree tree, boolean isNew) {
		Process process = ProcessMediation.getProcess(policy.getProcess(), drawingMediator.getProcessMediationMap());
		JTextField label = new JTextField(policy.getLabel(), 24);
		JTextField event = new JTextField(policy.getEventName() == null ? "" : policy.getEventName(), 24);
		// An existing policy keeps its own language; only a policy without one gets the default.
		JTextField language = new JTextField(policy.getLanguage() == null ? getDefaultLanguageName() : policy.getLanguage(), 24);
		JTextArea source = new JTextArea(policy.getSourceCode() == null ? "" : policy.getSourceCode(), 8, 40);
		// A LinkedHashMap keeps the parameters in display order; each field is found again through
		// its bean.
		Map valueFields = new LinkedHashMap();
		// Zero rows lets the grid grow by one row for each parameter.
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel(DesignerMsg.getMessage("dialog_process_label_txt")));
		fields.add(label);
		fields.add(new JLabel(DesignerMsg.getMessage("dialog_policy_event_txt")));
		fields.add(event);
		fields.add(new JLabel(DesignerMsg.getMessage("dialog_policy_language_txt")));
		fields.add(language);
		for (Iterator i = policy.getParameters().values().iterator(); i.hasNext();) {
			PolicyParameterBean bean = (PolicyParameterBean) i.next();
			JTextField f = new JTextField(bean.getValue() == null ? "" : bean.getValue(), 24);
			fields.add(new JLabel(bean.getDisplayName()));
			fields.add(f);
			valueFields.put(bean, f);
		}
		JPanel form = new JPanel(new BorderLayout(4, 4));
		form.add(fields, BorderLayout.NORTH);
		form.add(new JScrollPane(source), BorderLayout.CENTER);
		// The same form is shown again after an error; cancel leaves the policy unchanged.
		while (JOptionPane.showConfirmDialog(DesignerFrameListener.getFrame(), form, DesignerMsg.getMessage("dialog_policy_title"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String newLabel = label.getText().trim();
			String error = ProcessMediation.isValidLabel(newLabel);
			if (error == null && process != null && ProcessMediation.containsPolicy(process, policy, newLabel, drawingMediator.getProcessMediationMap()))
				error = DesignerMsg.getMessage("LabelAlreadyUsed_fmt", new Object[] { newLabel });
			if (error != null) {
				JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), error, DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
				continue;
			}
			policy.setLabel(newLabel);
			// The event and language are trimmed; the source is kept as typed.
			policy.setEventName(event.getText().trim());
			policy.setLanguage(language.getText().trim());
			policy.setSourceCode(source.getText());
			for (Iterator i = valueFields.keySet().iterator(); i.hasNext();) {
				PolicyParameterBean bean = (PolicyParameterBean) i.next();
				// Writes each value back into the policy's own parameter bean.
				bean.setValue(((JTextField) valueFields.get(bean)).getText());
			}
			// Runs after every field is written, so the metadata is built from the new values.
			DesignerPolicy.buildMetaDataString(policy, drawingMediator.getProcessMediationMap());
			// A new policy is added to its process, the map and the tree only when its process was
			// found.
			if (isNew && process != null) {
				process.addPolicy(new BPMObjectId(policy.getId()));
				drawingMediator.addToProcessMediationMap(policy);
				DefaultMutableTreeNode node = tree.getTreeNodeForProcess(process);
				if (node != null)
					ProcessTree.doSortedTreeInsert((DefaultTreeModel) tree.getModel(), tree.getPoliciesNode(node), new DefaultMutableTreeNode(policy), drawingMediator);
			} else {
				((DefaultTreeModel) tree.getModel()).reload();
			}
			if (DesignerFrameListener.getCurrentDrawingPanel() != null)
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
			return;
		}
	}
}
