package com.torrovo.nxj.mgr.dataConnection;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Source of one value of a data source: a variable reads its value from the getter with the
 * accessor of its own type, then asks wasNull whether the data source held a null.
 */
public interface NXJDataGetter {
	/**
	 * Each accessor reads the same single value; use the one matching the variable's type. Then
	 * call wasNull, which reports only on the last value read.
	 */
	byte getByte() throws NXJDataGetterException;
	short getShort() throws NXJDataGetterException;
	int getInt() throws NXJDataGetterException;
	long getLong() throws NXJDataGetterException;
	float getFloat() throws NXJDataGetterException;
	double getDouble() throws NXJDataGetterException;
	BigDecimal getBigDecimal() throws NXJDataGetterException;
	boolean getBoolean() throws NXJDataGetterException;
	String getString() throws NXJDataGetterException;
	Date getDate() throws NXJDataGetterException;
	Time getTime() throws NXJDataGetterException;
	Timestamp getTimestamp() throws NXJDataGetterException;
	Object getObject() throws NXJDataGetterException;
	byte[] getBytes() throws NXJDataGetterException;
	/** @return true if the last value read was a null */
	boolean wasNull() throws NXJDataGetterException;
}
