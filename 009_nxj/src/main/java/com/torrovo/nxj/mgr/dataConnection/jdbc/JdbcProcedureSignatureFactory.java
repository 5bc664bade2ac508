package com.torrovo.nxj.mgr.dataConnection.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Reads the signatures of stored procedures from the database's meta data, and keeps them
 * until the connection is closed (flushCache). The vendors with overloaded procedures or their
 * own catalogs have subclasses.
 */
public class JdbcProcedureSignatureFactory {

	/** The JDBC driver the signatures are read with. */
	protected final String driverName;

	private final HashMap cache = new HashMap();

	public JdbcProcedureSignatureFactory(String theDriverName) {
		driverName = theDriverName;
	}

	/** Forgets the signatures read so far. */
	public void flushCache() {
		cache.clear();
	}

	/**
	 * @param procedureName the procedure's name, optionally qualified by its schema ("schema.name")
	 * @return the procedure's signature: the return value's column (or an empty column for a
	 * procedure without one) followed by its parameters; an empty array if the procedure is unknown
	 */
	public JdbcProcedureSignature[] getSignatures(Connection conn, String procedureName) throws SQLException {
		// Keyed by the name as given, so differently spelled names are read and cached separately.
		final Object cached = cache.get(procedureName);
		if (cached != null) return (JdbcProcedureSignature[]) cached;
		final DatabaseMetaData metaData = conn.getMetaData();
		String schema = null;
		String name = procedureName;
		final int dot = procedureName.indexOf('.');
		// Only the first dot separates: "a.b.c" gives schema "a" and name "b.c".
		if (dot >= 0) {
			schema = procedureName.substring(0, dot);
			name = procedureName.substring(dot + 1);
		}
		// Names are upper-cased to match how such a database stores unquoted identifiers.
		if (metaData.storesUpperCaseIdentifiers()) {
			name = name.toUpperCase();
			if (schema != null) schema = schema.toUpperCase();
		}
		JdbcProcedureColumn returnColumn = null;
		final java.util.ArrayList parameters = new java.util.ArrayList();
		boolean found = false;
		final ResultSet rs = metaData.getProcedureColumns(null, schema, name, "%");
		try {
			while (rs.next()) {
				found = true;
				final JdbcProcedureColumn column = new JdbcProcedureColumn(rs, driverName);
				switch (column.getColumnType()) {
				// Result set columns are not parameters and are dropped.
				case DatabaseMetaData.procedureColumnResult:
					break;
				case DatabaseMetaData.procedureColumnReturn:
					// Should several return columns be reported, the last one is kept.
					returnColumn = column;
					break;
				default:
					parameters.add(column);
				}
			}
		} finally {
			rs.close();
		}
		final JdbcProcedureSignature[] result;
		if (!found) {
			// No columns may mean a procedure without parameters: if the procedure exists, it gets
			// a signature with only the empty return column.
			result = metaData.getProcedures(null, schema, name).next() ? new JdbcProcedureSignature[] { signature(null, parameters) } : new JdbcProcedureSignature[0];
		} else {
			result = new JdbcProcedureSignature[] { signature(returnColumn, parameters) };
		}
		// An empty result is cached too, so an unknown procedure stays unknown until flushCache.
		cache.put(procedureName, result);
		return result;
	}

	private static JdbcProcedureSignature signature(JdbcProcedureColumn returnColumn, java.util.List parameters) {
		final JdbcProcedureSignature sig = new JdbcProcedureSignature(returnColumn != null);
		// Position 0 always holds the return column, or an empty one, so parameters start at
		// position 1.
		sig.addColumn(returnColumn == null ? new JdbcProcedureColumn() : returnColumn);
		for (int i = 0; i < parameters.size(); i++) sig.addColumn((JdbcProcedureColumn) parameters.get(i));
		return sig;
	}
}
