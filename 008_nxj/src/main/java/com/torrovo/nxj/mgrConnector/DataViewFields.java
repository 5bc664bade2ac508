package com.torrovo.nxj.mgrConnector;

import java.util.ArrayList;

/**
 * The fields of a form as the browser client numbers them: full names ("field" for the form's
 * own fields, "dataView:field" for the others) in data entry order, and the data views they
 * belong to.
 */
public class DataViewFields {
	private final String formName;
	private final String[] fieldNames;
	private final ArrayList dataViewNames = new ArrayList();

	public DataViewFields(String formName, String[] fieldNames) {
		this.formName = formName;
		this.fieldNames = fieldNames;
		for (int i = 0; i < fieldNames.length; i++) {
			String dv = dataViewOf(fieldNames[i]);
			// Each data view is listed once, in the order of its first field.
			if (!dataViewNames.contains(dv)) dataViewNames.add(dv);
		}
		// The form's data view is always listed; it goes first only when none of the fields named
		// it.
		if (!dataViewNames.contains(formName)) dataViewNames.add(0, formName);
	}

	/** Adds the data views the runtime names that have no field on the layout. */
	public void addDataViewNames(String[] names) {
		for (int i = 0; names != null && i < names.length; i++) {
			if (!dataViewNames.contains(names[i])) dataViewNames.add(names[i]);
		}
	}

	/**
	 * The array the constructor got, not a copy.
	 */
	public String[] getFieldNames() { return fieldNames; }

	public String[] getDataViewNames() {
		return (String[])dataViewNames.toArray(new String[dataViewNames.size()]);
	}

	/** The fields of one data view, by their qualified names ("dataView:field"). */
	public String[] getFieldNamesForDataView(String dataViewName) {
		ArrayList l = new ArrayList();
		for (int i = 0; i < fieldNames.length; i++) {
			// For the form's own data view the plain names ("field") match and come back
			// unqualified.
			if (dataViewOf(fieldNames[i]).equals(dataViewName)) l.add(fieldNames[i]);
		}
		return (String[])l.toArray(new String[l.size()]);
	}

	private String dataViewOf(String name) {
		// The last colon decides: "a:b:c" belongs to data view "a:b".
		int colon = name.lastIndexOf(':');
		return colon == -1 ? formName : name.substring(0, colon);
	}
}
