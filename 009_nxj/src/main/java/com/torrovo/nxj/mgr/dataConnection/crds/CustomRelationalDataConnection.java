package com.torrovo.nxj.mgr.dataConnection.crds;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJRelationalDataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A data connection to a custom relational data source (tables the application supplies
 * through the NXJRelationalDataSource interface rather than a JDBC database). Its data views
 * work through CustomRelationalTargetConnections.
 */
public class CustomRelationalDataConnection implements NXJDataConnection {

	private final String connectionName;

	private final NXJRelationalDataSource dataSource;

	private final NXJSessionContext sessionContext;

	public CustomRelationalDataConnection(String theConnectionName, NXJRelationalDataSource theDataSource, NXJSessionContext theSessionContext) {
		connectionName = theConnectionName;
		dataSource = theDataSource;
		sessionContext = theSessionContext;
	}

	public String getName() { return connectionName; }

	public String getConnectionName() { return connectionName; }

	public NXJSessionContext getSessionContext() { return sessionContext; }

	public NXJRelationalDataSource getRelationalDataSource() { return dataSource; }

	/** A custom data source has no JDBC connection. */
	public Connection getJdbcConnection() throws NXJDataConnectionException {
		// Always throws; callers must use getRelationalDataSource instead.
		throw new NXJDataConnectionException(sessionContext, sessionContext.us$getMessage("NO_JDBC_CONNECTION", new Object[] { connectionName }), this, null);
	}

	public NXJTargetConnection createTargetConnection(String targetName, NXJTargetColumnInspector colInfo) throws NXJDataConnectionException {
		// A new target connection for each call; they share this connection's data source.
		return new CustomRelationalTargetConnection(this, targetName, colInfo);
	}

	/**
	 * A custom source raises no SQL errors of its own, so any SQLException maps to the default
	 * status code.
	 */
	public int mapToStatusCode(SQLException e) { return NXJDataConnectionException.DEFAULT_STATUS_CODE; }

	public int mapToStatusCode(NXJDataConnectionException e) { return e.getStatusCode(); }

	/** The data source keeps no transaction of the manager's. */
	public void endTxNotification() {}

	public void close() {}
}
