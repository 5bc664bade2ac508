package com.torrovo.nxj.mgr.dataConnection.spi;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The new values of a row to insert or update in a table of a custom data source, by column
 * index (0 based, as the table's meta data numbers the columns).
 */
public interface NXJRelationalTargetRowUpdater {
	/**
	 * Primitive setters cannot carry a null, so a null value goes through updateNull; updateInt(i,
	 * 0) stores zero.
	 */
	void updateNull(int columnIndex) throws Exception;
	void updateString(int columnIndex, String value) throws Exception;
	void updateByte(int columnIndex, byte value) throws Exception;
	void updateShort(int columnIndex, short value) throws Exception;
	void updateInt(int columnIndex, int value) throws Exception;
	void updateLong(int columnIndex, long value) throws Exception;
	void updateFloat(int columnIndex, float value) throws Exception;
	void updateDouble(int columnIndex, double value) throws Exception;
	void updateBigDecimal(int columnIndex, BigDecimal value) throws Exception;
	void updateBoolean(int columnIndex, boolean value) throws Exception;
	/**
	 * Date, Time and Timestamp are the java.sql types, as in JDBC's ResultSet.
	 */
	void updateDate(int columnIndex, Date value) throws Exception;
	void updateTime(int columnIndex, Time value) throws Exception;
	void updateTimestamp(int columnIndex, Timestamp value) throws Exception;
	void updateBytes(int columnIndex, byte[] value) throws Exception;
	void updateObject(int columnIndex, Object value) throws Exception;
}
