/*
 * Looks up a procedure's parameter columns through DatabaseMetaData.getProcedureColumns and caches
 * the resulting signature arrays by owner-qualified name until flushCache clears them. A name
 * without a dot is qualified with the metadata user name before the cache lookup, so P and SCOTT.P
 * share one entry when SCOTT is the current user. A lookup yields either one signature holding
 * every returned column or an empty array when no column rows come back, and both outcomes are
 * cached.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.dataserver;

import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureColumn;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignature;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class loads procedure parameter signatures through the
 * JDBC procedure column metadata and caches them by
 * "owner.procedure" name. Names without an owner are qualified
 * with the connection's user name.
 *
 * @see DataServerJdbcDataConnection
 * @see java.sql.DatabaseMetaData
 */
public class DataServerJdbcProcedureSignatureFactory
                extends JdbcProcedureSignatureFactory
{
    /**
     * Keys are owner.procedure strings; values are JdbcProcedureSignature arrays, including empty
     * ones.
     */
    private final HashMap signatureQueryCache =
        new HashMap(89);

    public DataServerJdbcProcedureSignatureFactory(String fatalErrorForEmptyNode) {
        super(fatalErrorForEmptyNode);
    }

    /**
     * Clears the superclass state first, then this cache, so the next getSignatures call queries
     * the metadata again.
     */
    public void flushCache() {
        super.flushCache();
        signatureQueryCache.clear();
    }

    public JdbcProcedureSignature[] getSignatures(
        Connection conn,
        String procedureName
    )
    throws SQLException
    {
        DatabaseMetaData metaData = conn.getMetaData();
        ResultSet metaResult = null;
        String ownerName = null;
        String procName = null;
        JdbcProcedureSignature procSig = null;

        // Only the first dot splits the name: A.B.C gives owner A and procedure B.C.
        int dotOff = procedureName.indexOf('.');

        if (dotOff < 0) {
            ownerName = metaData.getUserName();
            procName = procedureName;
            procedureName = ownerName + "." + procedureName;
        } else {
            ownerName = procedureName.substring(0, dotOff);
            procName = procedureName.substring(dotOff + 1);
        }

        Object signature = signatureQueryCache.get(procedureName);
        if (signature != null) {
            return (JdbcProcedureSignature[]) signature;
        }

        // Per JDBC, a null catalog does not narrow the search, and the pattern % matches every
        // column of the procedure.
        metaResult = metaData.getProcedureColumns(
                            null, ownerName, procName, "%");

        procSig = new JdbcProcedureSignature();
        if (metaResult.next()) {
            signature = new JdbcProcedureSignature[] { procSig };

            // The first row was already consumed by next() above, so it is added before the loop
            // reads the rest.
            procSig.addColumn(new JdbcProcedureColumn(metaResult, driverName));
            while (metaResult.next()) {
                procSig.addColumn(
                    new JdbcProcedureColumn(
                        metaResult, driverName));
            }
        } else {
            signature = new JdbcProcedureSignature[0];
        }
        metaResult.close();
        signatureQueryCache.put(procedureName, signature);
        return (JdbcProcedureSignature[]) signature;
    }

}
