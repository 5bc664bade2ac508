package com.torrovo.nxj.mgr.datatypes;

import java.io.Serializable;

/**
 * One item of the sort order a data view passes to a data service's find method: the column
 * name and whether it sorts descending.
 */
public class NXJColumnSortCriteria implements Serializable {

	/** name of the column to sort by */
	public String column;

	/** true to sort descending, false for ascending */
	public boolean descending;
}
