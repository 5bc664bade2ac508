package com.torrovo.nxj.compiler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Database connection the compiler uses to read table metadata and parse SQL at compile time.
 */
public interface CompileTimeDatabaseConnection
{
   /** Get the database name */
   public String getName();
   /** Get the driver name */
   public String getDriverName();
   /** Test if this is the default database */
   public boolean isDefault();
   /** Test if this database connection is case insensative */
   public boolean isCaseInsensative();
   /** Get column meta data iterator */
   public Iterator getColumnMetaDataIterator(String tableName) throws SQLException;
   /** Parse an SQL query */
   public PreparedStatement parseSQLStatement(String statement) throws SQLException;
   /** Get a reference to the underlying JDBC Connection */
   public Connection getJdbcConnection() throws SQLException;
}
