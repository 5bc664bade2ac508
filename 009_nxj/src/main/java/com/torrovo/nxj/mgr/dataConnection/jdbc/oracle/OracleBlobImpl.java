/*
 * Wraps an Oracle driver BLOB behind the OracleBlob interface, so callers can open it, write to it
 * through a stream and close it without touching the driver type. The static factories create the
 * instances, and each method passes straight through to the wrapped BLOB.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.jaslayer.OracleBlob;

import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;

public final class OracleBlobImpl implements OracleBlob {

    private final BLOB blob;

    protected OracleBlobImpl() {

        // Always throws; instances are built only through the private constructor the factories
        // use.
        throw new IllegalStateException();
    }

    private OracleBlobImpl(BLOB blob1) {

        blob = blob1;
    }

    public void close() throws SQLException {

        blob.close();
    }

    public OutputStream getBinaryOutputStream() throws SQLException {

        return blob.getBinaryOutputStream();
    }

    public int getBufferSize() throws SQLException {

        return blob.getBufferSize();
    }

    public void open(int i) throws SQLException {

        blob.open(i);
    }

    public static final OracleBlob getOracleBlob(ResultSet resultset, int i) throws SQLException {

        return new OracleBlobImpl((BLOB) resultset.getBlob(i));
    }

    public static final OracleBlob getOracleBlob(Object obj) throws SQLException {

        return new OracleBlobImpl((BLOB) obj);
    }
}
