package com.torrovo.nxj.mgr.dataConnection.javaAdapter;

/**
 * How a column of a Java class data source's table is bound to its record class: the
 * column's name, NXJ type and display length, whether it can be searched and changed, and the
 * field or getter and setter methods of the record class that hold it.
 */
public class NXJJavaClassColumnBinding {

	private String name;
	private short nxjType;
	private int displayLength;
	/**
	 * Columns are searchable unless the data source's description turns it off.
	 */
	private boolean findable = true;
	/**
	 * Writable unless set; a display length left unset is 0.
	 */
	private boolean readOnly;
	private String javaFieldName;
	private String javaGetterMethodName;
	private String javaSetterMethodName;

	public String getName() { return name; }
	public void setName(String s) { name = s; }

	public short getNXJType() { return nxjType; }
	public void setNXJType(short t) { nxjType = t; }

	public int getDisplayLength() { return displayLength; }
	public void setDisplayLength(int n) { displayLength = n; }

	public boolean isFindable() { return findable; }
	public void setFindable(boolean b) { findable = b; }

	public boolean isReadOnly() { return readOnly; }
	public void setReadOnly(boolean b) { readOnly = b; }

	/** @return the record class field holding the column, or null when getter and setter methods do */
	public String getJavaFieldName() { return javaFieldName; }
	public void setJavaFieldName(String s) { javaFieldName = s; }

	public String getJavaGetterMethodName() { return javaGetterMethodName; }
	public void setJavaGetterMethodName(String s) { javaGetterMethodName = s; }

	public String getJavaSetterMethodName() { return javaSetterMethodName; }
	public void setJavaSetterMethodName(String s) { javaSetterMethodName = s; }
}
