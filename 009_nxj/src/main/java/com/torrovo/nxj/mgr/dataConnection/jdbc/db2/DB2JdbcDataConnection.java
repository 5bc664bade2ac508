package com.torrovo.nxj.mgr.dataConnection.jdbc.db2;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * JDBC data connection for DB2. It creates DB2 target connections and turns DB2 SQL error codes
 * into status codes.
 */
public class DB2JdbcDataConnection extends JdbcDataConnection
{

    /**
     * @param aName
     * @param aDataSource
     * @param aJdbcConnection
     * @param aTracingId
     * @throws NXJDataConnectionException
     */
    public DB2JdbcDataConnection(   String aName, 
                                    DataSource aDataSource, 
                                    Connection aJdbcConnection,
                                    String aTracingId) throws NXJDataConnectionException
    {
        super(aName, aDataSource, aJdbcConnection, aTracingId);
    }



    public NXJTargetConnection createTargetConnection(  String aTargetName,
                                                        NXJTargetColumnInspector aColumnInspector) 
                                                            throws NXJDataConnectionException
    {
        // Each call returns a new target connection whose parent is this data connection.
        return new DB2JdbcTargetConnection(this, aTargetName, aColumnInspector);
    }



    /**
     * The status depends only on the vendor error code. The SQLState is not consulted, unlike the
     * Derby mapping.
     */
    public int mapToStatusCode(SQLException aSQLException)
    {
        switch (aSQLException.getErrorCode()) 
        {
        // -803: An insert or update value is not the same as the existing value
        // of this column in the parent.
        case -803:
            return -4;
        // -902: The current transaction has been rolled back because of a system failure.
        // -911: The current unit of work has been rolled back due to deadlock.
        // -912: A SQL request was issued that required an update to occur to a
        // resource that does not support update processing.
        case -902:
        case -911:
        case -912:
        case -913:
            // The four codes above all give the same status, so callers cannot tell a rollback
            // from a deadlock by the status alone.
            return -45;
        default:
            // Any other code maps to -46, including 0 when the driver sets no vendor code.
            return -46;
        }
    }
}
