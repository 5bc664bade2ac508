/*
 * PooledConnection decorator around one delegate pooled connection: close and listener
 * registration are forwarded unchanged, while each getConnection call wraps the delegate's logical
 * connection in a new JdbcOraWrapperConnection. Usable instances come only from the
 * package-private constructor, which JdbcOraWrapperConnectionPoolDataSource calls.
 */
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public final class JdbcOraWrapperPooledConnection implements PooledConnection {
     
    private PooledConnection thePooledConnection;

    /**
     * Always throws, so no instance can be built without a delegate.
     */
    protected JdbcOraWrapperPooledConnection() {
        super();
        throw new IllegalStateException();
    }

    JdbcOraWrapperPooledConnection( PooledConnection thePooledConnection ) {
        super();
        this.thePooledConnection = thePooledConnection;
    }
    
    
    
    
    /**
     * @param listener
     * @see javax.sql.PooledConnection#addConnectionEventListener(javax.sql.ConnectionEventListener)
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
        // Listeners are kept by the delegate; this wrapper stores no listener list of its own.
        thePooledConnection.addConnectionEventListener(listener);
    }




    /**
     * @throws java.sql.SQLException
     * @see javax.sql.PooledConnection#close()
     */
    public void close() throws SQLException {
        // Closes the delegate; the wrapper holds no other resources.
        thePooledConnection.close();
    }




    /**
     * @throws java.sql.SQLException
     * @see javax.sql.PooledConnection#getConnection()
     */
    public Connection getConnection() throws SQLException {
        Connection c = thePooledConnection.getConnection();
        // A fresh wrapper is made on every call, so two calls return distinct objects even if the
        // delegate returns the same connection.
        return new JdbcOraWrapperConnection(c);
    }






    /**
     * @param listener
     * @see javax.sql.PooledConnection#removeConnectionEventListener(javax.sql.ConnectionEventListener)
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        thePooledConnection.removeConnectionEventListener(listener);
    }
    
    /**
     * @see javax.sql.PooledConnection#addStatementEventListener(javax.sql.StatementEventListener)
     */
    public void addStatementEventListener(StatementEventListener listener) {
        thePooledConnection.addStatementEventListener(listener);
    }

    /**
     * @see javax.sql.PooledConnection#removeStatementEventListener(javax.sql.StatementEventListener)
     */
    public void removeStatementEventListener(StatementEventListener listener) {
        thePooledConnection.removeStatementEventListener(listener);
    }

}
