package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.datatypes.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Adapts one JDBC result set to the NXJDataGetter callbacks: a variable is handed this getter and
 * pulls its own value back through the typed getters, which read the column stashed by the assign
 * methods.
 */
public class JdbcResultSetDataGetter
		implements NXJDataGetter
{

	/**
	 * Result set instance being processed
	 */
	private ResultSet resultSet;

	/**
	 * Column index currently being processed
	 */
	private int stashedColumnIndex;

	/**
	 * Metadata of result set currently being processed, if needed
	 */
	private ResultSetMetaData metadata = null;

	/**
	 * Default constructor, not to be used
	 */
	@SuppressWarnings("unused")
	private JdbcResultSetDataGetter()
	{
		// Always throws, so the getter can only be built around a result set.
		throw new IllegalStateException();
	}

	/**
	 * Constructs a data getter associated with the provided result set.
	 * 
	 * @param resultSet the result set being processed
	 */
	public JdbcResultSetDataGetter(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	/**
	 * Copies the value of the database column whose column index is specified and assigns
	 * to the passed-in {@link Nullable}.
	 * 
	 * @param v nullable variable whose value will be assigned from the data source.
	 * @param colIndex column index of value to get from data source.
	 * @throws NXJDataConnectionException
	 */
	public void assignValueToVariable(Nullable v, int colIndex)
			throws NXJDataConnectionException
	{
		try {
			// The column index has to be set before the callback, because the typed getters take
			// no column argument and read it from this field.
			stashedColumnIndex = colIndex;
			v.us$setDataSourceValue(this);
		}
		finally {
			// Reset to 0 even when the callback throws, so a getter called outside an assign step
			// fails with IllegalStateException instead of reading a stale column.
			stashedColumnIndex = 0;
		}
	}

	/**
	 * Copies the value of the database column bound to the specified {@link NXJTargetVariable} and
	 * assigns to the target variable's value register.
	 * 
	 * @param targetVar service parameter whose register value will be set.
	 * @param colIndex column index of value to get from data source.
	 * @throws NXJDataConnectionException
	 */
	protected void assignValueToTargetVariable(NXJTargetVariable targetVar, int colIndex)
			throws NXJDataConnectionException
	{
		try {
			stashedColumnIndex = colIndex;
			targetVar.us$setFetchValue(this);
		}
		finally {
			stashedColumnIndex = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getByte()
	 */
	public byte getByte()
			throws NXJDataGetterException
	{
		// JDBC column indexes start at 1, so 0 marks "no assign in progress" and is refused.
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getByte(colIndex);
		}
		catch (Exception e) {
			// Any failure, including a driver runtime exception, is wrapped with the column index
			// and the operation name.
			throw composeDataGetterException("getByte", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getShort()
	 */
	public short getShort()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getShort(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getShort", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getInt()
	 */
	public int getInt()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getInt(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getInt", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getString()
	 */
	public String getString()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			// Metadata is fetched once and cached for every later call on this result set.
			if (metadata == null)
				metadata = resultSet.getMetaData();
			int colType = metadata.getColumnType(colIndex);
			// A CLOB column reported as Types.OTHER with type name "CLOB" is handled as a CLOB.
			if ((colType == Types.OTHER) && "CLOB".equals(metadata.getColumnTypeName(colIndex)))
				colType = Types.CLOB;
			String val;
			if (colType == Types.CLOB) {
				Clob t = resultSet.getClob(colIndex);
				// A SQL NULL CLOB comes back as null without reading a stream.
				if (t == null)
					return null;

				// PERFORMANCE: get it in pieces
				long len = t.length();
				Reader r = t.getCharacterStream();
				StringWriter sw = new StringWriter();
				int bufSize = 65535;
				// The buffer shrinks to the CLOB length when that length is under 65535; for
				// example, a 300-char CLOB gets a 300-char buffer. A length of 0 keeps 65535, so
				// the buffer is never zero-sized.
				if (len > 0 && len < bufSize)
					bufSize = (int) len;
				char[] buffer = new char[bufSize];
				int charsRead;
				// Reads until end of stream rather than trusting the reported length, so a short
				// read does not truncate the value.
				while ((charsRead = r.read(buffer, 0, bufSize)) != -1) {
					sw.write(buffer, 0, charsRead);
				}
				r.close();

				sw.flush();
				val = sw.toString();

				sw.close();
			}
			else
				val = resultSet.getString(colIndex);

			// Long text and CLOB values are returned exactly as stored; only the other column
			// types get trailing spaces stripped.
			if ((colType == Types.LONGVARCHAR) || (colType == Types.CLOB))
				return val;

			// strip trailing spaces
			int len = (val != null) ? val.length() : 0;
			if (len > 0) {
				int newLen = len;
				// Scans back over trailing space characters; an all-space value ends up as "".
				for (;;) {
					if (newLen <= 0)
						break;
					char ch = val.charAt(newLen - 1);
					// isSpaceChar counts Unicode space separators but not tabs or newlines, so
					// those stay on the end of the value.
					if (!Character.isSpaceChar(ch))
						break;
					newLen--;
				}
				if (newLen != len)
					val = val.substring(0, newLen);
			}
			return val;
		}
		catch (Exception e) {
			throw composeDataGetterException("getString", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getString()
	 */
	protected String getString(int colIndex)
			throws NXJDataGetterException
	{
		try {
			// Stashes the index for the call so an error message names the column, then resets it
			// in finally.
			stashedColumnIndex = colIndex;
			return resultSet.getString(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getString", e);
		}
		finally {
			stashedColumnIndex = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getBoolean()
	 */
	public boolean getBoolean()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getBoolean(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getBoolean", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getLong()
	 */
	public long getLong()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getLong(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getLong", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getFloat()
	 */
	public float getFloat()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getFloat(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getFloat", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getDouble()
	 */
	public double getDouble()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getDouble(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getDouble", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getBigDecimal()
	 */
	public BigDecimal getBigDecimal()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getBigDecimal(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getBigDecimal", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getDate()
	 */
	public Date getDate()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getDate(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getDate", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getTime()
	 */
	public Time getTime()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getTime(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getTime", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getTimestamp()
	 */
	public Timestamp getTimestamp()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getTimestamp(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getTimestamp", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#wasNull()
	 */
	public boolean wasNull()
			throws NXJDataGetterException
	{
		try {
			// Reports on the column read most recently, so it only has meaning right after one of
			// the typed getters.
			return resultSet.wasNull();
		}
		catch (Exception e) {
			throw composeDataGetterException("wasNull", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getObject()
	 */
	public Object getObject()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			return resultSet.getObject(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getObject", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getObject()
	 */
	protected Object getObject(int colIndex)
			throws NXJDataGetterException
	{
		try {
			stashedColumnIndex = colIndex;
			return resultSet.getObject(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getObject", e);
		}
		finally {
			stashedColumnIndex = 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataGetter#getBytes()
	 */
	public byte[] getBytes()
			throws NXJDataGetterException
	{
		int colIndex = stashedColumnIndex;
		if (colIndex == 0)
			throw new IllegalStateException();

		try {
			if (metadata == null)
				metadata = resultSet.getMetaData();
			int colType = metadata.getColumnType(colIndex);
			// A BLOB column reported as Types.OTHER with type name "BLOB" is handled as a BLOB.
			if ((colType == Types.OTHER) && "BLOB".equals(metadata.getColumnTypeName(colIndex)))
				colType = Types.BLOB;
			if ((colType == Types.BLOB) || (colType == Types.LONGVARBINARY)) {
				InputStream is;
				long len;
				if (colType == Types.BLOB) {
					Blob t = resultSet.getBlob(colIndex);
					if (t == null)
						return null;
					len = t.length();
					is = t.getBinaryStream();
				}
				else {
					// A LONGVARBINARY stream has no known length, so Long.MAX_VALUE keeps the full
					// 65535-byte buffer.
					len = Long.MAX_VALUE;
					is = resultSet.getBinaryStream(colIndex);
					if (is == null)
						return null;
				}

				// PERFORMANCE: get it in pieces
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int bufSize = 65535;
				// Sizes the buffer the same way as the CLOB path; for example, a 1000-byte BLOB
				// uses a 1000-byte buffer.
				if (len > 0 && len < bufSize)
					bufSize = (int) len;
				byte[] buffer = new byte[bufSize];
				int bytesRead;
				// Reads until end of stream, whatever length was reported.
				while ((bytesRead = is.read(buffer, 0, bufSize)) != -1) {
					baos.write(buffer, 0, bytesRead);
				}
				is.close();

				baos.flush();
				byte[] val = baos.toByteArray();
				baos.close();

				return val;
			}
			else
				return resultSet.getBytes(colIndex);
		}
		catch (Exception e) {
			throw composeDataGetterException("getBytes", e);
		}
	}

	/**
	 * Retrieves the result set being processed.
	 * 
	 * @return result set instance
	 */
	protected ResultSet getResultSet()
	{
		return resultSet;
	}

	/**
	 * Composes and returns a {@link NXJDataGetterException} using the passed-in Exception and information
	 * in this data getter instance.
	 * 
	 * @param operation name of JDBC result-set getter operation that was being performed.
	 * @param e the exception that occurred.
	 * @return composed {@link NXJDataGetterException}
	 */
	protected NXJDataGetterException composeDataGetterException(String operation, Exception e)
	{
		NXJSessionContext sessionContext = NXJSession.us$findSession();
		// Builds the message from the stashed column index. For the typed getters this is the
		// failing column, because the exception is composed inside the assign step before finally
		// resets it.
		String msgText = sessionContext.us$getMessage("ERROR_GETTING_DATA_VALUE", new Object[] {
			new Integer(stashedColumnIndex),
			operation});
		return new NXJDataGetterException(sessionContext, msgText, e);
	}

}
