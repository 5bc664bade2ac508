package com.torrovo.nxj.mgr.dataConnection.jdbc.mysql;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.util.Trace;

public class MySQLJdbcTargetConnection extends JdbcTargetConnection {

    public MySQLJdbcTargetConnection(MySQLJdbcDataConnection mssqldataconnection, String s,
        NXJTargetColumnInspector valueconverter) throws NXJDataConnectionException {

        super(mssqldataconnection, s, valueconverter);
        Trace.trace((short) 23, 4, "MySQLJdbcTargetConnection()");
    }

    /**
     * Appends an exclusive row lock to the caller's SELECT; the buffer is changed in place and must
     * already hold a complete statement.
     */
    public void modifyStatementForUpdate(StringBuffer sql) {

        sql.append(" FOR UPDATE");
    }

    /**
     * LIKE patterns escape wildcards with a backslash.
     */
    protected char getSQLMatchEscapeChar() {

        return '\\';
    }
}
