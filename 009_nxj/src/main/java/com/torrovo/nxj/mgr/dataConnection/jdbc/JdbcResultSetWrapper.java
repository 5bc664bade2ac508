package com.torrovo.nxj.mgr.dataConnection.jdbc;

import java.sql.ResultSet;

/**
 * A result set that knows the data connection that produced it, so the status codes of its
 * errors and its data iterators are those of that connection's vendor.
 */
public interface JdbcResultSetWrapper extends ResultSet {
	/**
	 * The connection whose vendor decides status codes and data iterators.
	 */
	JdbcDataConnection getDataConnection();
}
