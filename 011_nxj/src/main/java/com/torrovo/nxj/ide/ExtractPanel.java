/*
 * A settings panel with a label, a combo box of level names and a checkbox, placed by hand at
 * fixed offsets because it has no layout manager. The caller must call populate before showing the
 * panel. That call asks the source-control system for levels that fit a new project and preselects
 * the active level. After the panel closes, getLevel and getExtractLibraries read back the user's
 * choices.
 */
package com.torrovo.nxj.ide;

import com.torrovo.i18n.MnemonicMessage;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExtractPanel extends JPanel {
	JLabel levelLabel = new JLabel();
	JComboBox levelField = new JComboBox();
	JCheckBox extractLibraries = new JCheckBox();

	private static final int WIDTH = 350;
	private static final int BOTTOM_INSET = 20;

	private static final int HEIGHT = 200;
	private static final int DIALOG_TITLE_GAP = 25;
	private static final int LH_GAP = 20;
	private static final int RH_GAP = 20;
	private static final int BOTTOM_GAP = 10;
	private static final int LABEL_GAP = 20;
	private static final int BUTTON_GAP = 20;
	private static final int BUTTON_WIDTH = 90;
	private static final int BUTTON_HEIGHT = 25;
	private static final int ROW_GAP = 30;
	private static final int TEXT_WIDTH = 250;
	private static final int TEXT_HEIGHT = 150;
	private static final int FIELD_WIDTH = 200;

	private static ExtractPanel dialog;

	public ExtractPanel() {
		MnemonicMessage levelMessage = IDEMsg.getMnemonicMessage("RetrieveFromLevel");
		MnemonicMessage extractMessage = IDEMsg.getMnemonicMessage("ExtractLibrariesMM");
		// With a null layout Swing never moves the children, so doLayout below sets every child's
		// position and size.
		setLayout(null);
		levelLabel.setText(levelMessage.getText());
		levelLabel.setDisplayedMnemonic(levelMessage.getMnemonic());
		extractLibraries.setText(extractMessage.getText());
		extractLibraries.setMnemonic(extractMessage.getMnemonic());
		add(levelLabel);
		add(levelField);
		add(extractLibraries);
	}

	/**
	 * Row one puts the label at (20, 20) and a 200-wide combo box to its right; for example, a
	 * 100-pixel label puts the combo box at x = 140. Row two puts the checkbox at (20, 50).
	 */
	public void doLayout() {
		int y = LH_GAP;
		int x = LH_GAP;
		Dimension size = levelLabel.getPreferredSize();
		Dimension size2 = levelField.getPreferredSize();
		Dimension size3 = extractLibraries.getPreferredSize();
		levelLabel.setBounds(x, y, size.width, size.height);
		x += size.width + LABEL_GAP;
		levelField.setBounds(x, y, FIELD_WIDTH, size2.height);
		x = LH_GAP;
		y += ROW_GAP;
		extractLibraries.setBounds(x, y, size3.width, size3.height);
	}

	boolean getExtractLibraries() {
		return extractLibraries.isSelected();
	}

	String getLevel() {
		// The items are always the Strings added in populate. The result is null when the list is
		// empty.
		return (String) levelField.getSelectedItem();
	}

	public Dimension getPreferredSize() {
		Dimension size = levelLabel.getPreferredSize();
		Dimension size2 = extractLibraries.getPreferredSize();
		// fixed width, independent of the label size
		int width = 290;
		// The height is 20 + label height + 30 + checkbox height + 20; for example, heights of 16
		// and 20 give 106.
		int height = LH_GAP + size.height + ROW_GAP + size2.height + LH_GAP;
		return new Dimension(width, height);
	}

	void populate(String projectName) throws SourceControlException {
		String fileName = projectName + FileExtensions.PROJECT;
		String activeLevel = SourceControl.getActiveLevel();
		String[] levels = SourceControl.sourceControlSystem.getLevelNamesForNewProject(new SourceControlArgument(fileName));
		// Clearing first keeps repeated calls from adding the same levels twice.
		levelField.removeAllItems();
		for (int i = 0; i < levels.length; i++) {
			levelField.addItem(levels[i]);
		}
		// If the active level is not in the list, a non-editable combo box keeps its current
		// selection, which is the first level added.
		levelField.setSelectedItem(activeLevel);
	}
}
