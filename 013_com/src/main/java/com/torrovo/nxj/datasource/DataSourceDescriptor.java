package com.torrovo.nxj.datasource;

import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.UMath;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains a symbolic name, driver or data source class name, and
 * properties required to create a JDBC connection.
 *
 */
public final class DataSourceDescriptor implements Serializable
{
    static final long serialVersionUID = 7666762389567470579L;
    private String name;
    private String driverClassName;
    private String dataSourceClassName;
    /**
     * The property map is transient. writeObject and readObject serialize it by hand so that the
     * password can be stored encrypted.
     */
    private transient Map propertyMap;
    /**
     * The property handler is transient. readObject derives it again from the class names.
     */
    private transient PropertyHandler propertyHandler;
    private String driverJarName;
    private static final java.util.HashMap handlerMap;
    private static final PropertyHandler genericJdbc1xHandler;
    private static final PropertyHandler genericJdbc2xHandler;
    private static final java.util.HashMap partnerMap;

    // fully qualified class names of known drivers and data sources
    public static final String DB2_JDBC1 = "COM.ibm.db2.jdbc.app.DB2Driver";
    public static final String DB2_JDBC2 = "COM.ibm.db2.jdbc.DB2ConnectionPoolDataSource";
    public static final String DB2_UNIVERSAL_JDBC1 = "com.ibm.db2.jcc.DB2Driver";
    public static final String DB2_UNIVERSAL_JDBC2 = "com.ibm.db2.jcc.DB2ConnectionPoolDataSource";
    public static final String DERBY_JDBC1 = "org.apache.derby.jdbc.ClientDriver";
    public static final String DERBY_JDBC2 = "org.apache.derby.jdbc.ClientConnectionPoolDataSource";
    public static final String INFORMIX_JDBC1 = "com.informix.jdbc.IfxDriver";
    public static final String MSSQL_JDBC1 = "net.sourceforge.jtds.jdbc.Driver";
    public static final String MSSQL_JDBC2 = "net.sourceforge.jtds.jdbcx.JtdsDataSource";
    public static final String MYSQL_JDBC1 = "com.mysql.jdbc.Driver";
    public static final String ORACLE_JDBC1 = "oracle.jdbc.OracleDriver";
    public static final String ORACLE_JDBC1_ALT = "oracle.jdbc.driver.OracleDriver";
    public static final String ORACLE_JDBC2 = "oracle.jdbc.pool.OracleConnectionPoolDataSource";
    public static final String SIMBA_JDBC1 = "simba.jdbc.SimbaDriver";
    public static final String SIMBA_JDBC2 = "simba.jdbc.SimbaConnectionPoolDataSource";
    public static final String SYBASE_JDBC1 = "com.sybase.jdbc2.jdbc.SybDriver";
    public static final String SYBASE_JDBC2 = "com.sybase.jdbc2.jdbc.SybConnectionPoolDataSource";
    public static final String NOTES_JDBC = "com.torrovo.jdbc.domino.DominoJdbcOdbcDriver";
    public static final String SQLBASE_JDBC1 = "jdbc.gupta.sqlbase.SqlbaseDriver";
    public static final String SQLBASE_JDBC2 = "jdbc.gupta.sqlbase.SqlbaseDataSource";
    

    public static final String EMBEDDED_DERBY_JDBC1 = "org.apache.derby.jdbc.EmbeddedDriver";
    public static final String EMBEDDED_DERBY_JDBC2 = "org.apache.derby.jdbc.EmbeddedConnectionPoolDataSource";
    public static final String ORA_WRAPPER_JDBC1 = "JdbcOraWrapperDriver";
    public static final String ORA_WRAPPER_JDBC2 = "JdbcOraWrapperConnectionPoolDataSource";
    public static final String MSSQL_NATIVE_JDBC1 = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    public static final String MSSQL_NATIVE_JDBC2 = "com.microsoft.jdbcx.sqlserver.SQLServerDataSource";

    // constants for property names
    public static final String DATABASE_NAME = "databaseName";
    public static final String NETWORK_PROTOCOL = "networkProtocol";
    public static final String PASSWORD = "password";
    public static final String PORT_NUMBER = "portNumber";
    public static final String SERVER_NAME = "serverName";
    public static final String USER = "user";

    // driver IDs returned by getDriverID()
    public static final int UNKNOWN = 0;
    public static final int DATASERVER = 1;
    public static final int ORACLE = 2;
    public static final int ORACLE_WRAPPER = 3;
    public static final int SYBASE = 4;
    public static final int MSSQL_JTDS = 5;
    public static final int MSSQL_NATIVE = 6;
    public static final int MYSQL = 7;
    public static final int INFORMIX = 8;
    public static final int DB2 = 9;
    public static final int DERBY = 10;
    public static final int EMBEDDED_DERBY = 11;
    public static final int NOTES = 12;
    public static final int DB2_UNIVERSAL = 13;
    public static final int SQLBASE = 14;

    // constants for the allowable database types
    public static final String DATASERVER_DATABASE = "DataServer";
    public static final String ORACLE_DATABASE = "Oracle";
    public static final String SYBASE_DATABASE = "Sybase";
    public static final String MSSQL_DATABASE = "MSSql";
    public static final String MYSQL_DATABASE = "MySQL";
    public static final String INFORMIX_DATABASE = "Informix";
    public static final String DB2_DATABASE = "DB2";
    public static final String DB2_UNIVERSAL_DATABASE = "DB2 (Universal Driver)";
    public static final String DERBY_DATABASE = "Cloudscape/Derby";
    public static final String CUSTOM_DATABASE = "Custom Data Source";
    public static final String OTHER_DATABASE = "OtherJDBC";
    public static final String NOTES_DATABASE = "Lotus Notes Database";
    public static final String SQLBASE_DATABASE = "SQLBase";

    public static final String DATASERVER_TITLE = "DataServer";
    public static final String ORACLE_TITLE = "Oracle";
    public static final String SYBASE_TITLE = "Sybase";
    public static final String MSSQL_TITLE = "Microsoft SQL Server";
    public static final String MYSQL_TITLE = "MySQL";
    public static final String INFORMIX_TITLE = "Informix";
    public static final String DB2_TITLE = "DB2";
    public static final String DB2_UNIVERSAL_TITLE = "DB2 (Universal Driver)";
    public static final String DERBY_TITLE = "Cloudscape/Derby";
    public static final String CUSTOM_TITLE = "Custom Data Source";
    public static final String OTHER_TITLE = "Other JDBC Database";
    public static final String NOTES_TITLE = "Lotus Notes Database";
    public static final String SQLBASE_TITLE = "SQLBase";


