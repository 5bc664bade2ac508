package com.torrovo.nxj.mgr.datatypes;

import java.io.Serializable;

/**
 * The search ranges of one column, as a data view passes them to a data service's find.
 */
public class NXJPortableColumnSearchCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	public String columnName;

	/**
	 * The column's ranges, combined with OR; the array is kept as given, not copied.
	 */
	public NXJPortableSearchRange[] ranges;

	public NXJPortableColumnSearchCriteria(String theColumnName, NXJPortableSearchRange[] theRanges) {
		columnName = theColumnName;
		ranges = theRanges;
	}
}
