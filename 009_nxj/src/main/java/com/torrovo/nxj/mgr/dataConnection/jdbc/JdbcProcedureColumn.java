package com.torrovo.nxj.mgr.dataConnection.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One column of a stored procedure's signature, read from a row of
 * DatabaseMetaData.getProcedureColumns: its name, kind (in, out, in-out, return), SQL type,
 * size and scale. The extended type tells the vendor kinds a plain SQL type cannot:
 * 0 none, 1 a cursor, 2 an index table, 3 an array (see the vendors' subclasses).
 */
public class JdbcProcedureColumn {

	private String columnName;

	private int columnType = DatabaseMetaData.procedureColumnUnknown;

	private int sqlType;

	private String sqlTypeName;

	private int precision;

	private int length;

	private int scale;

	private int extendedType;

	/** The driver the signature was read with. */
	protected final String driverName;

	/** An empty column: the place of a function's return value in a signature that has none. */
	public JdbcProcedureColumn() {
		// Column type stays procedureColumnUnknown and every other value is null or 0.
		driverName = null;
	}

	public JdbcProcedureColumn(ResultSet procInfo, String theDriverName) throws SQLException {
		driverName = theDriverName;
		// Columns of DatabaseMetaData.getProcedureColumns: 4 COLUMN_NAME, 5 COLUMN_TYPE, 6
		// DATA_TYPE, 7 TYPE_NAME, 8 PRECISION, 9 LENGTH, 10 SCALE.
		columnName = procInfo.getString(4);
		columnType = procInfo.getShort(5);
		sqlTypeName = procInfo.getString(7);
		sqlType = procInfo.getInt(6);
		// fixSqlType and getExtendedType run during this constructor, before a subclass's own
		// field initializers, so overrides must not rely on them.
		sqlType = fixSqlType(sqlType);
		precision = procInfo.getInt(8);
		length = procInfo.getInt(9);
		// A SQL NULL scale reads as 0.
		scale = procInfo.getShort(10);
		extendedType = getExtendedType(procInfo);
	}

	/** @return the SQL type a driver reported, corrected where the driver reports it wrongly */
	protected int fixSqlType(int theSqlType) { return theSqlType; }

	/** @return the extended type of the column being read (0: none) */
	protected int getExtendedType(ResultSet procInfo) { return 0; }

	public String getColumnName() { return columnName; }

	/** @return DatabaseMetaData.procedureColumnIn, procedureColumnInOut, procedureColumnOut, procedureColumnReturn ... */
	public int getColumnType() { return columnType; }

	public void setColumnType(int theColumnType) { columnType = theColumnType; }

	public int getSqlType() { return sqlType; }

	public String getSqlTypeName() { return sqlTypeName; }

	public int getPrecision() { return precision; }

	public int getLength() { return length; }

	public int getScale() { return scale; }

	public int getExtendedType() { return extendedType; }

	/** @return the SQL type of an index table's elements (0 when the column is not one) */
	public int getIndexTableElemSqlType() { return 0; }

	/** @return the maximum length of an index table's elements (0 when the column is not one) */
	public int getIndexTableElemMaxLen() { return 0; }
}