    public static final String[] typeNames = {
        DATASERVER_DATABASE, ORACLE_DATABASE, SYBASE_DATABASE, 
        MYSQL_DATABASE, MSSQL_DATABASE, INFORMIX_DATABASE, DB2_DATABASE, 
        DB2_UNIVERSAL_DATABASE, DERBY_DATABASE, SQLBASE_DATABASE, CUSTOM_DATABASE, OTHER_DATABASE
    };

    public static final String[] typeTitles = {
        DATASERVER_TITLE, ORACLE_TITLE, SYBASE_TITLE, 
        MYSQL_TITLE, MSSQL_TITLE, INFORMIX_TITLE, DB2_TITLE, 
        DB2_UNIVERSAL_TITLE, DERBY_TITLE, SQLBASE_TITLE, CUSTOM_TITLE, OTHER_TITLE
    };

    /**
     * A private map key that holds a URL which a handler could not parse into properties. getUrl
     * returns it when the parsed properties are missing.
     */
    private static final String BAD_URL = "unify.bad.url";

    // used for determining a class is the proper type
    static Class driverInterface;
    static Class connectionPoolDataSourceInterface;

    /**
     * Builds the two lookup tables once per class load. The handlers are stateless, so one
     * instance is shared by every class name of the same product and by every descriptor.
     */
    static
    {
        // cache singleton property handlers in a map for faster lookup
        DB2PropertyHandler _db2PropertyHandler = new DB2PropertyHandler();
        DB2UniversalPropertyHandler _db2UniversalPropertyHandler = new DB2UniversalPropertyHandler();
        DerbyPropertyHandler _derbyPropertyHandler = new DerbyPropertyHandler();
        EmbeddedDerbyPropertyHandler _embeddedDerbyPropertyHandler = new EmbeddedDerbyPropertyHandler();
        OraclePropertyHandler _oraclePropertyHandler = new OraclePropertyHandler();
        OracleWrapperPropertyHandler _oracleWrapperPropertyHandler = new OracleWrapperPropertyHandler();
        SimbaPropertyHandler _simbaPropertyHandler = new SimbaPropertyHandler();
        SybasePropertyHandler _sybasePropertyHandler = new SybasePropertyHandler();
        InformixPropertyHandler _informixPropertyHandler = new InformixPropertyHandler();
        MsSqlPropertyHandler _msSqlPropertyHandler = new MsSqlPropertyHandler();
        MsSqlNativePropertyHandler _msSqlNativePropertyHandler = new MsSqlNativePropertyHandler();
        MySqlPropertyHandler _mySqlPropertyHandler = new MySqlPropertyHandler();
        SQLBasePropertyHandler _sqlBasePropertyHandler = new SQLBasePropertyHandler();

        // A scratch map used first for the handler table and then, after clear(), for the partner
        // table.
        java.util.HashMap tmpMap = new java.util.HashMap(89);

        tmpMap.put(DB2_JDBC1, _db2PropertyHandler);
        tmpMap.put(DB2_JDBC2, _db2PropertyHandler);
        tmpMap.put(DB2_UNIVERSAL_JDBC1, _db2UniversalPropertyHandler);
        tmpMap.put(DB2_UNIVERSAL_JDBC2, _db2UniversalPropertyHandler);
        tmpMap.put(DERBY_JDBC1, _derbyPropertyHandler);
        tmpMap.put(DERBY_JDBC2, _derbyPropertyHandler);
        tmpMap.put(EMBEDDED_DERBY_JDBC1, _embeddedDerbyPropertyHandler);
        tmpMap.put(EMBEDDED_DERBY_JDBC2, _embeddedDerbyPropertyHandler);
        tmpMap.put(ORACLE_JDBC1, _oraclePropertyHandler);
        tmpMap.put(ORACLE_JDBC1_ALT, _oraclePropertyHandler);
        tmpMap.put(ORACLE_JDBC2, _oraclePropertyHandler);
        tmpMap.put(ORA_WRAPPER_JDBC1, _oracleWrapperPropertyHandler);
        tmpMap.put(ORA_WRAPPER_JDBC2, _oracleWrapperPropertyHandler);
        tmpMap.put(MSSQL_JDBC1, _msSqlPropertyHandler);
        tmpMap.put(MSSQL_JDBC2, _msSqlPropertyHandler);
        tmpMap.put(MSSQL_NATIVE_JDBC1, _msSqlNativePropertyHandler);
        tmpMap.put(MSSQL_NATIVE_JDBC2, _msSqlNativePropertyHandler);
        tmpMap.put(SIMBA_JDBC1, _simbaPropertyHandler);
        tmpMap.put(SIMBA_JDBC2, _simbaPropertyHandler);
        tmpMap.put(SYBASE_JDBC1, _sybasePropertyHandler);
        tmpMap.put(SYBASE_JDBC2, _sybasePropertyHandler);
        tmpMap.put(SQLBASE_JDBC1, _sqlBasePropertyHandler);
        tmpMap.put(SQLBASE_JDBC2, _sqlBasePropertyHandler);
        tmpMap.put(INFORMIX_JDBC1, _informixPropertyHandler);

        tmpMap.put(MYSQL_JDBC1, _mySqlPropertyHandler);

        // The final map is sized from the real entry count by UMath.calculateHashCapacity, instead
        // of keeping the oversized scratch capacity.
        handlerMap = new java.util.HashMap(UMath.calculateHashCapacity(tmpMap.size()));
        handlerMap.putAll(tmpMap);
        tmpMap.clear();

        // Partner pairs map in both directions, driver to data source and data source to driver.
        // INFORMIX_JDBC1 and MYSQL_JDBC1 have no entry, so they never gain a partner.
        // ORACLE_JDBC1_ALT maps forward only.
        tmpMap.put(DB2_JDBC1, DB2_JDBC2);
        tmpMap.put(DB2_JDBC2, DB2_JDBC1);
        tmpMap.put(DB2_UNIVERSAL_JDBC1, DB2_UNIVERSAL_JDBC2);
        tmpMap.put(DB2_UNIVERSAL_JDBC2, DB2_UNIVERSAL_JDBC1);
        tmpMap.put(DERBY_JDBC1, DERBY_JDBC2);
        tmpMap.put(DERBY_JDBC2, DERBY_JDBC1);
        tmpMap.put(EMBEDDED_DERBY_JDBC1, EMBEDDED_DERBY_JDBC2);
        tmpMap.put(EMBEDDED_DERBY_JDBC2, EMBEDDED_DERBY_JDBC1);
        tmpMap.put(MSSQL_NATIVE_JDBC1, MSSQL_NATIVE_JDBC2);
        tmpMap.put(MSSQL_NATIVE_JDBC2, MSSQL_NATIVE_JDBC1);
        tmpMap.put(MSSQL_JDBC1, MSSQL_JDBC2);
        tmpMap.put(MSSQL_JDBC2, MSSQL_JDBC1);
        tmpMap.put(ORACLE_JDBC1, ORACLE_JDBC2);
        tmpMap.put(ORACLE_JDBC1_ALT, ORACLE_JDBC2);
        tmpMap.put(ORACLE_JDBC2, ORACLE_JDBC1);
        tmpMap.put(ORA_WRAPPER_JDBC1, ORA_WRAPPER_JDBC2);
        tmpMap.put(ORA_WRAPPER_JDBC2, ORA_WRAPPER_JDBC1);
        tmpMap.put(SIMBA_JDBC1, SIMBA_JDBC2);
        tmpMap.put(SIMBA_JDBC2, SIMBA_JDBC1);
        tmpMap.put(SYBASE_JDBC1, SYBASE_JDBC2);
        tmpMap.put(SYBASE_JDBC2, SYBASE_JDBC1);
        tmpMap.put(SQLBASE_JDBC1, SQLBASE_JDBC2);
        tmpMap.put(SQLBASE_JDBC2, SQLBASE_JDBC1);

        partnerMap = new java.util.HashMap(UMath.calculateHashCapacity(tmpMap.size()));
        partnerMap.putAll(tmpMap);

        // singleton generic handlers
        genericJdbc1xHandler = new GenericJdbc1xPropertyHandler();
        genericJdbc2xHandler = new GenericJdbc2xPropertyHandler();
    }

