package com.torrovo.nxj.mgr.dataConnection;

/**
 * One item of the sort order given to a custom data source: the index of a bound column and
 * its direction.
 */
public class NXJColumnSortCriteria {

	/**
	 * The index is not checked here; it must name one of the bound columns.
	 */
	public NXJColumnSortCriteria(int theColumnIndex, boolean theSortAscending) {
		columnIndex = theColumnIndex;
		sortAscending = theSortAscending;
	}

	/** @return the index of the column among the bound columns */
	public int getColumnIndex() { return columnIndex; }

	/** @return true for ascending order, false for descending */
	public boolean isSortAscending() { return sortAscending; }

	/**
	 * Both fields are final, so a criterion cannot change after it is given.
	 */
	private final int columnIndex;

	private final boolean sortAscending;
}
