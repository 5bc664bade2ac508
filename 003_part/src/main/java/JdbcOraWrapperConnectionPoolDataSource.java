/*
 * Oracle connection-pool data source whose getPooledConnection returns each pooled connection
 * wrapped in JdbcOraWrapperPooledConnection, so callers get the wrapper instead of Oracle's
 * object.
 */
import java.sql.SQLException;

import javax.sql.PooledConnection;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;

public final class JdbcOraWrapperConnectionPoolDataSource extends
        OracleConnectionPoolDataSource {

    public JdbcOraWrapperConnectionPoolDataSource ()
    throws SQLException {
        super();
    }

    public synchronized PooledConnection getPooledConnection ( String user, String password )
    throws SQLException {
        PooledConnection pc = super.getPooledConnection(user,password);
        return new JdbcOraWrapperPooledConnection(pc);
    }

}