    /* 
     * Create an empty data source descriptor (which is invalid).
     */
    protected DataSourceDescriptor()
    {
        this.setName("");
        this.setClassNames("", "");
        this.setPropertyMap(new HashMap(11));
    }

    /**
     * Create a DataSourceDescriptor. The parameters must be valid as defined by the setters
     * of this class. If this method throws an exception, an object is not created.
     * 
     * @param name the symbolic name. Must not be null.
     * @param driverClassName the JDBC 1.x driver class name. May be null.
     * @param dataSourceClassName the JDBC 2.x data source class name. May be null.
     * @param propertyMap a property map for creating a connection. Must not be null, but may be empty.
     * @throws IllegalArgumentException if a parameter is invalid.
     * @throws IllegalStateException if the driverClassName and dataSourceClassName attributes are not partnered.
     */
    public DataSourceDescriptor(String name, String driverClassName, String dataSourceClassName, Map propertyMap)
    {
        // The order matters: setClassNames chooses the handler, and the create helpers call setUrl
        // only after the constructor has finished.
        this.setName(name);
        this.setClassNames(driverClassName, dataSourceClassName);
        this.setPropertyMap(propertyMap);
    }

    /**
     * Create a DataSourceDescriptor for a JDBC 1.x driver and set its URL.
     * The parameters must be valid as defined by the setters of this class. If this method throws an exception, an object is not created.
     * 
     * @param name the symbolic name. Must not be null.
     * @param driverClassName the JDBC 1.x driver class name.
     * @param url the JDBC URL.
     * @throws IllegalArgumentException if a parameter is invalid.
     */
    public static final DataSourceDescriptor create(String name, String driverClassName, String url)
    {
        DataSourceDescriptor dsd;

        // A fresh mutable map is passed in because setUrl writes the parsed URL parts into it.
        dsd = new DataSourceDescriptor(name, driverClassName, null, new HashMap(11));
        dsd.setUrl(url);

        return dsd;
    }

    /**
     * Create a DataSourceDescriptor for a JDBC 1.x driver and set its URL, user and password.
     * The parameters must be valid as defined by the setters of this class. If this method throws an exception, an object is not created.
     * 
     * @param name the symbolic name. Must not be null.
     * @param driverClassName the JDBC 1.x driver class name.
     * @param url the JDBC URL.
     * @param user the user; null removes the property.
     * @param password the password; null removes the property.
     * @throws IllegalArgumentException if a parameter is invalid.
     */
    public static final DataSourceDescriptor create(String name, String driverClassName, String url, String user, String password)
    {
        DataSourceDescriptor dsd;

        dsd = create(name, driverClassName, url);
        dsd.setUser(user);
        dsd.setPassword(password);

        return dsd;
    }

    /**
     * Create a DataSourceDescriptor for a JDBC 2.x data source.
     * The parameters must be valid as defined by the setters of this class. If this method throws an exception, an object is not created.
     * 
     * @param name the symbolic name. Must not be null.
     * @param dataSourceClassName the JDBC 2.x data source class name.
     * @param propertyMap a property map for creating a connection. Must not be null, but may be empty.
     * @throws IllegalArgumentException if a parameter is invalid.
     */
    public static final DataSourceDescriptor create(String name, String dataSourceClassName, Map propertyMap)
    {
        return new DataSourceDescriptor(name, null, dataSourceClassName, propertyMap);
    }

    /**
     * Get the name of the jar or zip file that contains the driver class and supporting classes.
     * 
     * @return the driver jar file name.
     */
    public final String getDriverJarName()
    {
        return driverJarName;
    }

    /**
     * Set the name of the jar or zip file that contains the driver class and supporting classes.
     * 
     * @param driverJarName the driver jar file name. 
     */
    public final void setDriverJarName(String driverJarName)
    {
        this.driverJarName = driverJarName;
    }

    /**
     * Get a symbolic name for the data source.
     * 
     * @return the symbolic name.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Get the property map for creating a connection.
     * 
     * @return a property map for creating a connection.
     */
    public final Map getPropertyMap()
    {
        return propertyMap;
    }

    /**
     * Get the class name for a JDBC 1.x driver.
     * 
     * @return the driver class name. This may be an empty string.
     */
    public final String getDriverClassName()
    {
        return driverClassName;
    }

    /**
     * Get the class name for a JDBC 2.x data source.
     * 
     * @return the data source class name. This may be an empty string.
     */
    public final String getDataSourceClassName()
    {
        return dataSourceClassName;
    }

    /**
     * Set the name of the data source.
     * 
     * @param name is used for maintaining multiple DataSourceDescriptors.  Must not be null.
     * @throws IllegalArgumentException if name is null.
     */
    public final void setName(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        this.name = name;
    }

    /**
     * Set the JDBC 1.x driver class name. The data source class name becomes its known partner, or empty.
     * 
     * @param driverClassName the driver class name. May be null.
     */
    public final void setDriverClassName(String driverClassName)
    {
        // Passing "" for the data source name lets setClassNames fill in the partner of the
        // driver, if it has one.
        this.setClassNames(driverClassName, "");
    }

    /**
     * Set the JDBC 2.x data source class name. The driver class name becomes its known partner, or empty.
     * 
     * @param dataSourceClassName the data source class name. May be null.
     */
    public final void setDataSourceClassName(String dataSourceClassName)
    {
        // Passing "" for the driver name lets setClassNames fill in the partner of the data
        // source, if it has one.
        this.setClassNames("", dataSourceClassName);
    }

