/*
 * Specializes the JDBC data connection for the ELS driver. Each call to createTargetConnection
 * returns a new ELSJdbcTargetConnection that takes this instance as its parent. mapToStatusCode
 * turns a SQLException's vendor error code into a status number. setDBTimeout is overridden with
 * an empty body, so this class applies no timeout to statements.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.els;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

public class ELSJdbcDataConnection extends JdbcDataConnection {

    /**
     * Constructor.
     */
    public ELSJdbcDataConnection(String dataConnectionName,
      DataSource dataSource, Connection jdbcConnection,
      String tableOwnerName) throws NXJDataConnectionException {
        super(dataConnectionName, dataSource, jdbcConnection, tableOwnerName);
    }

    /**
     * Create a new ELS Jdbc target connection.
     *
     * @param connectionName name of this connection.
     * @param targetColInspector target column definition source.
     */
    public NXJTargetConnection createTargetConnection(
      String connectionName, NXJTargetColumnInspector targetColInspector)
      throws NXJDataConnectionException {

        // A new target connection is built on every call, and this instance is passed in as its
        // parent data connection.
        return new ELSJdbcTargetConnection(this, connectionName,
          targetColInspector);
    }

    /**
     * Map ELS-specific SQLException code to NXJ status code.
     *
     * @param e SQLException
     */
    public int mapToStatusCode(SQLException e) {
        // Only the vendor error code is read; the SQLState is ignored, so two exceptions with the
        // same code always map to the same status.
        int errorCode = e.getErrorCode();
        // This default holds for every code not listed below; for example, error code 1234 returns
        // -46.
        int result = -46;
        // Codes 2619, 2642, 2660 and 2661 give -45, and codes 2645 and 2623 give -4.
        switch (errorCode) {
          case 2619:
          case 2642:
          case 2660:
          case 2661:
              result = -45;
              break;

          case 2645:
          case 2623:
              result = -4;
              break;

          default:
              break;
        }

        return result;
    }

    /**
     * @see JdbcDataConnection#setDBTimeout
     */
    public void setDBTimeout(Statement stmt)
    {
        // No-op
    }
}
