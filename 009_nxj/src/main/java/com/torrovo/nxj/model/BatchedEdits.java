package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * What the client sends with an event: the values the user changed, what was done to tree
 * controls, the field (and row of a repeating area) clicked, and the client's current row.
 */
public class BatchedEdits implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty rather than null until set, so an event without edits needs no null check; a setter
	 * may still store null.
	 */
	private FieldEdit[] fieldEdits = new FieldEdit[0];

	private TreeEdit[] treeEdits = new TreeEdit[0];

	private String clickedFieldName;

	/**
	 * Kept as text, like clickedRow; callers parse it.
	 */
	private String clickedFieldStrIdx;

	private String clickedRow;

	private int clientCurrentRow;

	private int destRow;

	/**
	 * 0 until set, while record positions start at 1.
	 */
	private int recordPosition;

	public FieldEdit[] getFieldEdits() { return fieldEdits; }

	public void setFieldEdits(FieldEdit[] edits) { fieldEdits = edits; }

	public TreeEdit[] getTreeEdits() { return treeEdits; }

	public void setTreeEdits(TreeEdit[] edits) { treeEdits = edits; }

	public String getClickedFieldName() { return clickedFieldName; }

	public void setClickedFieldName(String name) { clickedFieldName = name; }

	/** @return the index of the clicked field in the form's field list, as text */
	public String getClickedFieldStrIdx() { return clickedFieldStrIdx; }

	public void setClickedFieldStrIdx(String index) { clickedFieldStrIdx = index; }

	/** @return the row of a repeating area clicked (0 based), as text */
	public String getClickedRow() { return clickedRow; }

	public void setClickedRow(String row) { clickedRow = row; }

	public int getClientCurrentRow() { return clientCurrentRow; }

	public void setClientCurrentRow(int row) { clientCurrentRow = row; }

	public int getDestRow() { return destRow; }

	public void setDestRow(int row) { destRow = row; }

	/** @return the record the edits belong to (1 based) */
	public int getRecordPosition() { return recordPosition; }

	public void setRecordPosition(int position) { recordPosition = position; }
}
