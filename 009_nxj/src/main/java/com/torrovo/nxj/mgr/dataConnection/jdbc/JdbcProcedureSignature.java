package com.torrovo.nxj.mgr.dataConnection.jdbc;

import java.util.ArrayList;

/**
 * One signature of a stored procedure (an overloaded procedure has several): its columns in
 * order, the first being the place of the return value.
 */
public class JdbcProcedureSignature {

	private final ArrayList columns = new ArrayList();

	private final boolean returnValue;

	public JdbcProcedureSignature() { this(false); }

	/** @param hasReturnValue true for a function, whose first column is its return value */
	public JdbcProcedureSignature(boolean hasReturnValue) { returnValue = hasReturnValue; }

	public void addColumn(JdbcProcedureColumn column) { columns.add(column); }

	/** @return the columns, JdbcProcedureColumn objects */
	public ArrayList getColumnList() { return columns; }

	public boolean hasReturnValue() { return returnValue; }
}
