package com.torrovo.nxj.mgr.dataConnection;

import com.torrovo.nxj.mgr.datatypes.NullableByReference;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Row by row access to the result of a query or call: next moves to the following row and the
 * column accessors read the current row by column index (1 based).
 */
public interface NXJDataIterator {
	/**
	 * Returns false when there is no following row; the accessors then have no current row to
	 * read.
	 */
	boolean next() throws SQLException;
	/**
	 * Column indexes are 1 based: the first column is 1, as in JDBC.
	 */
	byte getByte(int colIndex) throws SQLException;
	short getShort(int colIndex) throws SQLException;
	int getInt(int colIndex) throws SQLException;
	long getLong(int colIndex) throws SQLException;
	float getFloat(int colIndex) throws SQLException;
	double getDouble(int colIndex) throws SQLException;
	BigDecimal getBigDecimal(int colIndex) throws SQLException;
	boolean getBoolean(int colIndex) throws SQLException;
	String getString(int colIndex) throws SQLException;
	Date getDate(int colIndex) throws SQLException;
	Time getTime(int colIndex) throws SQLException;
	Timestamp getTimestamp(int colIndex) throws SQLException;
	Object getObject(int colIndex) throws SQLException;
	byte[] getBytes(int colIndex) throws SQLException;
	/**
	 * Reports only on the column read last, so call it right after that read.
	 */
	boolean wasNull() throws SQLException;
	/** Reads the column into a variable passed by reference, setting it null if the column is null. */
	void assignValueToVariable(NullableByReference v, int colIndex) throws NXJDataConnectionException;
}
