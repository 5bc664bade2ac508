/*
 * Adapts the generic JDBC data connection to MySQL. It builds MySQL target connections bound to
 * itself and turns MySQL vendor error numbers into the program's negative status codes. All other
 * behaviour is inherited unchanged.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.mysql;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class MySQLJdbcDataConnection extends JdbcDataConnection {

    public MySQLJdbcDataConnection(String name, DataSource dataSource, Connection jdbcConnection,
        String defaultSchema) throws NXJDataConnectionException {

        super(name, dataSource, jdbcConnection, defaultSchema);
    }

    public NXJTargetConnection createTargetConnection(String s, NXJTargetColumnInspector valueconverter)
        throws NXJDataConnectionException {

        return new MySQLJdbcTargetConnection(this, s, valueconverter);
    }

    /**
     * Switches on the vendor error number from getErrorCode(), not the SQLState. Listed codes fall
     * through to their group's status, so 1197 returns -103 just like 1114. Any unlisted code,
     * including 0, returns -46.
     */
    public int mapToStatusCode(SQLException sqlexception) {

        switch (sqlexception.getErrorCode()) {
        case 1015:
            return -45;
        case 1114: // ER_RECORD_FILE_FULL
        case 1206: // ER_LOCK_TABLE_FULL
        case 1197:
        case 1021: // ER_DISK_FULL
        case 1041: // ER_OUT_OF_RESOURCES
            return -103;
        case 1205: // ER_LOCK_WAIT_TIMEOUT
            return -200;
        case 1062: // ER_DUP_ENTRY
        case 1061:
            return -4;
        case 1171:
        case 1048:
            return -79;
        default:
            return -46;
        }
    }
}
