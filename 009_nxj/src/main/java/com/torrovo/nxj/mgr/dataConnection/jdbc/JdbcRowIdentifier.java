package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Identifies a row of a JDBC target table by the values of its row identifier columns: the
 * primary key columns, or the database's row id pseudo column.
 */
public class JdbcRowIdentifier implements NXJTargetRowIdentifier, Serializable {

	private static final long serialVersionUID = 1L;

	private final Object[] values;

	/** An identifier of a number of columns, their values not yet set. */
	public JdbcRowIdentifier(int count) {
		// All values start null; each must be set before the identifier is compared or hashed.
		values = new Object[count];
	}

	/** An identifier of one column (a row id). */
	public JdbcRowIdentifier(Object rowid) {
		values = new Object[] { rowid };
	}

	public int getRowIdentifierCount() { return values.length; }

	public Object getRowIdentifier(int index) { return values[index]; }

	public void setRowIdentifier(int index, Object value) { values[index] = value; }

	public boolean equals(Object o) {
		// Equal when all values are equal in order; identifiers of different counts are never
		// equal. Changing a value while the identifier is a map key breaks the lookup.
		return o instanceof JdbcRowIdentifier && Arrays.equals(values, ((JdbcRowIdentifier) o).values);
	}

	public int hashCode() { return Arrays.hashCode(values); }

	public String toString() { return Arrays.asList(values).toString(); }
}
