/*
 * Wraps a JDBC CallableStatement for calling a stored procedure, in one of two modes. Without a
 * signature, the public constructor prepares a "{?= call target(?,...)}" statement at once, and
 * caller indexes are shifted by one past the return placeholder. With a signature from the
 * factory, us$prepare builds the statement from the procedure's parameter list. Each setter or
 * getter then ignores its index and walks a shared cursor (parameterIndex) through the signature,
 * registering output parameters on the way. Calls must run in this order: us$prepare, then setters
 * in signature order, then us$execute, then getters in signature order, and closeCallable before
 * preparing again.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetterException;
import com.torrovo.nxj.mgr.dataConnection.NXJParameter;
import com.torrovo.nxj.mgr.dataConnection.NXJPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableByReference;
import com.torrovo.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

public class JdbcPreparedCall implements NXJPreparedCall {
    protected final int type;

    /**
     * Values for the type field; the code here only stores type and never branches on it.
     */
    public static final int CALL = 1;
    public static final int PREPARE_CALL = 2;
    public static final int SET_VARIABLE = 3;
    public static final int GET_VARIABLE = 4;

    protected final JdbcDataConnection dataConnection;
    protected final String target;
    private final int argCount;
    protected final boolean hasReturningClause;
    protected final boolean hasIntoClause;
    /**
     * True when the statement was prepared with a leading "?=" placeholder; only the argCount
     * constructor sets it from isFunction().
     */
    private final boolean isActualFunction;
    /**
     * Null until a statement is prepared and again after closeCallable; prepareCallableStatement
     * refuses to replace a non-null one.
     */
    protected CallableStatement callable = null;
    /**
     * Lazily created helper bound to the current callable; cleared with it so a new statement
     * never uses a stale helper.
     */
    private DataGetterSetter getterSetter;
    /**
     * One row of parameters per procedure signature, or null in the modes without a signature; the
     * factory constructor accepts exactly one signature, so only row 0 is ever filled.
     */
    protected final JdbcParameter[][] sigArray;
    protected int signatureIndex;
    /**
     * Cursor into the current signature: the position after the parameter most recently consumed
     * by adjustParameterIndex, reset to 0 by us$prepare and us$execute.
     */
    protected int parameterIndex;
    /**
     * True from us$prepare until us$execute, marking the input phase in which adjustParameterIndex
     * looks for input parameters; when false it looks for output parameters.
     */
    protected boolean isPrepared = false;
    /**
     * Holds the boolean returned by CallableStatement.execute, i.e. whether the first result is a
     * result set.
     */
    protected boolean hasResultSet = false;

    /**
     * Always throws, so no instance is ever built through this constructor; the final fields are
     * assigned only so that it compiles.
     */
    protected JdbcPreparedCall() {
        this.dataConnection = null;
        this.type = 0;
        this.target = null;
        this.argCount = 0;
        this.sigArray = null;
        this.hasReturningClause = false;
        this.hasIntoClause = false;
        this.isActualFunction = false;
        throw new IllegalStateException();
    }

    /**
     * Mode without a signature: the statement is prepared here with argCount input placeholders,
     * so callers may set and get values right away by 1-based index.
     */
    public JdbcPreparedCall(JdbcDataConnection dataConnection, int type,
            String target, int argCount, boolean hasReturningClause,
            boolean hasIntoClause) throws SQLException, NXJDataConnectionException {
        this.dataConnection = dataConnection;
        this.type = type;
        this.target = target;
        this.argCount = argCount;
        this.hasReturningClause = hasReturningClause;
        this.hasIntoClause = hasIntoClause;
        this.sigArray = null;

        // isFunction() returns true in this class, so the statement gets a "?=" slot and every
        // caller index is moved up by one.
        isActualFunction = isFunction();

        hasResultSet = false;
        prepareCallableStatement(isActualFunction, argCount);
    }
    
    /**
     * Signature mode: looks up the procedure's parameters through the factory but prepares
     * nothing; callable stays null until us$prepare.
     */
    protected JdbcPreparedCall(JdbcDataConnection dataConnection, int type,
            String target, JdbcProcedureSignatureFactory sigFactory) throws SQLException,
            NXJDataConnectionException {
        this.dataConnection = dataConnection;
        this.type = type;
        this.target = target;

        JdbcProcedureSignature[] sigs = sigFactory.getSignatures(dataConnection.getJdbcConnection(), target);
        // No signature found for the target; the message is looked up from the session's message
        // table with the target name.
        if (sigs.length == 0)
            throw new SQLException(NXJSession.us$findSession().us$getMessage("STORED_PROCEDURE_NOTFOUND", new Object[] { target }));
        // Overloaded procedures are rejected, which is why the rest of the class only ever reads
        // signature row 0.
        if (sigs.length > 1)
            throw new SQLException(NXJSession.us$findSession().us$getMessage("STORED_PROCEDURE_OVERLOADED", new Object[] { target }));

        sigArray = new JdbcParameter[sigs.length][];
        for (int i = 0; i < sigs.length; ++i) {
            ArrayList cols = sigs[i].getColumnList();
            JdbcParameter[] sig = new JdbcParameter[cols.size()];
            for (int j = 0; j < sig.length; ++j)
                sig[j] = createJdbcParameter((JdbcProcedureColumn)cols.get(j));

            sigArray[i] = sig;
        }
        // These fields are used only by the argCount mode; in signature mode the placeholder count
        // comes from getArgCount(sig) at prepare time.
        argCount = 0;
        hasReturningClause = false;
        hasIntoClause = false;

        isActualFunction = false;
    }

    /**
     * Mode with neither a signature nor a statement; callable stays null here and no statement is
     * prepared.
     */
    protected JdbcPreparedCall(JdbcDataConnection dataConnection, int type, String target)
            throws SQLException, NXJDataConnectionException {
        this.dataConnection = dataConnection;
        this.type = type;
        this.target = target;
        this.isActualFunction = false;

        argCount = 0;
        sigArray = null;
        hasReturningClause = false;
        hasIntoClause = false;
    }

    /**
     * Builds the JDBC call escape and prepares it. For example, with target "p", isFunction true
     * and argCount 3 it builds "{?= call p(?,?,?)}", and with argCount 0 and no function it builds
     * "{call p()}".
     */
    private void prepareCallableStatement(boolean isFunction, int argCount)
            throws SQLException, NXJDataConnectionException {
        StringBuffer sb = new StringBuffer(target.length() + argCount * 2 + 8);
        sb.append('{');
        if (isFunction)
            sb.append("?= ");
        sb.append("call ").append(target).append('(');
        if (argCount > 0) {
            sb.append('?');
            for (int i = 1; i < argCount; ++i)
                sb.append(',').append('?');
        }
        sb.append(')').append('}');

        // Preparing twice without closeCallable is refused, so an open statement is never leaked
        // by being overwritten.
        if (callable != null)
            throw new IllegalStateException();
        callable = dataConnection.getJdbcConnection().prepareCall(
                sb.toString());
    }

    /**
     * Hook for the argCount constructor; the default true always reserves a return placeholder.
     */
    protected boolean isFunction() {
        return true;
    }

    /**
     * Hook for us$prepare deciding whether the statement starts with "?="; the default is true.
     */
    protected boolean isFunction(JdbcParameter[] sig) {
        return true;
    }

    /**
     * Default treats one signature entry as the return value, so a 3-entry signature gives "{?=
     * call p(?,?)}", 3 placeholders in all.
     */
    protected int getArgCount(JdbcParameter[] sig) {
        return sig.length - 1;
    }
    
    /**
     * When true, signature position k maps to placeholder k rather than k + 1 (see
     * adjustParameterIndex); the default is false.
     */
    protected boolean hasPseudoReturnValue(JdbcParameter[] sig) {
        return false;
    }
    
    /**
     * When true, placeholder 1 holds an integer status code that us$execute registers and
     * getVendorReturnCode reads; the default is false.
     */
    public boolean hasVendorReturnCode() {
        return false;
    }

    /**
     * Reads placeholder 1 after execution; with the default hasVendorReturnCode this always throws
     * IllegalStateException.
     */
    public int getVendorReturnCode() throws IllegalStateException,
            SQLException {
        if (!hasVendorReturnCode())
            throw new IllegalStateException();

        return callable.getInt(1);
    }

    /**
     * Maps a caller's index to a JDBC placeholder index. Without a signature, the index is used as
     * given, plus one if the statement has a "?=" slot. With a signature, the index argument is
     * ignored: the cursor advances to the next input parameter (before execute) or output
     * parameter (after execute), and that entry's placeholder is returned. For a signature [IN a,
     * OUT b, IN c] with the default hooks, the first setter maps to 1 and the second registers b
     * at 2 and maps to 3; after execute the first getter maps to 2.
     */
    protected final int adjustParameterIndex(int index) throws SQLException {
        if (sigArray == null)
            return isActualFunction ? index + 1 : index;

        JdbcParameter[] sig = sigArray[signatureIndex];

        boolean isFunction = hasPseudoReturnValue(sig);
        boolean hasReturnCode = hasVendorReturnCode();

        int ix;

        // Output parameters are registered while passing over them, because setters are the only
        // calls that walk the cursor before execute.
        if (isPrepared) {
            // register any output parameters up to the next input parameter
            for (ix = parameterIndex; ix < sig.length; ++ix) {
                JdbcParameter param = sig[ix];
                if (param.isOutParameter())
                    registerOutParameter(
                        (ix > 0 && hasReturnCode) ? (ix + 1) : (isFunction ? ix : ix + 1), param);
                // An INOUT entry is both registered as output and taken as the input target, so
                // the loop stops on it.
                if (param.isInParameter())
                    break;
            }

            // The caller supplied more input values than the signature has input parameters.
            if (ix == sig.length)
                throw new SQLException(NXJSession.us$findSession().us$getMessage(
                        "STORED_PROCEDURE_TOO_MANY_USING_ARGS", new Object[] { target }));
        } else {
            // After execution only output entries are candidates; input-only entries are skipped.
            for (ix = parameterIndex; ix < sig.length && !sig[ix].isOutParameter(); ++ix)
                ;

            // The caller asked for more output values than the signature has output parameters.
            if (ix == sig.length)
                throw new SQLException(NXJSession.us$findSession().us$getMessage(
                        "STORED_PROCEDURE_TOO_MANY_INTO_ARGS", new Object[] { target }));
        }

        // Moving the cursor past the chosen entry lets the next call continue from there, and lets
        // callers read that entry as sigArray[signatureIndex][parameterIndex - 1].
        parameterIndex = ix + 1;

        return hasReturnCode ? (parameterIndex) :
               isFunction ? ix : parameterIndex;
    }

    protected final NXJSessionContext getSessionContext() {
        return dataConnection.getSessionContext();
    }
    
    /**
     * Factory hook used by the signature constructor for each procedure column.
     */
    protected JdbcParameter createJdbcParameter(JdbcProcedureColumn col) {
        return new JdbcParameter(col);
    }

    /**
     * Extended type 0 is a plain SQL type and is registered with its SQL type and scale; any other
     * type goes to registerExtendedOutParameter.
     */
    protected void registerOutParameter(int index, JdbcParameter col) throws SQLException {
        if (col.getExtendedType() == 0)
            callable.registerOutParameter(index, col.getSqlType(), col.getScale());
        else
            registerExtendedOutParameter(index, col);
    }
    
    protected void registerExtendedOutParameter(int index, JdbcParameter col) throws SQLException {
        switch (col.getExtendedType()) {
            // Extended type 1 is read as a result set (see us$getObject), so no output
            // registration is made for it.
            case 1:
                return;

            case 2:
            case 3:
            // Every other extended type sets session status -50, traces, and throws a
            // NOT_IMPLEMENTED SQLException.
            default: {
                Trace.trace((short) 23, 4,
                            "JdbcPreparedCall.registerExtendedOutParameter: Not Implemented.");
                getSessionContext().us$setStatus(-50);
                throw new SQLException(getSessionContext().us$getMessage("NOT_IMPLEMENTED"));
            }
        }
    }
    
    /**
     * Returns the statement's current result set, or throws a STORED_PROCEDURE_NO_RESULT_SET
     * SQLException naming the target when there is none.
     */
    protected ResultSet getResultSet() throws SQLException {
        ResultSet rs = callable.getResultSet();
        if (rs == null) {
            throw new SQLException(getSessionContext().us$getMessage(
                    "STORED_PROCEDURE_NO_RESULT_SET", new Object[] { target }));
        }
        
        return rs;
    }
    
    /**
     * Hook for reading a result set tied to a parameter; this version ignores the index and
     * returns the statement's result set.
     */
    protected ResultSet getResultSet(int paramIndex) throws SQLException {
        return getResultSet();
    }
    
    /**
     * Hook for index-table output values; in this class it sets status -50, traces and throws
     * NOT_IMPLEMENTED.
     */
    protected Object getIndexTable(int index, Class indexTableOutElemClass) throws SQLException {
        Trace.trace((short) 23, 4,
                    "JdbcPreparedCall.getIndexTable: Not Implemented.");
        getSessionContext().us$setStatus(-50);
        throw new SQLException(getSessionContext().us$getMessage("NOT_IMPLEMENTED"));
    }
    
    /**
     * Hook for binding index-table inputs with element SQL type and maximum length; here it sets
     * status -50, traces and throws NOT_IMPLEMENTED.
     */
    protected void setIndexTable(int index, Object x, int indexTableElemSqlType, int indexTableElemRelStringLen) throws SQLException {
        Trace.trace((short) 23, 4,
                    "JdbcPreparedCall.setIndexTable: Not Implemented.");
        getSessionContext().us$setStatus(-50);
        throw new SQLException(getSessionContext().us$getMessage("NOT_IMPLEMENTED"));
    }
    
    /**
     * Hook for array output values; here it sets status -50, traces and throws NOT_IMPLEMENTED.
     */
    protected Object getOracleArray(int index, Class indexTableOutElemClass) throws SQLException {
        Trace.trace((short) 23, 4,
                    "JdbcPreparedCall.getOracleArray: Not Implemented.");
        getSessionContext().us$setStatus(-50);
        throw new SQLException(getSessionContext().us$getMessage("NOT_IMPLEMENTED"));
    }
    
    /**
     * Hook for binding array inputs; here it sets status -50, traces and throws NOT_IMPLEMENTED.
     */
    protected void setOracleArray(int index, Object x, JdbcParameter p) throws SQLException {
        Trace.trace((short) 23, 4,
                    "JdbcPreparedCall.setOracleArray: Not Implemented.");
        getSessionContext().us$setStatus(-50);
        throw new SQLException(getSessionContext().us$getMessage("NOT_IMPLEMENTED"));
    }
    
    /**
     * Does nothing when no statement is open, so repeated calls are harmless.
     */
    public void closeCallable() throws SQLException {
        if (callable != null) {
            try {
                callable.close();
            } finally {
                // Cleared in finally, so even a failing close leaves the object ready for another
                // us$prepare.
                callable = null;
                getterSetter = null;
            }
        }
    }

    public void close() throws SQLException {
        closeCallable();
    }

    public NXJDataConnection getConnection() {
        return dataConnection;
    }

    /**
     * Counts the input entries of the current signature, then fills an array of that size in
     * signature order; INOUT entries appear here and in the output list.
     */
    public NXJParameter[] getInputParameterData() throws SQLException {
        JdbcParameter[] sig = sigArray[signatureIndex];
        int n = 0;
        for (int i = 0; i < sig.length; ++i)
            if (sig[i].isInParameter())
                ++n;
        
        JdbcParameter[] in = new JdbcParameter[n];
        n = 0;
        for (int i = 0; i < sig.length; ++i)
            if (sig[i].isInParameter())
                in[n++] = sig[i];

        return in;
    }

    /**
     * Same two-pass count-and-fill as the input list, for output entries; this order is the order
     * in which getters consume values after execute.
     */
    public NXJParameter[] getOutputParameterData() throws SQLException {
        JdbcParameter[] sig = sigArray[signatureIndex];
        int n = 0;
        for (int i = 0; i < sig.length; ++i)
            if (sig[i].isOutParameter())
                ++n;

        JdbcParameter[] out = new JdbcParameter[n];
        n = 0;
        for (int i = 0; i < sig.length; ++i)
            if (sig[i].isOutParameter())
                out[n++] = sig[i];

        return out;
    }
    
    /**
     * Starts the input phase: resets the cursor, prepares the statement from signature row 0 and
     * sets isPrepared. It needs a signature and a closed statement, since prepareCallableStatement
     * throws when callable is still set.
     */
    public void us$prepare() throws SQLException, NXJDataConnectionException {
        parameterIndex = 0;
        signatureIndex = 0;
        JdbcParameter[] sig = sigArray[signatureIndex];
        prepareCallableStatement(isFunction(sig), getArgCount(sig));
        isPrepared = true;
        hasResultSet = false;
    }

    /**
     * In signature mode, it finishes registration for output entries after the last input
     * parameter and then executes; the order matters, because JDBC needs every output registered
     * before execute.
     */
    public void us$execute() throws SQLException {
        if (sigArray != null) {
            // Execute without us$prepare is refused in signature mode; without a signature there
            // is no phase to check.
            if (!isPrepared)
                throw new IllegalStateException();
            JdbcParameter[] sig = sigArray[signatureIndex];
            
            boolean isFunction = hasPseudoReturnValue(sig);
            boolean hasReturnCode = hasVendorReturnCode();
            // The vendor return code always sits at placeholder 1 and is read as an INTEGER.
            if (hasReturnCode)
                callable.registerOutParameter(1, Types.INTEGER);
            
            // Starts at the cursor because entries before it were already registered by setters in
            // adjustParameterIndex.
            for (int ix = parameterIndex; ix < sig.length; ++ix) {
                JdbcParameter param = sig[ix];

                if (param.isOutParameter()) {
                    registerOutParameter(
                            (ix > 0 && hasReturnCode) ? (ix + 1) : (isFunction ? ix : ix + 1), param);
                }
            }
        }
        // Clearing isPrepared and the cursor switches adjustParameterIndex to walking output
        // entries from the start of the signature.
        isPrepared = false;
        parameterIndex = 0;
        hasResultSet = callable.execute();
    }

    /**
     * Like the other typed getters, it resolves the placeholder through adjustParameterIndex; in
     * signature mode each call consumes the next output entry, whatever index is passed.
     */
    public BigDecimal us$getBigDecimal(int index) throws SQLException {
        return callable.getBigDecimal(adjustParameterIndex(index));
    }

    public boolean us$getBoolean(int index) throws SQLException {
        return callable.getBoolean(adjustParameterIndex(index));
    }

    public double us$getDouble(int index) throws SQLException {
        return callable.getDouble(adjustParameterIndex(index));
    }

    public float us$getFloat(int index) throws SQLException {
        return callable.getFloat(adjustParameterIndex(index));
    }

    public int us$getInt(int index) throws SQLException {
        return callable.getInt(adjustParameterIndex(index));
    }

    public long us$getLong(int index) throws SQLException {
        return callable.getLong(adjustParameterIndex(index));
    }

    /**
     * The value is pushed into the variable through the Nullable's callback into DataGetterSetter,
     * at the placeholder from adjustParameterIndex.
     */
    public void us$assignValueToVariable(NullableByReference x, int index) 
                throws SQLException, NXJDataConnectionException {
        // Created lazily and bound to the current callable; closeCallable drops it so the next
        // callable gets a new one.
        DataGetterSetter getSet = getterSetter;
        if (getSet == null) {
            getSet = new DataGetterSetter(callable);
            getterSetter = getSet;
        }

        getSet.assignValueToVariable((Nullable)x,
                                     adjustParameterIndex(index));
    }

    /**
     * Picks how to read the value from the extended type of the output entry just consumed;
     * without a signature it falls through to a plain getObject.
     */
    public Object us$getObject(int index) throws SQLException {
        int adjustedIndex = adjustParameterIndex(index);
        
        if (sigArray != null) {
            // After adjustParameterIndex, parameterIndex - 1 is the signature position of the
            // entry that was just resolved.
            JdbcParameter p = sigArray[signatureIndex][parameterIndex - 1];
            
            switch (p.getExtendedType()) {
            case 1:
                return getResultSet(adjustedIndex);
                
            case 2:
                return getIndexTable(adjustedIndex, p.getIndexTableOutElemClass());
                
            case 3:
                // The Class for java.sql.Array is looked up once and cached in the static
                // arrayClass.
                return getOracleArray(adjustedIndex, arrayClass == null ?
                        (arrayClass = class$("java.sql.Array")) : arrayClass);
            
            default:
                break;
            }
        }
        
        return callable.getObject(adjustedIndex);
    }

    /**
     * Reads every output value in signature order by calling us$getObject once per output entry.
     * It must be called right after us$execute, while the cursor is still at 0, or earlier getters
     * will have consumed some entries.
     */
    public Object[] us$getObjectArray() throws SQLException {
        JdbcParameter[] sig = sigArray[signatureIndex];
        int n = 0;
        for (int i = 0; i < sig.length; ++i)
            if (sig[i].isOutParameter())
                ++n;

        Object[] out = new Object[n];
        n = 0;
        for (int i = 0; i < sig.length; ++i)
            if (sig[i].isOutParameter()) {
                // The index n is ignored in signature mode; the cursor picks the entry, so each
                // call moves to the next output.
                out[n] = us$getObject(n);
                ++n;
            }

        return out;
    }

    /**
     * With a vendor return code, index 0 is passed through without moving the cursor; any other
     * index is resolved and consumes an entry.
     */
    public ResultSet us$getResultSet(int paramIndex) throws SQLException {
        return getResultSet(
            hasVendorReturnCode() && paramIndex == 0 ? 0 : adjustParameterIndex(paramIndex));
    }
    
    public short us$getShort(int index) throws SQLException {
        return callable.getShort(adjustParameterIndex(index));
    }

    public String us$getString(int index) throws SQLException {
        return callable.getString(adjustParameterIndex(index));
    }
    
    /**
     * Requires a signature; the output entry just consumed must be of extended type 2 or 3, or
     * IllegalStateException reports the type found.
     */
    public Object us$getArray(int paramIndex, Class indexTableOutElemClass) throws SQLException {
        if (sigArray == null)
            throw new IllegalStateException();
        
        int index = adjustParameterIndex(paramIndex);
        int extendedType = sigArray[signatureIndex][parameterIndex - 1].getExtendedType();
        switch (extendedType) {
        case 2: 
            return getIndexTable(index, indexTableOutElemClass);

        case 3: 
            return getOracleArray(index, indexTableOutElemClass);

        default:
            throw new IllegalStateException("extendedType: " + extendedType);
        }
    }
    
    /**
     * Unlike us$getArray, it does not check the entry's extended type before calling the
     * index-table hook.
     */
    public Object us$getIndexTable(int paramIndex, Class indexTableOutElemClass) throws SQLException {
        return getIndexTable(adjustParameterIndex(paramIndex), indexTableOutElemClass);

    }
    
    /**
     * In signature mode, resolving the index also moves the cursor, so this call consumes a
     * signature entry like any setter.
     */
    public void us$registerOutParameter(int index, int sqlType) 
        throws SQLException {
        callable.registerOutParameter(adjustParameterIndex(index), sqlType);
    }

    public void us$registerOutParameter(int index, int sqlType, int scale) 
        throws SQLException {
        callable.registerOutParameter(adjustParameterIndex(index), sqlType, scale);
    }

    public final void us$registerExtendedOutParameter(int index, int extendedType) 
                throws SQLException {
        us$registerExtendedOutParameter(index, extendedType, null);
    }
    
    /**
     * The descriptor is ignored; type 1 is accepted without registering anything, and every other
     * type sets status -50 on the current session and throws NOT_IMPLEMENTED.
     */
    public void us$registerExtendedOutParameter(int index, int extendedType, Object descriptor) 
                throws SQLException {
        switch (extendedType) {
        case 1:
            return;

        case 2:
        case 3:
        default: {
            Trace.trace((short) 23, 4,
                        "JdbcPreparedCall.us$registerExtendedOutParameter: Not Implemented.");
            NXJSession.us$findSession().us$setStatus(-50);
            throw new SQLException(NXJSession.us$findSession().us$getMessage("NOT_IMPLEMENTED"));
        }
        }

    }

    /**
     * Like the other typed setters, it binds at the placeholder from adjustParameterIndex; in
     * signature mode this consumes the next input entry and registers any output entries passed on
     * the way.
     */
    public void us$setBigDecimal(int index, BigDecimal x) 
        throws SQLException {
        callable.setBigDecimal(adjustParameterIndex(index), x);
    }

    public void us$setBoolean(int index, boolean x) 
        throws SQLException {
        callable.setBoolean(adjustParameterIndex(index), x);
    }

    public void us$setDouble(int index, double x) 
        throws SQLException {
        callable.setDouble(adjustParameterIndex(index), x);
    }

    public void us$setFloat(int index, float x) 
        throws SQLException {
        callable.setFloat(adjustParameterIndex(index), x);
    }

    public void us$setInt(int index, int x) 
        throws SQLException {
        callable.setInt(adjustParameterIndex(index), x);
    }

    public void us$setLong(int index, long x)
        throws SQLException {
        callable.setLong(adjustParameterIndex(index), x);
    }

    /**
     * Signature-only variant: the SQL type used for a null value comes from the signature entry
     * being bound.
     */
    public void us$setNullable(int index, NullableByReference x) 
            throws SQLException, NXJDataConnectionException {
        DataGetterSetter getSet = getterSetter;
        if (getSet == null) {
            getSet = new DataGetterSetter(callable);
            getterSetter = getSet;
        }

        // isPrepared is only set by us$prepare, so this overload fails outside the input phase of
        // signature mode.
        if (!isPrepared)
            throw new IllegalStateException();
        int adjustedIndex = adjustParameterIndex(index);

        // Read after adjustParameterIndex, so it is the SQL type of the input entry the value is
        // about to be bound to.
        int sqlType = sigArray[signatureIndex][parameterIndex - 1].getSqlType();
        getSet.setSqlParameterValue(adjustedIndex, (Nullable)x, sqlType);
    }

    /**
     * Caller supplies the SQL type for a null value, so this variant also works without a
     * signature and skips the isPrepared check.
     */
    public void us$setNullable(int index, NullableByReference x, int sqlType) 
                throws SQLException, NXJDataConnectionException {
        DataGetterSetter getSet = getterSetter;
        if (getSet == null) {
            getSet = new DataGetterSetter(callable);
            getterSetter = getSet;
        }

        getSet.setSqlParameterValue(adjustParameterIndex(index), (Nullable)x, sqlType);
    }

    /**
     * Extended types 2 and 3 are routed to the index-table and array hooks with the entry's
     * metadata; everything else, and every value without a signature, goes to a plain setObject.
     */
    public void us$setObject(int index, Object x) 
        throws SQLException {
        int adjustedIndex = adjustParameterIndex(index);
        
        if (sigArray != null) {
            JdbcParameter p = sigArray[signatureIndex][parameterIndex - 1];
            
            switch (p.getExtendedType()) {
            case 2:
                setIndexTable(adjustedIndex, x, p.getIndexTableElemSqlType(), p.getIndexTableElemMaxLen());
                return;
                
            case 3:
                setOracleArray(adjustedIndex, x, p);
                return;
               
            default:
                break;
            }
        }
        
        callable.setObject(adjustedIndex, x);
    }

    /**
     * Routing through us$setObject lets the entry's extended type choose array or index-table
     * binding.
     */
    public void us$setArray(int index, Object a) throws SQLException {
        us$setObject(index, a);
    }
    
    public void us$setObjectArray(Object[] x) throws SQLException, NXJDataConnectionException {
        // Element i becomes caller index i + 1; with a signature these indexes only advance the
        // cursor.
        for (int i = 0; i < x.length; ++i) {
            Object value = x[i];
            // Nullable elements go through the overload that takes the SQL type from the
            // signature, so this path needs the input phase of signature mode.
            if (value instanceof Nullable)
                us$setNullable(i + 1, (Nullable)value);
            else
                us$setObject(i + 1, value);
        }
    }

    public void us$setShort(int index, short x)
        throws SQLException {
        callable.setShort(adjustParameterIndex(index), x);
    }

    public void us$setString(int index, String x) 
        throws SQLException {
        callable.setString(adjustParameterIndex(index), x);
    }

    /**
     * Reports on the last value read from the statement and does not move the cursor.
     */
    public boolean us$wasNull()
        throws SQLException {
        return callable.wasNull();
    }
    
    /**
     * Cache for the java.sql.Array Class used by us$getObject; filled on first use.
     */
    static Class arrayClass;
    
    /**
     * Loads a class by name, turning a missing class into NoClassDefFoundError.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Adapter that lets a Nullable read or write one statement parameter through the getter and
     * setter interfaces. The parameter index and SQL type are stashed before handing itself to the
     * Nullable and cleared afterward, so each callback knows its target without an index argument.
     */
    private static final class DataGetterSetter
                implements NXJDataGetter, NXJDataSetter {
        /**
         * Zero means no transfer is under way; JDBC indexes start at 1, so every getter and setter
         * except wasNull treats 0 as misuse and throws IllegalStateException.
         */
        private int stashedParamIndex = 0;
        /**
         * Used only by setNull; it is not reset in finally, so it keeps the last type given to
         * setSqlParameterValue.
         */
        private int stashedSqlType = 0;
        private final CallableStatement callable;

        protected DataGetterSetter() {
            throw new IllegalStateException();
        }
        
        protected DataGetterSetter(CallableStatement callable) {
            this.callable = callable;
        }

        /**
         * Binds a Nullable's value: the Nullable is handed this object and calls back into one of
         * the setters, which write at the stashed index.
         */
        void setSqlParameterValue(int parameterIndex,
                                  Nullable nullable,
                                  int sqlType) throws NXJDataConnectionException {
            try {
                stashedParamIndex = parameterIndex;
                stashedSqlType = sqlType;

                nullable.us$getDataValue(this);
            } finally {
                // The index is cleared even when the callback throws, so a later stray call fails
                // fast instead of writing to an old parameter.
                stashedParamIndex = 0;
            }
        }
        
        /**
         * Reverse direction: the Nullable calls this object's getters to read the value at
         * parameterIndex into itself.
         */
        void assignValueToVariable(Nullable nullable, int parameterIndex)
                    throws NXJDataConnectionException {
            try {
                stashedParamIndex = parameterIndex;
                nullable.us$setDataSourceValue(this);
            } finally {
                stashedParamIndex = 0;
            }
        }

        /**
         * Called from inside a catch while the index is still stashed, so the message names the
         * parameter and the method that failed, with the cause attached.
         */
        private NXJDataGetterException composeDataGetterException(String fname, Exception e) {
            NXJSessionContext ctx = NXJSession.us$findSession();
            return new NXJDataGetterException(ctx,
                 ctx.us$getMessage("ERROR_GETTING_DATA_VALUE",
                         new Object[] { new Integer(stashedParamIndex), fname }), e);
        }

        private NXJDataSetterException composeDataSetterException(String fname, Exception e) {
            NXJSessionContext ctx = NXJSession.us$findSession();
            return new NXJDataSetterException(ctx,
                 ctx.us$getMessage("ERROR_SETTING_DATA_VALUE",
                         new Object[] { new Integer(stashedParamIndex), fname }), e);
        }

        /**
         * The getters share one pattern: check that an index is stashed, read from the statement,
         * and wrap any exception in an NXJDataGetterException.
         */
        public BigDecimal getBigDecimal() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getBigDecimal(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getBigDecimal", e);
            }
        }

        public boolean getBoolean() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getBoolean(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getBoolean", e);
            }
        }

        public byte getByte() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getByte(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getByte", e);
            }
        }

        public byte[] getBytes() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getBytes(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getBytes", e);
            }
        }

        public Date getDate() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getDate(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getDate", e);
            }
        }
        
        public double getDouble() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getDouble(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getDouble", e);
            }
        }
        
        public float getFloat() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getFloat(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getFloat", e);
            }
        }
        
        public int getInt() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getInt(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getInt", e);
            }
        }
        
        public long getLong() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getLong(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getLong", e);
            }
        }
        
        public Object getObject() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getObject(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getObject", e);
            }
        }

        public short getShort() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getShort(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getShort", e);
            }
        }
        
        /**
         * Fixed-width or padded values are trimmed on read; for example "ab \n" becomes "ab", and
         * a value of only blanks becomes the empty string.
         */
        public String getString() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                String value = callable.getString(parameterIndex);
                int n;
                // Null and empty values are returned as read; substring is only taken when at
                // least one character was dropped.
                if (value != null && (n = value.length()) > 0) {
                    // strip trailing whitespace and control characters
                    int q = n;
                    while (n > 0 && (Character.isWhitespace(value.charAt(n - 1)) ||
                                     Character.isISOControl(value.charAt(n - 1)))) {
                        --n;
                    }
                    if (n != q)
                        value = value.substring(0, n);
                }
                return value;
            } catch (Exception e) {
                throw composeDataGetterException("getString", e);
            }
        }

        public Time getTime() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getTime(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getTime", e);
            }
        }

        public Timestamp getTimestamp() throws NXJDataGetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                return callable.getTimestamp(parameterIndex);
            } catch (Exception e) {
                throw composeDataGetterException("getTimestamp", e);
            }
        }

        /**
         * No index check here, since wasNull concerns the last read and not a stashed parameter.
         */
        public boolean wasNull() throws NXJDataGetterException {
            try {
                return callable.wasNull();
            } catch (Exception e) {
                throw composeDataGetterException("wasNull", e);
            }
        }

        /**
         * The setters share one pattern: check that an index is stashed, write to the statement,
         * and wrap any exception in an NXJDataSetterException.
         */
        public void setBigDecimal(BigDecimal x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setBigDecimal(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setBigDecimal", e);
            }
        }
        
        public void setBoolean(boolean x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setBoolean(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setBoolean", e);
            }
        }
        
        public void setByte(byte x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setByte(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setByte", e);
            }
        }
        
        public void setBytes(byte[] x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                int n;
                // Arrays longer than 255 bytes are sent as a binary stream of their exact length;
                // for example 256 bytes go by stream and 255 by setBytes, and so does null.
                if (x != null && (n = x.length) > 255) {
                    ByteArrayInputStream s = new ByteArrayInputStream(x);
                    callable.setBinaryStream(parameterIndex, s, n);
                } else
                    callable.setBytes(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setBytes", e);
            }
        }
        
        public void setDate(Date x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setDate(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setDate", e);
            }
        }

        public void setDouble(double x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setDouble(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setDouble", e);
            }
        }
    
        public void setFloat(float x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setFloat(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setFloat", e);
            }
        }
        
        public void setInt(int x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setInt(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setInt", e);
            }
        }
        
        public void setLong(long x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setLong(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setLong", e);
            }
        }
        
        /**
         * Binds SQL NULL using the stashed SQL type, taken from the signature or from the caller
         * of us$setNullable.
         */
        public void setNull() throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setNull(parameterIndex, stashedSqlType);
            } catch (Exception e) {
                throw composeDataSetterException("setNull", e);
            }
        }
        
        public void setObject(Object x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setObject(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setObject", e);
            }
        }
        
        public void setShort(short x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setShort(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setShort", e);
            }
        }
        
        public void setString(String x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                int n;
                // Strings longer than 255 characters are sent as a character stream of that many
                // characters; shorter strings and null use setString.
                if (x != null && (n = x.length()) > 255) {
                    StringReader s = new StringReader(x);
                    callable.setCharacterStream(parameterIndex, s, n);
                } else
                    callable.setString(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setString", e);
            }
        }
        
        public void setTime(Time x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setTime(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setTime", e);
            }
        }
        
        public void setTimestamp(Timestamp x)
                    throws NXJDataSetterException {
            int parameterIndex = stashedParamIndex;
            if (parameterIndex == 0)
                throw new IllegalStateException();
            try {
                callable.setTimestamp(parameterIndex, x);
            } catch (Exception e) {
                throw composeDataSetterException("setTimestamp", e);
            }
        }
    }
}
