package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * An implementation of the {@link NXJDataSetter} interface used for obtaining values from a datum using a
 * {@link NXJDataSetter}, and using the retrieved values to set the values in a {@link PreparedStatement} being prepared
 * for execution.
 */
public class JdbcResultSetDataSetter
		implements NXJDataSetter
{

	/**
	 * Set only for the length of one copyDataValue call. The setter callbacks read it, and the
	 * error message uses its column name.
	 */
	protected NXJTargetVariable targetVar;
	/**
	 * Parameter index used by every setter callback; it is 0 outside a copy step.
	 */
	protected int colIndex;
	/**
	 * Statement being prepared for execution
	 */
	protected PreparedStatement prepStmt;

	protected NXJSessionContext sessionContext;

	public JdbcResultSetDataSetter(NXJSessionContext sessionContext)
	{
		this.sessionContext = sessionContext;
	}

	/**
	 * Copies the value held by the given {@link Register} into the statement parameter; if no register is given,
	 * the value of the target variable itself is copied.
	 * 
	 * @param prepStmt statement whose parameter is to be set.
	 * @param ifaceVar {@link Register} holding the value being copied, or null.
	 * @param targetVar {@link NXJTargetVariable} whose value's being copied.
	 * @param colIndex statement parameter index into which the value is to be copied.
	 * @throws NXJDataConnectionException
	 */
	void copyDataValue(PreparedStatement prepStmt, Register ifaceVar, NXJTargetVariable targetVar, int colIndex)
			throws NXJDataConnectionException
	{
		if (ifaceVar == null) {
			copyDataValue(prepStmt, targetVar, colIndex);
			return;
		}

		// State is stored before the callback, because the register calls back one of the typed
		// setters, which take no index.
		this.prepStmt = prepStmt;
		this.targetVar = targetVar;
		this.colIndex = colIndex;

		// Unlike the getter, no finally is used here, so if the callback throws, targetVar and
		// colIndex keep their values until the next copy.
		ifaceVar.us$getDataValue(this);

		// prepStmt is not cleared here, so it keeps its reference after the copy.
		this.targetVar = null;
		this.colIndex = 0;
	}

	/**
	 * Copies the value of the target variable into the statement parameter.
	 * 
	 * @param prepStmt statement whose parameter is to be set.
	 * @param targetVar {@link NXJTargetVariable} whose value's being copied.
	 * @param colIndex statement parameter index into which the value is to be copied.
	 * @throws NXJDataConnectionException
	 */
	void copyDataValue(PreparedStatement prepStmt, NXJTargetVariable targetVar, int colIndex)
			throws NXJDataConnectionException
	{
		this.prepStmt = prepStmt;
		this.targetVar = targetVar;
		this.colIndex = colIndex;

		// The target variable calls back the typed setter that matches its own value.
		targetVar.us$getDataValue(this);

		this.targetVar = null;
		this.colIndex = 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setNull()
	 */
	public void setNull()
			throws NXJDataSetterException
	{
		try {
			// The SQL type for the null comes from the target variable, because setNull needs a
			// type even though there is no value.
			prepStmt.setNull(colIndex, targetVar.getSQLType());
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setNull", sqlException);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setString(java.lang.String)
	 */
	public void setString(String value)
			throws NXJDataSetterException
	{
		try {
			int strLen = 0;
			// Strings over 255 characters are bound as a character stream so long text or CLOB
			// parameters are accepted. Null and shorter strings use setString; for example, a
			// 300-char value streams and a 255-char value does not.
			if ((value != null) && ((strLen = value.length()) > 255)) {
				// maybe a long string, like a CLOB, so try this form
				StringReader strReader = new StringReader(value);
				// The stream length is the exact char count, so the driver reads the whole string.
				prepStmt.setCharacterStream(colIndex, strReader, strLen);
			}
			else
				prepStmt.setString(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setString", sqlException);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setObject(java.lang.Object)
	 */
	public void setObject(Object value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setObject(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setObject", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setShort(short)
	 */
	public void setShort(short value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setShort(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setShort", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setInt(int)
	 */
	public void setInt(int value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setInt(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setInt", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setLong(long)
	 */
	public void setLong(long value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setLong(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setLong", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setFloat(float)
	 */
	public void setFloat(float value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setFloat(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setFloat", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setDouble(double)
	 */
	public void setDouble(double value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setDouble(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setDouble", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setBigDecimal(java.math.BigDecimal)
	 */
	public void setBigDecimal(BigDecimal value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setBigDecimal(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setBigDecimal", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setDate(java.sql.Date)
	 */
	public void setDate(Date value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setDate(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setDate", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setTime(java.sql.Time)
	 */
	public void setTime(Time value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setTime(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setTime", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setTimestamp(java.sql.Timestamp)
	 */
	public void setTimestamp(Timestamp value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setTimestamp(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setTimestamp", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setBoolean(boolean)
	 */
	public void setBoolean(boolean value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setBoolean(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setBoolean", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setByte(byte)
	 */
	public void setByte(byte value)
			throws NXJDataSetterException
	{
		try {
			prepStmt.setByte(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setByte", sqlException);
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.torrovo.nxj.mgr.dataConnection.NXJDataSetter#setBytes(byte[])
	 */
	public void setBytes(byte[] value)
			throws NXJDataSetterException
	{
		try {
			int valSize = 0;
			// Arrays over 255 bytes are bound as a binary stream of exactly their length. Null and
			// shorter arrays use setBytes.
			if ((value != null) && ((valSize = value.length) > 255)) {
				ByteArrayInputStream bis = new ByteArrayInputStream(value);
				prepStmt.setBinaryStream(colIndex, bis, valSize);
			}
			else
				prepStmt.setBytes(colIndex, value);
		}
		catch (Exception sqlException) {
			throw composeDataSetterException("setBytes", sqlException);
		}

	}

	/**
	 * Composes a {@link NXJDataSetterException} that describes the error that occurred in setting a value of a
	 * prepared statement parameter.
	 * 
	 * @param typeName name of the setter operation that failed
	 * @param sqlException exception thrown by JDBC
	 * @return exception to be thrown
	 */
	protected NXJDataSetterException composeDataSetterException(String typeName, Exception sqlException)
	{
		StringBuffer desc = new StringBuffer();
		desc.append("error setting value of '");
		// Depends on targetVar being set, so this is only valid while a copy is in progress;
		// outside one, it throws NullPointerException.
		desc.append(targetVar.getTargetColumnName());
		desc.append("' using ");
		desc.append(typeName);
		desc.append("()");
		String desc2 = desc.toString();
		return new NXJDataSetterException(sessionContext, desc2, sqlException);
	}

}
