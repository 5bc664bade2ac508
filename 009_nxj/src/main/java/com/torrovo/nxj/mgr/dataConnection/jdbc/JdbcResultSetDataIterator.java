/*
 * Reads rows from a JDBC result set, either by returning typed column values or by filling a
 * framework variable. Callers advance the cursor with next and then read columns by their 1-based
 * JDBC index; each typed getter forwards straight to the result set and lets any SQLException
 * through unchanged. Variable assignment goes through a JdbcResultSetDataGetter built once on the
 * same result set, so both read the current row.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataIterator;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableByReference;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class JdbcResultSetDataIterator
		implements NXJDataIterator
{
	/**
	 * Shared with the cached data getter; the constructor stores it without a null check, so a
	 * null here fails on the first read or next call.
	 */
	protected ResultSet resultSet;
	/**
	 * Null until the first assignValueToVariable call, then kept for the life of the iterator.
	 */
	protected JdbcResultSetDataGetter dataGetter;

	@SuppressWarnings("unused")
	private JdbcResultSetDataIterator()
	{
		// Always throws, so every instance must be built with a result set.
		throw new IllegalStateException();
	}

	public JdbcResultSetDataIterator(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getByte(int)
	 */
	public byte getByte(int colIndex)
			throws SQLException
	{
		return resultSet.getByte(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getShort(int)
	 */
	public short getShort(int colIndex)
			throws SQLException
	{
		return resultSet.getShort(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getInt(int)
	 */
	public int getInt(int colIndex)
			throws SQLException
	{
		return resultSet.getInt(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getString(int)
	 */
	public String getString(int colIndex)
			throws SQLException
	{
		return resultSet.getString(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getBoolean(int)
	 */
	public boolean getBoolean(int colIndex)
			throws SQLException
	{
		return resultSet.getBoolean(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getLong(int)
	 */
	public long getLong(int colIndex)
			throws SQLException
	{
		return resultSet.getLong(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getFloat(int)
	 */
	public float getFloat(int colIndex)
			throws SQLException
	{
		return resultSet.getFloat(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getDouble(int)
	 */
	public double getDouble(int colIndex)
			throws SQLException
	{
		return resultSet.getDouble(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getBigDecimal(int)
	 */
	public BigDecimal getBigDecimal(int colIndex)
			throws SQLException
	{
		return resultSet.getBigDecimal(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getDate(int)
	 */
	public Date getDate(int colIndex)
			throws SQLException
	{
		return resultSet.getDate(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getTime(int)
	 */
	public Time getTime(int colIndex)
			throws SQLException
	{
		return resultSet.getTime(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getTimestamp(int)
	 */
	public Timestamp getTimestamp(int colIndex)
			throws SQLException
	{
		return resultSet.getTimestamp(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#wasNull()
	 */
	public boolean wasNull()
			throws SQLException
	{
		// Reports whether the column most recently read from the shared result set, by this
		// iterator or its data getter, held SQL NULL, so call it right after that read.
		return resultSet.wasNull();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#next()
	 */
	public boolean next()
			throws SQLException
	{
		// Returns false once the cursor moves past the last row; column reads only make sense
		// after it has returned true.
		return resultSet.next();
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getObject(int)
	 */
	public Object getObject(int colIndex)
			throws SQLException
	{
		return resultSet.getObject(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#getBytes(int)
	 */
	public byte[] getBytes(int colIndex)
			throws SQLException
	{
		return resultSet.getBytes(colIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataIterator#assignValueToVariable(com.torrovo.nxj.mgr.datatypes.NullableByReference, int)
	 */
	public void assignValueToVariable(NullableByReference v, int colIndex)
			throws NXJDataConnectionException
	{
		// Created lazily and then reused, so the getter's cached metadata serves every later row.
		JdbcResultSetDataGetter dg = dataGetter;
		if (dg == null) {
			dg = new JdbcResultSetDataGetter(resultSet);
			dataGetter = dg;
		}
		// The cast throws ClassCastException if v is not also a Nullable. The getter holds
		// colIndex only during this call and then resets it to 0, so a colIndex of 0 makes the
		// variable's reads fail with IllegalStateException; the getter wraps other read failures
		// in NXJDataGetterException.
		dg.assignValueToVariable((Nullable) v, colIndex);
	}

}
