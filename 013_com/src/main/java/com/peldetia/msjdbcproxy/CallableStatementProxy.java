/*
 * Wraps a JDBC CallableStatement so that callers hold a CallableStatementProxy tied to a
 * ConnectionProxy, while all stored-procedure work is handed to the wrapped statement. The
 * constructor passes the parent proxy and the statement up to PreparedStatementProxy. Each method
 * here then casts the inherited _statement field to CallableStatement and forwards its arguments
 * unchanged. Results, including LOB, array, XML and stream objects, come back exactly as the
 * wrapped statement returns them, and any SQLException it throws reaches the caller untouched. The
 * usual JDBC order applies through the proxy: register out parameters, set inputs, execute, then
 * read out values and check wasNull.
 */
package com.peldetia.msjdbcproxy;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Declares no fields, so the only state its methods use is what PreparedStatementProxy keeps, in
 * particular the _statement reference that each override below reads and casts.
 */
public class CallableStatementProxy extends PreparedStatementProxy implements
		CallableStatement {

	/**
	 * Only a CallableStatement is accepted here and handed to the superclass. The methods below
	 * cast _statement back to CallableStatement, so they rely on that field holding a
	 * CallableStatement; otherwise each call would throw ClassCastException rather than
	 * SQLException.
	 */
	public CallableStatementProxy(ConnectionProxy parent,
			CallableStatement statement) {
		super(parent, statement);
	}

	/**
	 * Registration has to happen before the statement is executed. sqlType is a java.sql.Types
	 * code and parameterIndex counts from 1, so the second placeholder in "{call p(?, ?)}" is
	 * index 2.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		((CallableStatement) _statement).registerOutParameter(parameterIndex,
				sqlType);
	}

	/**
	 * The scale form is meant for DECIMAL and NUMERIC out parameters; registering index 2 with
	 * scale 4, for example, lets a value read back as 12.3456 keep its four fractional digits.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		((CallableStatement) _statement).registerOutParameter(parameterIndex,
				sqlType, scale);
	}

	/**
	 * Reports on the most recent getter call made on the wrapped statement, which every getter
	 * here forwards to, so it must be called right after the getter whose value may have been SQL
	 * NULL.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return ((CallableStatement) _statement).wasNull();
	}

	@Override
	public String getString(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getString(parameterIndex);
	}

	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getBoolean(parameterIndex);
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getByte(parameterIndex);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getShort(parameterIndex);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		// When the out value is SQL NULL this returns 0, the same as a real zero, so a caller has
		// to check wasNull immediately afterwards to tell them apart; the other primitive getters
		// behave the same way, with false for getBoolean.
		return ((CallableStatement) _statement).getInt(parameterIndex);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getLong(parameterIndex);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getFloat(parameterIndex);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getDouble(parameterIndex);
	}

	/**
	 * This getBigDecimal form with a scale is deprecated in the JDBC interface, which is why the
	 * warning is suppressed; the override is still required because CallableStatement declares it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		// Forwarded as is, so any rounding to the requested scale is done by the driver and not by
		// this proxy.
		return ((CallableStatement) _statement).getBigDecimal(parameterIndex,
				scale);
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getBytes(parameterIndex);
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getDate(parameterIndex);
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getTime(parameterIndex);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getTimestamp(parameterIndex);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		// The Java type of the result is chosen by the driver from the registered SQL type; an out
		// parameter registered as INTEGER would normally come back as an Integer.
		return ((CallableStatement) _statement).getObject(parameterIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getBigDecimal(parameterIndex);
	}

	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map)
			throws SQLException {
		// The map sends SQL user-defined type names to Java classes for this one call, in place of
		// the connection's own type map.
		return ((CallableStatement) _statement).getObject(parameterIndex, map);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getRef(parameterIndex);
	}

	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		// The Blob, like the Ref, Clob and Array from the neighbouring getters, is the driver's
		// own object and is not wrapped, so later calls on it bypass the proxy classes.
		return ((CallableStatement) _statement).getBlob(parameterIndex);
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getClob(parameterIndex);
	}

	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getArray(parameterIndex);
	}

	/**
	 * The Calendar gives the time zone the driver uses to build the Date when the stored value
	 * carries none, so the same stored value can give different instants for calendars in
	 * different zones.
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement) _statement).getDate(parameterIndex, cal);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return ((CallableStatement) _statement).getTime(parameterIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		return ((CallableStatement) _statement).getTimestamp(parameterIndex, cal);
	}

	/**
	 * This form is for user-defined and REF out parameters, where the fully qualified SQL type
	 * name is given alongside the Types code.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType,
			String typeName) throws SQLException {
		((CallableStatement) _statement).registerOutParameter(parameterIndex,
				sqlType, typeName);
	}

	/**
	 * The name-based registrations identify an out parameter by its declared procedure parameter
	 * name instead of its position; the matching name-based getters further down then read the
	 * value back under that same name.
	 */
	@Override
	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		((CallableStatement) _statement).registerOutParameter(parameterName,
				sqlType);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType, int scale)
			throws SQLException {
		((CallableStatement) _statement).registerOutParameter(parameterName,
				sqlType, scale);
	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		((CallableStatement) _statement).registerOutParameter(parameterName,
				sqlType, typeName);
	}

	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getURL(parameterIndex);
	}

	/**
	 * From here the setters take a parameter name instead of an index; each one is a direct
	 * pass-through, so type conversion and null handling of the value are left entirely to the
	 * driver.
	 */
	@Override
	public void setURL(String parameterName, URL val) throws SQLException {
		((CallableStatement) _statement).setURL(parameterName, val);
	}

	/**
	 * The SQL type code lets the driver bind a typed NULL, for example Types.VARCHAR for a string
	 * parameter that has no value.
	 */
	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		((CallableStatement) _statement).setNull(parameterName, sqlType);
	}

	@Override
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		((CallableStatement) _statement).setBoolean(parameterName, x);
	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		((CallableStatement) _statement).setByte(parameterName, x);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		((CallableStatement) _statement).setShort(parameterName, x);
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		((CallableStatement) _statement).setInt(parameterName, x);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		((CallableStatement) _statement).setLong(parameterName, x);
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		((CallableStatement) _statement).setFloat(parameterName, x);
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		((CallableStatement) _statement).setDouble(parameterName, x);
	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		((CallableStatement) _statement).setBigDecimal(parameterName, x);
	}

	@Override
	public void setString(String parameterName, String x) throws SQLException {
		((CallableStatement) _statement).setString(parameterName, x);
	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		((CallableStatement) _statement).setBytes(parameterName, x);
	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		((CallableStatement) _statement).setDate(parameterName, x);
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		((CallableStatement) _statement).setTime(parameterName, x);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x)
			throws SQLException {
		((CallableStatement) _statement).setTimestamp(parameterName, x);
	}

	/**
	 * The int length is the number of bytes the driver reads from the stream; the long overloads
	 * further down allow lengths beyond Integer.MAX_VALUE, and the forms without a length read
	 * until the stream ends.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length)
			throws SQLException {
		((CallableStatement) _statement).setAsciiStream(parameterName, x,
				length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length)
			throws SQLException {
		((CallableStatement) _statement).setBinaryStream(parameterName, x,
				length);
	}

	/**
	 * For a DECIMAL or NUMERIC target type, scale is the number of digits kept after the decimal
	 * point; under the JDBC contract it is ignored for other target types.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		((CallableStatement) _statement).setObject(parameterName, x,
				targetSqlType, scale);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		((CallableStatement) _statement).setObject(parameterName, x,
				targetSqlType);
	}

	/**
	 * With no target type given, the driver picks the SQL type from the Java class of x, so a
	 * String is bound as a character type and an Integer as INTEGER.
	 */
	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		((CallableStatement) _statement).setObject(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		((CallableStatement) _statement).setCharacterStream(parameterName,
				reader, length);
	}

	/**
	 * The Calendar tells the driver which time zone to apply when converting the value for the
	 * database; the Time and Timestamp forms below use it the same way.
	 */
	@Override
	public void setDate(String parameterName, Date x, Calendar cal)
			throws SQLException {
		((CallableStatement) _statement).setDate(parameterName, x, cal);
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException {
		((CallableStatement) _statement).setTime(parameterName, x, cal);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
			throws SQLException {
		((CallableStatement) _statement).setTimestamp(parameterName, x, cal);
	}

	/**
	 * typeName matters for user-defined and REF parameters; for a parameter of any other SQL type
	 * the JDBC contract says it is ignored.
	 */
	@Override
	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		((CallableStatement) _statement).setNull(parameterName, sqlType,
				typeName);
	}

	/**
	 * The name-based getters read the same out values as the index-based ones above, but the
	 * parameter must have been registered before execution for a value to be available.
	 */
	@Override
	public String getString(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getString(parameterName);
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getBoolean(parameterName);
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getByte(parameterName);
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getShort(parameterName);
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getInt(parameterName);
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getLong(parameterName);
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getFloat(parameterName);
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getDouble(parameterName);
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getBytes(parameterName);
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getDate(parameterName);
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getTime(parameterName);
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getTimestamp(parameterName);
	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getObject(parameterName);
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getBigDecimal(parameterName);
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map)
			throws SQLException {
		// As with the index form, the map applies only to this call and overrides the connection's
		// type map for user-defined types.
		return ((CallableStatement) _statement).getObject(parameterName, map);
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getRef(parameterName);
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getBlob(parameterName);
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getClob(parameterName);
	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getArray(parameterName);
	}

	/**
	 * The Calendar works here as in the index-based date getters: it supplies the time zone when
	 * the stored value has none.
	 */
	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement) _statement).getDate(parameterName, cal);
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return ((CallableStatement) _statement).getTime(parameterName, cal);
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		return ((CallableStatement) _statement).getTimestamp(parameterName, cal);
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getURL(parameterName);
	}

	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		// The Reader comes straight from the driver; the N variants below are meant for national
		// character types such as NCHAR and NVARCHAR.
		return ((CallableStatement) _statement).getCharacterStream(parameterIndex);
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getCharacterStream(parameterName);
	}

	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getNCharacterStream(parameterIndex);
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getNCharacterStream(parameterName);
	}

	@Override
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		// The Class argument asks the driver to convert the out value to that type, for example
		// Integer.class for an INTEGER parameter; a conversion the driver does not support
		// surfaces as its SQLException.
		return ((CallableStatement) _statement).getObject(parameterIndex, type);
	}

	@Override
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return ((CallableStatement) _statement).getObject(parameterName, type);
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		// Meant for NCHAR, NVARCHAR and LONGNVARCHAR out parameters, returning the value as a Java
		// String.
		return ((CallableStatement) _statement).getNString(parameterIndex);
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getNString(parameterName);
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		return ((CallableStatement) _statement).getNClob(parameterIndex);
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getNClob(parameterName);
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		// The RowId is the driver's own object, returned without any wrapping.
		return ((CallableStatement) _statement).getRowId(parameterIndex);
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getRowId(parameterName);
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		// The SQLXML object is handed back unwrapped, so reading it goes straight to the driver.
		return ((CallableStatement) _statement).getSQLXML(parameterIndex);
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return ((CallableStatement) _statement).getSQLXML(parameterName);
	}

	/**
	 * With no length, the driver reads the stream until end of file; the ASCII forms treat the
	 * bytes as ASCII characters, unlike the binary forms below.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) _statement).setAsciiStream(parameterName, x);
	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) _statement).setAsciiStream(parameterName, x, length);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) _statement).setBinaryStream(parameterName, x);
	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) _statement).setBinaryStream(parameterName, x, length);
	}

	/**
	 * Unlike setBinaryStream, this tells the driver to send the value to the server as a BLOB.
	 */
	@Override
	public void setBlob(String parameterName, InputStream x) throws SQLException {
		((CallableStatement) _statement).setBlob(parameterName, x);
	}

	/**
	 * Per the JDBC contract, a negative length or a stream whose byte count does not match length
	 * leads to an SQLException from the driver.
	 */
	@Override
	public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
		((CallableStatement) _statement).setBlob(parameterName, x, length);
	}

	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		((CallableStatement) _statement).setBlob(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader x) throws SQLException {
		((CallableStatement) _statement).setCharacterStream(parameterName, x);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) _statement).setCharacterStream(parameterName, x, length);
	}

	/**
	 * Unlike setCharacterStream, this tells the driver to send the value as a CLOB; with a length,
	 * a mismatch between length and the characters read is an error under the JDBC contract.
	 */
	@Override
	public void setClob(String parameterName, Reader x) throws SQLException {
		((CallableStatement) _statement).setClob(parameterName, x);
	}

	@Override
	public void setClob(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) _statement).setClob(parameterName, x, length);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		((CallableStatement) _statement).setClob(parameterName, x);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader x) throws SQLException {
		((CallableStatement) _statement).setNCharacterStream(parameterName, x);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) _statement).setNCharacterStream(parameterName, x, length);
	}

	/**
	 * Tells the driver to send the Reader's content as an NCLOB rather than as a plain character
	 * stream.
	 */
	@Override
	public void setNClob(String parameterName, Reader x) throws SQLException {
		((CallableStatement) _statement).setNClob(parameterName, x);
	}

	@Override
	public void setNClob(String parameterName, Reader x, long length) throws SQLException {
		((CallableStatement) _statement).setNClob(parameterName, x, length);
	}

	@Override
	public void setNClob(String parameterName, NClob x) throws SQLException {
		((CallableStatement) _statement).setNClob(parameterName, x);
	}

	/**
	 * The driver converts the String to the database's national character set when binding it.
	 */
	@Override
	public void setNString(String parameterName, String x) throws SQLException {
		((CallableStatement) _statement).setNString(parameterName, x);
	}

	/**
	 * The RowId is passed to the driver as given, to be bound as a ROWID value.
	 */
	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		((CallableStatement) _statement).setRowId(parameterName, x);
	}

	/**
	 * Binds the SQLXML object as an XML value; the driver may reject it if it has not been written
	 * to or has already been freed.
	 */
	@Override
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
		((CallableStatement) _statement).setSQLXML(parameterName, x);
	}
}