    /**
     * Set the JDBC 1.x driver and JDBC 2.x data source class names in one call.
     * A missing name is filled in with the known partner of the other one.
     * 
     * @param driverClassName the JDBC 1.x driver class name. May be null.
     * @param dataSourceClassName the JDBC 2.x data source class name. May be null.
     * @throws IllegalStateException if both names are given, either one has a known partner,
     * and the data source class is not the partner of the driver class.
     */
    public final void setClassNames(String driverClassName, String dataSourceClassName)
    {
        // Fills in a missing class name from the partner table, rejects a driver and data source
        // pair that the table does not pair together, then looks for a loadable class to find the
        // jar that holds it. Both stored names are always non-null on exit, and the property
        // handler is chosen again from the new names.
        String partnerClass;
        Class clazz1;
        Class clazz2;

        clazz1 = clazz2 = null;

        if (driverClassName == null)
        {
            driverClassName = "";
        }
        if (dataSourceClassName == null)
        {
            dataSourceClassName = "";
        }

        final java.util.HashMap tmpMap = partnerMap;

        if (driverClassName.length() > 0)
        { // we have a driverClassName

            partnerClass = (String)tmpMap.get(driverClassName);

            if (dataSourceClassName.length() > 0)
            { // we have a non-empty dataSourceClassName
                // The pair is checked only when at least one of the two names is in the partner
                // table. Two unknown names are accepted together as they are, but a known name
                // must appear with exactly its own partner.
                if (partnerClass != null || tmpMap.get(dataSourceClassName) != null)
                { // driverClassName or dataSourceClassName is a known partnerClass
                    // The partner is taken from the driver side. For example, ORACLE_JDBC1_ALT
                    // with ORACLE_JDBC2 passes, while ORACLE_JDBC2 maps back only to ORACLE_JDBC1.
                    // An unknown driver given with a known data source always fails here, because
                    // partnerClass is null.
                    if (!dataSourceClassName.equals(partnerClass))
                    { // dataSourceClassName does not have a valid known partnership with driverClassName
                        throw new IllegalStateException("classes are not partners");
                    }
                } // we have partnerClass
            }
            else if (partnerClass != null)
            { // we have a partner for the empty dataSourceClassName
                dataSourceClassName = partnerClass;
            }
        }
        else if (dataSourceClassName.length() > 0)
        { // we have an empty driverClassName, but a non-empty dataSourceClassName

            partnerClass = (String)tmpMap.get(dataSourceClassName);
            if (partnerClass != null)
            { // we have a partner for dataSourceClassName
                driverClassName = partnerClass;
            }
        }

        // find a loadable class of the proper type to locate the driver jar
        if (driverClassName.length() > 0)
        {
            // Any failure to load or initialize the class, including an Error, is treated as "not
            // found". In that case the jar name is cleared, and no exception is thrown to the
            // caller.
            try { clazz1 = Class.forName(driverClassName); } catch (Throwable t) { clazz1 = null; }
            // The java.sql.Driver class is loaded lazily and cached in a static field. The driver
            // class only counts if it implements that interface.
            if (clazz1 != null && (driverInterface == null ? (driverInterface = loadClass("java.sql.Driver")) : driverInterface).isAssignableFrom(clazz1))
            { // we have a valid JDBC 1.x driver class
                clazz2 = clazz1;
            }
        }

        // The data source class is tried only when the driver class could not be used to locate a
        // jar.
        if (clazz2 == null && dataSourceClassName.length() > 0)
        {
            try { clazz1 = Class.forName(dataSourceClassName); } catch (Throwable t) { clazz1 = null; }
            // The data source class counts only if it implements
            // javax.sql.ConnectionPoolDataSource.
            if (clazz1 != null && (connectionPoolDataSourceInterface == null ? (connectionPoolDataSourceInterface = loadClass("javax.sql.ConnectionPoolDataSource")) : connectionPoolDataSourceInterface).isAssignableFrom(clazz1))
            { // we have a valid JDBC 2.x data source class
                clazz2 = clazz1;
            }
        }
        if (clazz2 == null)
        {
            driverJarName = null;
        }
        else
        {
            try
            {
                // The jar name is the absolute file path of the code source that loaded the class.
                // A missing protection domain or code source ends in the catch below, which leaves
                // the jar name null.
                driverJarName = (new File(clazz2.getProtectionDomain().getCodeSource().getLocation().getPath())).getAbsolutePath();
            }
            catch (Throwable t)
            {
                driverJarName = null;
            }
        }
        // The names are assigned only after every check has passed, so an IllegalStateException
        // above leaves the previous names, jar name and handler unchanged. The jar name itself is
        // always updated before this point.
        this.driverClassName = driverClassName;
        this.dataSourceClassName = dataSourceClassName;
        // The handler must be chosen after both names are stored, because setPropertyHandler reads
        // the fields and not the parameters.
        this.setPropertyHandler();
    }

    /**
     * Set the property map for creating a connection for a JDBC 1.x or 2.x style data source.
     * 
     * @param propertyMap a map of properties for creating a connection.  Must not be null, but may be empty. 
     * @throws IllegalArgumentException if propertyMap is null.
     */
    public final void setPropertyMap(Map propertyMap)
    {
        // The map is stored by reference, not copied, so later changes made through setUrl,
        // setUser and setPassword are visible to the caller, and the reverse is also true.
        if (propertyMap == null)
        {
            throw new IllegalArgumentException("propertyMap is null");
        }
        this.propertyMap = propertyMap;
    }

    /**
     * Chooses the handler from the stored names. The driver name is looked up first, then the data
     * source name. If neither is known, a non-empty driver name selects the generic 1.x handler
     * (URL kept under "url"), and anything else selects the generic 2.x handler, whose getUrl and
     * setUrl throw UnsupportedOperationException.
     */
    private final void setPropertyHandler()
    {
        PropertyHandler h = null;

        final java.util.HashMap tmpMap = handlerMap;

        if (driverClassName.length() > 0)
        {
            h = (PropertyHandler)tmpMap.get(driverClassName);
        }
        if (h == null && dataSourceClassName.length() > 0)
        {
            h = (PropertyHandler)tmpMap.get(dataSourceClassName);
        }
        if (h == null && driverClassName.length() > 0)
        { // cannot determine a known handler, so use the generic 1x handler
            h = genericJdbc1xHandler;
        }
        if (h == null) // default
        {
            h = genericJdbc2xHandler;
        }
        propertyHandler = h;
    }

    /**
     * Get the password.  This method does not use the handler as the other properties do.
     * 
     * @return the password.
     */
    public final String getPassword()
    {
        return (String)propertyMap.get(PASSWORD);
    }

