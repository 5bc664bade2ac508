package com.torrovo.nxj.mgr.dataConnection.spi;

/**
 * The description of a column of a table of a custom data source, as JDBC's
 * ResultSetMetaData gives it, with the column's NXJ type.
 */
public interface NXJTargetColumnMetaData {
	String getName() throws Exception;
	short getNXJType() throws Exception;
	/**
	 * The Java class name of the column's values, as ResultSetMetaData.getColumnClassName gives
	 * it.
	 */
	String getClassName() throws Exception;
	int getDisplaySize() throws Exception;
	/**
	 * Precision and scale as in JDBC: 12345.67 has precision 7 and scale 2.
	 */
	int getPrecision() throws Exception;
	int getScale() throws Exception;
	/** @return ResultSetMetaData.columnNoNulls, columnNullable or columnNullableUnknown */
	int getNullableState() throws Exception;
	/** @return 0 read only, 1 writable, 2 definitely writable */
	int getWritableState() throws Exception;
	boolean isCaseSensitive() throws Exception;
	boolean isCurrency() throws Exception;
	boolean isPartOfPrimaryKey() throws Exception;
	boolean isSearchable() throws Exception;
	boolean isSigned() throws Exception;
}
