package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * How a form's layout shows a data view: its repeating area kind ('f' a form of one record or
 * of repeated records, 'l' a list) and how many records it shows.
 */
public class DataViewTraversalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String dataViewName;

	/**
	 * The kind is kept as an int holding a character code; FormTraversalInfo.getFormMode casts it
	 * back to a char and reads 0 as 'f'.
	 */
	private final int repeatingAreaKind;

	/**
	 * FormTraversalInfo treats only values above 1 as a repeated data view, and reads 0 or less as
	 * 1.
	 */
	private final int repeatingAreaOccurrences;

	public DataViewTraversalInfo(String theDataViewName, int theRepeatingAreaKind, int theRepeatingAreaOccurrences) {
		dataViewName = theDataViewName;
		repeatingAreaKind = theRepeatingAreaKind;
		repeatingAreaOccurrences = theRepeatingAreaOccurrences;
	}

	public String getDataViewName() { return dataViewName; }

	public int getRepeatingAreaKind() { return repeatingAreaKind; }

	public int getRepeatingAreaOccurrences() { return repeatingAreaOccurrences; }
}