    /**
     * Set the password.  This method does not use the handler as the other properties do.
     * This setter can clear the password property, if you set it to null.
     * 
     * @param password the password. May be null.
     */
    public final void setPassword(String password)
    {
        // A null password removes the key rather than storing null, so getPassword and the
        // serialization code see "absent" the same way.
        if (password == null)
        {
            propertyMap.remove(PASSWORD);
        }
        else
        {
            propertyMap.put(PASSWORD, password);
        }
    }

    /**
     * Get the user property.  This convenience method does not use the handler as the other properties do.
     * 
     * @return the user string.
     */
    public final String getUser()
    {
        return (String)propertyMap.get(USER);
    }

    /**
     * Set the user property.  This convenience method does not use the handler as the other properties do.
     * This setter can clear the user property, if you set it to null.
     * 
     * @param user the user. May be null.
     */
    public final void setUser(String user)
    {
        if (user == null)
        {
            propertyMap.remove(USER);
        }
        else
        {
            propertyMap.put(USER, user);
        }
    }

    /**
     * Get the database type based on the driver class name or data source class name.
     * 
     * @return DataSourceDescriptor.XXX_DATABASE.
     * Returns the Other JDBC Database type for drivers and data sources without a known handler.
     */
    public final String getDatabaseType()
    {
        return propertyHandler.getDatabaseType();
    }

    /**
     * Get the database title based on the driver class name or data source class name.
     * 
     * @return DataSourceDescriptor.XXX_TITLE, where the database title string is the product name.
     * Returns the Other JDBC Database title for drivers and data sources without a known handler.
     */
    public final String getDatabaseTitle()
    {
        return propertyHandler.getDatabaseTitle();
    }

    /**
     * Get the JDBC URL string from the propertyMap by passing it to the URL handler.
     * 
     * @return the URL string from the propertyMap, or the aberrant one passed to setUrl.
     * @throws UnsupportedOperationException for data sources without a known handler.
     */
    public final String getUrl()
    {
        // The result depends on the handler. Known handlers build the URL from the parsed
        // properties, or fall back to the BAD_URL entry. The generic 1.x handler returns the
        // stored "url" value or "". The generic 2.x handler throws.
        return propertyHandler.getUrl(propertyMap);
    }

    /**
     * Set the JDBC URL string in the propertyMap by passing it to the URL handler. 
     * 
     * @param url the JDBC URL.
     * @throws UnsupportedOperationException for data sources without a known handler.
     */
    public final void setUrl(String url)
    {
        // Handlers that check a prefix call url.startsWith, so a null url throws
        // NullPointerException there. The generic 1.x handler and the Oracle wrapper handler treat
        // null or "" as removing the URL.
        propertyHandler.setUrl(propertyMap, url);
    }

    /**
     * Test if the data source classname will allow a JDBC 1.x connection.
     * 
     * @return true if a JDBC 1.x connection can be made.
     */
    public final boolean supportsJdbc1x()
    {
        return propertyHandler.supportsJdbc1x();
    }

    /**
     * Test if the data source classname will allow a JDBC 2.x connection.
     * 
     * @return true if a JDBC 2.x connection can be made.
     */
    public final boolean supportsJdbc2x()
    {
        return propertyHandler.supportsJdbc2x();
    }

    /**
     * Used by apis for switch statements.
     * 
     * @return one of the integer constants values that correspond to the database types.
     */
    public final int getDriverID()
    {
        return propertyHandler.getDriverID();
    }

    /**
     * Get a representation of this object.  This implementation contains the name, driver class name, 
     * data source class name, jar file name, JDBC URL, and a property map string.
     * 
     * @return a string representation of this object.
     */
    public String toString()
    {
        // The password is masked by briefly replacing it in the shared map and then restoring it.
        // The map is the caller's own object, so another thread reading it during this call can
        // see the mask.
        final Map propertyMap = this.propertyMap;
        final String securityValue = (String)propertyMap.get(PASSWORD);

        // Mask the password so that it is not visible as clear text.
        if (securityValue != null)
        {
            propertyMap.put(PASSWORD, "******");
        }

        // getUrl is called here, so toString throws UnsupportedOperationException when the generic
        // 2.x handler is active.
        final String ret;
        try
        {
            ret = name + '|' + driverClassName + '|' + dataSourceClassName + '|' + driverJarName + '|' + this.getUrl() + '|' + propertyMap;
        }
        finally
        {
            if (securityValue != null)
            {
                propertyMap.put(PASSWORD, securityValue);
            }
        }

        return ret;
    }

    /**
     * Test if this object is equivalent to the passed object.  This implementation compares the 
     * names, driver and data source class names, and property maps.
     * The driver jar name is not tested for equality.
     * 
     * @param ref the reference object with which to compare.
     * @return true if this object is the same as the ref argument; false otherwise.
     */
    public boolean equals(Object ref)
    {
        if (this == ref)
        {
            return true;
        }
        if (ref == null || getClass() != ref.getClass())
        {
            return false;
        }

        DataSourceDescriptor that = (DataSourceDescriptor)ref;

        // The jar name is left out because it depends on the class path where the object is, not
        // on the configured data source. hashCode leaves it out for the same reason.
        return this.name.equals(that.name) &&
            this.driverClassName.equals(that.driverClassName) &&
            this.dataSourceClassName.equals(that.dataSourceClassName) &&
            this.propertyMap.equals(that.propertyMap);
    }

    /**
     * Get a hash code for the object. This implementation adds the hash codes for the
     * name, driver class name, data source class name, and property map.
     * 
     * @return a hash code for the object.
     */
    public int hashCode()
    {
        // The hash is built from the same four fields that equals compares, so equal descriptors
        // always have equal hash codes.
        return name.hashCode() + driverClassName.hashCode() + dataSourceClassName.hashCode() +
            propertyMap.hashCode();
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // Writes the non-transient fields, including name. readObject needs name to decrypt, and
        // defaultReadObject restores it before the map is read.
        out.defaultWriteObject();
        final Map propertyMap = this.propertyMap;
        final String securityValue = (String)propertyMap.get(PASSWORD);
        // Encrypt the password so that it is not visible as clear text.
        if (securityValue != null)
        {
            // The password is encrypted with the descriptor name as its key. Renaming a descriptor
            // between writing and reading therefore changes the key that readObject passes to
            // decrypt.
            propertyMap.put(PASSWORD, new EncryptedPassword(name, securityValue.toCharArray()));
        }

        out.writeObject(propertyMap);

        if (securityValue != null)
        {
            // Puts the clear-text password back, so the live object and the caller's map are
            // unchanged after serialization.
            propertyMap.put(PASSWORD, securityValue);
        }
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();

        Map propertyMap = (Map)in.readObject();
        // Any non-null PASSWORD value in the stream is expected to be an EncryptedPassword.
        // Another type causes a ClassCastException.
        final Object securityValue = propertyMap.get(PASSWORD);
        if (securityValue != null)
        {
            propertyMap.put(PASSWORD, new String(((EncryptedPassword)securityValue).decrypt(name)));
        }
        // The handler must be set again after the map is restored, because the handler field is
        // transient and is null after defaultReadObject.
        this.propertyMap = propertyMap;

        // Set the property methods according to the driver class name or data source class name.
        this.setPropertyHandler();
    }

