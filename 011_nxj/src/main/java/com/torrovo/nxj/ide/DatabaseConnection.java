/*
 * Keeps one named database setting for the IDE. It opens a JDBC connection when one is needed and
 * answers questions about tables, columns, keys and types from the catalog and from the metadata
 * of prepared statements. A custom, XML-backed data source can be used instead. Settings come from
 * a constructor or loadProperties, and credentials are kept in IDEPreferences as a single
 * user/password string. connect loads the driver through a class loader cached for each jar, then
 * logs in on a helper thread. Column details mined by mineColumnMetaData are cached per table for
 * the getColumn* lookups until close clears them. The JBoss helpers copy the same settings into a
 * server data source.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.compiler.CompileTimeColumnMetaData;
import com.torrovo.nxj.compiler.CompileTimeDatabaseConnection;
import com.torrovo.nxj.compiler.DatabaseTypeMapper;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.ide.make.JDBCLoginDialog;
import com.torrovo.nxj.ide.make.NXJMake;
import com.torrovo.nxj.jaslayer.JASLayerNotFoundException;
import com.torrovo.nxj.jaslayer.jboss.JBossDataSourceHandler;
import com.torrovo.nxj.jaslayer.jboss.JBossSansConfig;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.xml.sax.HandlerBase;

/**
 * DatabaseConnection contains methods for managing a connection to a database
 * It can get tables and column information from a database
 */
