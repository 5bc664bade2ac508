/*
 * Adapts JDBC prepared calls for data server procedures whose return value arrives as a result
 * set, not as an out parameter. An index of 0 or below is never registered with the driver. Every
 * getter for such an index moves to the first row of getResultSet(), reads column 1 and closes
 * that result set. Positive indexes go straight to the callable statement or to the superclass.
 * Both isFunction overrides return false, so a return column is reported only through
 * hasPseudoReturnValue, and getArgCount leaves it out of the argument count.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.dataserver;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcParameter;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcResultSetDataGetter;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableByReference;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class contains special handling for executing procedure calls
 * and retrieving information from columns of the resulting {@code ResultSet}.
 * Parameter index 0 stands for the pseudo return value, which is read from
 * the first column of the result set.
 *
 * @see DataServerJdbcDataConnection
 * @see DataServerJdbcTargetConnection
 */
public class DataServerJdbcPreparedCall extends JdbcPreparedCall {

    /**
     * Throws at once, so a subclass must chain to one of the public constructors.
     */
    protected DataServerJdbcPreparedCall() { // Cannot be instantiated.
        throw new IllegalStateException();
    }

    public DataServerJdbcPreparedCall(
                    JdbcDataConnection conn,
                    int connectionType,
                    String procedureName,
                    int JdbcProcedureColumnTypes,
                    boolean resultIsNullable,
                    boolean sourceHasOutMarkers)
                    throws SQLException, NXJDataConnectionException {
        // All arguments pass through unchanged; the overrides below change how the superclass
        // treats a leading return column.
        super(conn, connectionType, procedureName, JdbcProcedureColumnTypes,
            resultIsNullable, sourceHasOutMarkers);
    }

    public DataServerJdbcPreparedCall(
                    JdbcDataConnection conn,
                    int connectionType,
                    String procedureName,
                    JdbcProcedureSignatureFactory signatureFactory)
                    throws SQLException, NXJDataConnectionException {
        super(conn, connectionType, procedureName, signatureFactory);
    }

    /**
     * Both forms return false, so no call is treated as a function even when its first column is a
     * return column.
     */
    protected boolean isFunction() {
        return false;
    }

    protected boolean isFunction(JdbcParameter[] parms) {
        return false;
    }

    /**
     * The pseudo return column is not an argument. For example, three parms whose first is a
     * return column give 2, and an empty array gives 0.
     */
    protected int getArgCount(JdbcParameter[] parms) {
        if (hasPseudoReturnValue(parms)) {
            return parms.length - 1;
        }
        return parms.length;
    }

    /**
     * Only the first entry is checked, so a return column in any later position counts as an
     * ordinary argument. The length test keeps parms[0] from being read on an empty array.
     */
    protected boolean hasPseudoReturnValue(JdbcParameter[] parms) {
        return (parms.length != 0
                     && parms[0].getColumnType() == DatabaseMetaData.procedureColumnReturn);
    }

    protected void registerOutParameter(int parmNo, JdbcParameter parm)
                    throws SQLException {
        // Index 0 has no driver-side parameter, because its value is read from the result set.
        if (parmNo == 0) {
            return;
        }

        // The SQL type and scale come from the parameter's metadata.
        callable.registerOutParameter(
            parmNo, parm.getSqlType(), parm.getScale());

    }

    public BigDecimal us$getBigDecimal(int parameterIndex) throws SQLException {
        BigDecimal result = null;

        // A positive index reads an out parameter; zero and also any negative index take the
        // result-set path.
        if (parameterIndex > 0) {
            result = callable.getBigDecimal(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            result = objCallData.getBigDecimal(1);
            // The result set is closed right after this single read.
            objCallData.close();
        }
        return result;
    }

    public boolean us$getBoolean(int parameterIndex) throws SQLException {
        boolean result = false;

        if (parameterIndex > 0) {
            result = callable.getBoolean(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            // Per JDBC, a SQL NULL in column 1 comes back as false here; the numeric getters below
            // return 0 in the same case.
            result = objCallData.getBoolean(1);
            objCallData.close();
        }
        return result;
    }

    public double us$getDouble(int parameterIndex) throws SQLException {
        double result = 0.0;

        if (parameterIndex > 0) {
            result = callable.getDouble(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            result = objCallData.getDouble(1);
            objCallData.close();
        }
        return result;
    }

    public float us$getFloat(int parameterIndex) throws SQLException {
        float result = 0.0f;

        if (parameterIndex > 0) {
            result = callable.getFloat(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            result = objCallData.getFloat(1);
            objCallData.close();
        }
        return result;
    }

    public int us$getInt(int parameterIndex) throws SQLException {
        int result = 0;

        if (parameterIndex > 0) {
            result = callable.getInt(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            // Column 1 is read as an int by the driver, so wider numeric values are converted by
            // the driver's rules.
            result = objCallData.getInt(1);
            objCallData.close();
        }
        return result;
    }

    public long us$getLong(int parameterIndex) throws SQLException {
        long result = 0L;

        if (parameterIndex > 0) {
            result = callable.getLong(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            result = objCallData.getLong(1);
            objCallData.close();
        }
        return result;
    }

    public void us$assignValueToVariable(
                    NullableByReference nullableTarget,
                    int parameterIndex)
                    throws SQLException, NXJDataConnectionException {
        if (parameterIndex > 0) {
            // Positive indexes reuse the superclass assignment from the out parameter.
            super.us$assignValueToVariable(nullableTarget, parameterIndex);
            return;
        } else {
            ResultSet objCallData = getResultSet();
            objCallData.next();
            // Wraps the result set, which is now positioned on its first row, so column 1 can be
            // assigned into the target variable.
            JdbcResultSetDataGetter access =
                new JdbcResultSetDataGetter(objCallData);

            access.assignValueToVariable((Nullable) nullableTarget, 1);
            objCallData.close();
        }
    }

    public Object us$getObject(int parameterIndex) throws SQLException {
        if (parameterIndex > 0) {
            return super.us$getObject(parameterIndex);
        } else {
            ResultSet objCallData = getResultSet();
            objCallData.next();

            // Returns whatever Java object the driver maps column 1 to, without conversion.
            Object result = objCallData.getObject(1);
            objCallData.close();
            return result;
        }
    }

    public short us$getShort(int parameterIndex) throws SQLException {
        short result = 0;

        if (parameterIndex > 0) {
            result = callable.getShort(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            result = objCallData.getShort(1);
            objCallData.close();
        }
        return result;
    }

    public String us$getString(int parameterIndex) throws SQLException {
        String result = null;

        if (parameterIndex > 0) {
            result = callable.getString(parameterIndex);
        } else { // Read the value from the result set.
            ResultSet objCallData = getResultSet();
            objCallData.next();
            result = objCallData.getString(1);
            objCallData.close();
        }
        return result;
    }

    /** Index 0 is not registered with the underlying driver. */
    public void us$registerOutParameter(int parameterIndex, int sqlType)
                    throws SQLException {
        // Unlike the protected registerOutParameter, which skips only index 0, this skips every
        // index below 1.
        if (parameterIndex > 0) {
            callable.registerOutParameter(parameterIndex, sqlType);
        }
    }

    /** Index 0 is not registered with the underlying driver. */
    public void us$registerOutParameter(int parameterIndex, int sqlType,
                    int scale) throws SQLException {
        // Same rule as the two-argument form, with the scale passed to the driver.
        if (parameterIndex > 0) {
            callable.registerOutParameter(parameterIndex, sqlType, scale);
        }
    }

}
