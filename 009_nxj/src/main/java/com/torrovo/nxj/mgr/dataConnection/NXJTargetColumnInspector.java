package com.torrovo.nxj.mgr.dataConnection;

/**
 * Binds the columns of a target table to variables: a target connection calls inspectColumn
 * for each column of its table and keeps the variable returned (null when nothing binds to
 * the column).
 */
public interface NXJTargetColumnInspector {
	/**
	 * Return null to leave the column unbound; the connection keeps only the variables returned.
	 */
	NXJTargetVariable inspectColumn(String columnName, String sqlTypeName, short nxjType, int sqlType, int dbType, boolean isPartOfPrimaryKey, boolean ignoreCase);
}
