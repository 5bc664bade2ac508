/*
 * Holds the import page of the project wizard: text fields for host, import directory, include
 * path, app link file, build script and web directory, plus three check boxes. doLayout places
 * everything by hand and gives every label the widest label's width, so the fields form one
 * column. getPreferredSize reports a size for the enclosing wizard. CheckWebAction keeps the
 * enabled states consistent: checking importAccellWeb enables the web directory field and disables
 * the repeating-list and absolute-layout boxes. ImportWizard's finish action reads the
 * package-private fields directly.
 */
package com.torrovo.nxj.ide;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel belonging to NewProjectWizard to add fields for Import
 */

public class ImportPanel extends JPanel {

	JTextField appLinkField = new JTextField();
	JTextField importDirField = new JTextField();
	JLabel importDirLabel = new JLabel();
	JLabel appLinkFileLabel = new JLabel();
	JLabel webDirLabel = new JLabel();
	JTextField webDirField = new JTextField();
	JCheckBox absLayoutLabel = new JCheckBox();
	JLabel importHostLabel = new JLabel();
	JTextField importHostField = new JTextField();
	JLabel buildScriptLabel = new JLabel();
	JTextField buildScriptField = new JTextField();
	JCheckBox useRepeatingList = new JCheckBox();
	JCheckBox importAccellWeb = new JCheckBox();

	private AbstractAction checkWebAction = new CheckWebAction();

	JLabel includePathLabel = new JLabel();
	JTextField includePathTextField = new JTextField();

	/**
	 * Pixel spacing for the hand layout; every text field gets the fixed FIELD_WIDTH by
	 * FIELD_HEIGHT size, not its preferred size.
	 */
	private static final int LABEL_GAP = 10;
	private static final int FIELD_GAP = 60;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int ROW_GAP = 10;
	private static final int TOP_BOTTOM_GAP = 20;
	private static final int FIELD_WIDTH = 300;
	private static final int FIELD_HEIGHT = 20;

	/**
	 * A failure in jbInit is printed, and the panel is kept as far as it was built.
	 */
	public ImportPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {

		webDirLabel.setToolTipText("");
		webDirLabel.setText(IDEMsg.getMessage("ImportWebDirLabel"));
		appLinkFileLabel.setText(IDEMsg.getMessage("ImportAppLinkLabel"));
		importDirLabel.setText(IDEMsg.getMessage("ImportDirLabel"));
		importDirField.setToolTipText("");
		importDirField.setText("");
		appLinkField.setToolTipText("");
		setLayout(null);

		// Starts disabled because importAccellWeb starts unchecked; the default directory stays in
		// the field either way.
		webDirField.setEnabled(false);
		webDirField.setToolTipText("");
		webDirField.setText("./accelljsp");

		// Absolute layout starts checked; the other two boxes start unchecked.
		absLayoutLabel.setSelected(true);
		absLayoutLabel.setText(IDEMsg.getMessage("ImportAbsLabel"));

		importHostLabel.setText(IDEMsg.getMessage("ImportHostLabel"));
		importHostField.setText("");
		importHostField.setToolTipText("");

		buildScriptLabel.setText(IDEMsg.getMessage("ImportBuildScriptLabel"));
		buildScriptField.setToolTipText("");
		buildScriptField.setText("");

		useRepeatingList.setText(IDEMsg.getMessage("ImportRepeatingListLabel"));

		importAccellWeb.setText(IDEMsg.getMessage("ImportAccellLabel"));

		includePathLabel.setText(IDEMsg.getMessage("ImportIncludeLabel"));

		// The order of adding does not set positions, because doLayout places each component by
		// name; it only decides the order that getComponents returns.
		add(importHostField, null);
		add(importDirField, null);
		add(importDirLabel, null);
		add(importHostLabel, null);
		add(appLinkField, null);
		add(appLinkFileLabel, null);
		add(absLayoutLabel, null);
		add(importAccellWeb, null);
		add(webDirLabel, null);
		add(webDirField, null);
		add(useRepeatingList, null);
		add(buildScriptLabel, null);
		add(buildScriptField, null);
		add(includePathTextField, null);
		add(includePathLabel, null);

		// ActionListeners fire on user clicks, not on setSelected, so a change to importAccellWeb
		// made in code does not update the enabled states.
		importAccellWeb.addActionListener(checkWebAction);
	}

