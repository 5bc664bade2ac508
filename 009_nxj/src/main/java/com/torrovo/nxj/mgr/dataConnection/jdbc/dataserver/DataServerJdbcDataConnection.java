/*
 * Specializes the JDBC data connection for data server sources. The constructor wires in a new
 * DataServerJdbcProcedureSignatureFactory, and the factory methods return data server target
 * connections and prepared calls bound to this connection. SQL errors are reduced to one of three
 * status codes by their vendor error code alone.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.dataserver;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * This class is a sub-class of the
 * {@link com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection} class
 * for data server connections. It creates data server specific target
 * connections and prepared calls, and maps data server error codes to
 * status codes.
 *
 * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection
 * @see DataServerJdbcTargetConnection
 * @see DataServerJdbcPreparedCall
 * @see DataServerJdbcProcedureSignatureFactory
 */
public class DataServerJdbcDataConnection extends JdbcDataConnection {

    /**
     * Each connection gets its own new signature factory, built from signatureFactoryName and
     * handed to the superclass along with the data source and JDBC connection.
     */
    public DataServerJdbcDataConnection(
        String connectionName,
        DataSource dataSource,
        Connection jdbcConnection,
        String signatureFactoryName
    )
    throws NXJDataConnectionException
    {
        super(
            connectionName,
            dataSource,
            jdbcConnection,
            new DataServerJdbcProcedureSignatureFactory(signatureFactoryName)
        );
    }

    /** Creates a data server target connection. */
    public NXJTargetConnection createTargetConnection(
                                    String fullName,
                                    NXJTargetColumnInspector metaData)
                    throws NXJDataConnectionException {
        // Passes this connection as the parent, so the target connection takes its JDBC connection
        // and connection name from here.
        return new DataServerJdbcTargetConnection(this, fullName, metaData);
    }

    /** Maps data server error codes to status codes. */
    public int mapToStatusCode(SQLException ex) {
        // This starting value is never returned, because every branch of the switch below assigns
        // code, including default.
        int code = -4;

        // Only the vendor error code is examined, never the SQLState. For example, an error code
        // of -2022 yields -45, -155 yields -4, and 0 or any unlisted code yields -46.
        switch (ex.getErrorCode()) {
            case -1210:
            case -1104:
            case  -155:
                code = -4;
                break;
            case -2103:
            case -2056:
            case -2022:
            case -2015:
            case -1008:
            case -1003:
                code = -45;
                break;
            default:
                code = -46;
                break;
        }
        return code;
    }

    public NXJPreparedCall us$prepareCall(
                    String qualifiedProcedureName,
                    int JdbcProcedureColumnTypes,
                    boolean resultIsNullable,
                    boolean sourceHasOutMarkers
                )
                throws SQLException, NXJDataConnectionException {
        // The procedure-name form passes connection type 1 and hands the column types and both
        // flags to the prepared call unchanged.
        return new DataServerJdbcPreparedCall(
                        this,
                        1,
                        qualifiedProcedureName,
                        JdbcProcedureColumnTypes,
                        resultIsNullable,
                        sourceHasOutMarkers);
    }

    public NXJPreparedCall us$prepareCall(String statementString)
                throws SQLException, NXJDataConnectionException
    {
        // The statement-string form passes type 2 and the procedureSignatureFactory field instead
        // of column types and nullability flags.
        return new DataServerJdbcPreparedCall(
                        this,
                        2,
                        statementString,
                        procedureSignatureFactory);
    }

}
