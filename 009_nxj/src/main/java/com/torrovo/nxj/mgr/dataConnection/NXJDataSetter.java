package com.torrovo.nxj.mgr.dataConnection;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Destination of one value for a data source: a variable hands its value to the setter with
 * the mutator of its own type, or calls setNull when it is null.
 */
public interface NXJDataSetter {
	/**
	 * Called in place of a typed mutator; one call is made per value.
	 */
	void setNull() throws NXJDataSetterException;
	void setByte(byte value) throws NXJDataSetterException;
	void setShort(short value) throws NXJDataSetterException;
	void setInt(int value) throws NXJDataSetterException;
	void setLong(long value) throws NXJDataSetterException;
	void setFloat(float value) throws NXJDataSetterException;
	void setDouble(double value) throws NXJDataSetterException;
	void setBigDecimal(BigDecimal value) throws NXJDataSetterException;
	void setBoolean(boolean value) throws NXJDataSetterException;
	/**
	 * For a null variable, setNull is called rather than passing a null here.
	 */
	void setString(String value) throws NXJDataSetterException;
	void setDate(Date value) throws NXJDataSetterException;
	void setTime(Time value) throws NXJDataSetterException;
	void setTimestamp(Timestamp value) throws NXJDataSetterException;
	void setObject(Object value) throws NXJDataSetterException;
	void setBytes(byte[] value) throws NXJDataSetterException;
}
