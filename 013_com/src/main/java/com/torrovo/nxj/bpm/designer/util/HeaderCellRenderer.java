package com.torrovo.nxj.bpm.designer.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table header cells drawn like buttons, with the column name centred.
 */
public class HeaderCellRenderer extends DefaultTableCellRenderer {

	public HeaderCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// Without a table or header, the colours and font stay as they were on the last call.
		if (table != null && table.getTableHeader() != null) {
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
			setFont(table.getTableHeader().getFont());
		}
		// A null value shows as an empty cell.
		setText(value == null ? "" : value.toString());
		// The look-and-feel's header border gives the cell its button-like look.
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