    // loads a class, reporting a missing one as NoClassDefFoundError
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class SQLBasePropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:sqlbase:";

        public int getDriverID()
        {
            return SQLBASE;
        }

        public String getDatabaseType()
        {
            return SQLBASE_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return SQLBASE_TITLE;
        }

        /**
         * Without a database name, the BAD_URL value is returned if present. Otherwise the result
         * is the bare prefix "jdbc:sqlbase:".
         */
        public String getUrl(Map propertyMap)
        {
            String databaseName = (String)propertyMap.get(DATABASE_NAME);
            if (databaseName == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
                databaseName = "";
            }
            return URL_PREFIX + databaseName;
        }

        /**
         * A URL without the prefix is kept as BAD_URL, and the database name is removed so that
         * getUrl returns it.
         */
        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                propertyMap.put(BAD_URL, url);
                propertyMap.remove(DATABASE_NAME);
                return;
            }
            propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    private static class DB2UniversalPropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:db2://";
        private static final String URL_PROP = "url";
   
        public int getDriverID()
        {
            return DB2_UNIVERSAL;
        }

        public String getDatabaseType()
        {
            return DB2_UNIVERSAL_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return DB2_UNIVERSAL_TITLE;
        }

        /**
         * When any of the three parts is missing, the BAD_URL value is returned if one exists.
         * Otherwise the URL is built anyway, and each missing part is concatenated as the text
         * "null".
         */
        public String getUrl(Map propertyMap)
        {
            String databaseName = (String)propertyMap.get(DATABASE_NAME);
            String serverName = (String)propertyMap.get(SERVER_NAME);
            Integer port = (Integer)propertyMap.get(PORT_NUMBER);

            if (serverName == null || port == null || databaseName == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
            }

            // url-format
            return URL_PREFIX + serverName + ':' + port + '/' + databaseName;
        }

        public void setUrl(Map propertyMap, String url)
        {
        	if(!url.startsWith(URL_PREFIX)){
                setBadUrl(propertyMap, url);
                return;
            }

            String databaseName = url.substring(URL_PREFIX.length());
            int firstColon = databaseName.indexOf(':');
            int slash = databaseName.lastIndexOf('/');
            String host = null;
            int port = 0;

            if (firstColon < 0 || slash < firstColon)
            {
                setBadUrl(propertyMap, url);
                return;
            }

            host = databaseName.substring(0, firstColon);

            try
            {
                port = Integer.parseInt(databaseName.substring(firstColon + 1, slash));
            }
            catch (NumberFormatException e)
            {
                setBadUrl(propertyMap, url);
                return;
            }
            // Only ports 1 to 65535 are accepted. Zero, negative and overflowing values are
            // recorded as BAD_URL.
            if (port <= 0 || port > 65535)
            {
                setBadUrl(propertyMap, url);
                return;
            }
            databaseName = databaseName.substring(slash + 1);
            propertyMap.put(SERVER_NAME, host);
            propertyMap.put(PORT_NUMBER, new Integer(port));
            propertyMap.put(DATABASE_NAME, databaseName);
            return;
        }
        
        /**
         * Removes the server and port so that getUrl falls back to the BAD_URL value. The database
         * name is left in place.
         */
        private void setBadUrl(Map propertyMap, String url)
        {
            // Invalid, so set the url property.
            propertyMap.put(BAD_URL, url);
            propertyMap.remove(SERVER_NAME);
            propertyMap.remove(PORT_NUMBER);
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    private static class MySqlPropertyHandler extends GenericJdbc1xPropertyHandler
    {
        public int getDriverID()
        {
            return MYSQL;
        }

        public String getDatabaseType()
        {
            return MYSQL_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return MYSQL_TITLE;
        }
    }

    private static class MsSqlNativePropertyHandler extends GenericJdbc1xPropertyHandler
    {
        public int getDriverID()
        {
            return MSSQL_NATIVE;
        }

        public String getDatabaseType()
        {
            return MSSQL_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return MSSQL_TITLE;
        }
    }

    private static class MsSqlPropertyHandler extends GenericJdbc1xPropertyHandler
    {
        public int getDriverID()
        {
            return MSSQL_JTDS;
        }

        public String getDatabaseType()
        {
            return MSSQL_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return MSSQL_TITLE;
        }
    }

    private static class InformixPropertyHandler extends GenericJdbc1xPropertyHandler
    {
        public int getDriverID()
        {
            return INFORMIX;
        }

        public String getDatabaseType()
        {
            return INFORMIX_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return INFORMIX_TITLE;
        }
    }

    private static class SybasePropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:sybase:Tds:";

        public int getDriverID()
        {
            return SYBASE;
        }

        public String getDatabaseType()
        {
            return SYBASE_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return SYBASE_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            String database = (String)propertyMap.get(DATABASE_NAME);
            String host = (String)propertyMap.get(SERVER_NAME);
            Integer port = (Integer)propertyMap.get(PORT_NUMBER);

            // BAD_URL is used only when both host and port are missing. A partly filled map builds
            // a URL with defaults instead.
            if (host == null && port == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
            }

            // url-format; the database name is optional
            if (host == null)
            {
                host = "";
            }
            if (port == null)
            {
                // The default port used when none has been parsed or set. For example, with only
                // serverName "db" and no database, the URL is "jdbc:sybase:Tds:db:4100".
                port = new Integer(4100);
            }
            if (database == null)
            {
                return URL_PREFIX + host + ':' + port;
            }
            else
            {
                return URL_PREFIX + host + ':' + port + '/' + database;
            }
        }

        /**
         * Accepts "jdbc:sybase:Tds:host:port" with an optional "/database" at the end. A slash
         * before the first colon is rejected. Parsing also sets the network protocol to "Tds".
         */
        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                setBadUrl(propertyMap, url);
                return;
            }

            // validate the url host name and port, at least
            String s = url.substring(URL_PREFIX.length());
            int colon = s.indexOf(':');
            if (colon < 0)
            { // mangled url host and port
                setBadUrl(propertyMap, url);
                return;
            }
            int slash = s.indexOf('/');
            String host;
            int port;
            String databaseName;
            if (slash < 0)
            { // no database name
                host = s.substring(0, colon);
                s = s.substring(colon + 1);
                databaseName = null;
            }
            else
            {
                if (slash < colon)
                {
                    setBadUrl(propertyMap, url);
                    return;
                }
                host = s.substring(0, colon);
                databaseName = s.substring(slash + 1);
                s = s.substring(colon + 1, slash);
            }
            try
            {
                port = Integer.parseInt(s);
            }
            catch (NumberFormatException e)
            {
                setBadUrl(propertyMap, url);
                return;
            }
            if (port <= 0 || port > 65535)
            {
                setBadUrl(propertyMap, url);
                return;
            }

            propertyMap.put(NETWORK_PROTOCOL, "Tds");
            propertyMap.put(SERVER_NAME, host);
            propertyMap.put(PORT_NUMBER, new Integer(port));
            // A URL with no database part removes any earlier database name, so getUrl does not
            // add a stale one.
            if (databaseName == null)
            {
                propertyMap.remove(DATABASE_NAME);
            }
            else
            {
                propertyMap.put(DATABASE_NAME, databaseName);
            }
        }
        
        private void setBadUrl(Map propertyMap, String url)
        {
            // Invalid, so set the url property.
            propertyMap.put(BAD_URL, url);
            propertyMap.remove(SERVER_NAME);
            propertyMap.remove(PORT_NUMBER);
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    private static class SimbaPropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:simba:";
        private static final String SERVER_DSN = "serverDSN";

        public int getDriverID()
        {
            return DATASERVER;
        }

        public String getDatabaseType()
        {
            return DATASERVER_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return DATASERVER_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            // host, port, and DSN url-format
            String host = (String)propertyMap.get(SERVER_NAME);
            Integer port = (Integer)propertyMap.get(PORT_NUMBER);
            String dsn = (String)propertyMap.get(SERVER_DSN);
            // BAD_URL is returned only when host, port and DSN are all missing. Otherwise the
            // missing parts default to "", port 1583 and "".
            if (host == null && port == null && dsn == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
            }
            if (host == null)
            {
                host = "";
            }
            if (port == null)
            {
                port = new Integer(1583);
            }
            if (dsn == null)
            {
                dsn = "";
            }
            return URL_PREFIX + host + ':' + port + '/' + dsn;
        }

        /**
         * Expects "jdbc:simba:host:port/dsn". A missing '/' gives slash = -1, which is less than
         * colon, so the URL is rejected.
         */
        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                setBadUrl(propertyMap, url);
                return;
            }

            // validate the url host name and port, at least
            String s = url.substring(URL_PREFIX.length());
            int colon = s.indexOf(':');
            if (colon < 0)
            { // mangled url host and port
                setBadUrl(propertyMap, url);
                return;
            }
            int slash = s.indexOf('/');
            if (slash < colon)
            { // missing or misplaced DSN separator
                setBadUrl(propertyMap, url);
                return;
            }
            String host = s.substring(0, colon);
            String databaseName = s.substring(slash + 1);
            s = s.substring(colon + 1, slash);

            int port;
            try
            {
                port = Integer.parseInt(s);
            }
            catch (NumberFormatException e)
            {
                setBadUrl(propertyMap, url);
                return;
            }
            if (port <= 0 || port > 65535)
            {
                setBadUrl(propertyMap, url);
                return;
            }
            propertyMap.put(SERVER_NAME, host);
            propertyMap.put(PORT_NUMBER, new Integer(port));
            propertyMap.put(SERVER_DSN, databaseName);
        }
        
        private void setBadUrl(Map propertyMap, String url)
        {
            // Invalid, so set the url property.
            propertyMap.put(BAD_URL, url);
            propertyMap.remove(SERVER_NAME);
            propertyMap.remove(PORT_NUMBER);
            propertyMap.remove(SERVER_DSN);
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    /**
     * Stores the whole URL under "URL", upper case, instead of parsing it. No BAD_URL is ever
     * written or read here.
     */
    private static class OracleWrapperPropertyHandler implements PropertyHandler
    {
        // non-standard Oracle property name
        private static final String URL_PROP = "URL"; // use this odd case

        public int getDriverID()
        {
            return ORACLE_WRAPPER;
        }

        public String getDatabaseType()
        {
            return ORACLE_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return ORACLE_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            String url = (String)propertyMap.get(URL_PROP);
            if (url == null)
            {
                // A missing URL is reported as "", not as an error.
                return ""; // is not aberrant
            }
            return url;
        }

        public void setUrl(Map propertyMap, String url)
        {
            if (url == null || url.length() == 0)
            {
                propertyMap.remove(URL_PROP);
            }
            else
            {
                propertyMap.put(URL_PROP, url);
            }
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    private static class OraclePropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:oracle:thin:@";
        private static final String DRIVER_TYPE = "driverType";

        public int getDriverID()
        {
            return ORACLE;
        }

        public String getDatabaseType()
        {
            return ORACLE_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return ORACLE_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            // url-format
            String host = (String)propertyMap.get(SERVER_NAME);
            Integer port = (Integer)propertyMap.get(PORT_NUMBER);
            String database = (String)propertyMap.get(DATABASE_NAME);
            if (host == null && port == null && database == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
            }
            if (host == null)
            {
                host = "";
            }
            if (database == null)
            {
                database = "";
            }
            if (port == null)
            {
                port = new Integer(1521);
            }
            return URL_PREFIX + host + ':' + port + ':' + database;
        }

        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                setBadUrl(propertyMap, url);
                return;
            }

            // validate the url host name and port, at least
            String s = url.substring(URL_PREFIX.length());
            int colon = s.indexOf(':');
            // A single colon leaves colon equal to lastColon, which means there is no database
            // part, so the URL is rejected.
            int lastColon = s.lastIndexOf(':');
            if (colon < 0 || colon == lastColon)
            { // mangled url host and port
                setBadUrl(propertyMap, url);
                return;
            }

            String host = s.substring(0, colon);
            int port;
            try
            {
                port = Integer.parseInt(s.substring(colon + 1, lastColon));
            }
            catch (NumberFormatException e)
            {
                setBadUrl(propertyMap, url);
                return;
            }
            if (port <= 0 || port > 65535)
            {
                setBadUrl(propertyMap, url);
                return;
            }

            String databaseName = s.substring(lastColon + 1);

            propertyMap.put(DRIVER_TYPE, "thin");
            propertyMap.put(NETWORK_PROTOCOL, "tcp");
            propertyMap.put(SERVER_NAME, host);
            propertyMap.put(PORT_NUMBER, new Integer(port));
            propertyMap.put(DATABASE_NAME, databaseName);
        }
        
        /**
         * All three parsed parts are removed, so getUrl reaches the BAD_URL branch, which needs
         * all of them to be null.
         */
        private void setBadUrl(Map propertyMap, String url)
        {
            // Invalid, so set the url property.
            propertyMap.put(BAD_URL, url);
            propertyMap.remove(SERVER_NAME);
            propertyMap.remove(PORT_NUMBER);
            propertyMap.remove(DATABASE_NAME);
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    /**
     * This handler is not registered in handlerMap, so setPropertyHandler never selects it.
     */
    private static class NotesPropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:unify:domino:odbc:";
        private static final String DRIVER_TYPE = "driverType";

        public int getDriverID()
        {
            return NOTES;
        }

        public String getDatabaseType()
        {
            return NOTES_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return NOTES_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            String databaseName = (String)propertyMap.get(DATABASE_NAME);
            // There is no fallback: a missing database name gives the text "null" after the
            // prefix.
            return URL_PREFIX + databaseName;
        }

        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                setBadUrl(propertyMap, url);
                return;
            }

            propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length(), url.length()));
        }
                
        private void setBadUrl(Map propertyMap, String url)
        {
            // Invalid, so set the url property.
            propertyMap.put(BAD_URL, url);
            propertyMap.remove(PORT_NUMBER);
            propertyMap.remove(DATABASE_NAME);
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    /**
     * The embedded and client Derby handlers share the "jdbc:derby:" prefix and differ only in
     * driver ID. The text after the prefix is stored as databaseName exactly as it is.
     */
    private static class EmbeddedDerbyPropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:derby:";

        public int getDriverID()
        {
            return EMBEDDED_DERBY;
        }

        public String getDatabaseType()
        {
            return DERBY_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return DERBY_TITLE;
        }

        /**
         * The URL is built from the prefix and the stored database name. Without a database name,
         * a BAD_URL value is returned if present, and otherwise the URL is the bare prefix.
         */
        public String getUrl(Map propertyMap)
        {
            String databaseName = (String)propertyMap.get(DATABASE_NAME);
            if (databaseName == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
                databaseName = "";
            }
            return URL_PREFIX + databaseName;
        }

        /**
         * A URL without the "jdbc:derby:" prefix is stored as BAD_URL, and the database name is
         * removed so that getUrl returns it.
         */
        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                propertyMap.put(BAD_URL, url);
                propertyMap.remove(DATABASE_NAME);
                return;
            }
            propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    /**
     * The client Derby handler. It uses the same prefix and URL rules as the embedded handler, but
     * reports driver ID DERBY.
     */
    private static class DerbyPropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:derby:";

        public int getDriverID()
        {
            return DERBY;
        }

        public String getDatabaseType()
        {
            return DERBY_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return DERBY_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            String databaseName = (String)propertyMap.get(DATABASE_NAME);
            if (databaseName == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
                databaseName = "";
            }
            return URL_PREFIX + databaseName;
        }

        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                propertyMap.put(BAD_URL, url);
                propertyMap.remove(DATABASE_NAME);
                return;
            }
            propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    /**
     * Handles "jdbc:db2:database". Everything after the prefix is the database name.
     */
    private static class DB2PropertyHandler implements PropertyHandler
    {
        private static final String URL_PREFIX = "jdbc:db2:";

        public int getDriverID()
        {
            return DB2;
        }

        public String getDatabaseType()
        {
            return DB2_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return DB2_TITLE;
        }

        /**
         * Returns the prefix plus the database name. A missing name falls back to BAD_URL, or to
         * the bare prefix when there is no BAD_URL.
         */
        public String getUrl(Map propertyMap)
        {
            String databaseName = (String)propertyMap.get(DATABASE_NAME);
            if (databaseName == null)
            {
                Object aberrantUrl = propertyMap.get(BAD_URL);
                if (aberrantUrl != null)
                {
                    return (String)aberrantUrl;
                }
                databaseName = "";
            }
            return URL_PREFIX + databaseName;
        }

        /**
         * A URL without the prefix goes to BAD_URL, and the database name is removed so that
         * getUrl returns it.
         */
        public void setUrl(Map propertyMap, String url)
        {
            if (!url.startsWith(URL_PREFIX))
            { // aberrant
                propertyMap.put(BAD_URL, url);
                propertyMap.remove(DATABASE_NAME);
                return;
            }
            propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    /**
     * Used for data source classes that are not in handlerMap. There is no URL form to build, so
     * URL access throws.
     */
    private static class GenericJdbc2xPropertyHandler implements PropertyHandler
    {
        public int getDriverID()
        {
            return UNKNOWN;
        }

        public String getDatabaseType()
        {
            return OTHER_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return OTHER_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            throw new UnsupportedOperationException();
        }

        public void setUrl(Map propertyMap, String url)
        {
            throw new UnsupportedOperationException();
        }

        public boolean supportsJdbc1x()
        {
            return false;
        }

        public boolean supportsJdbc2x()
        {
            return true;
        }
    }

    /**
     * Used for driver classes that are not in handlerMap, and as the base class for MySQL,
     * Informix and both MSSQL handlers. The URL is kept as one opaque "url" property.
     */
    private static class GenericJdbc1xPropertyHandler implements PropertyHandler
    {
        private static final String URL_PROP = "url";

        public int getDriverID()
        {
            return UNKNOWN;
        }

        public String getDatabaseType()
        {
            return OTHER_DATABASE;
        }

        public String getDatabaseTitle()
        {
            return OTHER_TITLE;
        }

        public String getUrl(Map propertyMap)
        {
            String url = (String)propertyMap.get(URL_PROP);
            if (url == null)
            {
                return ""; // is not aberrant
            }
            return url;
        }

        /**
         * A null or empty URL removes the property rather than storing it.
         */
        public void setUrl(Map propertyMap, String url)
        {
            if (url == null || url.length() == 0)
            {
                propertyMap.remove(URL_PROP);
            }
            else
            {
                propertyMap.put(URL_PROP, url);
            }
        }

        public boolean supportsJdbc1x()
        {
            return true;
        }

        public boolean supportsJdbc2x()
        {
            return false;
        }
    }

    /**
     * A stateless strategy that maps between a JDBC URL and the property map for one driver
     * family. Instances are shared by all descriptors, so implementations must keep no state of
     * their own.
     */
    public interface PropertyHandler
    {
        /**
         * Implementations either parse the URL into properties or keep it whole. A URL they cannot
         * parse is written under BAD_URL.
         */
        public void setUrl(Map propertyMap, String url);

        /**
         * Builds the URL from the properties. When the parsed properties are missing, it returns
         * the BAD_URL value if one is stored.
         */
        public String getUrl(Map propertyMap);

        public boolean supportsJdbc2x();

        public boolean supportsJdbc1x();

        public int getDriverID();

        public String getDatabaseType();

        public String getDatabaseTitle();
    }
}
