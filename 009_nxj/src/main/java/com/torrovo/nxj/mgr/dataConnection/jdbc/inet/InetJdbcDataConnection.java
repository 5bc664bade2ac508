package com.torrovo.nxj.mgr.dataConnection.jdbc.inet;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataIterator;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Inet variant of the JDBC data connection; it supplies Inet iterators and target connections and
 * maps errors using SQLState.
 */
public class InetJdbcDataConnection extends JdbcDataConnection {

    /**
     * Constructor.
     */
    public InetJdbcDataConnection(String dataConnectionName,
      DataSource dataSource, Connection jdbcConnection,
      String tableOwnerName) throws NXJDataConnectionException {
        super(dataConnectionName, dataSource, jdbcConnection, tableOwnerName);
    }

    /**
     * Create a new Inet Jdbc target connection.
     *
     * @param connectionName name of this connection.
     * @param targetColInspector target column definition source.
     */
    public NXJTargetConnection createTargetConnection(
      String connectionName, NXJTargetColumnInspector targetColInspector)
      throws NXJDataConnectionException {

        return new InetJdbcTargetConnection(this, connectionName,
          targetColInspector);
    }

    /**
     * Create a new <code>NXJDataIterator</code> instance to access data
     * contained in a JDBC result set.
     * This version of the method returns an INET-specific subclass.
     *
     * @param jdbcResultSet JDBC result set containing the exported data.
     * @return new data iterator instance.
     */
    public NXJDataIterator createDataIterator(
      ResultSet jdbcResultSet)
    {
        return (new InetJdbcResultSetDataIterator(jdbcResultSet));
    }

    /**
     * Map INET-specific SQLException code to NXJ status code.
     *
     * @param e SQLException
     */
    public int mapToStatusCode(SQLException e) {
        String sqlState = e.getSQLState();
        int errorCode = e.getErrorCode();

        // equals is called on the constant, so a null SQLState does not throw and falls through.
        if ("S1004".equals(sqlState))
            return -100;

        if ("S1000".equals(sqlState))
            return -99;

        // Error code 0 with any other SQLState returns 0.
        if (errorCode == 0)
            return 0;

        // Unrecognized error.
        return -46;
    }
}
