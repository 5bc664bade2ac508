package com.torrovo.nxj.ide;

/**
 * Callback a table uses to ask a tool for combo values, edit validation and per-cell editability.
 */
public interface TableEditorHook {

	/** 
	 * Utility objects to help TableCellRenderers display cells.
	 * 
	 * @return values appearing in the drop down combo.
	 */
	public Object[] getComboValues(int row, int column);
	
	/**
	 * Validate a cell value in a Tool.Table.  The usual stuff, like date values,
	 * length of strings, etc... may be done here.  In addition tool-specific
	 * validation can also be done here.
	 * 
	 * @param row model index of row being edited.
	 * @param col model index of column being edited
	 * @param tableData value in cell, before the edit
	 * @param newObject value from table cell editor
	 * @return true if the edit should be allowed to proceed
	 */
	public boolean isValid(int row, int col, Object tableData, Object newObject);
	
	/**
	 * Determine the editability of a given cell.  Some cells should not be edited under
	 * certain conditions.
	 * 
	 * @return true if the row/col is editable
	 */
	public boolean isCellEditable(int row, int col);
}
