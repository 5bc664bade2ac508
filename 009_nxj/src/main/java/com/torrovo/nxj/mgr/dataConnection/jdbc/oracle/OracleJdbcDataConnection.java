/*
 * Specialises the JDBC data connection for Oracle. The constructor installs an Oracle
 * procedure-signature factory, Oracle error numbers become status codes, and lock statements are
 * written in Oracle SQL. Procedure calls and variable get and set are each built as an
 * OracleJdbcPreparedCall with its own mode number. DATE columns are reported with their own type
 * code.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

public class OracleJdbcDataConnection extends JdbcDataConnection {

    public OracleJdbcDataConnection(String name, DataSource dataSource, Connection conn, String defaultSchema)
        throws NXJDataConnectionException {

        // Hands the superclass a signature factory built from the default schema, not the schema
        // string itself. prepareCall(String) later passes the inherited procedureSignatureFactory
        // on to each call it builds.
        super(name, dataSource, conn,
            new OracleJdbcProcedureSignatureFactory(defaultSchema, true));
    }

    public NXJTargetConnection createTargetConnection(String s, NXJTargetColumnInspector valueconverter)
        throws NXJDataConnectionException {

        return new OracleJdbcTargetConnection(this, s, valueconverter);
    }

    public int mapToStatusCode(SQLException sqlexception) {

        // Uses the Oracle vendor number, the digits after ORA-, and groups codes that share a
        // status. Unlisted codes break out of the switch and reach the -46 return below.
        switch (sqlexception.getErrorCode()) {
        case 9:
        case 1: // ORA-00001: unique constraint violated
            return -4;

        case 51: // ORA-00051: timeout occurred while waiting for a resource
        case 54: // ORA-00054: resource busy
        case 58:
            return -45;

        case 1400: // ORA-01400: cannot insert NULL
            return -79;

        case 2359:
        case 52: // ORA-00052: maximum number of enqueue resources exceeded
        case 53:
        case 55: // ORA-00055: maximum number of DML locks exceeded
        case 57:
        case 59:
        case 63:
        case 219:
        case 17:
        case 18:
        case 19:
        case 20:
        case 700:
        case 1555: // ORA-01555: snapshot too old
        case 1556:
        case 3109:
        case 3117:
        case 702:
        case 703:
        case 1000: // ORA-01000: maximum open cursors exceeded
        case 1085:
        case 8000:
        case 8001:
        case 1574:
        case 1590:
            return -103;
        case 1013: // ORA-01013: user requested cancel of current operation
            return -200;
        default:
            break;
        }
        return -46;
    }

    /**
     * Builds one of three statements. For lockType UPDATE it makes a row lock, SELECT ROWID FROM
     * t, then the where clause, then FOR UPDATE; the clause is copied verbatim, so it must include
     * its own WHERE keyword. With no where clause it makes a table lock: IN SHARE MODE for SHARE,
     * IN EXCLUSIVE MODE for any other type. Example: (EMP, EXCLUSIVE, null) gives LOCK TABLE EMP
     * IN EXCLUSIVE MODE. A filtered lock of any other type is left to the superclass.
     */
    public PreparedStatement prepareLockStatement(String tableName, String lockType, String whereClause)
        throws SQLException, NXJDataConnectionException {

        StringBuffer buffer = new StringBuffer();
        if (lockType.equals("UPDATE")) {
            buffer.append("SELECT ROWID FROM ");
            buffer.append(tableName);
            if (whereClause != null && whereClause.length() != 0) {
                buffer.append(" ");
                buffer.append(whereClause);
            }
            buffer.append(" FOR UPDATE");
        } else if (whereClause == null || whereClause.length() == 0) {
            buffer.append("LOCK TABLE ");
            buffer.append(tableName);
            buffer.append(" IN ");
            if (lockType.equals("SHARE")) {
                buffer.append("SHARE");
            } else {
                buffer.append("EXCLUSIVE");
            }
            buffer.append(" MODE");
        } else {
            return super.prepareLockStatement(tableName, lockType, whereClause);
        }

        PreparedStatement preparedstatement = getJdbcConnection().prepareStatement(buffer.toString());
        // The statement is only prepared and given the connection's timeout here; the caller
        // executes it.
        setDBTimeout(preparedstatement);
        Trace.trace((short) 23, 4, "MSSqlJdbcDataConnection::prepareLockStatement():" + buffer.toString());
        return preparedstatement;
    }

    /**
     * The four us$ factories differ only in the leading mode number (1 to 4) and their extra
     * arguments; OracleJdbcPreparedCall interprets both.
     */
    public NXJPreparedCall us$prepareCall(String s, int j, boolean flag, boolean flag1) throws SQLException,
        NXJDataConnectionException {

        return new OracleJdbcPreparedCall(this, 1, s, j, flag, flag1);
    }

    public NXJPreparedCall us$prepareCall(String s) throws SQLException, NXJDataConnectionException {

        return new OracleJdbcPreparedCall(this, 2, s, procedureSignatureFactory);
    }

    public NXJPreparedCall us$prepareSetVariable(String s) throws SQLException, NXJDataConnectionException {

        return new OracleJdbcPreparedCall(this, 3, s);
    }

    public NXJPreparedCall us$prepareGetVariable(String s) throws SQLException, NXJDataConnectionException {

        return new OracleJdbcPreparedCall(this, 4, s);
    }
    
    @Override
    public short mapFromSqlTypeForInstance(int sqlType) {

        // Only java.sql.Types.DATE is overridden and mapped to 12; every other SQL type still goes
        // through the parent mapping.
        if (sqlType == Types.DATE) {
            return 12;
        }
        return super.mapFromSqlTypeForInstance(sqlType);
    }
}
