package com.torrovo.nxj.model;

import com.torrovo.nxj.mgrejb.NXJFieldManager;

import java.util.Locale;
import java.util.Properties;

/**
 * The model the browser client draws a form from: the form's own data view, its other data
 * views by name, its settings and the field the cursor is in. The client gives it the field
 * manager it came from, which it asks for the values of other records.
 */
public interface FormModel extends DataViewModel {
	String getFormName();
	String getTitle();
	Locale getLocale();
	DataViewModel getDataView(String dataViewName);
	String[] getDataViewNames();
	/**
	 * FormModelImpl searches the form's own controls first, then those of its data views.
	 */
	ControlModelImpl getControl(String qualifiedName);
	/** @return date format, time format, date-time format and century cutoff of the application */
	String[] getApplicationDateTimeInfo();
	/** @return the null display characters of the types */
	char[] getApplicationNullCharInfo();
	Properties getDynamicProperties();
	boolean isDummyForm();
	boolean isInZoomMode();
	/**
	 * This is an index into the form's field list.
	 */
	int getCurrentFieldIndex();
	void setCurrentFieldIndex(int index);
	/**
	 * FormModelImpl does not serialize this reference, so it has to be set again after the model
	 * is serialized.
	 */
	void setManagerReference(NXJFieldManager manager);
}
