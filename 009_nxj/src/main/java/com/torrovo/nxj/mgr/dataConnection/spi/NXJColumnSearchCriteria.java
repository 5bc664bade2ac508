package com.torrovo.nxj.mgr.dataConnection.spi;

/**
 * The search ranges on one column of a custom data source's table (combined with OR); the
 * criteria of several columns are combined with AND.
 */
public class NXJColumnSearchCriteria {

	/**
	 * The array is stored as given, not copied, so later changes the caller makes to it show
	 * through getSearchRangeArray.
	 */
	public NXJColumnSearchCriteria(int theColumnIndex, NXJColumnSearchRange[] theSearchRanges) {
		columnIndex = theColumnIndex;
		searchRanges = theSearchRanges;
	}

	/** @return the index of the column among the target's columns */
	public int getColumnIndex() { return columnIndex; }

	/**
	 * Returns the held array itself; changing its entries changes these criteria.
	 */
	public NXJColumnSearchRange[] getSearchRangeArray() { return searchRanges; }

	private final int columnIndex;

	private final NXJColumnSearchRange[] searchRanges;
}
