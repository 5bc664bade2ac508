/*
 * Describes one JDBC connection source: a name, a driver class name and/or a connection-pool data
 * source class name, and a property map that holds the connection settings. Setting the class
 * names fills in the paired name from a partner table, records the path the loadable class came
 * from, and picks a PropertyHandler from a handler table, falling back to one of two generic
 * handlers. The handler turns a URL string into map entries such as serverName, portNumber and
 * databaseName, and builds the URL back from them. The handler instances are shared by every
 * descriptor and keep no state of their own, so all per-descriptor data lives in the map passed to
 * them. Serialization writes the plain fields, then the map with the password wrapped in an
 * EncryptedPassword keyed by the name; reading reverses this and rebuilds the handler, which is
 * not serialized.
 */
package com.torrovo.nxj.datasource;

import com.torrovo.util.EncryptedPassword;
import com.torrovo.util.UMath;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Driver;
import java.util.HashMap;
import java.util.Map;

import javax.sql.ConnectionPoolDataSource;

public final class DataSourceDescriptor
    implements Serializable {
  /**
   * Fixed so that streams written earlier still deserialize after the class is recompiled;
   * changing it breaks reading stored descriptors.
   */
  static final long serialVersionUID = 7666762389567470579L;

  private String name;
  private String driverClassName; // implements java.sql.Driver
  private String dataSourceClassName; // implies javax.sql.ConnectionPoolDataSource
  /**
   * Transient because writeObject writes it by hand after the default fields, so the password can
   * be swapped for its encrypted form; readObject reads it back in the same position.
   */
  private transient Map propertyMap;

  /**
   * Derived from the two class names by setPropertyHandler, so it is not stored and is rebuilt in
   * readObject.
   */
  private transient PropertyHandler propertyHandler;

  /**
   * Absolute path of the code source of the class setClassNames managed to load, or null when
   * neither name loaded as the right kind of class; it is serialized with the other fields.
   */
  private String driverJarName;

  /**
   * Fallback for any descriptor with a non-empty driver name that is not in handlerMap; it keeps
   * the URL verbatim.
   */
  private static final PropertyHandler genericJdbc1xHandler;
  static {
    genericJdbc1xHandler = new GenericJdbc1xPropertyHandler();
  }

  /**
   * Last-resort fallback when no driver name is set and the data source name is empty or unlisted;
   * its URL methods throw.
   */
  private static final PropertyHandler genericJdbc2xHandler;
  static {
    genericJdbc2xHandler = new GenericJdbc2xPropertyHandler();
  }

  /**
   * Maps every listed class name, driver or data source, to its handler; both names of a pair
   * point to the same instance, so the handler is the same whichever name is set.
   */
  private static final HashMap handlerMap;
  /**
   * Maps each listed class name to its paired name so setClassNames can fill in the missing one;
   * the Informix and MySQL drivers have no entry and so never get a partner.
   */
  private static final HashMap partnerMap;
  static {
    final PropertyHandler db2Handler = new DB2PropertyHandler();
    final PropertyHandler db2UniversalHandler = new DB2UniversalPropertyHandler();
    final PropertyHandler derbyHandler = new DerbyPropertyHandler();
    final PropertyHandler embeddedDerbyHandler = new EmbeddedDerbyPropertyHandler();
    final PropertyHandler oracleHandler = new OraclePropertyHandler();
    final PropertyHandler oracleWrapperHandler = new OracleWrapperPropertyHandler();
    final PropertyHandler simbaHandler = new SimbaPropertyHandler();
    final PropertyHandler sybaseHandler = new SybasePropertyHandler();
    final PropertyHandler informixHandler = new InformixPropertyHandler();
    final PropertyHandler msSqlHandler = new MsSqlPropertyHandler();
    final PropertyHandler msSqlNativeHandler = new MsSqlNativePropertyHandler();
    final PropertyHandler mySqlHandler = new MySqlPropertyHandler();
    final PropertyHandler sqlBaseHandler = new SQLBasePropertyHandler();

    // One scratch map is filled, copied out, cleared and filled again, so both tables come from
    // the same builder.
    HashMap map = new HashMap(89);
    map.put(DataSourceDescriptor.DB2_JDBC1, db2Handler);
    map.put(DataSourceDescriptor.DB2_JDBC2, db2Handler);
    map.put(DataSourceDescriptor.DB2_UNIVERSAL_JDBC1, db2UniversalHandler);
    map.put(DataSourceDescriptor.DB2_UNIVERSAL_JDBC2, db2UniversalHandler);
    map.put(DataSourceDescriptor.DERBY_JDBC1, derbyHandler);
    map.put(DataSourceDescriptor.DERBY_JDBC2, derbyHandler);
    map.put(DataSourceDescriptor.EMBEDDED_DERBY_JDBC1, embeddedDerbyHandler);
    map.put(DataSourceDescriptor.EMBEDDED_DERBY_JDBC2, embeddedDerbyHandler);
    map.put(DataSourceDescriptor.ORACLE_JDBC1, oracleHandler);
    map.put(DataSourceDescriptor.ORACLE_JDBC1_ALT, oracleHandler);
    map.put(DataSourceDescriptor.ORACLE_JDBC2, oracleHandler);
    map.put(DataSourceDescriptor.ORA_WRAPPER_JDBC1, oracleWrapperHandler);
    map.put(DataSourceDescriptor.ORA_WRAPPER_JDBC2, oracleWrapperHandler);
    map.put(DataSourceDescriptor.MSSQL_JDBC1, msSqlHandler);
    map.put(DataSourceDescriptor.MSSQL_JDBC2, msSqlHandler);
    map.put(DataSourceDescriptor.MSSQL_NATIVE_JDBC1, msSqlNativeHandler);
    map.put(DataSourceDescriptor.MSSQL_NATIVE_JDBC2, msSqlNativeHandler);
    map.put(DataSourceDescriptor.SIMBA_JDBC1, simbaHandler);
    map.put(DataSourceDescriptor.SIMBA_JDBC2, simbaHandler);
    map.put(DataSourceDescriptor.SYBASE_JDBC1, sybaseHandler);
    map.put(DataSourceDescriptor.SYBASE_JDBC2, sybaseHandler);
    map.put(DataSourceDescriptor.SQLBASE_JDBC1, sqlBaseHandler);
    map.put(DataSourceDescriptor.SQLBASE_JDBC2, sqlBaseHandler);
    map.put(DataSourceDescriptor.INFORMIX_JDBC1, informixHandler);
    map.put(DataSourceDescriptor.MYSQL_JDBC1, mySqlHandler);

    // The final table is a copy sized from the entry count through UMath.calculateHashCapacity
    // rather than the scratch size of 89.
    HashMap tempMap = new HashMap(UMath.calculateHashCapacity(map.size()));
    tempMap.putAll(map);

    map.clear();
    map.put(DataSourceDescriptor.DB2_JDBC1, DataSourceDescriptor.DB2_JDBC2);
    map.put(DataSourceDescriptor.DB2_JDBC2, DataSourceDescriptor.DB2_JDBC1);
    map.put(DataSourceDescriptor.DB2_UNIVERSAL_JDBC1, DataSourceDescriptor.DB2_UNIVERSAL_JDBC2);
    map.put(DataSourceDescriptor.DB2_UNIVERSAL_JDBC2, DataSourceDescriptor.DB2_UNIVERSAL_JDBC1);
    map.put(DataSourceDescriptor.DERBY_JDBC1, DataSourceDescriptor.DERBY_JDBC2);
    map.put(DataSourceDescriptor.DERBY_JDBC2, DataSourceDescriptor.DERBY_JDBC1);
    map.put(DataSourceDescriptor.EMBEDDED_DERBY_JDBC1, DataSourceDescriptor.EMBEDDED_DERBY_JDBC2);
    map.put(DataSourceDescriptor.EMBEDDED_DERBY_JDBC2, DataSourceDescriptor.EMBEDDED_DERBY_JDBC1);
    map.put(DataSourceDescriptor.MSSQL_NATIVE_JDBC1, DataSourceDescriptor.MSSQL_NATIVE_JDBC2);
    map.put(DataSourceDescriptor.MSSQL_NATIVE_JDBC2, DataSourceDescriptor.MSSQL_NATIVE_JDBC1);
    map.put(DataSourceDescriptor.MSSQL_JDBC1, DataSourceDescriptor.MSSQL_JDBC2);
    map.put(DataSourceDescriptor.MSSQL_JDBC2, DataSourceDescriptor.MSSQL_JDBC1);
    map.put(DataSourceDescriptor.ORACLE_JDBC1, DataSourceDescriptor.ORACLE_JDBC2);
    // The alternate Oracle driver name pairs with the pool class, but the pool class pairs back
    // with the main driver name, so setting only the pool class yields ORACLE_JDBC1, never the
    // alternate.
    map.put(DataSourceDescriptor.ORACLE_JDBC1_ALT, DataSourceDescriptor.ORACLE_JDBC2);
    map.put(DataSourceDescriptor.ORACLE_JDBC2, DataSourceDescriptor.ORACLE_JDBC1);
    map.put(DataSourceDescriptor.ORA_WRAPPER_JDBC1, DataSourceDescriptor.ORA_WRAPPER_JDBC2);
    map.put(DataSourceDescriptor.ORA_WRAPPER_JDBC2, DataSourceDescriptor.ORA_WRAPPER_JDBC1);
    map.put(DataSourceDescriptor.SIMBA_JDBC1, DataSourceDescriptor.SIMBA_JDBC2);
    map.put(DataSourceDescriptor.SIMBA_JDBC2, DataSourceDescriptor.SIMBA_JDBC1);
    map.put(DataSourceDescriptor.SYBASE_JDBC1, DataSourceDescriptor.SYBASE_JDBC2);
    map.put(DataSourceDescriptor.SYBASE_JDBC2, DataSourceDescriptor.SYBASE_JDBC1);
    map.put(DataSourceDescriptor.SQLBASE_JDBC1, DataSourceDescriptor.SQLBASE_JDBC2);
    map.put(DataSourceDescriptor.SQLBASE_JDBC2, DataSourceDescriptor.SQLBASE_JDBC1);

    HashMap tempMap2 = new HashMap(UMath.calculateHashCapacity(map.size()));
    tempMap2.putAll(map);

    // Both final fields are assigned once, here, after their contents are complete.
    handlerMap = tempMap;
    partnerMap = tempMap2;
  }

    /**
     * These class names are the keys of handlerMap and partnerMap; a name spelled any other way
     * falls through to a generic handler.
     */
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

    /**
     * Keys under which handlers store URL parts and credentials in the property map.
     */
    public static final String DATABASE_NAME = "databaseName";
    public static final String NETWORK_PROTOCOL = "networkProtocol";
    public static final String PASSWORD = "password";
    public static final String PORT_NUMBER = "portNumber";
    public static final String SERVER_NAME = "serverName";
    public static final String USER = "user";

    /**
     * Values returned by getDriverID; each handler returns a single fixed one.
     */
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

    /**
     * Values returned by getDatabaseType; several handlers share one, so the Derby and embedded
     * Derby handlers both report DERBY_DATABASE and are told apart only by getDriverID.
     */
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

    /**
     * Parallel to typeTitles: entry i here and entry i there describe the same database kind, both
     * arrays having twelve entries in the same order.
     */
    public static final String[] typeNames =
        new String[] {
        DATASERVER_DATABASE,
        ORACLE_DATABASE,
        SYBASE_DATABASE,
        MYSQL_DATABASE,
        MSSQL_DATABASE,
        INFORMIX_DATABASE,
        DB2_DATABASE,
        DB2_UNIVERSAL_DATABASE,
        DERBY_DATABASE,
        SQLBASE_DATABASE,
        CUSTOM_DATABASE,
        OTHER_DATABASE};

    public static final String[] typeTitles =
        new String[] {
        DATASERVER_TITLE,
        ORACLE_TITLE,
        SYBASE_TITLE,
        MYSQL_TITLE,
        MSSQL_TITLE,
        INFORMIX_TITLE,
        DB2_TITLE,
        DB2_UNIVERSAL_TITLE,
        DERBY_TITLE,
        SQLBASE_TITLE,
        CUSTOM_TITLE,
        OTHER_TITLE};

  /**
   * Starts with an empty name, empty class names and an empty map; setClassNames("", "") loads
   * nothing, leaves driverJarName null and selects the generic 2.x handler.
   */
  protected DataSourceDescriptor() {
    setName("");
    setClassNames("", "");
    setPropertyMap(new HashMap(11));
  }

  /**
   * Directly create.
   */
  public DataSourceDescriptor(String name, String driverClassName,
                              String dataSourceClassName, Map propertyMap) {
    // Class names are set before the map, so an IllegalStateException from a mismatched pair or an
    // IllegalArgumentException from a null name is thrown before the map is checked for null.
    setName(name);
    setClassNames(driverClassName, dataSourceClassName);
    setPropertyMap(propertyMap);
  }

  /**
   * Helper factory method.
   */
  public static final DataSourceDescriptor create(String name,
      String driverClassName,
      String url) {
    // The data source name is passed as null, which setClassNames turns into the partner of the
    // driver name when one exists; the handler chosen there then parses the URL into the fresh
    // map. Example: a driver of ORACLE_JDBC1 with "jdbc:oracle:thin:@db:1521:ORCL" gives
    // dataSourceClassName ORACLE_JDBC2 and map entries serverName=db, portNumber=1521,
    // databaseName=ORCL, driverType=thin, networkProtocol=tcp.
    DataSourceDescriptor dsDesc = new DataSourceDescriptor(name,
        driverClassName,
        null,
        new HashMap(11));
    dsDesc.setUrl(url);
    return dsDesc;
  }

  /**
   * Helper factory method.
   */
  public static final DataSourceDescriptor create(String name,
      String driverClassName,
      String url,
      String user,
      String password) {
    // User and password are plain entries in the same map the URL was parsed into; a null value
    // removes the entry rather than storing null.
    DataSourceDescriptor dsDesc = create(name, driverClassName, url);
    dsDesc.setUser(user);
    dsDesc.setPassword(password);
    return dsDesc;
  }

  /**
   * Helper factory method.
   */
  public static final DataSourceDescriptor create(String name,
      String dataSourceClassName,
      Map propertyMap) {
    // Only the data source name is given, so the driver name is filled from partnerMap when
    // listed; the given map is used directly, not copied, and a null map throws.
    return new DataSourceDescriptor(name, null, dataSourceClassName,
                                    propertyMap);
  }

  public final String getDriverJarName() {
    return driverJarName;
  }

  public final void setDriverJarName(String value) {
    driverJarName = value;
  }

  public final String getName() {
    return name;
  }

  /**
   * Returns the live map, so changes made through it change this descriptor's URL, equals result
   * and hash code.
   */
  public final Map getPropertyMap() {
    return propertyMap;
  }

  public final String getDriverClassName() {
    return driverClassName;
  }

  public final String getDataSourceClassName() {
    return dataSourceClassName;
  }

  public final void setName(String name) {
    if (name == null) {
      throw new IllegalArgumentException("name is null");
    }
    this.name = name;
  }

  public final void setDriverClassName(String driverClassName) {
    // Passing "" for the data source name means the current data source name is not kept: it
    // becomes the new driver's partner, or "" when the driver is unlisted.
    setClassNames(driverClassName, "");
  }

  public final void setDataSourceClassName(String dataSourceClassName) {
    // Likewise the current driver name is replaced by the partner of the new data source name, or
    // "".
    setClassNames("", dataSourceClassName);
  }

  /**
   * Both names are normalized, checked against partnerMap, completed, used to locate the driver
   * jar, stored, and finally used to pick the handler; a mismatch throws before any field changes.
   */
  public final void setClassNames(String driverClassName, String dataSourceClassName) {
    // Null is treated as "not set" so the rest of the method only tests for empty strings.
    if (driverClassName == null) {
      driverClassName = "";
    }
    if (dataSourceClassName == null) {
      dataSourceClassName = "";
    }

    HashMap map = partnerMap;
    if (driverClassName.length() > 0) {
      String partnerName = (String) map.get(driverClassName);
      // When both names are given and either appears in partnerMap, the data source name must
      // equal the driver's partner. Example: DB2_JDBC1 with ORACLE_JDBC2 throws, since the
      // driver's partner is DB2_JDBC2; an unlisted driver with DB2_JDBC2 also throws, because the
      // pool class is listed but the driver has no partner; two unlisted names pass.
      if (dataSourceClassName.length() > 0) {
        if ((partnerName != null
             || map.get(dataSourceClassName) != null)
            && !dataSourceClassName.equals(partnerName)) {
          throw new IllegalStateException("classes are not partners");
        }
      } else if (partnerName != null) {
        dataSourceClassName = partnerName;
      }
    } else if (dataSourceClassName.length() > 0) {
      String partnerName = (String) map.get(dataSourceClassName);
      if (partnerName != null) {
        driverClassName = partnerName;
      }
    }

    // The driver class is tried first and kept only if it implements java.sql.Driver; the data
    // source class is tried only when that fails and kept only if it implements
    // ConnectionPoolDataSource.
    Class chosenClass = null;

    if (driverClassName.length() > 0) {
      Class chosenAltClass;
      try {
        // Class.forName also initializes the class; any failure, including a missing class or a
        // linkage error, is swallowed and just means no jar path is found.
        chosenAltClass = Class.forName(driverClassName);
      } catch (Throwable t) {
        chosenAltClass = null;
      }
      if (chosenAltClass != null && Driver.class.isAssignableFrom(chosenAltClass)) {
        chosenClass = chosenAltClass;
      }
    }

    // Reached when the driver name is empty, did not load, or loaded as a class that is not a
    // Driver.
    if (chosenClass == null && dataSourceClassName.length() > 0) {
      Class chosenAltClass;
      try {
        chosenAltClass = Class.forName(dataSourceClassName);
      } catch (Throwable t) {
        chosenAltClass = null;
      }
      if (chosenAltClass != null && ConnectionPoolDataSource.class.isAssignableFrom(chosenAltClass)) {
        chosenClass = chosenAltClass;
      }
    }

    if (chosenClass == null) {
      driverJarName = null;
    } else {
      final File file;
      try {
        // getCodeSource returns null for classes from the bootstrap loader, so the resulting
        // exception lands in the catch below and the jar name becomes null.
        file = new File(chosenClass.getProtectionDomain().getCodeSource().getLocation().getPath());
        driverJarName = file.getAbsolutePath();
      } catch (Throwable t) {
        driverJarName = null;
      }
    }

    // Only now are the names stored, so an IllegalStateException earlier leaves the descriptor as
    // it was.
    this.driverClassName = driverClassName;
    this.dataSourceClassName = dataSourceClassName;
    // Must run after both fields are assigned, since the handler is looked up from their final
    // values.
    setPropertyHandler();
  }

  /**
   * The map is taken as is and no URL is re-parsed, so it must already hold the entries the
   * current handler reads.
   */
  public final void setPropertyMap(Map propertyMap) {
    if (propertyMap == null) {
      throw new IllegalArgumentException("propertyMap is null");
    }
    this.propertyMap = propertyMap;
  }

  /**
   * Lookup order is driver name, then data source name, then generic 1.x whenever a driver name is
   * set, else generic 2.x. Example: an unlisted driver name always gets the generic 1.x handler
   * even if the data source name is listed, because the partner check in setClassNames has already
   * rejected that mix.
   */
  private final void setPropertyHandler() {
    PropertyHandler propertyHandler = null;
    if (driverClassName.length() > 0) {
      propertyHandler = (PropertyHandler) handlerMap.get(driverClassName);
    }
    if (propertyHandler == null && dataSourceClassName.length() > 0) {
      propertyHandler = (PropertyHandler) handlerMap.get(dataSourceClassName);
    }
    // A non-empty but unlisted driver name gets the handler that stores the URL verbatim under
    // "url".
    if (propertyHandler == null && driverClassName.length() > 0) {
      propertyHandler = genericJdbc1xHandler;
    }
    // Only an empty driver name with an empty or unlisted data source name reaches here; getUrl
    // and setUrl then throw UnsupportedOperationException.
    if (propertyHandler == null) {
      propertyHandler = genericJdbc2xHandler;
    }
    this.propertyHandler = propertyHandler;
  }

  public final String getPassword() {
    // The cast holds after deserialization too, because readObject puts the decrypted password
    // back as a String.
    return (String) propertyMap.get(PASSWORD);
  }

  public final void setPassword(String password) {
    if (password == null) {
      propertyMap.remove(PASSWORD);
    } else {
      propertyMap.put(PASSWORD, password);
    }
  }

  public final String getUser() {
    return (String) propertyMap.get(USER);
  }

  public final void setUser(String user) {
    if (user == null) {
      propertyMap.remove(USER);
    } else {
      propertyMap.put(USER, user);
    }
  }

  public final String getDatabaseType() {
    return propertyHandler.getDatabaseType();
  }

  public final String getDatabaseTitle() {
    return propertyHandler.getDatabaseTitle();
  }

  /**
   * The URL is rebuilt from the map on every call rather than stored; with the generic 2.x handler
   * this throws UnsupportedOperationException.
   */
  public final String getUrl() {
    return propertyHandler.getUrl(propertyMap);
  }

  /**
   * The handler decides what the map holds afterwards: parsed parts, the verbatim string, or the
   * unparsed text under BAD_URL.
   */
  public final void setUrl(String url) {
    propertyHandler.setUrl(propertyMap, url);
  }

  public final boolean supportsJdbc1x() {
    return propertyHandler.supportsJdbc1x();
  }

  public final boolean supportsJdbc2x() {
    return propertyHandler.supportsJdbc2x();
  }

  public final int getDriverID() {
    return propertyHandler.getDriverID();
  }

  /**
   * The password is masked in the live map while the string is built, then put back, also when
   * getUrl throws, as the generic 2.x handler does. Two threads printing and reading at once can
   * see the mask.
   */
  public String toString() {
    // Only a password that is present is swapped out, and the finally block puts back exactly the
    // value read here, so the map ends unchanged whether or not the string was built.
    Map map = propertyMap;
    String ourEncoding = (String) map.get(PASSWORD);
    if (ourEncoding != null) {
      map.put(PASSWORD, "******");
    }

    try {
      return name + "|"
                  + driverClassName + "|"
                  + dataSourceClassName + "|"
                  + driverJarName + "|"
                  + getUrl() + "|"
                  + map;
    } finally {
      if (ourEncoding != null) {
        map.put(PASSWORD, ourEncoding);
      }
    }
  }

  /**
   * Compares the name, both class names and the whole property map; driverJarName and the handler
   * are left out, the handler being derived from the class names. The class is final, so the
   * getClass test matches only other descriptors.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || (getClass() != obj.getClass())) {
      return false;
    }
    DataSourceDescriptor dsd = (DataSourceDescriptor) obj;
    // Map equality includes every entry, such as a leftover BAD_URL or the driverType and
    // networkProtocol the Oracle handler adds, so two descriptors with the same URL can still
    // differ.
    return name.equals(dsd.name)
           && driverClassName.equals(dsd.driverClassName)
           && dataSourceClassName.equals(dsd.dataSourceClassName)
           && propertyMap.equals(dsd.propertyMap);
  }

  /**
   * Sums the hash codes of the same four values equals compares, keeping the two consistent; since
   * the map is live, changing it changes the hash, so a descriptor must not be changed while it is
   * a key in a hashed collection.
   */
  public int hashCode() {
    return name.hashCode()
           + driverClassName.hashCode()
           + dataSourceClassName.hashCode()
           + propertyMap.hashCode();
  }

  /**
   * Contract for the per-database logic: one shared instance serves every descriptor of that kind,
   * so implementations read and write only the map passed in and never hold per-descriptor data.
   */
  public interface PropertyHandler {
    int getDriverID();

    String getDatabaseType();

    String getDatabaseTitle();

    String getUrl(Map propertyMap);

    void setUrl(Map propertyMap, String url);

    boolean supportsJdbc1x();

    boolean supportsJdbc2x();
  }

  /**
   * Keeps the URL as an opaque string under "url" and parses nothing, so any URL text round-trips
   * unchanged.
   */
  private static class GenericJdbc1xPropertyHandler
      implements PropertyHandler {
    private static final String URL_PROP = "url";

    public int getDriverID() {
      return UNKNOWN;
    }

    public String getDatabaseType() {
      return OTHER_DATABASE;
    }

    public String getDatabaseTitle() {
      return OTHER_TITLE;
    }

    /**
     * An absent entry yields "" rather than null, so toString and callers always get a string.
     */
    public String getUrl(Map propertyMap) {
      String url = (String) propertyMap.get(URL_PROP);
      return (url == null) ? "" : url;
    }

    /**
     * An empty URL removes the entry, so setting "" and then reading gives "" back without leaving
     * a key in the map.
     */
    public void setUrl(Map propertyMap, String url) {
      if (url == null || url.length() == 0) {
        propertyMap.remove(URL_PROP);
      } else {
        propertyMap.put(URL_PROP, url);
      }
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return false;
    }
  }

  /**
   * Used for a pool data source with no URL form, so both URL methods throw
   * UnsupportedOperationException.
   */
  private static class GenericJdbc2xPropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return UNKNOWN;
    }

    public String getDatabaseType() {
      return OTHER_DATABASE;
    }

    public String getDatabaseTitle() {
      return OTHER_TITLE;
    }

    public String getUrl(Map propertyMap) {
      throw new UnsupportedOperationException();
    }

    public void setUrl(Map propertyMap, String url) {
      throw new UnsupportedOperationException();
    }

    public boolean supportsJdbc1x() {
      return false;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  /**
   * The database name is everything after "jdbc:db2:". Example: "jdbc:db2:SAMPLE" stores
   * databaseName=SAMPLE and getUrl rebuilds "jdbc:db2:SAMPLE".
   */
  private static class DB2PropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return DB2;
    }

    public String getDatabaseType() {
      return DB2_DATABASE;
    }

    public String getDatabaseTitle() {
      return DB2_TITLE;
    }

    private static final String URL_PREFIX = "jdbc:db2:";
    public String getUrl(Map propertyMap) {
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      if (databaseName == null) {
        // Only when no database name is stored does an unparsed URL saved by setUrl get returned
        // verbatim; with neither, the result is just the prefix.
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
        databaseName = "";
      }
      return URL_PREFIX + databaseName;
    }

    /**
     * A URL without the prefix is kept under BAD_URL and the database name is dropped so getUrl
     * returns that text; a later good URL sets databaseName again and the BAD_URL entry stays in
     * the map but is no longer read.
     */
    public void setUrl(Map propertyMap, String url) {
      if (!url.startsWith(URL_PREFIX)) {
        propertyMap.put(BAD_URL, url);
        propertyMap.remove(DATABASE_NAME);
        return;
      }
      propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  private static class DB2UniversalPropertyHandler
      implements PropertyHandler {
    private static final String URL_PROP = "url";

    public int getDriverID() {
      return DB2_UNIVERSAL;
    }

    public String getDatabaseType() {
      return DB2_UNIVERSAL_DATABASE;
    }

    public String getDatabaseTitle() {
      return DB2_UNIVERSAL_TITLE;
    }

    private static final String URL_PREFIX = "jdbc:db2://";
    public String getUrl(Map propertyMap) {
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      String serverName = (String) propertyMap.get(SERVER_NAME);
      Integer portNumber = (Integer) propertyMap.get(PORT_NUMBER);
      // Falls back to the unparsed URL when any of the three parts is missing, since the URL needs
      // all of them.
      if (serverName == null || portNumber == null || databaseName == null) {
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
      }
      return URL_PREFIX
             + serverName
             + ":"
             + portNumber
             + "/"
             + databaseName;
    }

    public void setUrl(Map propertyMap, String url) {
      String remaining;
      int n1;
      int n2;
      Integer portNumber;

      if (!url.startsWith(URL_PREFIX)) {
        setBadUrl(propertyMap, url);
      } else {
        remaining = url.substring(URL_PREFIX.length());
        n1 = remaining.indexOf(':');
        n2 = remaining.lastIndexOf('/');
        if (n1 < 0 || n2 < 0) {
          setBadUrl(propertyMap, url);
        } else {
          try {
            String serverName = remaining.substring(0, n1);
            portNumber = new Integer(Integer.parseInt(remaining.substring(n1 + 1, n2)));
            // Ports outside 1..65535 are routed through the same catch as non-numeric text, so
            // they end up under BAD_URL.
            if (portNumber.intValue() <= 0
                || portNumber.intValue() > 65535) {
              throw new NumberFormatException();
            }
            propertyMap.put(SERVER_NAME, serverName);
            propertyMap.put(PORT_NUMBER, portNumber);
            propertyMap.put(DATABASE_NAME, remaining.substring(n2 + 1));
          } catch (NumberFormatException nfe) {
            setBadUrl(propertyMap, url);
          }
        }
      }
    }

    /**
     * databaseName may survive a bad URL, but with server and port removed getUrl still returns
     * the BAD_URL text.
     */
    private void setBadUrl(Map propertyMap, String url) {
      propertyMap.put(BAD_URL, url);
      propertyMap.remove(SERVER_NAME);
      propertyMap.remove(PORT_NUMBER);
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  private static class DerbyPropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return DERBY;
    }

    public String getDatabaseType() {
      return DERBY_DATABASE;
    }

    public String getDatabaseTitle() {
      return DERBY_TITLE;
    }

    private static final String URL_PREFIX = "jdbc:derby:";
    public String getUrl(Map propertyMap) {
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      if (databaseName == null) {
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
        databaseName = "";
      }
      return URL_PREFIX + databaseName;
    }

    public void setUrl(Map propertyMap, String url) {
      if (!url.startsWith(URL_PREFIX)) {
        propertyMap.put(BAD_URL, url);
        propertyMap.remove(DATABASE_NAME);
        return;
      }
      propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  /**
   * Parses and rebuilds URLs exactly as the Derby handler does and reports the same type and
   * title; only getDriverID differs.
   */
  private static class EmbeddedDerbyPropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return EMBEDDED_DERBY;
    }

    public String getDatabaseType() {
      return DERBY_DATABASE;
    }

    public String getDatabaseTitle() {
      return DERBY_TITLE;
    }

    private static final String URL_PREFIX = "jdbc:derby:";
    public String getUrl(Map propertyMap) {
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      if (databaseName == null) {
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
        databaseName = "";
      }
      return URL_PREFIX + databaseName;
    }

    public void setUrl(Map propertyMap, String url) {
      if (!url.startsWith(URL_PREFIX)) {
        propertyMap.put(BAD_URL, url);
        propertyMap.remove(DATABASE_NAME);
        return;
      }
      propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  private static class NotesPropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return NOTES;
    }

    public String getDatabaseType() {
      return NOTES_DATABASE;
    }

    public String getDatabaseTitle() {
      return NOTES_TITLE;
    }

    private static final String DRIVER_TYPE = "driverType";

    private static final String URL_PREFIX = "jdbc:unify:domino:odbc:";
    public String getUrl(Map propertyMap) {
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      return URL_PREFIX + databaseName;
    }

    public void setUrl(Map propertyMap, String url) {
      if (!url.startsWith(URL_PREFIX)) {
        setBadUrl(propertyMap, url);
        return;
      } else {
        propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length(), url.length()));
      }
    }

    private void setBadUrl(Map propertyMap, String url) {
      propertyMap.put(BAD_URL, url);
      propertyMap.remove(PORT_NUMBER);
      propertyMap.remove(DATABASE_NAME);
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  private static class OraclePropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return ORACLE;
    }

    public String getDatabaseType() {
      return ORACLE_DATABASE;
    }

    public String getDatabaseTitle() {
      return ORACLE_TITLE;
    }

    private static final String DRIVER_TYPE = "driverType";

    private static final String URL_PREFIX = "jdbc:oracle:thin:@";
    public String getUrl(Map propertyMap) {
      String serverName = (String) propertyMap.get(SERVER_NAME);
      Integer portNumber = (Integer) propertyMap.get(PORT_NUMBER);
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      // Falls back to the unparsed URL only when all three parts are absent; if any one is present
      // the missing ones are filled with defaults below.
      if (serverName == null && portNumber == null && databaseName == null) {
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
      }
      if (serverName == null) {
        serverName = "";
      }
      if (databaseName == null) {
        databaseName = "";
      }
      // A missing port is rendered as 1521. Example: a map holding only databaseName=ORCL gives
      // "jdbc:oracle:thin:@:1521:ORCL".
      if (portNumber == null) {
        portNumber = new Integer(1521);
      }
      return URL_PREFIX
             + serverName
             + ":"
             + portNumber
             + ":"
             + databaseName;
    }

    public void setUrl(Map propertyMap, String url) {
      String remaining;
      int n1;
      int n2;
      Integer portNumber;

      if (!url.startsWith(URL_PREFIX)) {
        setBadUrl(propertyMap, url);
        return;
      } else {
        remaining = url.substring(URL_PREFIX.length());
        n1 = remaining.indexOf(':');
        // Splitting at the first and last colon means extra colons end up inside the port text.
        // Example: "host:1521:db:x" gives port text "1521:db", which fails to parse and goes to
        // BAD_URL.
        n2 = remaining.lastIndexOf(':');
        // A single colon makes both indexes equal, so there is no port field and the URL is
        // treated as unparsed.
        if (n1 < 0 || n1 == n2) {
          setBadUrl(propertyMap, url);
          return;
        } else {
          try {
            String serverName;
            String databaseName;

            serverName = remaining.substring(0, n1);
            portNumber = new Integer(Integer.parseInt(remaining.substring(n1 + 1, n2)));
            if (portNumber.intValue() <= 0
                || portNumber.intValue() > 65535) {
              throw new NumberFormatException();
            }
            databaseName = remaining.substring(n2 + 1);

            // driverType and networkProtocol are written only on a successful parse, and setBadUrl
            // does not remove them.
            propertyMap.put(DRIVER_TYPE, "thin");
            propertyMap.put(NETWORK_PROTOCOL, "tcp");
            propertyMap.put(SERVER_NAME, serverName);
            propertyMap.put(PORT_NUMBER, portNumber);
            propertyMap.put(DATABASE_NAME, databaseName);
          } catch (NumberFormatException nfe) {
            setBadUrl(propertyMap, url);
            return;
          }
        }
      }
    }

    /**
     * Removes all three parts so getUrl's all-null test holds and the BAD_URL text is returned.
     */
    private void setBadUrl(Map propertyMap, String url) {
      propertyMap.put(BAD_URL, url);
      propertyMap.remove(SERVER_NAME);
      propertyMap.remove(PORT_NUMBER);
      propertyMap.remove(DATABASE_NAME);
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  /**
   * Stores the URL verbatim like the generic 1.x handler, but under "URL" in capitals, a different
   * key from "url", while still reporting JDBC 2.x support.
   */
  private static class OracleWrapperPropertyHandler
      implements PropertyHandler {
    private static final String URL_PROP = "URL";

    public int getDriverID() {
      return ORACLE_WRAPPER;
    }

    public String getDatabaseType() {
      return ORACLE_DATABASE;
    }

    public String getDatabaseTitle() {
      return ORACLE_TITLE;
    }

    public String getUrl(Map propertyMap) {
      String url = (String) propertyMap.get(URL_PROP);
      return (url == null) ? "" : url;
    }

    public void setUrl(Map propertyMap, String url) {
      if (url == null || url.length() == 0) {
        propertyMap.remove(URL_PROP);
      } else {
        propertyMap.put(URL_PROP, url);
      }
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  /**
   * Handles "jdbc:simba:server:port/dsn", storing serverName, portNumber and serverDSN, and
   * reports the DataServer type.
   */
  private static class SimbaPropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return DATASERVER;
    }

    public String getDatabaseType() {
      return DATASERVER_DATABASE;
    }

    public String getDatabaseTitle() {
      return DATASERVER_TITLE;
    }

    private static final String SERVER_DSN = "serverDSN";

    private static final String URL_PREFIX = "jdbc:simba:";
    public String getUrl(Map propertyMap) {
      String serverName = (String) propertyMap.get(SERVER_NAME);
      Integer portNumber = (Integer) propertyMap.get(PORT_NUMBER);
      String serverDsn = (String) propertyMap.get(SERVER_DSN);
      // Falls back to the unparsed URL only when all three parts are absent; otherwise a missing
      // port is rendered as 1583 and missing strings as "".
      if (serverName == null && portNumber == null && serverDsn == null) {
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
      }
      if (serverName == null) {
        serverName = "";
      }
      if (portNumber == null) {
        portNumber = new Integer(1583);
      }
      if (serverDsn == null) {
        serverDsn = "";
      }
      return URL_PREFIX
             + serverName
             + ":"
             + portNumber
             + "/"
             + serverDsn;
    }

    /**
     * Example: "jdbc:simba:host:1583/sales" leaves "host:1583/sales"; ':' at 4 and '/' at 9 give
     * serverName=host, portNumber=1583, serverDSN=sales.
     */
    public void setUrl(Map propertyMap, String url) {
      String remaining;
      int n1;
      int n2;
      Integer portNumber;
      if (!url.startsWith(URL_PREFIX)) {
        setBadUrl(propertyMap, url);
        return;
      } else {
        remaining = url.substring(URL_PREFIX.length());
        n1 = remaining.indexOf(':');
        if (n1 < 0) {
          setBadUrl(propertyMap, url);
          return;
        }
        // The first '/' must follow the colon; a URL with no '/' gives -1, which is less than n1,
        // so it is rejected too.
        n2 = remaining.indexOf('/');
        if (n2 < n1) {
          setBadUrl(propertyMap, url);
          return;
        }
        try {
          String serverName;
          String serverDsn;
          serverName = remaining.substring(0, n1);
          portNumber = new Integer(Integer.parseInt(remaining.substring(n1 + 1, n2)));
          if (portNumber.intValue() <= 0
              || portNumber.intValue() > 65535) {
            throw new NumberFormatException();
          }
          serverDsn = remaining.substring(n2 + 1);

          propertyMap.put(SERVER_NAME, serverName);
          propertyMap.put(PORT_NUMBER, portNumber);
          propertyMap.put(SERVER_DSN, serverDsn);
        } catch (NumberFormatException nfe) {
          setBadUrl(propertyMap, url);
          return;
        }
      }
    }

    private void setBadUrl(Map propertyMap, String url) {
      propertyMap.put(BAD_URL, url);
      propertyMap.remove(SERVER_NAME);
      propertyMap.remove(PORT_NUMBER);
      propertyMap.remove(SERVER_DSN);
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  /**
   * Handles "jdbc:sybase:Tds:server:port" with an optional "/database"; the database part is
   * stored only when the URL carries one.
   */
  private static class SybasePropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return SYBASE;
    }

    public String getDatabaseType() {
      return SYBASE_DATABASE;
    }

    public String getDatabaseTitle() {
      return SYBASE_TITLE;
    }

    private static final String URL_PREFIX = "jdbc:sybase:Tds:";
    public String getUrl(Map propertyMap) {
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      String serverName = (String) propertyMap.get(SERVER_NAME);
      Integer portNumber = (Integer) propertyMap.get(PORT_NUMBER);
      // Falls back to the unparsed URL when both server and port are absent; a missing port is
      // otherwise rendered as 4100.
      if (serverName == null && portNumber == null) {
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
      }
      if (serverName == null) {
        serverName = "";
      }
      if (portNumber == null) {
        portNumber = new Integer(4100);
      }
      // Without a database name the "/database" part is left out, matching URLs that setUrl
      // accepted without one.
      if (databaseName == null) {
        return URL_PREFIX + serverName + ":" + portNumber;
      } else {
        return URL_PREFIX + serverName + ":" + portNumber + "/" + databaseName;
      }
    }

    /**
     * Example: "jdbc:sybase:Tds:host:4100/pubs" gives serverName=host, portNumber=4100,
     * databaseName=pubs; "jdbc:sybase:Tds:host:4100" gives the same server and port and removes
     * databaseName.
     */
    public void setUrl(Map propertyMap, String url) {
      String remaining;
      int n1;
      int n2;
      String serverName;
      String portString;
      Integer portNumber;
      String databaseName;
      if (!url.startsWith(URL_PREFIX)) {
        setBadUrl(propertyMap, url);
        return;
      } else {
        remaining = url.substring(URL_PREFIX.length());
        n1 = remaining.indexOf(':');
        if (n1 < 0) {
          setBadUrl(propertyMap, url);
          return;
        }
        // The database part is optional: no '/' takes the port to the end of the string, while a
        // '/' before the colon rejects the URL.
        n2 = remaining.indexOf('/');
        serverName = remaining.substring(0, n1);
        if (n2 < 0) {
          portString = remaining.substring(n1 + 1);
          databaseName = null;
        } else if (n2 < n1) {
          setBadUrl(propertyMap, url);
          return;
        } else {
          portString = remaining.substring(n1 + 1, n2);
          databaseName = remaining.substring(n2 + 1);
        }
        try {
          portNumber = new Integer(Integer.parseInt(portString));
          if (portNumber.intValue() <= 0
              || portNumber.intValue() > 65535) {
            throw new NumberFormatException();
          }

          // networkProtocol is set only on a successful parse; the database entry is removed when
          // absent so a name from an earlier URL does not linger.
          propertyMap.put(NETWORK_PROTOCOL, "Tds");
          propertyMap.put(SERVER_NAME, serverName);
          propertyMap.put(PORT_NUMBER, portNumber);
          if (databaseName == null) {
            propertyMap.remove(DATABASE_NAME);
          } else {
            propertyMap.put(DATABASE_NAME, databaseName);
          }
        } catch (NumberFormatException nfe) {
          setBadUrl(propertyMap, url);
          return;
        }
      }
    }

    /**
     * Leaves databaseName in place; getUrl still returns the BAD_URL text because server and port
     * are both gone.
     */
    private void setBadUrl(Map propertyMap, String url) {
      propertyMap.put(BAD_URL, url);
      propertyMap.remove(SERVER_NAME);
      propertyMap.remove(PORT_NUMBER);
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  /**
   * Same single-part scheme as DB2 with the "jdbc:sqlbase:" prefix; everything after it is the
   * database name.
   */
  private static class SQLBasePropertyHandler
      implements PropertyHandler {
    public int getDriverID() {
      return SQLBASE;
    }

    public String getDatabaseType() {
      return SQLBASE_DATABASE;
    }

    public String getDatabaseTitle() {
      return SQLBASE_TITLE;
    }

    private static final String URL_PREFIX = "jdbc:sqlbase:";
    public String getUrl(Map propertyMap) {
      String databaseName = (String) propertyMap.get(DATABASE_NAME);
      if (databaseName == null) {
        Object objectURL = propertyMap.get(BAD_URL);
        if (objectURL != null) {
          return (String) objectURL;
        }
        databaseName = "";
      }
      return URL_PREFIX + databaseName;
    }

    /**
     * A URL without the prefix is kept under BAD_URL and the database name removed, so getUrl
     * returns that text until a matching URL is set.
     */
    public void setUrl(Map propertyMap, String url) {
      if (!url.startsWith(URL_PREFIX)) {
        propertyMap.put(BAD_URL, url);
        propertyMap.remove(DATABASE_NAME);
        return;
      }
      propertyMap.put(DATABASE_NAME, url.substring(URL_PREFIX.length()));
    }

    public boolean supportsJdbc1x() {
      return true;
    }

    public boolean supportsJdbc2x() {
      return true;
    }
  }

  /**
   * Inherits verbatim "url" storage and JDBC 1.x-only support from the generic handler, overriding
   * only the id, type and title.
   */
  private static class InformixPropertyHandler
      extends GenericJdbc1xPropertyHandler {
    public int getDriverID() {
      return INFORMIX;
    }

    public String getDatabaseType() {
      return INFORMIX_DATABASE;
    }

    public String getDatabaseTitle() {
      return INFORMIX_TITLE;
    }
  }

  /**
   * Registered for both the jTDS driver and its data source class, yet inherits supportsJdbc2x
   * returning false, so the answer does not depend on which name selected it.
   */
  private static class MsSqlPropertyHandler
      extends GenericJdbc1xPropertyHandler {
    public int getDriverID() {
      return MSSQL_JTDS;
    }

    public String getDatabaseType() {
      return MSSQL_DATABASE;
    }

    public String getDatabaseTitle() {
      return MSSQL_TITLE;
    }
  }

  /**
   * Same inherited URL handling; shares MSSQL_DATABASE and MSSQL_TITLE with the jTDS handler, so
   * only getDriverID tells the two apart.
   */
  private static class MsSqlNativePropertyHandler
          extends GenericJdbc1xPropertyHandler {
    public int getDriverID() {
      return MSSQL_NATIVE;
    }

    public String getDatabaseType() {
        return MSSQL_DATABASE;
    }

    public String getDatabaseTitle() {
        return MSSQL_TITLE;
    }
  }

  /**
   * Inherits verbatim URL storage; MYSQL_JDBC1 has no partner, so a descriptor built from it keeps
   * an empty data source name.
   */
  private static class MySqlPropertyHandler
      extends GenericJdbc1xPropertyHandler {
    public int getDriverID() {
      return MYSQL;
    }

    public String getDatabaseType() {
      return MYSQL_DATABASE;
    }

    public String getDatabaseTitle() {
      return MYSQL_TITLE;
    }
  }

  /**
   * Map key under which a URL a handler could not parse is kept, so getUrl can still return the
   * user's text; being a compile-time constant, it can be used by the handlers above its
   * declaration.
   */
  private static final String BAD_URL = "unify.bad.url";

  // support java serialization
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Writes name, both class names and driverJarName first; readObject reads them in the same
    // order, so name is already available when the map's password is decrypted.
    out.defaultWriteObject();

    Map map = propertyMap;
    String ourEncoding = (String) map.get(PASSWORD);
    // The clear password is replaced in the live map only for the duration of the write; it is
    // encrypted with the descriptor's name, so decryption needs the same name.
    if (ourEncoding != null) {
      map.put(PASSWORD, new EncryptedPassword(name, ourEncoding.toCharArray()));
    }
    // Written as a separate object after the default fields, which is the position readObject
    // expects it in.
    out.writeObject(map);
    if (ourEncoding != null) {
      map.put(PASSWORD, ourEncoding);
    }
  }

  /**
   * Reverses writeObject: default fields first, then the map, then the password, then the handler.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();

    // The map is read back as whatever map object was written and becomes this descriptor's map
    // directly.
    Map map = (Map) in.readObject();
    Object encryptedPassword = map.get(PASSWORD);
    if (encryptedPassword != null) {
      // A password entry is expected to be an EncryptedPassword here and is decrypted with the
      // name just read, then turned back into a String so getPassword's cast holds.
      map.put(PASSWORD, new String(((EncryptedPassword) encryptedPassword).decrypt(name)));
    }
    propertyMap = map;
    // The handler is transient, so it is chosen again from the deserialized class names; until
    // this runs, any URL or type method would fail.
    setPropertyHandler();
  }

}
