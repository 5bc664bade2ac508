package com.torrovo.nxj.model;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * What the client's layout of a form tells the manager: the window title, the fields in
 * traversal order, how each data view is shown, and the fields that are in repeating areas
 * (by qualified name followed by '.').
 */
public class FormTraversalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;

	private final FieldOrder[] fields;

	private final DataViewTraversalInfo[] dataViews;

	/**
	 * Keys are the data view name, a colon, the field name and a dot. Example: field QTY of data
	 * view ORDERS gives "ORDERS:QTY.", mapped to "ORDERS".
	 */
	private final Hashtable repeatingHash = new Hashtable();

	public FormTraversalInfo(String theTitle, FieldOrder[] theFields, DataViewTraversalInfo[] theDataViews) {
		title = theTitle;
		fields = theFields;
		dataViews = theDataViews;
		// Both arrays must be non-null, and dataViews must be set before this loop because find
		// reads it.
		for (int i = 0; i < theFields.length; i++) {
			final DataViewTraversalInfo dv = find(theFields[i].getFieldDataViewName());
			// Only fields of a data view that shows more than one record are added. Fields whose
			// data view is not listed are left out.
			if (dv != null && dv.getRepeatingAreaOccurrences() > 1) repeatingHash.put(dv.getDataViewName() + ":" + theFields[i].getFieldName() + ".", dv.getDataViewName());
		}
	}

	private DataViewTraversalInfo find(String dataViewName) {
		// The first data view with the name wins.
		for (int i = 0; i < dataViews.length; i++)
			if (dataViews[i].getDataViewName().equals(dataViewName)) return dataViews[i];
		return null;
	}

	public String getTitle() { return title; }

	public FieldOrder[] getFieldTraversalInfo() { return fields; }

	public DataViewTraversalInfo[] getDataViewTraversalInfo() { return dataViews; }

	/** @return the fields in repeating areas: qualified name and '.' to the data view's name */
	public Hashtable getRepeatingHash() { return repeatingHash; }

	/** @return how the layout shows a data view: 'f' as a form (the default), 'l' as a list */
	public char getFormMode(String dataViewName) {
		final DataViewTraversalInfo dv = find(dataViewName);
		// Kind 0, or a data view that is not listed, reads as 'f'. Any other value is returned as
		// its character; for example, 108 gives 'l'.
		return dv == null || dv.getRepeatingAreaKind() == 0 ? 'f' : (char) dv.getRepeatingAreaKind();
	}

	/** @return how many records the layout shows of a data view (1 when it is not repeated) */
	public int getOccurrences(String dataViewName) {
		final DataViewTraversalInfo dv = find(dataViewName);
		// Zero or negative occurrences also read as 1.
		return dv == null ? 1 : Math.max(1, dv.getRepeatingAreaOccurrences());
	}
}
