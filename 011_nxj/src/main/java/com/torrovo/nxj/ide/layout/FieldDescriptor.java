package com.torrovo.nxj.ide.layout;

/**
 * A FieldDescriptor encapsulates the information
 * about a data item.
 */

public class FieldDescriptor 
{
	/**
	 * All values are stored as given. A non-null compositeType marks a field with a composite
	 * type.
	 */
	public FieldDescriptor(String name, Class javaType, String scalarType, 
									int dbLength, int length, boolean property,
									boolean findable, boolean updateable, 
									boolean target,
									DataSourceDescriptor compositeType)
	{
		this.name = name;
		this.javaType = javaType;
		this.scalarType = scalarType;
		this.dbLength = dbLength;
		this.length = length;
		this.isProperty = property;
		this.isFindable = findable;
		this.isUpdateable = updateable;
		this.isTarget = target;
		this.compositeType = compositeType;
	}
	
	/**
	 * Debug text that lists only the flags that are set, for example "Field[qty INT dbLength = 4
	 * length = 4 findable]". isTarget and javaType are never shown.
	 */
	public String toString()
	{
		String stg = "Field[" + name + " " + scalarType + 
			" dbLength = " + dbLength + " length = " + length;
		if (isProperty)
		{
			stg += " property";
		};
		if (isFindable)
		{
			stg += " findable";
		};
		if (isUpdateable)
		{
			stg += " updateable";
		};
		if (compositeType != null)
		{
			stg += " composite";
		};
		stg += "]";
		return stg;
	}
	
		// name of data item
	public String name;
		
		// java type of data item value
	public Class javaType; 
		
		// NXJ scalar type
	public String scalarType; 
	
		// length of field in database
	public int dbLength;

		// length of field
	public int length;

		// true if data item is a property
	public boolean isProperty;
	
		// true if data item is findable
	public boolean isFindable;

		// true if data item is updateable
	public boolean isUpdateable;
	
		// true if data item is an association target
	public boolean isTarget;

		// non-null if data item has an NXJ composite type
	public DataSourceDescriptor compositeType;
}
