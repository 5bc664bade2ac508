package com.torrovo.nxj.mgr.dataConnection.bpm;

import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetMetaData;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetResultSet;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRow;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalTargetRowUpdater;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJTargetColumnMetaData;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The BPM implementation of a NXJRelationalTargetMetaData.
 */
public final class BPMTargetMetaData implements NXJRelationalTargetMetaData {
	
	/**
	 * The associated data source.
	 */
	private final BPMDataSource dataSource;
	
	/**
	 * The BPM columns
	 */
	private BPMColumnMetaData[] columnArray;
	
	/**
	 * The session locale
	 */
	private Locale locale;
	
	/**
	 * The default constructor is private and unavailable
	 */
	@SuppressWarnings("unused")
	private BPMTargetMetaData() {
		throw new IllegalStateException();
	}
	
	/**
	 * NXJDataSource  data source and BPM columns constructor.
	 * 
	 * @param dataSource  the associated data source
	 */
	public BPMTargetMetaData(BPMDataSource dataSource, BPMColumnMetaData[] columnArray) {
		this.dataSource = dataSource;
		this.columnArray = columnArray;
		// The locale is read once here and used for every date, time and timestamp conversion on
		// rows from this metadata.
		locale = dataSource.getSessionContext().us$getLocale();
	}
	
