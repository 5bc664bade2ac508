/*
 * JDBC driver that claims URLs containing the :oracle_clob: marker, rewrites the marker to
 * :oracle: and hands the work to one shared OracleDriver, wrapping each returned connection in
 * JdbcOraWrapperConnection. Loading the class runs a static block that registers one instance with
 * DriverManager, so a Class.forName call is enough to make the driver usable. Version, compliance,
 * property and logger queries pass straight through to the Oracle driver.
 */
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.driver.OracleDriver;

public class JdbcOraWrapperDriver implements Driver {

    /**
     * Shared by every instance, including the one registered below; it opens the real connections.
     */
    private static final OracleDriver original = new OracleDriver();

    static {
        // Register itself with the driver manager
        try {
            DriverManager.registerDriver(new JdbcOraWrapperDriver());
        } catch (SQLException e) {
            // A static initializer cannot throw SQLException, so a failed registration surfaces as
            // an unchecked error during class initialization.
            throw new RuntimeException(e);
        }
    }

    
    /**
     * @see java.sql.Driver#getMajorVersion()
     */
    public int getMajorVersion() {
        return original.getMajorVersion();
    }

    /**
     * @see java.sql.Driver#getMinorVersion()
     */
    public int getMinorVersion() {
        return original.getMinorVersion();
    }

    /**
     * @see java.sql.Driver#jdbcCompliant()
     */
    public boolean jdbcCompliant() {
        return original.jdbcCompliant();
    }

    /**
     * @see java.sql.Driver#acceptsURL(java.lang.String)
     */
    public boolean acceptsURL(String url) throws SQLException {
        return (url.indexOf(":oracle_clob:")>-1);
    }

    /**
     * @see java.sql.Driver#connect(java.lang.String,
     *      java.util.Properties)
     */
    public Connection connect(String url, Properties info) throws SQLException {
        // Returning null for a URL without the marker lets DriverManager go on to its next driver.
        if (!acceptsURL(url))
            return null;
        // For example jdbc:oracle_clob:thin:@host:1521:orcl becomes
        // jdbc:oracle:thin:@host:1521:orcl before delegation.
        url = url.replaceAll(":oracle_clob:", ":oracle:");
        return new JdbcOraWrapperConnection(original
                .connect(url, info));
    }

    /**
     * @see java.sql.Driver#getPropertyInfo(java.lang.String,
     *      java.util.Properties)
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {
        return original.getPropertyInfo(url, info);
    }

    /**
     * @see oracle.jdbc.driver.OracleDriver#defaultConnection()
     */
    public Connection defaultConnection() throws SQLException {
        return new JdbcOraWrapperConnection(original.defaultConnection());
    }

    /**
     * @see java.sql.Driver#getParentLogger()
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return original.getParentLogger();
    }

}
