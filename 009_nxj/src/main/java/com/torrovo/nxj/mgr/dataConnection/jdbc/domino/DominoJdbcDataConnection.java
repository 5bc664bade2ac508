/*
 * A Domino data connection whose only addition is a factory for Domino target connections. The
 * name, data source, JDBC connection and tracing id are all handled by the inherited constructor.
 * Unlike the DB2 and Derby classes, it declares no mapToStatusCode of its own.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.domino;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;

import javax.sql.DataSource;

public class DominoJdbcDataConnection extends JdbcDataConnection
{

    /**
     * Constructor
     * @param aName
     * @param aDataSource
     * @param aJdbcConnection
     * @param aTracingId
     * @throws NXJDataConnectionException
     */
    public DominoJdbcDataConnection(String aName, 
                                    DataSource aDataSource, 
                                    Connection aJdbcConnection,
                                    String aTracingId) throws NXJDataConnectionException
    {
        super(aName, aDataSource, aJdbcConnection, aTracingId);

    } // constructor



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.NXJDataConnection#createTargetConnection(java.lang.String, com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector)
     */
    public NXJTargetConnection createTargetConnection(  String aTargetName, 
                                                        NXJTargetColumnInspector aColumnInspector) 
                                                            throws NXJDataConnectionException
    {
        // Each call makes a new Domino target connection and passes this object as its parent.
        return new DominoJdbcTargetConnection(this, aTargetName, aColumnInspector);
    } // createTargetConnection

    
} // DominoJdbcDataConnection
