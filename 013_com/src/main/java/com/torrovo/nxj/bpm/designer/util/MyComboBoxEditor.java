package com.torrovo.nxj.bpm.designer.util;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * A table cell editor that edits with a combo box.
 */
public class MyComboBoxEditor extends DefaultCellEditor {

	public MyComboBoxEditor(JComboBox comboBox) {
		super(comboBox);
	}

	public JComboBox getComboBox() {
		// A DefaultCellEditor built on a combo box has that box as its component.
		return (JComboBox) getComponent();
	}

	public void setSelectedItem(String item) {
		getComboBox().setSelectedItem(item);
	}
}