public class DatabaseConnection extends HandlerBase implements
        CompileTimeDatabaseConnection, Runnable {
    /**
     * Key under which IDEPreferences stores this connection's credentials, and the name shown in
     * login prompts and error messages.
     */
    public String name;

    /**
     * Class name of the JDBC driver that connect loads. Its prefix also chooses how isLoginFailure
     * reads errors, how getTables reads schemas and whether table names are split into catalog and
     * schema.
     */
    public String driverName;

    /**
     * The value "Custom Data Source" sends every lookup to the XML-backed DataSource instead of
     * JDBC. The value "MSSql" makes the constructors and loadProperties replace older jar paths
     * with NEW_MSSQL_ARCHIVE.
     */
    public String type;

    /**
     * Usually held in logical form with a $UNIFY_HOME or $UNIFY_WORK prefix and expanded only when
     * the driver is loaded. Null or empty means the driver class comes from the project class
     * loader.
     */
    public String jarName;

    /**
     * Kept in step with user_password: it is the part before the first delimiter.
     */
    public String user = "";

    /**
     * Kept in step with user_password: it is the part after the first delimiter, or empty when
     * there is no delimiter.
     */
    public String password = "";

    public String path = "";

    public String datasource;

    /**
     * Stored with its path tokens already expanded. For custom data sources, the text after
     * "custom:" names the XML file under the project's Classes folder.
     */
    public String url;

    public boolean isDefault;

    /**
     * Null until a login succeeds. It is assigned on the connector thread by run and reset to null
     * by close and by displayError.
     */
    private Connection connection;

    /**
     * Combined "user/password" string that is split at the first delimiter. A user name therefore
     * cannot contain '/', but a password can.
     */
    private String user_password;

    /**
     * Once true, connect skips the JDBC branch entirely. close, displayError,
     * displayLoginAndValidate and the getters that retry clear it again.
     */
    public boolean connectionFailed;

    /**
     * Exception rethrown by a failed non-interactive connect. getColumnMetaDataIterator rethrows
     * it again when a later attempt ends in failure without throwing.
     */
    private SQLException connectFailedReason;

    /**
     * Set by displayError and reported through hadError(). It is cleared again when the user
     * chooses to reconnect.
     */
    private boolean hadError;

    /**
     * Metadata of the current connection. Null means no usable connection, and most lookups then
     * return empty arrays, 0 or defaults.
     */
    private DatabaseMetaData metadata;

    /**
     * Maps a table name, exactly as passed to mineColumnMetaData, to a map from column name to
     * ColumnMetaData. The getColumnSize-style lookups read only this cache, so a table that has
     * not been mined yet gives their defaults.
     */
    private HashMap tableToColumnMetaData = new HashMap();

    /**
     * Driver instance that run uses to open the connection. It is set by connect or by
     * displayLoginAndValidate.
     */
    private Driver driver;

    /**
     * Loaded from the XML file named by url. It stays non-null after a failed load, as an empty
     * DataSource, until the file changes.
     */
    private DataSource customDataSource;

    /**
     * Modification time of the XML file when it was last loaded. A newer time on disk makes
     * connect reload it.
     */
    private long customDataSourceTime;

    /**
     * Sorted list of table names built by getTables. Callers always receive copies, so the cache
     * cannot be changed from outside. close drops it.
     */
    private String[] cachedTablelist;

    /**
     * Shared by all instances and keyed by expanded jar path, so each driver jar is opened by one
     * URLClassLoader per JVM and its classes are reused across connections.
     */
    private static HashMap classLoaders = new HashMap();

    // used in the thread that connects to database
    private SQLException connectionException;

    /**
     * Login properties passed to run through this field, because Runnable.run takes no arguments.
     */
    private Properties connectionProperties;

    /**
     * Maps a driver name reported by the metadata to an array of required major version, required
     * minor version and the version text used in the mismatch message.
     */
    private static final HashMap driverVersionMap;

    // we must have the minimum version of
    // 2.1A of the unify DBIntegrator
    // required for proper parameter binding.
    // Known version is 2.10101.
    static {
        driverVersionMap = new HashMap();
        // connect compares the major version first and checks the minor version only when the
        // majors are equal.
        driverVersionMap.put("DBIntegrator JDBC Driver", new Object[] {
                new Integer(2), new Integer(10101), "2.1A" });
    }

    /**
     * Schema names that getTables skips when it enumerates schemas, which it does only for the
     * driver prefix that sets isOracle there.
     */
    private static final HashSet oraSchemaFilter = new HashSet();

    static {
        oraSchemaFilter.add("SYS");
        oraSchemaFilter.add("SYSTEM");
        oraSchemaFilter.add("MDSYS");
        oraSchemaFilter.add("CTXSYS");
        oraSchemaFilter.add("ODM");
        oraSchemaFilter.add("OLAPSYS");
        oraSchemaFilter.add("ORDPLUSINS");
        oraSchemaFilter.add("ORDSYS");
        oraSchemaFilter.add("WKSYS");
        oraSchemaFilter.add("WMSYS");
        oraSchemaFilter.add("XDB");
        oraSchemaFilter.add("DMSYS");
        oraSchemaFilter.add("EXFSYS");
        oraSchemaFilter.add("PUBLIC");
    }

    /**
     * Decides whether getLogicalJarName compares paths without regard to case.
     */
    private static boolean isWindows;

    /**
     * Separator between user and password in user_password. Only its first occurrence counts when
     * the string is split.
     */
    public static final String PASSWORD_DELIMITER = "/";

    /**
     * Fixed display width given to columns that map to the NXJ date type.
     */
    private static final int DATE_WIDTH = 10;

    /**
     * Fixed display width given to columns that map to the NXJ datetime type.
     */
    private static final int DATETIME_WIDTH = 25;

    private static final String AUTHORIZATION_ERROR = "28000";

    /**
     * Token in jar paths and URLs that is replaced by the unify.home system property.
     */
    private static final String UNIFY_HOME = "$UNIFY_HOME";

    /**
     * Token replaced by the unify.work system property. getLogicalJarName tests for it before
     * UNIFY_HOME.
     */
    private static final String UNIFY_WORK = "$UNIFY_WORK";

    // variables used by NXJMake
    private NXJMake nxjMake = null;

    // private variables for handling jar and jdbc driver files
    private static final String OLD_ORACLE_ARCHIVE = "$UNIFY_HOME/lib/jdbcDrivers/classes12.jar";

    /**
     * Replacement that getExpandedJarName uses whenever the stored jar equals OLD_ORACLE_ARCHIVE,
     * compared with forward slashes.
     */
    private static final String NEW_ORACLE_ARCHIVE = "$UNIFY_HOME/lib/jdbcDrivers/ojdbc14.jar";

    public boolean isFromMaster = false;

    /**
     * Any stored jar path starting with this prefix, after backslashes become slashes, is replaced
     * by NEW_MSSQL_ARCHIVE for "MSSql" connections.
     */
    private static final String MSSQL_ARCHIVE_PREFIX = "$UNIFY_HOME/lib/jdbcDrivers/jtds";

    private static final String NEW_MSSQL_ARCHIVE = "$UNIFY_HOME/lib/jdbcDrivers/jtds-1.1.jar";

    static {
        // Read once when the class loads, from the os.name system property.
        isWindows = System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * Constructor taking the user and password explicitly
     */
    DatabaseConnection(String name, String path, String type, String jar,
            String user, String password, String driverName, String url,
            String datasource, boolean isDefault) {
        // This constructor saves the given credentials to IDEPreferences straight away, so it
        // overwrites whatever was stored under this name.
        this.name = name;
        this.path = path;
        this.type = type;
        // The jar is turned into logical form so saved settings stay portable. For example, with
        // unify.home "/opt/u", the jar "/opt/u/lib/d.jar" becomes "$UNIFY_HOME/lib/d.jar".
        jarName = getLogicalJarName(jar);
        this.user = user;
        this.password = password;
        user_password = user + "/" + password;
        this.driverName = driverName;
        // The url is expanded once here, so getProperties later saves the absolute form rather
        // than the token.
        this.url = getExpandedURL(url);
        this.datasource = datasource;
        this.isDefault = isDefault;
        // Microsoft SQL-Server connections should use v1.1 of the jtds
        // driver. Ignore any preference stored in the properties file
        if (!type.equals("MSSql")
                || !jarName.replace('\\', '/').startsWith(MSSQL_ARCHIVE_PREFIX))
            ;
        else
            jarName = NEW_MSSQL_ARCHIVE;
        // Also flushes the preferences to storage, so building a connection has a lasting effect.
        IDEPreferences.setUserAndPassword(this.name, user_password);
        IDEPreferences.store();
    }

    /**
     * Constructor taking the connection settings from properties
     */
    DatabaseConnection(String name, String path, Properties p) {
        // The jar is expanded here and then turned back into logical form by the main constructor,
        // so an absolute path and a token path end up stored the same way. The password is
        // decrypted from the properties, and the connection is never marked default.
        this(name, path, p.getProperty("type"), getExpandedJarName(p
                .getProperty("jar")), p.getProperty("user"),
                IDEPreferences.decrypt(p.getProperty("password")), p
                        .getProperty("driver"), p.getProperty("url"), p
                        .getProperty("datasource"), false);
    }

    /**
     * A distinct subclass, so isLoginFailure can tell a timeout from a driver's login rejection
     * and return false for it.
     */
    private class ConnectionTimedOutException extends SQLException {
        ConnectionTimedOutException() {
            super(IDEMsg.getMessage("ConnectionTimeout"));
        }
    }

    /**
     * Opens the connection on a helper thread so the caller waits at most 30 seconds. Results come
     * back only through the connection and connectionException fields.
     */
    private void connectInBackgroundThread(Properties connectionProperties)
            throws SQLException {
        // The thread runs this object's run method, which reads driver and connectionProperties.
        // Both must be set before start.
        Thread connectorThread = new Thread(this);
        // Both result fields are cleared first, so a result left over from an earlier attempt
        // cannot pass as this attempt's outcome.
        connection = null;
        connectionException = null;
        this.connectionProperties = connectionProperties;
        connectorThread.start();
        try {
            // After the wait the helper thread may still be running. If it connects later, it
            // still assigns the connection field even though this method has already thrown the
            // timeout.
            connectorThread.join(30 * 1000);
        } catch (InterruptedException ie) {
            // An interrupt simply ends the wait, and the result fields are checked as they stand.
            ;
        }
        // A driver exception takes priority. A null connection with no exception is reported as a
        // timeout.
        if (connectionException != null)
            throw connectionException;
        else if (connection == null)
            // can be null if we couldn't log in the first time
            throw new ConnectionTimedOutException();
    }

    /**
     * Constructor taking the user and password from the stored preferences
     */
    DatabaseConnection(String name, String path, String type, String jar,
            String driverName, String url, String datasource, boolean isDefault) {
        // This constructor reads credentials from IDEPreferences instead of taking them, and does
        // not write anything back.
        this.name = name;
        this.path = path;
        this.type = type;
        jarName = getLogicalJarName(jar);
        this.driverName = driverName;
        this.url = getExpandedURL(url);
        this.datasource = datasource;
        this.isDefault = isDefault;
        // Null when nothing was stored under this name. user and password then keep their ""
        // defaults.
        user_password = IDEPreferences.getUserAndPassword(name);
        // Microsoft SQL-Server connections should use v1.1 of the jtds
        // driver. Ignore any preference stored in the properties file
        if (!type.equals("MSSql")
                || !jarName.replace('\\', '/').startsWith(MSSQL_ARCHIVE_PREFIX))
            ;
        else
            jarName = NEW_MSSQL_ARCHIVE;
        // Split at the first delimiter. For example, "u1/pw" gives user "u1" and password "pw",
        // "u1" gives user "u1" and password "", and "a/b/c" gives user "a" and password "b/c".
        if (user_password != null) {
            // there should only be one /
            int delimiter = user_password.indexOf(PASSWORD_DELIMITER);
            if (delimiter == -1) {
                // there is no password
                user = user_password;
                password = "";
            } else {
                user = user_password.substring(0, delimiter);
                password = user_password.substring(delimiter + 1);
            }
        }
    }

    /**
     * Writes the current combined credentials under this connection's name and flushes the
     * preferences.
     */
    public void saveUser_Password() {
        IDEPreferences.setUserAndPassword(name, user_password);
        IDEPreferences.store();
    }

    /**
     * The parameter holds the combined "user/password" string and is split the same way as in the
     * constructor. null clears user_password but leaves user and password as they were. Nothing is
     * persisted here.
     */
    public void setUser_Password(String password) {
        user_password = password;
        if (user_password != null) {
            // there should only be one /
            int delimiter = user_password.indexOf(PASSWORD_DELIMITER);
            if (delimiter == -1) {
                // there is no password
                user = user_password;
                this.password = "";
            } else {
                user = user_password.substring(0, delimiter);
                this.password = user_password.substring(delimiter + 1);
            }
        }
    }

    public void run() {
        // This method is used to create a connection in a thread. It contains a
        // side effect - it assigns thread local, and class local variables,
        // and thus will not be thread safe if multiple threads attempt to
        // connect...
        try {
            // The URL is expanded again, and the result or exception is handed back through fields
            // that connectInBackgroundThread reads after join.
            connection = driver.connect(getExpandedURL(url), connectionProperties);
        } catch (SQLException e) {
            connectionException = e;
        }
    }

    /**
     * saveProperties
     * 
     * @param string
     *            String
     * @throws IOException
     */
    public void saveProperties(String string) throws IOException {

        // Stores the snapshot from getProperties, with the password already encrypted, through
        // UProperties.store.
        getProperties().store(string, true);
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Never tries to connect. It returns true only for an open, non-failed connection whose
     * metadata says mixed-case identifiers are not stored, and any SQLException gives false.
     */
    public boolean isCaseInsensative() {
        try {
            return connection != null && !connectionFailed
                    && !connection.isClosed()
                    && !connection.getMetaData().storesMixedCaseIdentifiers();
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * getName
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Closes the JDBC connection only if it is open and not marked failed. Close errors are logged
     * and the reset below still runs.
     */
    public void close() {
        try {
            if (connection != null && !connectionFailed
                    && !connection.isClosed())
                connection.close();
        } catch (SQLException e) {
            UDebug.log(e);
        }
        // This reset also clears connectionFailed and drops the metadata, the table list and all
        // mined column data, so the next connect starts fresh.
        connection = null;
        connectionFailed = false;
        metadata = null;
        cachedTablelist = null;
        tableToColumnMetaData.clear();
    }

    /**
     * Does nothing when there is no open connection. Commit errors are logged, not thrown.
     */
    public void commit() {
        try {
            if (connection != null && !connectionFailed
                    && !connection.isClosed())
                connection.commit();
        } catch (SQLException e) {
            UDebug.log(e);
        }
    }

    /**
     * Setting a make object changes where connect and displayLogin get login details from.
     */
    public void setMake(NXJMake theMake) {
        nxjMake = theMake;
    }

    public NXJMake getMake() {
        return nxjMake;
    }

    /**
     * Make a connection to the database (if we don't already have one)
     */
    public void connect(boolean interactive) throws SQLException {
        // A custom data source never touches JDBC. For example, url "custom:Orders" reads
        // sourceDir + "/Classes/Orders.xml", and the file is reloaded when it is deleted or has a
        // newer time than the last load.
        if (type.equals("Custom Data Source")) {
            String xmlFile = Project.currentProject.getSourceDir()
                    + "/Classes/" + url.substring("custom:".length()) + ".xml";
            File f = new File(xmlFile);
            // File.lastModified returns 0 for a missing file, so a missing file records time 0.
            long lastModified = f.lastModified();
            if (customDataSource != null
                    && (!f.exists() || lastModified > customDataSourceTime))
                customDataSource = null;
            if (customDataSource == null) {
                // The time is recorded before loading, so a failed load is not retried until the
                // file changes again.
                customDataSourceTime = lastModified;
                try {
                    customDataSource = new DataSource(xmlFile);
                } catch (Exception ex) {
                    UDebug.log(ex);
                    String msg = IDEMsg.getMessage("ErrorLoadingProperties",
                            new String[] { url });
                    IDE.theFrame.displayError(msg);
                    // An empty DataSource stands in after a load error, so the later getters still
                    // have an object to call.
                    customDataSource = new DataSource();
                }
            }
        } else if (connection == null && !connectionFailed) {
            // The JDBC branch runs only when there is no connection and no recorded failure. p
            // carries the login properties for the driver.
            Properties p = new Properties();
            try {
                Class drvrClass = null;
                // Without a jar, the driver class must be visible to the project's class loader.
                if (jarName == null || jarName.length() == 0)
                    drvrClass = Project.currentProject.classLoader
                            .loadClass(driverName);
                else {
                    String expandedJarName = getExpandedJarName();
                    ClassLoader classLoader = (ClassLoader) classLoaders
                            .get(expandedJarName);
                    if (classLoader == null) {
                        int slashIndex;
                        URL[] jarURLs;
                        // Some driver jars need companion jars from the same directory. slashIndex
                        // is where the matched file name starts, so substring(0, slashIndex) is
                        // the directory with its trailing separator, and the companion names are
                        // appended to it.
                        if ((slashIndex = expandedJarName
                                .lastIndexOf("mssqlserver.jar")) > -1) {
                            // fix for SQL-Server driver
                            jarURLs = new URL[3];
                            jarURLs[0] = new URL("jar:file:"
                                    + expandedJarName + "!/");
                            jarURLs[1] = new URL("jar:file:"
                                    + expandedJarName.substring(0, slashIndex)
                                    + "msbase.jar" + "!/");
                            jarURLs[2] = new URL("jar:file:"
                                    + expandedJarName.substring(0, slashIndex)
                                    + "msutil.jar" + "!/");
                        } else if ((slashIndex = expandedJarName
                                .lastIndexOf("db2jcc.jar")) > -1) {
                            // the DB2 driver also needs its license jar
                            jarURLs = new URL[2];
                            jarURLs[0] = new URL("jar:file:"
                                    + expandedJarName + "!/");
                            jarURLs[1] = new URL("jar:file:"
                                    + expandedJarName.substring(0, slashIndex)
                                    + "db2jcc_license_cu.jar" + "!/");
                        } else {
                            jarURLs = new URL[1];
                            jarURLs[0] = new URL("jar:file:"
                                    + expandedJarName + "!/");
                        }
                        // Built with the default parent, so classes the application already loads
                        // are found before the jar contents.
                        classLoader = new URLClassLoader(jarURLs);
                        // Cached under the expanded path, so a change in unify.home gives a
                        // different key and a new loader.
                        classLoaders.put(expandedJarName, classLoader);
                    }
                    drvrClass = classLoader.loadClass(driverName);
                }
                // Needs a public no-argument constructor. Failures land in the outer catch, which
                // gives load and instantiation problems their own messages.
                driver = (Driver) drvrClass.newInstance();
                try {
                    // pass the stored user and password, if any
                    if (user_password != null) {
                        // Stored credentials are sent only when they contain the delimiter. A bare
                        // user name sends no user or password at all.
                        int delimiter = user_password
                                .indexOf(PASSWORD_DELIMITER);
                        if (delimiter != -1) {
                            String tempUser = user_password.substring(0,
                                    delimiter);
                            String tempPassword = user_password
                                    .substring(delimiter + 1);
                            p.put("user", tempUser);
                            p.put("password", tempPassword);
                        }
                    }
                    // A login failure prompts only when the call is interactive or a make object
                    // is present. The prompt loop then sets connection itself. Any other
                    // SQLException reaches the outer handler.
                    connectInBackgroundThread(p);
                } catch (SQLException sde) {
                    // prompt for a login only on a login failure, and only
                    // if we are interactive or running under make
                    if ((interactive || nxjMake != null) && isLoginFailure(sde))
                        displayLoginAndValidate(false, interactive);
                    else
                        throw sde;
                } catch (Exception e) {
                    // Exceptions other than SQLException are wrapped, so the outer handler sees
                    // them as SQLException and keeps only their message.
                    throw new SQLException(e.getMessage());
                }
                if (connection != null) // can be null if we couldn't log in
                                        // the first time
                {
                    // The metadata is obtained only after a successful login. Many lookups treat a
                    // null here as "not connected".
                    metadata = connection.getMetaData();

                    // check driver version for proper parameter binding
                    Object[] driverVersionInfo = (Object[]) driverVersionMap
                            .get(metadata.getDriverName());
                    // Checked only for driver names listed in driverVersionMap. With a required
                    // version of 2.10101, a driver at 2.10100 fails, while 2.10101 and 3.0 pass.
                    if (driverVersionInfo != null) {
                        int driverMajorVersion = metadata
                                .getDriverMajorVersion();
                        int driverMinorVersion = metadata
                                .getDriverMinorVersion();

                        int requiredMajorVersion = ((Integer) driverVersionInfo[0])
                                .intValue();
                        int requiredMinorVersion = ((Integer) driverVersionInfo[1])
                                .intValue();

                        if (driverMajorVersion < requiredMajorVersion
                                || driverMajorVersion == requiredMajorVersion
                                && driverMinorVersion < requiredMinorVersion) {
                            String msg = IDEMsg.getMessage(
                                    "JDBCDriverVersionMismatch",
                                    new Object[] {
                                            metadata.getDriverName(),
                                            driverName,
                                            metadata.getDriverVersion(),
                                            driverVersionInfo[2] });
                            // A plain Exception, so the outer Throwable handler turns it into a
                            // failure whose message is the mismatch text.
                            throw new Exception(msg);
                        }
                    }
                }
            } catch (Throwable e) {
                // Long driver messages are wrapped by formatMessage. Class-loading and
                // instantiation errors get fixed messages naming the driver, and an empty message
                // becomes the generic unknown-error text.
                String msg = e.getMessage() == null ? "" : formatMessage(e
                        .getMessage());
                if (e instanceof ClassNotFoundException
                        || e instanceof NoClassDefFoundError)
                    msg = IDEMsg.getMessage("JDBC_LOAD_ERROR",
                            new Object[] { driverName });
                else if (e instanceof InstantiationException)
                    msg = IDEMsg.getMessage("JDBC_INSTANCE_ERROR");
                else if (msg.length() == 0)
                    msg = IDEMsg.getMessage("JDBC_UNKNOWN_ERROR");
                // Recording the failure stops later connect calls from retrying until something
                // clears the flag.
                connectionFailed = true;
                if (connection != null)
                    connection.close();
                // Non-interactive callers get an exception. Interactive callers only see an error
                // dialog and must check connectionFailed or metadata themselves.
                if (!interactive) {
                    if (e instanceof SQLException)
                        connectFailedReason = (SQLException) e;
                    else
                        connectFailedReason = new SQLException(msg);
                    throw connectFailedReason;
                } else
                    IDE.theFrame
                            .displayError(IDEMsg.getMessage(
                                    "JDBC_CONNECTION_ERROR", new Object[] {
                                            name, msg }), e);
            }
        }
    }

    /**
     * Asks whether to reconnect. On yes it clears the connection and both error flags, retries
     * interactively and returns true only if that attempt did not fail. On no, hadError stays set.
     */
    private boolean displayError(String reason, Throwable e) {
        hadError = true; // so we know not to throw exception
        int choice = JOptionPane
                .showConfirmDialog(IDE.theFrame, IDEMsg.getMessage(
                        "DatabaseReconnect", new Object[] { reason }), IDEMsg
                        .getMessage("DatabaseErrorTitle"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE, null);
        if (choice == JOptionPane.YES_OPTION) {
            connection = null;
            connectionFailed = false;
            hadError = false;
            try {
                connect(true);
            } catch (SQLException ex) {
            }
            return !connectionFailed;
        }
        return false;
    }

    /**
     * Returns {user, password}, or null when the prompt is cancelled. The first connection, or
     * running without make, uses a dialog seeded from stored credentials. Otherwise NXJMake asks
     * for the login.
     */
    private String[] displayLogin(boolean initialConnection) {
        String[] result;
        if (initialConnection || nxjMake == null) {
            JDBCLoginDialog dlg = new JDBCLoginDialog(IDEMsg.getMessage(
                    "LOGIN_DATABASE_TEXT", new Object[] { name }));
            dlg.pack();
            // there should only be one /
            // seed the dialog with what may be defaulted for this connection
            String tempUser = "";
            String tempPassword = "";
            // The dialog is seeded only when the stored string contains the delimiter. A bare user
            // name leaves both fields empty.
            if (user_password != null) {
                int delimiter = user_password.indexOf(PASSWORD_DELIMITER);
                if (delimiter != -1) {
                    tempUser = user_password.substring(0, delimiter);
                    tempPassword = user_password.substring(delimiter + 1);
                }
            }
            dlg.userTextField.setText(tempUser);
            dlg.passwordField.setText(tempPassword);
            dlg.setVisible(true);
            if (dlg.isCanceled)
                return null;
            // The password is read as a char array, as the Swing password field provides it.
            char[] pass = dlg.passwordField.getPassword();
            result = new String[] { dlg.userTextField.getText(),
                    new String(pass) };
        } else {
            nxjMake.setLoginDialogTitle(name);
            nxjMake.setLoginText(IDEMsg.getMessage("LOGIN_DATABASE_TEXT",
                    new Object[] { name }));
            if (!nxjMake.getLoginFromUser())
                return null;
            result = new String[] { nxjMake.getUser(), nxjMake.getPass() };
        }
        return result;
    }

    /**
     * Prompts again and again until a login succeeds or the user cancels, then persists whatever
     * credentials are current.
     */
    void displayLoginAndValidate(boolean tryAgain, boolean initialConnection) {
        // first see if the class is loaded for this connection
        if (driver == null)
            try {
                // Loads the driver through the project class loader, not the per-jar loaders, and
                // only when no driver instance exists yet.
                Class drvrClass = Project.currentProject.classLoader
                        .loadClass(driverName);
                driver = (Driver) drvrClass.newInstance();
            } catch (Throwable e) {
                IDE.theFrame.displayError(IDEMsg.getMessage("JDBC_LOAD_ERROR",
                        new Object[] { driverName }));
                return;
            }

        String tempUser = "";
        String tempPassword = "";

        // The labelled loop ends only by a break, on success or on cancel.
        displayLoginLoop: do {
            String[] userAndPassword = displayLogin(initialConnection);
            // A null result means cancel: the connection is marked failed and the loop ends
            // without changing the stored credentials.
            if (userAndPassword == null) {
                // they hit the cancel button rather
                // than trying to login
                connectionFailed = true;
                break displayLoginLoop;
            } else {
                tempUser = userAndPassword[0];
                tempPassword = userAndPassword[1];
            }
            try {
                Properties p = new Properties();
                p.put("user", tempUser);
                p.put("password", tempPassword);
                // Throws on rejection or timeout, which skips the credential update and leads to
                // another prompt.
                connectInBackgroundThread(p);

                // Only credentials that opened a connection are kept. They are split into user and
                // password the same way as in setUser_Password.
                user_password = tempUser + PASSWORD_DELIMITER + tempPassword;
                if (user_password != null) {
                    // there should only be one /
                    int delimiter = user_password.indexOf(PASSWORD_DELIMITER);
                    if (delimiter == -1) {
                        // there is no password
                        user = user_password;
                        password = "";
                    } else {
                        user = user_password.substring(0, delimiter);
                        password = user_password.substring(delimiter + 1);
                    }
                }
                connectionFailed = false;
                // With tryAgain, the new connection is closed at once, leaving only the validated
                // credentials for the next connect.
                if (tryAgain)
                    close();
                break displayLoginLoop;
            } catch (Exception ex) {
                // Under make, the next prompt shows the bad-user message.
                if (!initialConnection && nxjMake != null)
                    nxjMake.loginPrompt = IDEMsg.getMessage("BadUser");
            }
            // if we got here, then we didn't call break. Let's loop again to
            // get a new password and user
        } while (true);
        // Persisted even after a cancel. The value is then whatever was held before the prompt.
        if (user_password != null) {
            IDEPreferences.setUserAndPassword(name, user_password);
            IDEPreferences.store();
        }
    }

    /*
     * Return an array of columns for the table name passed See a more capable
     * getColumnMetaDataIterator () below.
     */
    public String[] getColumns(String tableName) {
        // Connection errors are swallowed. The checks below detect a missing connection through
        // connection and metadata instead.
        try {
            connect(true);
        } catch (SQLException ex) {
        }
        if (customDataSource != null)
            return customDataSource.getColumns(tableName);

        // No connection, or a failed one, gives an empty array rather than an error.
        if (connection == null || metadata == null)
            return new String[0];

        // An empty table name gives no columns without querying.
        if (tableName.length() == 0 || metadata == null)
            return new String[0];
        List columnList = null;
        try {
            // Mines the table on every call, which also refreshes its entry in
            // tableToColumnMetaData for the lookups that follow.
            columnList = mineColumnMetaData(tableName);
        } catch (Exception ex) {
            // Mining errors are logged and shown in the IDE, and the caller gets an empty array.
            UDebug.log(ex);
            String msg = IDEMsg.getMessage("ColumnInfoError", new Object[] {
                    tableName, ex.getMessage() });
            IDE.theFrame.displayError(msg);
            return new String[0];
        }
        int columnCount = columnList.size();
        String[] columns = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            ColumnMetaData columnMetaData = (ColumnMetaData) columnList.get(i);
            columns[i] = columnMetaData.getName();
        }
        return columns;
    }

    /*
     * Return an array of columns for the table name passed, optionally
     * leaving out binary and text columns.
     */
    public String[] getColumns(String tableName, boolean filterBLOBs) {
        // The unfiltered call also fills the column cache that getColumnType reads in the loop
        // below.
        String[] tmp = getColumns(tableName);
        if (filterBLOBs) {
            ArrayList filteredColumns = new ArrayList();
            for (int ii = 0; ii < tmp.length; ii++) {
                // Each call also runs connect(true), which does nothing once a connection exists.
                String columnType = getColumnType(tableName, tmp[ii]);
                // A null type means the column is missing from the cache. Such columns are
                // dropped, together with those whose NXJ type name is "binary" or "text", ignoring
                // case.
                if (columnType != null) // columns of unknown type are left out
                {
                    if (!(columnType.equalsIgnoreCase("binary") || columnType
                            .equalsIgnoreCase("text"))) {
                        filteredColumns.add(tmp[ii]);
                    }
                }
            }
            tmp = (String[]) filteredColumns.toArray(new String[filteredColumns
                    .size()]);
        }
        return tmp;
    }

    /**
     * 
     * Return an interator over the meta data of the columns for table.
     * 
     * @param tableName
     * @throws SQLException
     */
    public Iterator getColumnMetaDataIterator(String tableName)
            throws SQLException {

        // clear failed connect flag so it can retry
        if (connectionFailed)
            connectionFailed = false;

        // A non-interactive connect throws connectFailedReason on an ordinary failure. This line
        // returns with connectionFailed set only when a make login prompt was cancelled.
        connect(false);
        if (connectionFailed) {
            // connectFailedReason may be left over from an earlier attempt. When there is none,
            // the caller gets an empty iterator instead of an exception.
            close();
            if (connectFailedReason != null)
                throw connectFailedReason;
            else
                return new ArrayList().iterator();
        }

        if (customDataSource != null) {
            return customDataSource.getColumnMetaDataIterator(tableName);
        }

        // Unlike the getColumn* lookups, this always queries the database again and refreshes the
        // cache.
        List columnList = mineColumnMetaData(tableName);
        return columnList.iterator();

    }

    /**
     * Load properties from the given file
     * 
     * @param fullFileName
     *            String
     */
    public void loadProperties(String fullFileName) throws IOException {
        // Replaces the settings from a properties file. Unlike the constructors, it keeps the jar
        // exactly as written and does not turn it into logical form.
        File file = new File(fullFileName);

        FileInputStream fileReader = null;
        try {
            Properties p = new Properties();
            fileReader = new FileInputStream(file);
            p.load(fileReader);
            type = p.getProperty("type");
            jarName = p.getProperty("jar");
            user = p.getProperty("user");
            // The file holds the password encrypted, as getProperties writes it.
            password = IDEPreferences.decrypt(p.getProperty("password"));
            driverName = p.getProperty("driver");
            url = getExpandedURL(p.getProperty("url"));
            datasource = p.getProperty("datasource");
            // Microsoft SQL-Server connections should use v1.1 of the jtds
            // driver. Ignore any preference stored in the properties file
            if (!type.equals("MSSql")
                    || !jarName.replace('\\', '/').startsWith(
                            MSSQL_ARCHIVE_PREFIX))
                ;
            else
                jarName = NEW_MSSQL_ARCHIVE;
            // Always contains the delimiter here, so the login later sends both user and password.
            user_password = user + DatabaseConnection.PASSWORD_DELIMITER
                    + password;
            IDEPreferences.setUserAndPassword(name, user_password);
            IDEPreferences.store();
        } finally {
            // Errors while closing the file, including a stream that was never opened, are ignored
            // so they do not replace an exception already thrown.
            try {
                fileReader.close();
            } catch (Throwable t) {
            }

        }
    }

    // Get a array of ColumnMetaData objects for a tablename
    private List mineColumnMetaData(String tableName) throws SQLException {
        // Foreign-key data is built first so each column can be given its child tables. Exceptions
        // from it reach the caller.
        HashMap exportedKeyColumnMap = buildForeignKeyInfo(tableName);
        PreparedStatement query = null;

        try {
            ResultSetMetaData selectStarMetaData = null;
            ArrayList columnList = new ArrayList();

            try {
                boolean prototypeExecuteSucceeded = true;
                // The table name is placed into the SQL unchanged, so any qualification or quoting
                // must already be part of it.
                String prefix = "select * from " + tableName;
                try {
                    // The always-false condition lets drivers describe the columns without
                    // returning any rows. If preparing it fails, the plain select is used and the
                    // flag stops it from being executed.
                    query = connection.prepareStatement(prefix + " where 0 = 1");
                } catch (Throwable t) {
                    query = connection.prepareStatement(prefix);
                    prototypeExecuteSucceeded = false;
                }

                try {
                    // Many drivers can describe a prepared statement without running it. Errors
                    // just leave the metadata null for the fallbacks below.
                    selectStarMetaData = query.getMetaData();
                } catch (Throwable t) {
                }

                if (selectStarMetaData == null && prototypeExecuteSucceeded) {
                    try {
                        // With the always-false condition the result is empty, but its metadata
                        // still describes the columns. The one-row cap is a safeguard.
                        query.setMaxRows(1);
                        ResultSet rs = query.executeQuery();
                        selectStarMetaData = rs.getMetaData();
                        rs.close();
                    } catch (Throwable t) {
                        selectStarMetaData = null;
                    }

                    // still nothing: fall back to the meta data of the
                    // plain select statement
                    if (selectStarMetaData == null) {
                        // The earlier statement is closed before being replaced, because the
                        // finally block closes only the last one.
                        query.close();
                        query = connection.prepareStatement(prefix);
                        selectStarMetaData = query.getMetaData();
                    }
                }
            } catch (Throwable t) {
                // Any failure here leaves the metadata null, which sends the work to the catalog
                // path.
                Trace.trace((short) 28, 2,
                        "DatabaseConnection.mineColumnMetaData: handling post-exec selectStarMetaData ex",
                        t);
                selectStarMetaData = null;
            }

            if (selectStarMetaData != null)
                // build list from meta data of executing prototype select
                columnList = buildMetaDataListFromResultSetMetaData(
                        selectStarMetaData, columnList, exportedKeyColumnMap,
                        tableName);
            else
                try {
                    // couldn't get much from select statememt meta data. Try
                    // getting it from the
                    // catagory information.
                    buildMetaDataListFromCatalog(tableName, columnList);
                } catch (Throwable t) {
                    // Catalog errors are only traced, so the table can end up with an empty column
                    // list.
                    Trace.trace((short) 28, 2,
                            "DatabaseConnection.mineColumnMetaData: handling catalog meta data ex",
                            t);
                }

            // Keyed by the column name exactly as the driver reported it. A repeated name keeps
            // its last entry.
            HashMap columnMap = new HashMap();
            for (Iterator iter = columnList.iterator(); iter.hasNext();) {
                ColumnMetaData metaData = (ColumnMetaData) iter.next();

                columnMap.put(metaData.getName(), metaData);
            }

            // Replaces any earlier entry for this table name. Later lookups must use the same
            // string, qualification included.
            tableToColumnMetaData.put(tableName, columnMap);
            return columnList;

        } finally {
            // query is null only if the first prepare threw before anything was assigned.
            if (query != null)
                try {
                    query.close();
                } catch (SQLException ex) {
                    // ignore
                    Trace
                            .trace(
                                    (short) 28,
                                    2,
                                    "DatabaseConnection.mineColumnMetaData: ignoring ex closing select-star stmt",
                                    ex);
                }
        }
    }

    /**
     * Splits a dotted name unless isMetaMatrix holds. For example, "c.s.t" gives catalog c, schema
     * s, table t; "s.t" gives schema s, table t; and "a.b.c.d" gives catalog a, schema b, table
     * "c.d". With no dot, the whole name is the table.
     */
    private HashMap buildForeignKeyInfo(String tableName) throws SQLException {

        String catalogName = null;
        String schemaName = null;
        String localTableName = null;
        boolean isMetaMatrix = driverName.toLowerCase().startsWith(
                "com.metamatrix");
        int firstDotIndex = tableName.indexOf('.');

        if (firstDotIndex != -1 && !isMetaMatrix) {
            int secondDotIndex = tableName.indexOf('.', firstDotIndex + 1);
            if (secondDotIndex == -1) {
                schemaName = tableName.substring(0, firstDotIndex);
                localTableName = tableName.substring(firstDotIndex + 1);
            } else {
                catalogName = tableName.substring(0, firstDotIndex);
                schemaName = tableName.substring(firstDotIndex + 1,
                        secondDotIndex);
                localTableName = tableName.substring(secondDotIndex + 1);
            }
        } else {
            localTableName = tableName;
        }

        return buildForeignKeyInfo(catalogName, schemaName, localTableName);

    }

    /**
     * Builds a map from each primary-key column to a list of "childTable.fkColumn" strings, one
     * for each referencing column found by getExportedKeys.
     */
    private HashMap buildForeignKeyInfo(String catalogName, String schemaName,
            String localTableName) throws SQLException {

        // build foreign key info used to associate 1 -> M relationship available
        // on each column
        HashMap exportedKeyColumnMap = new HashMap();
        ResultSet metaDataForExportedKeys = null;
        try {
            // A driver error with code 0, or one whose message contains "Driver Not Capable",
            // gives an empty map. Any other SQLException is rethrown.
            metaDataForExportedKeys = metadata.getExportedKeys(catalogName,
                    schemaName, localTableName);
        } catch (SQLException theSqlEx) {
            // if error code is 0 or the driver reports it is not capable,
            // the driver most likely does not support getExportedKeys.
            // In this case do not throw the exception. Otherwise throw the exception
            // since we don't know what happened or how severe it. 
            if (theSqlEx.getErrorCode() == 0
                    || theSqlEx.getMessage().indexOf("Driver Not Capable") != -1)
                // metaDataForExportedKeys will be null
                ; // so we won't call next() on it
            else
                throw theSqlEx;
            return exportedKeyColumnMap;
        }

        // loop over records returned once for each table that is
        // associated with localTableName and add the information
        // to the column -> ArrayList
        // one to many relationship
        JdbcTargetName jtn = new JdbcTargetName(metadata);
        ArrayList childTables = new ArrayList();
        String pkColumnName = null;
        while (metaDataForExportedKeys.next()) {
            // we have one to many master child information
            pkColumnName = metaDataForExportedKeys.getString("PKCOLUMN_NAME");
            // Rows for the same primary-key column are gathered into one list.
            childTables = (ArrayList) exportedKeyColumnMap.get(pkColumnName);
            if (childTables == null) {
                childTables = new ArrayList();
                exportedKeyColumnMap.put(pkColumnName, childTables);
            }
            String fkeyTableCatalogName = metaDataForExportedKeys
                    .getString("FKTABLE_CAT");
            String fkeyTableSchemaName = metaDataForExportedKeys
                    .getString("FKTABLE_SCHEM");
            String fkeyTableTableName = metaDataForExportedKeys
                    .getString("FKTABLE_NAME");
            String fkeyColumnName = metaDataForExportedKeys
                    .getString("FKCOLUMN_NAME");
            try {
                // If a child table's name cannot be formed, the whole map is abandoned and null is
                // returned.
                jtn.setTargetName(fkeyTableCatalogName, fkeyTableSchemaName,
                        fkeyTableTableName);
            } catch (NXJDataConnectionException notPossibleInContext) {
                // shouldn't happen
                return null;
            }
            childTables.add(jtn.getTargetName() + "." + fkeyColumnName);
        }
        if (pkColumnName != null)
            exportedKeyColumnMap.put(pkColumnName, childTables);
        metaDataForExportedKeys.close();
        return exportedKeyColumnMap;
    }

    /**
     * Splits the name the same way as buildForeignKeyInfo and appends the catalog's columns to the
     * caller's list.
     */
    private void buildMetaDataListFromCatalog(String tableName, List columnList)
            throws SQLException {
        // build column list using catalog meta data information
        String catalogName = null;
        String schemaName = null;
        String localTableName = null;
        boolean isMetaMatrix = driverName.toLowerCase().startsWith(
                "com.metamatrix");
        int firstDotIndex = tableName.indexOf('.');

        if (firstDotIndex != -1 && !isMetaMatrix) {
            int secondDotIndex = tableName.indexOf('.', firstDotIndex + 1);
            if (secondDotIndex == -1) {
                schemaName = tableName.substring(0, firstDotIndex);
                localTableName = tableName.substring(firstDotIndex + 1);
            } else {
                catalogName = tableName.substring(0, firstDotIndex);
                schemaName = tableName.substring(firstDotIndex + 1,
                        secondDotIndex);
                localTableName = tableName.substring(secondDotIndex + 1);
            }
        } else {
            localTableName = tableName;
        }

        mineColumnMetaDataFromCatalog(catalogName, schemaName, localTableName,
                columnList);
        if (columnList.size() == 0) {
            // Runs only when the qualified lookup found nothing. Null catalog and schema mean no
            // filtering under JDBC, so a table of that name in any schema may match.
            mineColumnMetaDataFromCatalog(null, null, localTableName,
                    columnList);
        }
    }

    /**
     * Turns statement metadata into ColumnMetaData entries. When isSybase holds and a TIMESTAMP
     * column appears, it cross-checks the list against the catalog and may return the catalog's
     * list instead.
     */
    private ArrayList buildMetaDataListFromResultSetMetaData(
            ResultSetMetaData selectStarMetaData, ArrayList columnList,
            HashMap exportedKeyColumnMap, String tableName)
            throws SQLException {
        boolean isSybase = "com.sybase.jdbc2.jdbc.SybDriver"
                .equals(driverName);
        boolean isPotentiallyInaccurate = false;
        int columnCount = selectStarMetaData.getColumnCount();

        // JDBC column indexes start at 1.
        for (int columnIndex = 1; columnIndex <= columnCount; ++columnIndex) {

            // some drivers may fail to report the type name; keep "" then
            String sqlTypeName = "";
            try {
                sqlTypeName = selectStarMetaData
                        .getColumnTypeName(columnIndex);
            } catch (Throwable t) {
            }

            String columnName = selectStarMetaData.getColumnName(columnIndex);
            int displaySize = selectStarMetaData
                    .getColumnDisplaySize(columnIndex);
            int sqlType = selectStarMetaData.getColumnType(columnIndex);
            // Scale and precision come from the statement metadata. A precision of 0 is later
            // replaced by the display size.
            int scale = selectStarMetaData.getScale(columnIndex);
            // sometimes this throws a
            // java.lang.NumberFormatException; keep a precision of 0 then.
            int precision = 0;
            // A NumberFormatException from the driver leaves precision at 0, which ColumnMetaData
            // then replaces with the display size.
            try {
                precision = selectStarMetaData.getPrecision(columnIndex);
            } catch (java.lang.NumberFormatException nfEx) {
            }

            // special handling for oracle java serialized types
            if (sqlType == java.sql.Types.OTHER) {
                // OTHER columns whose type name is BLOB or CLOB are given the matching standard
                // type, so they map like real LOB columns.
                if ("BLOB".equals(sqlTypeName))
                    sqlType = java.sql.Types.BLOB;
                else if ("CLOB".equals(sqlTypeName))
                    sqlType = java.sql.Types.CLOB;
            }

            // for oracle, BFILE is returned as a BLOB, but we
            // can't fetch them. Get rid of the column.
            if ((sqlType == java.sql.Types.BLOB || sqlType == java.sql.Types.OTHER)
                    && "BFILE".equals(sqlTypeName))
                continue;

            // Null unless this column is a primary-key column that other tables reference.
            List childTables;
            childTables = (List) exportedKeyColumnMap.get(columnName);
            // This type cannot be trusted on such drivers, so the list is checked against the
            // catalog below.
            if (isSybase && sqlType == java.sql.Types.TIMESTAMP)
                isPotentiallyInaccurate = true;

            columnList.add(new ColumnMetaData(sqlTypeName, displaySize,
                    columnName, sqlType, precision, scale, childTables));
        }
        // The catalog list replaces this one only if both lists have the same length and, at each
        // position, the same column name and the same SQL type. TIMESTAMP here against DATE or
        // TIME there still counts as a match, so such a column takes the catalog's type.
        if (isPotentiallyInaccurate) {
            // since we got potentially bad information, we must check with
            // catalog info before returning
            ArrayList otherMetaDataList = new ArrayList();
            buildMetaDataListFromCatalog(tableName, otherMetaDataList);
            if (columnList.size() == otherMetaDataList.size()) {
                boolean accept = true;
                int numColumns = columnList.size();
                for (int testIndex = 0; testIndex < numColumns; ++testIndex) {
                    ColumnMetaData firstTry = (ColumnMetaData) columnList
                            .get(testIndex);
                    ColumnMetaData secondTry = (ColumnMetaData) otherMetaDataList
                            .get(testIndex);
                    if (firstTry.getSQLType() != secondTry.getSQLType()) {
                        if (!(// sybase issue
                        firstTry.getSQLType() == java.sql.Types.TIMESTAMP
                                && (secondTry.getSQLType() == java.sql.Types.DATE || secondTry
                                        .getSQLType() == java.sql.Types.TIME))) {
                            accept = false;
                            break;
                        }
                    }
                    if (!firstTry.getName().equals(secondTry.getName())) {
                        accept = false;
                        break;
                    }
                }
                if (accept) {
                    // we're confident we can use the catalog info
                    columnList = otherMetaDataList;
                }
            }
        }
        return columnList;
    }

    /**
     * Reads column rows from the catalog for every column ("%" pattern). COLUMN_SIZE is used as
     * both length and precision, and DECIMAL_DIGITS as scale.
     */
    private void mineColumnMetaDataFromCatalog(String catalogName,
            String schemaName, String localTableName, List columnList)
            throws SQLException {
        HashMap exportedKeyColumnMap = buildForeignKeyInfo(catalogName,
                schemaName, localTableName);
        // Under JDBC the table name is a pattern here, so '_' or '%' in a name act as wildcards.
        ResultSet rs = metadata.getColumns(catalogName, schemaName,
                localTableName, "%");
        while (rs.next()) {
            int columnSize = rs.getInt("COLUMN_SIZE"); // # chars or bytes
            String sqlTypeName = rs.getString("TYPE_NAME");
            int sqlType = rs.getInt("DATA_TYPE");
            String columnName = rs.getString("COLUMN_NAME");

            // special handling for oracle java serialized types
            if (sqlType == java.sql.Types.OTHER) {
                // The same type fixes and BFILE exclusion as the statement-metadata path, so both
                // paths report the same column set.
                if ("BLOB".equals(sqlTypeName))
                    sqlType = java.sql.Types.BLOB;
                else if ("CLOB".equals(sqlTypeName))
                    sqlType = java.sql.Types.CLOB;
            }

            // for oracle, BFILE is returned as a BLOB, but we
            // can't fetch them. Get rid of the column.
            if ((sqlType == java.sql.Types.BLOB || sqlType == java.sql.Types.OTHER)
                    && "BFILE".equals(sqlTypeName))
                continue;

            List childTables = (List) exportedKeyColumnMap.get(columnName);

            // getInt returns 0 for a null DECIMAL_DIGITS, so the scale defaults to 0.
            columnList.add(new ColumnMetaData(sqlTypeName, columnSize,
                    columnName, sqlType, columnSize, rs
                            .getInt("DECIMAL_DIGITS"), childTables));
        }
        rs.close();
    }

    /**
     * Expands the stored jar of this connection.
     */
    public String getExpandedJarName() {
        return getExpandedJarName(jarName);
    }

    /**
     * The jarName in the database properties file can either be an absolute path
     * or a logical path relative to the UNIFY_HOME or UNIFY_WORK directory. This
     * utility method return an absolute path for a jar relative to the current
     * UNIFY_HOME and UNIFY_WORK settings for the current run-time environment.
     * In cases where jarName is an absolute path this method simply returns
     * jarName.
     * 
     * @return absolute path to a jdbc driver location
     */
    public static String getExpandedJarName(String jarName) {
        // the old Oracle driver archive is replaced by the newer one
        if (jarName.replace('\\', '/').equals(OLD_ORACLE_ARCHIVE))
            jarName = NEW_ORACLE_ARCHIVE;

        // On Windows the separator is already a backslash. Elsewhere, for example,
        // "$UNIFY_HOME\lib\d.jar" with unify.home "/opt/u" becomes "/opt/u/lib/d.jar" after the
        // token is expanded.
        if (File.separatorChar != '\\')
            jarName = jarName.replace('\\', File.separatorChar);
        return getExpandedPath(jarName);
    }

    /**
     * The jarName refers to the location of a jdbc driver. When stored in the
     * database properties file, it may be represented by a absolute path or a path that is relative to the UNIFY_HOME
     * or UNIFY_WORK directory. This utility method returns the "portable" value
     * in the form that should be stored in the database properties file.
     * 
     * @param jarName -
     *            absolute path to jdbc driver
     * @return representation of the jdbc driver for storage in the database
     *         properties file
     */
    public static String getLogicalJarName(String jarName) {
        // Both system properties default to "" when unset. Backslashes become slashes so paths can
        // be compared.
        String unifyHome = System.getProperty("unify.home", "").replace('\\',
                '/');
        String unifyWork = System.getProperty("unify.work", "").replace('\\',
                '/');
        // Only normalised copies are compared. The suffix is cut from the original jarName, so it
        // keeps its own separators and case. For example, on Windows with unify.work "C:\W", the
        // jar "c:\w\lib\d.jar" becomes "$UNIFY_WORK\lib\d.jar".
        String inputPath = jarName.replace('\\', '/');
        // paths are compared case-insensitively on windows
        if (isWindows) {
            unifyHome = unifyHome.toLowerCase();
            unifyWork = unifyWork.toLowerCase();
            inputPath = inputPath.toLowerCase();
        }
        // since unifyWork may be a sub-directory of unifyHome it is important
        // to test for a path relative to unifyWork first
        if (inputPath.startsWith(unifyWork))
            return UNIFY_WORK + jarName.substring(unifyWork.length());
        else if (inputPath.startsWith(unifyHome))
            return UNIFY_HOME + jarName.substring(unifyHome.length());
        else
            return jarName;
    }

    /**
     * Returns 0 for custom data sources and when there is no metadata. Under JDBC a driver's 0
     * means no limit or unknown.
     */
    public int getMaxColumnsInOrderBy() {
        if (type.equals("Custom Data Source"))
            // can't support ordering with custom data sources, because they
            // AREN'T
            // a generic JDBC source. So return 0 columns allowed in orderBy.
            return 0;
        try {
            // Connection errors are ignored. A missing connection shows up as null metadata.
            connect(true);
        } catch (SQLException ex) {
        }

        if (metadata == null)
            return 0;

        try {
            return metadata.getMaxColumnsInOrderBy();
        } catch (SQLException ex) {
            return 0;
        }
    }

    /**
     * Uses metadata directly without connecting, so a connection must already exist. The name is
     * parsed by JdbcTargetName, but the lookup passes only schema and table, with a null catalog.
     */
    public String[] getPrimaryKeys(String qualifiedTableName)
            throws NXJDataConnectionException, SQLException {
        String[] columnNames;

        JdbcTargetName jtn = new JdbcTargetName(metadata, qualifiedTableName);
        jtn.getCatalogName();
        String schemaName = jtn.getSchemaName();
        String tableName = jtn.getTableName();

        StringBuilder traceMsg = null;
        ArrayList columnNameList = new ArrayList();
        // Column names are returned in the order of the result set, which JDBC orders by column
        // name.
        ResultSet rs = metadata.getPrimaryKeys(null, schemaName, tableName);

        // Trace text is built only when tracing is enabled for that category and level, so the
        // loop does no string work otherwise.
        if (Trace.isTraceEnabled((short) 23, 4)) {
            traceMsg = new StringBuilder();

            traceMsg.append("JdbcTargetConnection.calculateBestRowIdentifier:"
                    + "\n\n<!--");
            traceMsg.append("\n ! Primary key info for : ");
            traceMsg.append(jtn.getQuotedTargetName());
        }

        try {
            int numColumns = 0;
            for (; rs.next();) {
                ++numColumns;
                short keySeq = rs.getShort("KEY_SEQ");
                String colName = rs.getString("COLUMN_NAME");
                String pkName = rs.getString("PK_NAME");

                if (traceMsg != null) {
                    traceMsg.append("\n !     column    : ");
                    traceMsg.append(colName);
                    traceMsg.append("\n !         sequence number  : ");
                    traceMsg.append(keySeq);
                    traceMsg.append("\n !         primary key name : ");
                    traceMsg.append(pkName);
                }
                columnNameList.add(colName);
            }

            if (traceMsg != null) {
                traceMsg.append("\n !    column count: ");
                traceMsg.append(numColumns);
            }

        } catch (SQLException s) {
            if (traceMsg != null) {
                traceMsg.append("\n ! EXCEPTION: ");
                Trace.trace((short) 23, 4, traceMsg.toString(), s);
            }
            // The exception is traced and rethrown to the caller.
            Trace.trace((short) 23, 1,
                    "JdbcTargetConnection.calculateBestRowIdentifier", s);
            throw s;
        }
        columnNames = (String[]) columnNameList
                .toArray(new String[columnNameList.size()]);
        rs.close();
        if (traceMsg != null) {
            traceMsg.append("\n ! -->\n");
            Trace.trace((short) 23, 4, traceMsg.toString());
        }
        return columnNames;
    }

    /**
     * Convert a connection to Properties for saving in the project file
     * 
     * @return UProperties
     */
    UProperties getProperties() {
        // save in the properties
        UProperties p = new UProperties();
        // Uses the keys that the properties constructor and loadProperties read, plus "name". The
        // password is encrypted and the url is saved in its expanded form.
        p.put("name", name);
        p.put("type", type);
        p.put("jar", jarName);
        p.put("user", user);
        p.put("password", IDEPreferences.encrypt(password));
        p.put("driver", driverName);
        p.put("url", url);
        p.put("datasource", datasource);
        return p;
    }

    public boolean hadError() {
        return hadError;
    }

    /**
     * Decides whether connect should prompt for a login. Each driver-name prefix has its own error
     * codes, SQLState values or message text. Timeouts and unknown drivers are never login
     * failures, so their exceptions are passed on.
     */
    boolean isLoginFailure(SQLException ex) {
        // if this was a connection timed out error, then its not a login
        // failure.
        if (ex instanceof ConnectionTimedOutException)
            return false;
        int errorCode = ex.getErrorCode();
        // This prefix is compared with case, while most others use the lower-cased driver name.
        if (driverName.startsWith("Microsoft SQL Server"))
            return errorCode == 18456;
        else if (driverName.toLowerCase().startsWith("oracle"))
            return errorCode == 1017 || errorCode == 17433;
        else if (driverName.toLowerCase().startsWith("simba")) {
            String error = ex.toString();
            return errorCode == 5 || errorCode == 9
                    || error.indexOf("(1283)") != -1
                    || error.indexOf("(1284)") != -1
                    || error.indexOf("(1002)") != -1;
        } else if (driverName.toLowerCase().startsWith("com.ibm")) {
            // DB2 login failure
            return errorCode == -1403;
        } else if (driverName.toLowerCase().startsWith("com.sybase")) {
            String sqlState = ex.getSQLState();
            // A missing SQLState is not treated as a login failure.
            return sqlState == null ? false : // don't special handle these
                    sqlState.equals("JZ00L") || sqlState.equals("JZ004");
        } else if (driverName.startsWith("net.sourceforge.jtds")) {
            String errStr = ex.getMessage();
            return errStr.startsWith("Logon failed")
                    && errStr.indexOf("Msg 18456") != -1;
        } else if (driverName.startsWith("com.informix"))
            return errorCode == -951 || errorCode == -952;
        else
            return false;
    }

    /**
     * return boolean false if it can't be opened
     * 
     * @return boolean
     */
    public boolean isOpen() {
        // Tests only whether a connection object exists. A connection closed elsewhere still
        // counts as open.
        return connection != null;
    }

    /**
     * Return a prepared statement for a SQL statement
     * 
     * @param sql
     *            String
     * @return PreparedStatement
     */
    public PreparedStatement parseSQLStatement(String sql) throws SQLException {

        // clear failed connect flag so it can retry
        if (connectionFailed)
            connectionFailed = false;

        // A non-interactive connect throws on an ordinary failure instead of showing a dialog.
        connect(false);
        // fails correctly if connectionFailed true
        return connection.prepareStatement(sql);
    }

    public Connection getJdbcConnection() throws SQLException {

        // clear failed connect flag so it can retry
        if (connectionFailed)
            connectionFailed = false;

        connect(false);
        // A caller may have closed the returned connection, so the field is dropped and a new one
        // is opened.
        if (connection.isClosed()) {
            // if user closed connection, we have to open it
            connection = null;
            connect(false);
        }
        return connection;
    }

    /**
     * An inner class because its constructor reads the enclosing connection's metadata for the
     * driver name. It must therefore be built while metadata is non-null.
     */
    private class ColumnMetaData implements CompileTimeColumnMetaData {

        private String SQLTypeName;

        private int displaySize;

        private int precision;

        private int scale;

        private String name;

        private int SQLtype;

        private String nxjTypeName;

        private short columnNXJType;

        private List childTables;

        ColumnMetaData(String SQLTypeName, int length, String columnName,
                int SQLType, int precision, int scale, List childTables)
                throws SQLException {
            this.SQLTypeName = SQLTypeName;
            this.name = columnName;
            this.SQLtype = SQLType;
            this.precision = precision;
            this.scale = scale;
            this.childTables = childTables;
            // Get NXJ type
            //
            nxjTypeName = DatabaseTypeMapper
                    .getDataType(metadata.getDriverName(), SQLType, precision,
                            scale);
            // Float columns whose SQL type name is Money or SmallMoney are reported with the NXJ
            // type "Amount".
            if (nxjTypeName.equalsIgnoreCase("Float")
                    && (SQLTypeName.equalsIgnoreCase("SmallMoney") || SQLTypeName
                            .equalsIgnoreCase("Money")))
                nxjTypeName = "Amount";

            if (precision == 0)
                this.precision = length;

            // The NXJ type code picks a fixed width for date and datetime columns. Any other
            // column uses length, with a minimum of 1, so length 0 gives display size 1.
            this.columnNXJType = NXJType.parseTypeName(this.nxjTypeName);

            // 5 is the NXJ date type, 12 the NXJ datetime type
            if (this.columnNXJType == 5)
                this.displaySize = DatabaseConnection.DATE_WIDTH;
            else if (this.columnNXJType == 12)
                this.displaySize = DatabaseConnection.DATETIME_WIDTH;
            else
                this.displaySize = length > 0 ? length : 1;
        }

        public List getChildTables() {
            return childTables;
        }

        public int getDisplaySize() {
            return displaySize;
        }

        public String getName() {
            return name;
        }

        public short getNXJType() throws SQLException {
            return columnNXJType;
        }

        public String getNXJTypeName() {
            return nxjTypeName;
        }

        public int getPrecision() {
            return precision;
        }

        public int getScale() {
            return scale;
        }

        public String getSQLTypeName() {
            return SQLTypeName;
        }

        public int getSQLType() {
            return SQLtype;
        }

    }

    /**
     * Messages of 60 characters or fewer are returned unchanged. Longer ones are cut into lines of
     * at most 80 characters, breaking at a newline or at the last space, and that character is
     * dropped. For example, a 90-character message with one space at index 50 becomes characters 0
     * to 49, a newline, then characters 51 to 89.
     */
    public static String formatMessage(String msg) {
        if (msg.length() > 60) {
            StringBuilder result = new StringBuilder();
            int pos = 0;
            int len = msg.length();
            while (pos < len) {
                int end = msg.indexOf('\n', pos);
                if (end == -1) {
                    end = Math.min(pos + 80, len);
                }
                String search = msg.substring(pos, end);
                int eol = search.lastIndexOf(' ');
                // eol > 0, so a space at the very start of a segment is not used as a break.
                if (eol > 0)
                    end = pos + eol;
                if (result.length() != 0)
                    result.append("\n");
                result.append(msg.substring(pos, end));
                pos = end + 1;
            }
            return result.toString();
        }
        return msg;
    }

    /**
     * If a column of table has a 1 -> M relationship, then it will have a List
     * of child tables found
     * 
     * This will return null if nothing was found, including if there wasn't a
     * successful connection.
     * 
     * @param table
     * @param columnName
     * @return found List or null
     */
    public List getColumnChildTables(String table, String columnName) {
        // Reads only the cache from earlier mining. Custom data sources, tables not yet mined and
        // non-key columns all give null.
        try {
            connect(true);
        } catch (SQLException ex) {
        }
        if (customDataSource != null)
            return null;

        Map columnMap = (Map) tableToColumnMetaData.get(table);
        if (columnMap != null) {
            ColumnMetaData metaData = (ColumnMetaData) columnMap
                    .get(columnName);
            if (metaData != null)
                return metaData.getChildTables();
        }
        return null;
    }

    /**
     * getPrecision for column
     * 
     * @param table
     *            String
     * @param columnName
     *            String
     * @return int
     */
    public int getColumnSize(String table, String columnName) {
        // Returns the cached precision. A table or column not in the cache, including one that was
        // never mined, gives 1.
        try {
            connect(true);
        } catch (SQLException ex) {
        }
        if (customDataSource != null)
            return customDataSource.getColumnSize(table, columnName);

        Map columnMap = (Map) tableToColumnMetaData.get(table);
        if (columnMap != null) {
            ColumnMetaData metaData = (ColumnMetaData) columnMap
                    .get(columnName);
            if (metaData != null)
                return metaData.getPrecision();
        }
        return 1;
    }

    /**
     * getDisplaySize for column
     * 
     * @param table
     *            String
     * @param columnName
     *            String
     * @return int
     */
    public int getColumnLength(String table, String columnName) {
        // Returns the cached display size, or 1 when the table or column is not cached.
        try {
            connect(true);
        } catch (SQLException ex) {
        }
        if (customDataSource != null)
            return customDataSource.getColumnLength(table, columnName);
        Map columnMap = (Map) tableToColumnMetaData.get(table);
        if (columnMap != null) {
            ColumnMetaData metaData = (ColumnMetaData) columnMap
                    .get(columnName);
            if (metaData != null)
                return metaData.getDisplaySize();
        }
        return 1;
    }

    /**
     * NXJ type name for column
     * 
     * @param table
     *            String
     * @param columnName
     *            String
     * @return String
     */
    public String getColumnType(String table, String columnName) {
        // Returns the mapped NXJ type name, or null when not cached. getColumns(String, boolean)
        // uses that null to drop columns.
        try {
            connect(true);
        } catch (SQLException ex) {
        }
        if (customDataSource != null)
            return customDataSource.getColumnType(table, columnName);
        Map columnMap = (Map) tableToColumnMetaData.get(table);
        if (columnMap != null) {
            ColumnMetaData metaData = (ColumnMetaData) columnMap
                    .get(columnName);
            if (metaData != null)
                return metaData.getNXJTypeName();
        }
        return null;
    }

    public String getColumnSQLType(String table, String columnName) {
        // For custom data sources this returns the same value as getColumnType. Otherwise it
        // returns the driver's SQL type name from the cache.
        try {
            connect(true);
        } catch (SQLException ex) {
        }
        if (customDataSource != null)
            return customDataSource.getColumnType(table, columnName);
        Map columnMap = (Map) tableToColumnMetaData.get(table);
        if (columnMap != null) {
            ColumnMetaData metaData = (ColumnMetaData) columnMap
                    .get(columnName);
            if (metaData != null)
                return metaData.getSQLTypeName();
        }
        return null;
    }

    /**
     * can the column be used in find operations?
     * 
     * @param table
     *            String
     * @param columnName
     *            String
     * @return boolean
     */
    public boolean getColumnFindable(String table, String columnName) {
        // Only custom data sources can mark a column unfindable. Every JDBC column counts as
        // findable.
        if (customDataSource != null) {
            try {
                connect(true);
            } catch (SQLException ex) {
            }
            return customDataSource.isColumnFindable(table, columnName);
        }
        return true;
    }

    /**
     * getColumnUpdateable for column
     * 
     * @param table
     *            String
     * @param columnName
     *            String
     * @return boolean false if cannot be used in operations that cause changes
     */
    public boolean getColumnUpdateable(String table, String columnName) {
        // Only custom data sources can mark a column read-only. Every JDBC column counts as
        // updateable.
        if (customDataSource != null) {
            try {
                connect(true);
            } catch (SQLException ex) {
            }
            return customDataSource.isColumnUpdateable(table, columnName);
        }
        return true;
    }

    /**
     * Returns the driver name reported by the database metadata, which can differ from the
     * driverName class field. Any SQLException gives "".
     */
    public String getDriverName() {
        try {
            if (connection == null)
                connect(false);
            return metadata.getDriverName();
        } catch (SQLException ex) {
            return "";
        }
    }

    public String[] getRelationshipMethods(String dsName,
            String relationshipName) {
        // Relationship methods exist only for custom data sources. For JDBC the result is an empty
        // array.
        if (type.equals("Custom Data Source")) {
            try {
                connect(true);
            } catch (SQLException ex) {
            }
            return customDataSource.getRelationshipMethods(dsName,
                    relationshipName);

        }
        return new String[0];
    }

    public String[] getTables() {
        // Custom data sources answer from their XML description and never fill the cache.
        if (type.equals("Custom Data Source")) {
            try {
                connect(true);
            } catch (SQLException ex) {
            }
            return customDataSource.getTables();
        }
        // Returns a copy of the cached list, so callers may change it freely.
        if (cachedTablelist != null) {
            // make a copy
            String[] result = new String[cachedTablelist.length];
            System.arraycopy(cachedTablelist, 0, result, 0, result.length);
            return result;
        }

        try {
            // try to connect to the database
            connect(true);
        } catch (SQLException ex) {
        }

        // Without metadata, whether from a failed or a cancelled connect, the result is empty and
        // nothing is cached.
        if (metadata == null)
            return new String[0];

        boolean isOracle = driverName.toLowerCase().startsWith("oracle");
        ArrayList schemaList = new ArrayList();
        // Schemas are listed only when isOracle holds, skipping those in oraSchemaFilter. If the
        // schema query fails, the list stays empty.
        if (isOracle) // schemas are only read for oracle
            try {
                ResultSet schemas = metadata.getSchemas();
                if (schemas != null) {
                    while (schemas.next()) {
                        String name = schemas.getString(1); // TABLE_SCHEM
                        if (oraSchemaFilter.contains(name))
                            continue;
                        schemaList.add(name);
                    }
                    schemas.close();
                }
            } catch (SQLException sex) {
            }
        // A single null schema means "all schemas" to getTables under JDBC.
        if (schemaList.size() == 0)
            schemaList.add(null); // only one schema
        ArrayList result = new ArrayList();
        String[] schemaNames = (String[]) schemaList
                .toArray(new String[schemaList.size()]);

        try {
            // fetch the list of the tables and views in the database
            ResultSet tables;
            // Tables, views and synonyms are offered. SYSTEM VIEW rows are skipped below.
            String[] types = {"TABLE", "VIEW", "SYNONYM"};
            JdbcTargetName jtn = new JdbcTargetName(metadata);
            // Upper-cased so it can be compared with schema names, which this path compares in
            // upper case.
            String tempUser = user.toUpperCase();
            for (int i = 0; i < schemaNames.length; ++i) {
                String schema = schemaNames[i];
                // Some drivers reject a null table pattern, so "%" is tried next. It also matches
                // every table.
                try {
                    tables = metadata.getTables(null, schema, null, types);
                } catch (Exception e) {
                    tables = metadata.getTables(null, schema, "%", types);
                }

                if (tables != null) {
                    // In schemas other than the user's, when isOracle holds, names containing '$'
                    // or '/' are skipped.
                    boolean isServerOwnedTable = isOracle
                            && !schema.equals(tempUser);
                    while (tables.next()) {
                        String catalog = tables.getString(1); // TABLE_CAT
                        String table = tables.getString(3); // TABLE_NAME
                        String type = tables.getString(4); // TABLE_TYPE
                        String tableSchema = tables.getString(2); // TABLE_SCHEM
                        // filter out oracle tables with funny names.
                        if (isServerOwnedTable
                                && (table.indexOf('$') != -1 || table
                                        .indexOf('/') != -1))
                            continue;
                        if ("SYSTEM VIEW".equals(type))
                            continue;
                        try {
                            jtn.setTargetName(catalog, tableSchema, table);
                        } catch (NXJDataConnectionException notPossibleInContext) {
                            // shouldn't happen
                            continue;
                        }
                        // Names are stored in the target-name form built by JdbcTargetName from
                        // catalog, schema and table.
                        result.add(jtn.getTargetName());
                    }
                    tables.close();
                }
            }

            String[] tablelist = (String[]) result.toArray(new String[result
                    .size()]);
            // Sorted once before caching. The recursive call below then returns a copy from the
            // cache.
            Arrays.sort(tablelist);
            cachedTablelist = tablelist;
            return getTables();
        } catch (SQLException ex) {
            // A catalog error shows a message and caches nothing, so the next call tries again.
            String msg = IDEMsg.getMessage("DatabaseErrorTableList",
                    new Object[] { name, ex.getMessage() });
            IDE.theFrame.displayError(msg);
            return new String[0];
        }
    }

    /**
     * Builds a temporary connection with empty type and jar, so the driver must come from the
     * project class loader. Stored credentials for the name are used. Failures are already shown
     * by the interactive connect. Success gets its own message, and the connection is always
     * closed.
     */
    static void testConnection(String name, String driverName, String url) {
        DatabaseConnection conn = new DatabaseConnection(name, "", "", "",
                driverName, url, "", false);
        try {
            conn.connect(true);
        } catch (SQLException ex) {
        }
        if (!conn.connectionFailed) {
            String msg = IDEMsg.getMessage("ConnectionSuccessMsg");
            IDE.theFrame.displayInfo(msg);
        }
        conn.close();
    }

    public void testQuery(String query) {
        // The query runs on its own thread and is given 3 seconds.
        TestQueryThread t = new TestQueryThread(query);
        t.start();
        try {
            t.join(3000);
        } catch (Exception e) {
        }
        // A thread still running after the wait keeps its default error flag and timeout message,
        // and so is reported as timed out. Only the success path interrupts the thread.
        if (t.error) {
            IDE.theFrame.displayError(t.message);
        } else {
            IDE.theFrame.displayInfo(t.message);
            t.interrupt();
        }
    }

    /**
     * Starts with the timeout message and the error flag set, so an unfinished run reads as a
     * timeout to testQuery.
     */
    class TestQueryThread extends Thread {
        private String query;

        private String message = IDEMsg.getMessage("QueryTimedOut");

        private boolean error = true;

        TestQueryThread(String query) {
            this.query = query;
        }

        public void run() {
            try {
                // make sure we're connected to the database
                connect(true);
                // now prepare
                PreparedStatement stmt = connection.prepareStatement(query);
                try {
                    // Getting the metadata checks the SQL without running it. If the driver cannot
                    // do that, the query is executed with at most one row.
                    stmt.getMetaData();
                } catch (SQLException sex) {
                    // limit the query to at most one row before running it
                    try {
                        stmt.setMaxRows(1);
                    } catch (SQLException dontcare) {
                    }
                    // execute the query to force parsing
                    ResultSet rs = stmt.executeQuery();
                    rs.close();
                }
                stmt.close();
                // Reached only when preparing, and running if needed, raised no SQLException.
                message = IDEMsg.getMessage("QueryValid");
                error = false;
            } catch (SQLException sex) {
                message = IDEMsg.getMessage("BadQuery", new Object[] { sex
                        .getMessage() });
            }
        }
    }

    // private utility methods

    private static String getExpandedPath(String filePath) {
        // Replaces the first $UNIFY_HOME, or failing that the first $UNIFY_WORK, with the matching
        // system property. An unset property leaves the token. For example, "$UNIFY_WORK/x" with
        // unify.work "/w" becomes "/w/x".
        String retValue = filePath;
        int indexOfHome = filePath.indexOf(UNIFY_HOME);
        int indexOfWork = filePath.indexOf(UNIFY_WORK);
        String unifyDir;
        if (indexOfHome >= 0) {
            unifyDir = System.getProperty("unify.home");
            if (unifyDir != null)
                retValue = filePath.substring(0, indexOfHome) + unifyDir
                        + filePath.substring(indexOfHome + UNIFY_HOME.length());
        } else if (indexOfWork >= 0) {
            unifyDir = System.getProperty("unify.work");
            if (unifyDir != null)
                retValue = filePath.substring(0, indexOfWork) + unifyDir
                        + filePath.substring(indexOfWork + UNIFY_WORK.length());
        }
        return retValue;
    }

    /**
     * Same token expansion as getExpandedPath, after which every backslash becomes a forward
     * slash, so the URL carries no backslashes.
     */
    private static String getExpandedURL(String url) {
        String retValue = url;
        int indexOfHome = url.indexOf(UNIFY_HOME);
        int indexOfWork = url.indexOf(UNIFY_WORK);
        String unifyDir;
        if (indexOfHome >= 0) {
            unifyDir = System.getProperty("unify.home");
            if (unifyDir != null)
                retValue = url.substring(0, indexOfHome) + unifyDir
                        + url.substring(indexOfHome + UNIFY_HOME.length());
        } else if (indexOfWork >= 0) {
            unifyDir = System.getProperty("unify.work");
            if (unifyDir != null)
                retValue = url.substring(0, indexOfWork) + unifyDir
                        + url.substring(indexOfWork + UNIFY_WORK.length());
        }
        return retValue.replace('\\', '/');
    }

    public boolean createUpdateDataSource(String dsName) {
        // Both server paths come from these properties, under jboss/server/default and its deploy
        // folder.
        String unifyHome = System.getProperty("unify.home");
        String unifyWork = System.getProperty("unify.work");
        try {
            JBossSansConfig config = new JBossSansConfig(unifyHome
                    + "/jboss/server/default", unifyWork
                    + "/jboss/server/default/deploy", Locale.getDefault());
            JBossDataSourceHandler dsHandler = new JBossDataSourceHandler(
                    config);
            DataSourceDescriptor dsd = null;
            // see if the data source exists already
            try {
                // A missing data source is created from this connection's current driver, expanded
                // URL, user and password. Returns false only if creation throws.
                dsd = dsHandler.getDataSource(dsName, Locale.getDefault());
            } catch (JASLayerNotFoundException jaslnf) {
                // does not exist yet. create the non version specific data
                // source
                dsd = DataSourceDescriptor.create(dsName, driverName,
                        getExpandedURL(url), user, password);
                try {
                    dsHandler.createDataSource(dsd, Locale.getDefault());
                } catch (Exception ex) {
                    UDebug.log(ex);
                    return false;
                }
                return true;
            }
            // does exist. See if user/password, jdbc settings have changed.
            boolean isJDBC1xDS = dsd.supportsJdbc1x();
            // The old* locals hold this connection's current settings and the dsd* locals hold the
            // server's. If the descriptor does not support JDBC 1.x, its URL is compared with "",
            // so any non-empty url counts as a change and leads to an update.
            String oldName = driverName;
            String oldClass = dsd.getDriverClassName();
            String oldUrl = getExpandedURL(url);
            String dsdUrl = (isJDBC1xDS ? dsd.getUrl() : "");
            String oldUser = user;
            String dsdUser = dsd.getUser();
            String oldPassword = password;
            String dsdPassword = dsd.getPassword();
            // check for changes.
            if (!oldName.equals(oldClass) || !oldUrl.equals(dsdUrl)
                    || !oldUser.equals(dsdUser)
                    || !oldPassword.equals(dsdPassword)) {
                // Update the data source
                dsd.setDriverClassName(oldName);
                dsd.setUrl(oldUrl);
                dsd.setUser(oldUser);
                dsd.setPassword(oldPassword);
                try {
                    dsHandler.updateDataSource(dsd, Locale.getDefault());
                    return true;
                } catch (Exception ex) {
                    UDebug.log(ex);
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            UDebug.log(ex);
            return false;
        }
    }

    /**
     * Return the named de facto data source, NXJDS
     * 
     * @return DatabaseConnection
     */
    public static DatabaseConnection getDefaultDSConnection() {
        // Looks up the data source named NXJDS and builds a default connection from its type, the
        // jar that matches the type, credentials, driver class and URL. The constructor also
        // stores those credentials under that name. Returns null if the data source is missing or
        // any error occurs.
        String nonVersionSpecificDSDName = "NXJDS";
        String unifyHome = System.getProperty("unify.home");
        String unifyWork = System.getProperty("unify.work");
        try {
            JBossSansConfig config = new JBossSansConfig(unifyHome
                    + "/jboss/server/default", unifyWork
                    + "/jboss/server/default/deploy", Locale.getDefault());
            JBossDataSourceHandler dsHandler = new JBossDataSourceHandler(
                    config);
            DataSourceDescriptor dsd = null;
            try {
                dsd = dsHandler.getDataSource(nonVersionSpecificDSDName,
                        Locale.getDefault());
            } catch (JASLayerNotFoundException jaslnf) {
                UDebug.log(jaslnf);
                return null;
            }
            return new DatabaseConnection(nonVersionSpecificDSDName, "", dsd
                    .getDatabaseType(), ConnectionPanel.getJarForDBType(dsd
                    .getDatabaseType()), dsd.getUser(), dsd.getPassword(), dsd
                    .getDriverClassName(), dsd.getUrl(), "", true);
        } catch (Exception ex) {
            UDebug.log(ex);
        }
        return null;
    }

}
