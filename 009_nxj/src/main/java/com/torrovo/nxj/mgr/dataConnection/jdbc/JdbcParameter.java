package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.dataConnection.NXJParameter;

import java.sql.DatabaseMetaData;

/**
 * A parameter of a prepared call, as its signature describes it.
 */
public class JdbcParameter implements NXJParameter {

	private final JdbcProcedureColumn column;

	protected JdbcParameter() {
		column = null;
		// Always throws; a parameter needs its procedure column.
		throw new IllegalStateException();
	}

	public JdbcParameter(JdbcProcedureColumn theColumn) {
		column = theColumn;
	}

	public String getName() { return column.getColumnName(); }

	public int getColumnType() { return column.getColumnType(); }

	public int getSqlType() { return column.getSqlType(); }

	public String getSqlTypeName() { return column.getSqlTypeName(); }

	public int getScale() { return column.getScale(); }

	public int getExtendedType() { return column.getExtendedType(); }

	public boolean isInParameter() {
		final int t = column.getColumnType();
		return t == DatabaseMetaData.procedureColumnIn || t == DatabaseMetaData.procedureColumnInOut;
	}

	public boolean isOutParameter() {
		final int t = column.getColumnType();
		// A function's return value counts as an OUT parameter but never as an IN parameter.
		return t == DatabaseMetaData.procedureColumnOut || t == DatabaseMetaData.procedureColumnInOut || t == DatabaseMetaData.procedureColumnReturn;
	}

	public int getIndexTableElemSqlType() { return column.getIndexTableElemSqlType(); }

	public int getIndexTableElemMaxLen() { return column.getIndexTableElemMaxLen(); }

	/** @return the Java class of an index table OUT parameter's elements; none registered here */
	public Class getIndexTableOutElemClass() { return null; }

	/** @return the maximum element count of an index table OUT parameter; -1 when none is registered */
	public int getIndexTableOutMaxLen() { return -1; }
}
