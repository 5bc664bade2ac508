import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection handed out by the CLOB wrapper driver. It passes every call to the Oracle connection
 * and wraps the statements it makes: a string parameter over 4000 characters (too long for a
 * VARCHAR2 bind) is bound as a temporary CLOB instead, freed when the statement closes; and
 * getString on a CLOB column of a result set reads the whole CLOB.
 */
public class JdbcOraWrapperConnection implements Connection {

    private final Connection theConnection;

    /**
     * The Oracle connection. Every call is passed to it; only statements and their result sets are
     * wrapped.
     */
    public JdbcOraWrapperConnection(Connection theConnection) {
        this.theConnection = theConnection;
    }

    /**
     * Wraps a statement of the underlying connection.
     */
    private Object wrapStatement(Statement stmt, Class type) {
        // A null statement stays null rather than becoming a proxy around null.
        if (stmt == null)
            return null;
        // The proxy implements only the requested interface. Callers can cast it to that type, but
        // not to any vendor interface of the statement.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type },
                new StatementHandler(stmt));
    }

    /**
     * Binds long strings as temporary CLOBs, frees them on close and wraps the result sets.
     */
    private final class StatementHandler implements InvocationHandler {
        /**
         * Non-static because binding a CLOB needs the Oracle connection, and getConnection must
         * return this wrapper.
         */
        private final Statement stmt;
        /**
         * The temporary CLOBs bound on this statement. They are freed together when the statement
         * closes.
         */
        private final List clobs = new ArrayList();

        StatementHandler(Statement stmt) {
            this.stmt = stmt;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            // Only the two-argument setString with an int index is redirected. CallableStatement's
            // setString by parameter name passes through unchanged, whatever its length.
            if (name.equals("setString") && args.length == 2 && args[0] instanceof Integer
                    && JdbcOraWrapperUtil.useClob((String) args[1])) {
                // The statement's list goes along so that closeClobs finds this CLOB on close.
                Clob clob = JdbcOraWrapperUtil.createClob(clobs, theConnection, (String) args[1]);
                ((PreparedStatement) stmt).setClob(((Integer) args[0]).intValue(), clob);
                // setString returns void, so the proxy answers null.
                return null;
            }
            // Returns the wrapper, not the Oracle connection, so statements made from
            // stmt.getConnection() are wrapped too.
            if (name.equals("getConnection") && args == null)
                return JdbcOraWrapperConnection.this;
            Object result;
            try {
                // args is null for methods without parameters, which Method.invoke accepts as no
                // arguments.
                result = method.invoke(stmt, args);
            } catch (InvocationTargetException e) {
                // Rethrows the statement's own exception. Throwing InvocationTargetException from
                // the proxy would reach the caller as an UndeclaredThrowableException instead of
                // the SQLException.
                throw e.getTargetException();
            } finally {
                // In finally, so the CLOBs are freed even when close itself throws. Only the
                // no-argument close triggers this.
                if (name.equals("close") && args == null)
                    JdbcOraWrapperUtil.closeClobs(clobs);
            }
            // Only methods declared to return ResultSet are wrapped. Methods declared to return
            // something else, such as getObject, hand back their result as it is, even when it is
            // a ResultSet.
            if (result instanceof ResultSet && method.getReturnType() == ResultSet.class)
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ResultSet.class },
                        new ResultSetHandler((ResultSet) result, (Statement) proxy));
            return result;
        }
    }

    /**
     * Reads CLOB columns whole for getString.
     */
    private static final class ResultSetHandler implements InvocationHandler {
        /**
         * Static: reading a CLOB needs only the result set, not the connection.
         */
        private final ResultSet rs;
        private final Statement stmt;

        ResultSetHandler(ResultSet rs, Statement stmt) {
            this.rs = rs;
            this.stmt = stmt;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            // Returns the wrapped statement, so closing it through the result set still frees the
            // statement's CLOBs.
            if (name.equals("getStatement") && args == null)
                return stmt;
            if (name.equals("getString") && args.length == 1) {
                // A column label is turned into its index, because the metadata is looked up by
                // index.
                int column = args[0] instanceof Integer ? ((Integer) args[0]).intValue()
                                                        : rs.findColumn((String) args[0]);
                int type = rs.getMetaData().getColumnType(column);
                // Only CLOB and NCLOB columns are read here. getString on any other column type
                // goes to the Oracle result set.
                if (type == Types.CLOB || type == Types.NCLOB)
                    return JdbcOraWrapperUtil.retrieveClob(rs.getClob(column));
            }
            try {
                // Same unwrapping as for statements, so callers see the SQLException itself.
                return method.invoke(rs, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }

    public Statement createStatement() throws SQLException {
        // A plain Statement has no parameters to bind. For it the wrapping only covers
        // getConnection and the result sets.
        return (Statement) wrapStatement(theConnection.createStatement(), Statement.class);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return (Statement) wrapStatement(theConnection.createStatement(resultSetType, resultSetConcurrency),
                Statement.class);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        return (Statement) wrapStatement(
                theConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability),
                Statement.class);
    }

    /**
     * Every PreparedStatement variant is wrapped the same way, so long string parameters become
     * CLOBs whichever overload made the statement.
     */
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return (PreparedStatement) wrapStatement(theConnection.prepareStatement(sql), PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return (PreparedStatement) wrapStatement(theConnection.prepareStatement(sql, autoGeneratedKeys),
                PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return (PreparedStatement) wrapStatement(theConnection.prepareStatement(sql, columnIndexes),
                PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return (PreparedStatement) wrapStatement(theConnection.prepareStatement(sql, columnNames),
                PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return (PreparedStatement) wrapStatement(
                theConnection.prepareStatement(sql, resultSetType, resultSetConcurrency), PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return (PreparedStatement) wrapStatement(
                theConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability),
                PreparedStatement.class);
    }

    /**
     * Typed as CallableStatement, so callers keep its methods. Index-based setString gets the CLOB
     * treatment like a PreparedStatement.
     */
    public CallableStatement prepareCall(String sql) throws SQLException {
        return (CallableStatement) wrapStatement(theConnection.prepareCall(sql), CallableStatement.class);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
            throws SQLException {
        return (CallableStatement) wrapStatement(theConnection.prepareCall(sql, resultSetType, resultSetConcurrency),
                CallableStatement.class);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        return (CallableStatement) wrapStatement(
                theConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability),
                CallableStatement.class);
    }

    /**
     * From here on, every call passes straight to the Oracle connection.
     */
    public String nativeSQL(String sql) throws SQLException {
        return theConnection.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        theConnection.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return theConnection.getAutoCommit();
    }

    public void commit() throws SQLException {
        theConnection.commit();
    }

    public void rollback() throws SQLException {
        theConnection.rollback();
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        theConnection.rollback(savepoint);
    }

    public void close() throws SQLException {
        theConnection.close();
    }

    public boolean isClosed() throws SQLException {
        return theConnection.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return theConnection.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        theConnection.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return theConnection.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        theConnection.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return theConnection.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        theConnection.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return theConnection.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return theConnection.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        theConnection.clearWarnings();
    }

    public Map getTypeMap() throws SQLException {
        return theConnection.getTypeMap();
    }

    public void setTypeMap(Map map) throws SQLException {
        theConnection.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        theConnection.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return theConnection.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        return theConnection.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return theConnection.setSavepoint(name);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        theConnection.releaseSavepoint(savepoint);
    }

    /**
     * A CLOB made here is in no statement's list, so closing a statement never frees it.
     */
    public Clob createClob() throws SQLException {
        return theConnection.createClob();
    }

    public Blob createBlob() throws SQLException {
        return theConnection.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return theConnection.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return theConnection.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException {
        return theConnection.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        theConnection.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        theConnection.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return theConnection.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return theConnection.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return theConnection.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return theConnection.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException {
        theConnection.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return theConnection.getSchema();
    }

    public void abort(Executor executor) throws SQLException {
        theConnection.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        theConnection.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return theConnection.getNetworkTimeout();
    }

    public Object unwrap(Class iface) throws SQLException {
        // Interfaces the wrapper itself implements return the wrapper. Any other interface unwraps
        // to the Oracle connection, whose statements are not wrapped.
        return iface.isInstance(this) ? this : theConnection.unwrap(iface);
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return iface.isInstance(this) || theConnection.isWrapperFor(iface);
    }
}