	/*
	 * Layout components on panel and apply proper sizes
	 */
	public void doLayout() {

		// Takes the widest label as the shared label width and the last label's height as the
		// shared label height. Example: a widest label of 120 pixels puts every field at textLeft
		// = 20 + 120 + 10 = 150.
		int left = LH_GAP;
		int top = TOP_BOTTOM_GAP;

		int labelWidth = 0;
		int labelHeight = 0;
		Component component[] = getComponents();

		for (int i = 0; i < component.length; i++) {
			if (component[i] instanceof JLabel) {
				Dimension size = component[i].getPreferredSize();

				labelWidth = Math.max(labelWidth, size.width);
				labelHeight = size.height;
			}
		}

		int textWidth = FIELD_WIDTH;
		int textLeft = left + labelWidth + LABEL_GAP;
		int textHeight = FIELD_HEIGHT;

		importHostLabel.setBounds(left, top, labelWidth, labelHeight);
		importHostField.setBounds(textLeft, top, textWidth, textHeight);

		// Each text row advances by FIELD_HEIGHT + ROW_GAP = 30, so the five text rows start at y
		// 20, 50, 80, 110 and 140.
		top += textHeight + ROW_GAP;
		importDirLabel.setBounds(left, top, labelWidth, labelHeight);
		importDirField.setBounds(textLeft, top, textWidth, textHeight);

		top += textHeight + ROW_GAP;
		includePathLabel.setBounds(left, top, labelWidth, labelHeight);
		includePathTextField.setBounds(textLeft, top, textWidth, textHeight);

		top += textHeight + ROW_GAP;
		appLinkFileLabel.setBounds(left, top, labelWidth, labelHeight);
		appLinkField.setBounds(textLeft, top, textWidth, textHeight);

		top += textHeight + ROW_GAP;
		buildScriptLabel.setBounds(left, top, labelWidth, labelHeight);
		buildScriptField.setBounds(textLeft, top, textWidth, textHeight);

		top += textHeight + ROW_GAP;
		// Check boxes use their preferred size, so the row after each one advances by the box's
		// own height rather than FIELD_HEIGHT.
		Dimension size = importAccellWeb.getPreferredSize();
		importAccellWeb.setBounds(left, top, size.width, size.height);

		top += size.height + ROW_GAP;
		// The web directory row follows its check box, which controls whether the field is
		// enabled.
		webDirLabel.setBounds(left, top, labelWidth, labelHeight);
		webDirField.setBounds(textLeft, top, textWidth, textHeight);

		top += textHeight + ROW_GAP;
		size = useRepeatingList.getPreferredSize();
		useRepeatingList.setBounds(left, top, size.width, size.height);

		top += size.height + ROW_GAP;
		size = absLayoutLabel.getPreferredSize();
		absLayoutLabel.setBounds(left, top, size.width, size.height);
	}

	/*
	 * Provide our preferred size for parent (wizard) panel to use
	 */
	public Dimension getPreferredSize() {

		// The width matches doLayout's rows: margins, widest label, gap and field. A widest label
		// of 120 gives 20 + 120 + 300 + 10 + 20 = 470.
		Insets insets = getInsets();
		Component components[] = getComponents();

		int maxWidth = 0;
		int count = 0;

		for (count = 0; count < components.length; count++) {
			if (components[count] instanceof JLabel) {
				Dimension labelSize = components[count].getPreferredSize();

				maxWidth = Math.max(maxWidth, labelSize.width);
			}
		}

		int width = LH_GAP + maxWidth + FIELD_WIDTH + LABEL_GAP + RH_GAP;
		// After the loop, count equals the total number of children, which is 15 with the
		// components added in jbInit. The height is then 20 + 16 * 20 + 15 * 10 + 20 = 510, plus
		// the top and bottom insets.
		int height = LH_GAP + insets.top + (count + 1) * FIELD_HEIGHT + count * ROW_GAP + insets.bottom + TOP_BOTTOM_GAP;

		return new Dimension(width, height);
	}

	class CheckWebAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {

			// Disabling a box keeps its selected state, and ImportWizard reads isSelected whether
			// or not the box is enabled.
			if (importAccellWeb.isSelected()) {
				webDirField.setEnabled(true);
				useRepeatingList.setEnabled(false);
				absLayoutLabel.setEnabled(false);
			} else {
				webDirField.setEnabled(false);
				useRepeatingList.setEnabled(true);
				absLayoutLabel.setEnabled(true);
			}
		}
	}
}
