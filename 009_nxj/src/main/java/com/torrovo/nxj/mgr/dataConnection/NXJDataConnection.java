package com.torrovo.nxj.mgr.dataConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A named connection of a session to a data source. Data views ask it for a target connection
 * to their table; the session closes it, and notifies it when a transaction ends.
 */
public interface NXJDataConnection {
	/** @return the connection name the application knows it by */
	String getName();
	/** @return the session context the connection belongs to */
	NXJSessionContext getSessionContext();
	/** @return the JDBC connection, opened on first use */
	Connection getJdbcConnection() throws NXJDataConnectionException;
	/** Creates the connection of a data view to the target table, binding the columns through colInfo. */
	NXJTargetConnection createTargetConnection(String targetName, NXJTargetColumnInspector colInfo) throws NXJDataConnectionException;
	/** @return the 4GL status code of a SQL error */
	int mapToStatusCode(SQLException e);
	/** @return the 4GL status code of a data connection error */
	int mapToStatusCode(NXJDataConnectionException e);
	/** Called by the session when the current transaction has ended. */
	void endTxNotification() throws NXJDataConnectionException;
	/**
	 * The session closes the connection. An exception that carries this connection calls
	 * mapToStatusCode(SQLException) on it for a SQL cause, even after close, so that mapping
	 * cannot rely on the connection being open.
	 */
	void close() throws NXJDataConnectionException;
}
