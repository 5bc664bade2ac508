package com.torrovo.nxj.model;

import java.util.List;

/**
 * The model of a field as the client draws and edits it: its value (in the current record and,
 * for a multi-valued field, in the other records), options, properties and the field the cursor
 * goes to next.
 */
public interface FieldModel {
	String getFieldName();
	String getDataViewName();
	short getFieldType();
	String getDisplayFormat();
	/** @return the value as shown in the current record */
	String getValue();
	/** @return the value as shown in a record (1 based) */
	String getValueInRecord(int record);
	/** @return the values of the records the client shows, set by the client side */
	String[] getValues();
	/**
	 * The client side sets these. They line up with the records the client shows.
	 */
	void setValues(String[] values);
	/** @return the options of the field, or of the current record's when useRecordOptions and the field has none of its own */
	List getValidValues(boolean useRecordOptions);
	/** @return the options of the field in a record (1 based) */
	List getOptionsInRecord(int record, boolean useRecordOptions);
	/**
	 * Holds one list of options for each record the client shows, in the same order as getValues.
	 */
	void setClientValidValues(List[] options);
	boolean hasOptions();
	boolean hasMultiValuedOptions();
	boolean isMultiValued();
	boolean isSkipped();
	boolean isInRepeatingArea();
	/**
	 * This is folded into the flags (0x1000) only when setFlags runs next.
	 */
	void setIsInRepeatingArea(boolean inRepeatingArea);
	/** @return the qualified name of the field the cursor goes to next, or null */
	String getNextField();
	/**
	 * This is an index into the form's field list. FieldModelImpl holds -1 until this is called.
	 */
	void setNextFieldIndex(int index);
	/** Computes the field's flags from its properties. */
	void setFlags();
	/** @return the properties as bits, see FieldModelImpl */
	int getFlags();
}
