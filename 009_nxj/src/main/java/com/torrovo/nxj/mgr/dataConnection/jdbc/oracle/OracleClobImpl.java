/*
 * Wraps an Oracle driver CLOB behind the OracleClob interface, exposing open, a character Writer
 * and close, and each method passes straight through to the wrapped CLOB.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.jaslayer.OracleClob;

import java.io.Writer;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CLOB;

public final class OracleClobImpl implements OracleClob {

    private final CLOB clob;

    protected OracleClobImpl() {

        throw new IllegalStateException();
    }

    private OracleClobImpl(CLOB clob1) {

        clob = clob1;
    }

    public void close() throws SQLException {

        clob.close();
    }

    public Writer getCharacterOutputStream() throws SQLException {

        return clob.getCharacterOutputStream();
    }

    public void open(int i) throws SQLException {

        clob.open(i);
    }

    /**
     * Casts the column's Clob to the driver's CLOB, so a Clob from another driver throws
     * ClassCastException. A SQL NULL column yields a wrapper around null, which fails on its first
     * call.
     */
    public static final OracleClob getOracleClob(ResultSet resultset, int i) throws SQLException {

        return new OracleClobImpl((CLOB) resultset.getClob(i));
    }

    public static final OracleClob getOracleClob(Object obj) throws SQLException {

        return new OracleClobImpl((CLOB) obj);
    }
}
