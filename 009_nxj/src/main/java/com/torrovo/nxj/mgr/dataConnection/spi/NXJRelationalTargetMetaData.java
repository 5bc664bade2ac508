package com.torrovo.nxj.mgr.dataConnection.spi;

/**
 * The description of a table of a custom data source: its columns and whether it can be changed.
 */
public interface NXJRelationalTargetMetaData {
	/**
	 * Valid column indexes run from 0 to getColumnCount() - 1; e.g. 3 columns give indexes 0, 1
	 * and 2.
	 */
	int getColumnCount() throws Exception;
	/** @return the column of an index, 0 based */
	NXJTargetColumnMetaData getColumnMetaData(int columnIndex) throws Exception;
	boolean isReadOnly() throws Exception;
}