	/* (non-Javadoc)
	 * @see NXJTargetMetaData#isReadOnly()
	 */
	public boolean isReadOnly() throws Exception {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see NXJRelationalTargetMetaData#getColumnCount()
	 */
	public int getColumnCount() throws Exception {
		// The columns make up the only row, and each index maps straight to the array with no
		// bounds check.
		return columnArray.length;
	}
	
	
	/* (non-Javadoc)
	 * @see NXJRelationalTargetMetaData#getColumnMetaData(int)
	 */
	public NXJTargetColumnMetaData getColumnMetaData(int index) throws Exception {
		return columnArray[index];
	}
	
	/**
	 * Get the result set for the BPM table.
	 * 
	 * @return the NXJRelationalTargetResultSet for the BPM table. 
	 */
	NXJRelationalTargetResultSet getTargetResultSet() {
		return new ResultSetAdapter();
	}

	/**
	 * Get the row updater for the BPM table.
	 * 
	 * @param rowIdentifier  the row identifier
	 * @return the NXJRelationalTargetRowUpdater for the BPM table. 
	 */
	NXJRelationalTargetRowUpdater getTargetRowUpdater(NXJTargetRowIdentifier rowIdentifier) {
		return new RowUpdater(rowIdentifier);
	}

	/**
	 * Get the refreshed row.
	 * 
	 * @param rowIdentifier  the row identifier
	 * @return the NXJRelationalTargetRow refreshed row. 
	 */
	NXJRelationalTargetRow refreshRow(NXJTargetRowIdentifier rowIdentifier) throws Exception {
		BPMProxy bpmProxy = dataSource.getBPMProxy();
		/**
		 * refresh all operands
		 */
		for (int index = 0; index < columnArray.length; ++index) {
			// Every column's operand is refreshed, and the passed identifier is returned as the
			// row itself, so it must be a RowAdapter.
			columnArray[index].refreshOperand(bpmProxy);
		}
		return (NXJRelationalTargetRow) rowIdentifier;
	}
	
	/**
	 * Update the row.
	 * 
	 * @param rowUpdater  the row updater
	 * @return the NXJRelationalTargetRow updated row. 
	 */
	NXJRelationalTargetRow updateRow(NXJRelationalTargetRowUpdater rowUpdater) throws Exception {
		BPMProxy bpmProxy = dataSource.getBPMProxy();
		/**
		 * accumulate dirty objects in a set
		 */
		Set updateSet = new HashSet();
		for (int index = 0; index < columnArray.length; ++index) {
			BPMColumnMetaData column = columnArray[index];
			if (column.wasUpdated()) {
				Operand operand = column.getOperand();
				// operands below access level 2 may not be written
				if (operand.getAccessLevel() < 2) {
					NXJSessionContext sessionContext = dataSource.getSessionContext();
					throw new NXJDataConnectionException(sessionContext,sessionContext.us$getMessage("BPM_OPERAND_ACCESS_VIOLATION", new Object[]{operand.getLabel()}));
				}else{
					updateSet.add(column.getOperand());
				}
			}
		}
		// When no column changed, no call to the proxy is made.
		if (updateSet.size() > 0) {
			bpmProxy.setObjects(updateSet);
		}
		// The same RowAdapter given to prepareUpdateRow is returned; values are read live from the
		// columns, so it shows the new state.
		return ((RowUpdater) rowUpdater).getRowAdapter();
	}
	
	/**
	 * The NXJRelationalTargetResultSet
	 */
	private final class ResultSetAdapter implements NXJRelationalTargetResultSet {
		
		/**
		 * Is the next row the first row
		 */
		private boolean isFirstRow = true;

		/* (non-Javadoc)
		 * @see NXJRelationalTargetResultSet#hasNextRow()
		 */
		public boolean hasNextRow() throws Exception {
			// The result set always holds exactly one row; after the first fetch it reports no
			// more rows.
			return isFirstRow;
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetResultSet#fetchNextRow()
		 */
		public NXJRelationalTargetRow fetchNextRow() throws Exception {
			if (isFirstRow) {
				isFirstRow = false;
				return new RowAdapter();
			}else{
				return null;
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetResultSet#close()
		 */
		public void close() throws Exception {
		}
	}


	/**
	 * The NXJRelationalTargetRowUpdater for updateable results.
	 */
	private final class RowUpdater implements NXJRelationalTargetRowUpdater {
		
		/**
		 * The RowAdapter.
		 */
		private RowAdapter rowAdapter;
		
		/**
		 * The default Constructor is private and unavailable.
		 */
		@SuppressWarnings("unused")
		private RowUpdater() {
			throw new IllegalStateException();
		}

		/**
		 * A NXJTargetRowIdentifier constructor.
		 * 
		 * @param rowIdentifier the NXJTargetRowIdentifier target row identifier.
		 */
		private RowUpdater(NXJTargetRowIdentifier rowIdentifier) {
			// The identifier must be a RowAdapter, or a ClassCastException is thrown.
			this.rowAdapter = (RowAdapter)rowIdentifier;
		}
		
		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateNull(int)
		 */
		public void updateNull(int index) throws Exception {
			columnArray[index].setValue(null);
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateString(int, String)
		 */
		public void updateString(int index, String value) throws Exception {
			columnArray[index].setValue(value);
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateObject(int, Object)
		 */
		public void updateObject(int index, Object value) throws Exception {
			// String.valueOf turns a null object into the text "null", not a null value;
			// updateNull must be used for that.
			columnArray[index].setValue(String.valueOf(value));
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateShort(int, short)
		 */
		public void updateShort(int index, short value) throws Exception {
			columnArray[index].setValue(String.valueOf(value));
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateInt(int, int)
		 */
		public void updateInt(int index, int value) throws Exception {
			columnArray[index].setValue(String.valueOf(value));
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateLong(int, long)
		 */
		public void updateLong(int index, long value) throws Exception {
			columnArray[index].setValue(String.valueOf(value));
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateFloat(int, float)
		 */
		public void updateFloat(int index, float value) throws Exception {
			columnArray[index].setValue(String.valueOf(value));
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateDouble(int, double)
		 */
		public void updateDouble(int index, double value) throws Exception {
			columnArray[index].setValue(String.valueOf(value));
		}
		
		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateBigDecimal(int, BigDecimal)
		 */
		public void updateBigDecimal(int index, BigDecimal value) throws Exception {
			// A null BigDecimal throws NullPointerException here.
			columnArray[index].setValue(value.toString());
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateDate(int, Date)
		 */
		public void updateDate(int index, java.sql.Date value) throws Exception {
			columnArray[index].setDateValue(value);
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateTime(int, Time)
		 */
		public void updateTime(int index, java.sql.Time value) throws Exception {
			columnArray[index].setTimeValue(value);
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateTimestamp(int, Timestamp)
		 */
		public void updateTimestamp(int index, java.sql.Timestamp value) throws Exception {
			columnArray[index].setTimestampValue(value);
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateBoolean(int, boolean)
		 */
		public void updateBoolean(int index, boolean value) throws Exception {
			columnArray[index].setValue(String.valueOf(value));
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateByte(int, byte)
		 */
		public void updateByte(int index, byte value) throws Exception {
			columnArray[index].setValue(String.valueOf(value));
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRowUpdater#updateBytes(int, byte[])
		 */
		public void updateBytes(int index, byte[] value) throws Exception {
			// The bytes are decoded with the platform default charset, matching getBytes on read.
			columnArray[index].setValue(new String(value));
		}
		
		/**
		 * Get the associated RowAdapter
		 * 
		 * @return the RowAdapter
		 */
		private NXJRelationalTargetRow getRowAdapter() {
			return rowAdapter;
		}
	}

	/**
	 * The NXJRelationalTargetRow and NXJTargetRowIdentifier where they are the same object.
	 */
	private final class RowAdapter implements NXJRelationalTargetRow, NXJTargetRowIdentifier {
		
		/**
		 * The index of the last fetched column.
		 */
		private int cachedNullIndex;
		
		/**
		 * Is the cached column NULL.
		 */
		private boolean cachedNullFlag;
		
		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getRowIdentifier()
		 */
		public NXJTargetRowIdentifier getRowIdentifier() throws Exception {
			return this;
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getString(int)
		 */
		public String getString(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			// A blank or whitespace-only value is treated as SQL NULL, so a stored "  " reads back
			// as null.
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			return cachedNullFlag ? null : value;
		}
		
		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getObject(int)
		 */
		public Object getObject(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			return cachedNullFlag ? null : value;
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getShort(int)
		 */
		public short getShort(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				// Null reads as 0 for primitive getters; callers must use wasNull to tell it apart
				// from a real zero.
				return 0;
			}else{
				try {
					return Short.parseShort(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "short");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getInt(int)
		 */
		public int getInt(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return 0;
			}else{
				try {
					return Integer.parseInt(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "int");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getLong(int)
		 */
		public long getLong(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return 0;
			}else{
				try {
					return Long.parseLong(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "long");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getFloat(int)
		 */
		public float getFloat(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return 0;
			}else{
				try {
					return Float.parseFloat(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "float");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getDouble(int)
		 */
		public double getDouble(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return 0;
			}else{
				try {
					return Double.parseDouble(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "double");
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getBigDecimal(int)
		 */
		public BigDecimal getBigDecimal(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return null;
			}else{
				try {
					return new BigDecimal(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "java.math.BigDecimal");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getDate(int)
		 */
		public java.sql.Date getDate(int columnIndex) throws Exception {
			BPMColumnMetaData column = columnArray[columnIndex];
			java.sql.Date value = null;
			cachedNullIndex = columnIndex;
			try {
				// For temporal types, null depends only on the conversion result, not on a blank
				// check.
				cachedNullFlag = ((value = column.getValueAsDate(locale)) == null);
			}catch (Exception e) {
				// Any conversion failure is reported as a cast error with the raw value.
				throw composeCastException(columnIndex, column.getValue(), "java.sql.Date");
			}
			return cachedNullFlag ? null : value;
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getTime(int)
		 */
		public java.sql.Time getTime(int columnIndex) throws Exception {
			BPMColumnMetaData column = columnArray[columnIndex];
			java.sql.Time value = null;
			cachedNullIndex = columnIndex;
			try {
				cachedNullFlag = ((value = column.getValueAsTime(locale)) == null);
			}catch (Exception e) {
				throw composeCastException(columnIndex, column.getValue(), "java.sql.Time");
			}
			return cachedNullFlag ? null : value;
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getTimestamp(int)
		 */
		public java.sql.Timestamp getTimestamp(int columnIndex) throws Exception {
			BPMColumnMetaData column = columnArray[columnIndex];
			java.sql.Timestamp value = null;
			cachedNullIndex = columnIndex;
			try {
				cachedNullFlag = ((value = column.getValueAsTimestamp(locale)) == null);
			}catch (Exception e) {
				throw composeCastException(columnIndex, column.getValue(), "java.sql.Timestamp");
			}
			return cachedNullFlag ? null : value;
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getBoolean(int)
		 */
		public boolean getBoolean(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return false;
			}else{
				try {
					// parseBoolean never throws; any text other than "true", in any case, reads as
					// false.
					return Boolean.parseBoolean(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "boolean");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getByte(int)
		 */
		public byte getByte(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return 0;
			}else{
				try {
					return Byte.parseByte(value);
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "byte");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#getBytes(int)
		 */
		public byte[] getBytes(int columnIndex) throws Exception {
			String value = columnArray[columnIndex].getValue();
			cachedNullIndex = columnIndex;
			cachedNullFlag = ((value == null) || (value.trim().length() == 0));
			if (cachedNullFlag) {
				return null;
			}else{
				try {
					return value.getBytes();
				}catch (NumberFormatException e) {
					throw composeCastException(columnIndex, value, "byte array");
				}
			}
		}

		/* (non-Javadoc)
		 * @see NXJRelationalTargetRow#wasNull(int)
		 */
		public boolean wasNull(int columnIndex) throws Exception {
			// A different column was last read, so it is fetched again to set the flag; a repeat
			// call on the same index uses the cached flag.
			if (cachedNullIndex != columnIndex) {
				getObject(columnIndex);
			}
			return cachedNullFlag;
		}
		
		/**
		 * Compose the cast exception messsage.
		 * 
		 * @param columnIndex the column index
		 * @param value the value to cast
		 * @param javaTypeName the target java type name
		 * @return the new cast exception
		 */
		private Exception composeCastException(int columnIndex, String value, String javaTypeName) {
			NXJSessionContext sessionContext = dataSource.getSessionContext();
			BPMColumnMetaData column = columnArray[columnIndex];
			StringBuffer buf = new StringBuffer();
			buf.append(columnIndex);
			// A failure to get the column name leaves only the index in the message, so the cast
			// error is still thrown.
			try {
				String columnName = column.getName();
				buf.append(" (\"");
				buf.append(columnName);
				buf.append("\")");
			}catch (Exception e) {
				// do nothing
			}
			return new Exception(sessionContext.us$getMessage("COLUMN_FETCH_CAST_EXCEPTION", new Object[]{buf.toString(), value, javaTypeName}));
		}
	}
}
