package com.torrovo.nxj.mgr.dataConnection.spi;

import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A row of a table of a custom data source: its identifier and its column values by column
 * index (0 based, as the table's meta data numbers the columns).
 */
public interface NXJRelationalTargetRow {
	/**
	 * The identifier refreshRow, prepareUpdateRow and delete take to find this row again.
	 */
	NXJTargetRowIdentifier getRowIdentifier() throws Exception;
	/**
	 * A primitive getter cannot show a null, so call wasNull for the same column to tell a null
	 * from, for example, 0.
	 */
	String getString(int columnIndex) throws Exception;
	byte getByte(int columnIndex) throws Exception;
	short getShort(int columnIndex) throws Exception;
	int getInt(int columnIndex) throws Exception;
	long getLong(int columnIndex) throws Exception;
	float getFloat(int columnIndex) throws Exception;
	double getDouble(int columnIndex) throws Exception;
	BigDecimal getBigDecimal(int columnIndex) throws Exception;
	boolean getBoolean(int columnIndex) throws Exception;
	Date getDate(int columnIndex) throws Exception;
	Time getTime(int columnIndex) throws Exception;
	Timestamp getTimestamp(int columnIndex) throws Exception;
	byte[] getBytes(int columnIndex) throws Exception;
	/**
	 * Gives the value in whatever Java type the source holds it.
	 */
	Object getObject(int columnIndex) throws Exception;
	/** @return true if the value of a column is null */
	boolean wasNull(int columnIndex) throws Exception;
}
