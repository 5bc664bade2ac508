package com.torrovo.nxj.mgr.dataConnection.jdbc.sqlbase;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;

import javax.sql.DataSource;

// SQLBase Jdbc Data Connection implementation

// This class handles the offs and ons of certain SQLBase specific
// JDBC implementation issues and stuff of that nature.

public class SQLBaseJdbcDataConnection extends JdbcDataConnection {

  /**
   * All setup is left to the JDBC base class; this subclass only changes which target connection
   * type is created.
   */
  public SQLBaseJdbcDataConnection(
    String dataConnectionName,
    DataSource dataSource,
    Connection jdbcConnection,
    String driverName)
  throws NXJDataConnectionException
  {
    super(dataConnectionName, dataSource, jdbcConnection, driverName);
  } /* SQLBaseJdbcDataConnection() */

  /**
   * Each call builds a new SQLBase target connection bound to this data connection; nothing is
   * cached, so two calls for the same name give two separate targets.
   */
  public NXJTargetConnection createTargetConnection(
    String targetName,
    NXJTargetColumnInspector inspector)
  throws NXJDataConnectionException
  {
    return new SQLBaseJdbcTargetConnection(this, targetName, inspector);
  } /* createTargetConnection() */

} /* SQLBaseJdbcDataConnection.java */
