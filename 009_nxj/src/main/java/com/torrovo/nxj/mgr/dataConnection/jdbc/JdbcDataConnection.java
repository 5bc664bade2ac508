package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataIterator;
import com.torrovo.nxj.mgr.dataConnection.NXJPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.javaAdapter.NXJJavaClassDataSource;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJCustomDataSource;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import javax.sql.DataSource;

/**
 * The JdbcDataConnection class implements the NXJDataConnection 
 * interface for JDBC connections.
 */
public class JdbcDataConnection implements NXJDataConnection {
    /**
     * The JDBC connection name.
     */
    private String jdbcConnName;

    /**
     * The JDBC data source.
     */
    private DataSource jdbcDataSource;

    /**
     * The JDBC connection.
     */
    private Connection jdbcConnection;

    private HashMap prepStmtMap;

    /**
     * The procedure signature factory that is used to determine
     * stored procedure signatures.
     */
    protected JdbcProcedureSignatureFactory procedureSignatureFactory;

    /**
     * The session context with which this connection was
     * created, or null if the NXJ session cannot be determined.
     */
    protected final NXJSessionContext nxjSessionContext;

    private String userName;

    private boolean hasNXJBlobs;

    private String identifierQuoteString;

    /**
     * The no-argument constructor always throws, so instances can only be made through the public
     * constructors. nxjSessionContext is assigned first only because a final field must be set
     * before the constructor ends.
     */
    protected JdbcDataConnection() {
        nxjSessionContext = null;
        throw new IllegalStateException();
    }

    /**
     * Construct a JdbcDataConnection instance for establishing a new
     * data connection using JDBC.
     * 
     * @param jdbcConnName		The name of the JDBC connection being created.
     * 
     * @param jdbcDataSource	The JDBC DataSource used to create the connection.
     * 
     * @param jdbcConnection	The JDBC Connection that was created for this data source.
     * 
     * @param procSignatureName	The value passed to the JdbcProcedureSignatureFactory that is created.
     */
    public JdbcDataConnection(String jdbcConnName, DataSource jdbcDataSource, 
    		Connection jdbcConnection, String procSignatureName) throws NXJDataConnectionException {
    	this(jdbcConnName,jdbcDataSource,jdbcConnection,
    	        new JdbcProcedureSignatureFactory(procSignatureName));
    }    
    
    /**
     * Construct a JdbcDataConnection instance for establishing a new
     * data connection using JDBC.
     * 
     * @param jdbcConnName		The name of the JDBC connection being created.
     * 
     * @param jdbcDataSource	The JDBC DataSource used to create the connection.
     * 
     * @param jdbcConnection	The JDBC Connection that was created for this data source.
     * 
     * @param procSignatureFactory	The signature factory helper class to use to generate the procedure 
     * call signatures.
     */
    public JdbcDataConnection(String jdbcConnName, DataSource jdbcDataSource, 
    		Connection jdbcConnection,JdbcProcedureSignatureFactory procSignatureFactory) throws NXJDataConnectionException {         
    	// The fields must be assigned before the calls below: adjustConnectionParameters() and
    	// checkNXJBlobs() both use jdbcConnection, and the error path uses nxjSessionContext.
    	this.jdbcConnName  = jdbcConnName;
        this.jdbcDataSource = jdbcDataSource;
        this.jdbcConnection = jdbcConnection;
        this.procedureSignatureFactory = procSignatureFactory;
        
        // Cache the NXJ session context for future use.
        this.nxjSessionContext = NXJSession.us$findSession();
        
        // Establish our connection parameters
        this.adjustConnectionParameters();
        
        // Does the database have an NXJBlobs table
        this.checkNXJBlobs();
    }

    /**
     * Get the name of the JDBC connection.
     */
    public String getName() {
        return jdbcConnName;
    }

    /**
     * Adjust the connection parameters for our JDBC connection.
     * 
     * @exception NXJDataConnectionException if the transaction isolation
     * level cannot be set.
     */
    protected void adjustConnectionParameters() throws NXJDataConnectionException {
     	// Every connection this class uses is forced to READ_COMMITTED. The isolation level is set
     	// only when it differs, so a driver that rejects setTransactionIsolation is not called
     	// when it is already at that level.
     	try {
     		if (jdbcConnection.getTransactionIsolation() != Connection.TRANSACTION_READ_COMMITTED)
     			jdbcConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
     	} catch (SQLException sqx) {
            // The error path dereferences the session context with no null check, so it assumes a
            // session was found when the connection was created.
            NXJSessionContext session = this.nxjSessionContext;
            NXJDataConnectionException dcEx = 
                new NXJDataConnectionException(session,
                    session.us$getMessage("CANNOT_SET_ISOLATION",
                                          new Object[] {this.jdbcConnName}), 
                    this, sqx);
            Trace.trace((short) 23, 1, 
                        "JdbcDataConnection.<init>", dcEx);
            throw dcEx;
        } 	
    }
    
    /**
     * Create a JDBC Connection.
     *
     * @param connAliasName The connection alias name - used for error messages 
     * only.
     *
     * @param jdbcDataSource The JDBC connection data source to be used to 
     * create the connection.
     *
     * @param userName The user name to provide to the data source, if any.
     *
     * @param password The password (in char[] form) to provide to the data source,
     * if any.
     *
     * @return The JDBC Connection created by the data source.
     *
     * @exception NXJDataConnectionException if an error occurs creating the 
     * connection.
     */
    public static Connection getDataConnection(String connAliasName, 
                                               DataSource jdbcDataSource,
                                               String userName, 
                                               char[] password)
        throws NXJDataConnectionException {
        try {
            // Create the JDBC connection
            Connection jdbcConn = null;
            // The credentialed overload is used only when a user name is given. A null password is
            // sent as an empty string. With no user name, any password is ignored and the data
            // source's defaults apply.
            if (userName != null) {
                jdbcConn = jdbcDataSource.getConnection(userName, 
                                                        (password == null) 
                                                        ? "" 
                                                        : new String(password));
            } else {
                jdbcConn = jdbcDataSource.getConnection();
            }
            Trace.trace((short) 23, 8, "JdbcDataConnectionFactory.getDataConnection:: Connection.autoCommit: " + jdbcConn.getAutoCommit());
            return jdbcConn;
        } catch (Exception connEx) {
            // Every Exception, not only SQLException, is wrapped as CANNOT_CONNECT_DATASOURCE. The
            // original is kept as the cause.
            NXJSessionContext session = NXJSession.us$findSession();
            NXJDataConnectionException dcEx = 
                new NXJDataConnectionException(session,
                    session.us$getMessage("CANNOT_CONNECT_DATASOURCE",
                                          new Object[] {connAliasName}), 
                    connEx);
            Trace.trace((short) 23, 1, 
                        "JdbcDataConnectionFactory.getDataConnection", dcEx);
            throw dcEx;
        }
    }

    /**
     * Get the JDBC connection, creating a new one if none is open.
     *
     * @return The JDBC connection.
     */
    public Connection getJdbcConnection () throws NXJDataConnectionException {
    	// This lazily reopens the connection after close() or endTxNotification() has set it to
    	// null. It reconnects without a user name, so any credentials used the first time are not
    	// reused. It also reapplies the isolation level, but does not repeat the NXJBlobs check.
    	if (jdbcConnection == null) {
    		jdbcConnection = getDataConnection(this.jdbcConnName, this.jdbcDataSource,
    				null, null);
    		// Establish our connection parameters
    		this.adjustConnectionParameters();
    	}
    		
        return jdbcConnection;
    }

    /**
     * Get a data source from the underlying data connection.
     *
     * @return The data source.
     */
    public NXJCustomDataSource getDataSource() throws NXJDataConnectionException {
        return null;
    }
    
    /**
     * Get a NXJJavaClassDataSource from the underlying data connection.
     *
     * @return The NXJJavaClassDataSource.
     */
    public NXJJavaClassDataSource getJavaClassDataSourceImpl() throws NXJDataConnectionException {
    	return null;
    }

    /**
     * Create a new NXJTargetConnection instance using this connection.
     *
     * @param targetName The target name.
     *
     * @param colInfo The NXJTargetColumnInspector object that is used
     * to determining column metadata by name.
     */
    public NXJTargetConnection createTargetConnection(String targetName, 
            NXJTargetColumnInspector colInfo)
        throws NXJDataConnectionException {
        return new JdbcTargetConnection(this, targetName, colInfo);
    }

    /**
     * Print database meta data for diagnostic purposes.
     *
     * @param jdbcConn The JDBC connection containing the data.
     */
    static void dumpDatabaseMetaData(Connection jdbcConn) {
        // This holds only the last exception seen. Earlier ones appear only as text in the buffer.
        Exception sqlEx = null;
        StringBuffer buf = new StringBuffer();
        buf.append("JdbcDataConnection.dumpDatabaseMetaData:\n\n<!--");
        try {
            DatabaseMetaData dbmd = jdbcConn.getMetaData();
            buf.append("\n ! db product name   : ");
            buf.append(dbmd.getDatabaseProductName());
            buf.append("\n ! db product version: ");
            buf.append(dbmd.getDatabaseProductVersion());
            buf.append("\n ! driver name       : ");
            buf.append(dbmd.getDriverName());
            buf.append("\n ! driver version    : ");
            buf.append(dbmd.getDriverVersion());
            buf.append("\n ! database URL is '");
            buf.append(dbmd.getURL());
            buf.append("'.");
            buf.append("\n ! database is ");
            buf.append(dbmd.isReadOnly() ? "read-only" : "updateable");
            buf.append(".");
            buf.append("\n ! database user identity is '");
            buf.append(dbmd.getUserName());
            buf.append("'.");
            buf.append("\n !");
            String catalogSep = dbmd.getCatalogSeparator();
            buf.append("\n ! catalogs are called '");
            buf.append(dbmd.getCatalogTerm());
            buf.append("' and are separated by a '");
            buf.append(catalogSep);
            buf.append("' at the ");
            buf.append(dbmd.isCatalogAtStart() ? "beginning" : "end");
            buf.append(" of the name.");
            buf.append("\n ! connection has the following catalogs:");
            ResultSet rowColSet = dbmd.getCatalogs();
            // Each failure to read a single name is recorded and the loop continues, so one bad
            // row does not stop the dump. A null name is then printed as "null".
            Debug.NXJAssert(rowColSet != null);
            while (rowColSet.next()) {
                String catalogName = null;
                try {
                    catalogName = rowColSet.getString(1);
                } catch (SQLException ignored) {
                    buf.append("\n ! EXCEPTION getting catalog name: ");
                    buf.append(ignored.toString());
                    sqlEx = ignored;
                }
                buf.append("\n !    ");
                buf.append(catalogName);
            }
            rowColSet.close();
            buf.append("\n ! current catalog   : '");
            buf.append(jdbcConn.getCatalog());
            buf.append("'");

            buf.append("\n !");
            buf.append("\n ! schemas are called '");
            buf.append(dbmd.getSchemaTerm());
            buf.append("'.");
            buf.append("\n ! database has the following schemas:");
            rowColSet = dbmd.getSchemas();
            Debug.NXJAssert(rowColSet != null);
            while (rowColSet.next()) {
                String schemaName = null;
                try {
                    schemaName = rowColSet.getString(1);
                } catch (SQLException ignored2) {
                    buf.append("\n ! EXCEPTION getting schema name: ");
                    buf.append(ignored2.toString());
                    sqlEx = ignored2;
                }
                buf.append("\n !    schema ");
                buf.append(schemaName);

                // Display the individual tables
                if(schemaName != null) {
                	try {
	                    // Passing a null catalog means the catalog is not used to narrow the
	                    // search.
	                    ResultSet tableSet = dbmd.getTables(null, schemaName, "%", null);
	                    Debug.NXJAssert(tableSet != null);
	                    while (tableSet.next()) {
	                        try {
	                            String tableCatalog = tableSet.getString(1); // TABLE_CAT
	                            String tableSchema = tableSet.getString(2); // TABLE_SCHEM
	                            String tableName = tableSet.getString(3); // TABLE_NAME
	
	                            buf.append("\n !        table ");
	                            buf.append(tableCatalog);
	                            buf.append('.');
	                            buf.append(tableSchema);
	                            buf.append('.');
	                            buf.append(tableName);
	
	                            // Table type
	                            String tableType = tableSet.getString(4); // TABLE_TYPE
	                            buf.append("\n !                type   : ");
	                            buf.append(tableType);
	
	                            // Remarks
	                            String remarks = tableSet.getString(5); // REMARKS
	                            buf.append("\n !                remarks: ");
	                            buf.append(remarks);
	
	                            // Print all of the columns of the table.
	                            if(tableName != null && Trace.isTraceEnabled((short) 23, 8) &&
	                            		!("SYSTEM TABLE".equalsIgnoreCase(tableType)) &&
	                            		!("ALIAS".equalsIgnoreCase(tableType)) &&
	                            		!("SYNONYM".equalsIgnoreCase(tableType)) &&
	                            		!tableSchema.endsWith("SYS")) {
	                            	StringBuffer colBuf = new StringBuffer();
	                            	SQLException colSqlEx = null;
	                				colBuf.append("JdbcDataConnection.dumpDatabaseMetaData:\n\n<!--");
	                				colBuf.append("\n ! column meta data for");
	                				colBuf.append("\n !        table ");
	                				if (tableCatalog != null) {
	                					colBuf.append(tableCatalog);
	                					colBuf.append('.');
	                				}
	                				if (tableSchema != null) {
	                					colBuf.append(tableSchema);
	                					colBuf.append('.');
	                				}
	                				colBuf.append(tableName);
	                				try {
	                				  ResultSet columnSet = dbmd.getColumns(null,tableSchema,tableName,"%");
	                				  Debug.NXJAssert(columnSet != null);
	                				  while (columnSet.next()) {
	                					  int ndx = 0;
	                					  String colCat = null;
	                					  String colSchem = null;
	                					  String colTableName = null;
	                					  String colName = null;
	                					  short colType = 0;
	                					  String colTypeName = null;
	                					  int colSize = 0;
	                					  int colDecDigits = 0;
	                					  int colNumRadix = 0;
	                					  int colNullable = 0;
	                					  String colRemarks = null;
	
	                					  // Extended column metadata fields
	                					  String colDefault = null;
	                					  int colOctLen = 0;
	                					  int colFieldNum = 0;
	                					  String colNullableS = null;
	                					  boolean haveExtendedMetaData = false;
	                					  // ndx records which column was being read when a failure
	                					  // happened, so the message can name it. Column 8 is
	                					  // skipped.
	                					  try {	// Basic column metadata
	                						  ndx = 1; colCat = columnSet.getString(ndx);
	                						  ndx = 2; colSchem = columnSet.getString(ndx);
	                						  ndx = 3; colTableName = columnSet.getString(ndx);
	                						  ndx = 4; colName = columnSet.getString(ndx);
	                						  ndx = 5; colType = columnSet.getShort(ndx);
	                						  ndx = 6; colTypeName = columnSet.getString(ndx);
	                						  ndx = 7; colSize = columnSet.getInt(ndx);
	                						  ndx = 9; colDecDigits = columnSet.getInt(ndx);
	                						  ndx = 10; colNumRadix = columnSet.getInt(ndx);
	                						  ndx = 11; colNullable = columnSet.getInt(ndx);
	                						  ndx = 12; colRemarks = columnSet.getString(ndx);
	                					  } catch (SQLException sqx) {
	                						  colBuf.append("\n ! EXCEPTION getting column meta data value ");
	                						  colBuf.append(ndx);
	                						  colBuf.append(": ");
	                						  colBuf.append(sqx.toString());
	                						  colSqlEx = sqx;
	                					  }
	                					  try {
	                						  ndx = 13; colDefault = columnSet.getString(ndx);
	                						  ndx = 16; colOctLen = columnSet.getInt(ndx);
	                						  ndx = 17; colFieldNum = columnSet.getInt(ndx);
	                						  ndx = 18; colNullableS = columnSet.getString(ndx);
	                						  haveExtendedMetaData = true;
	                					  } catch (SQLException sqx) {
	                						  // A failure on the very first extended field is
	                						  // taken to mean the driver does not provide extended
	                						  // fields, and it is not kept as an error. A later
	                						  // failure is recorded.
	                						  if (ndx == 13) {
	                							  colBuf.append("\n ! driver does not support extended column meta data attributes (EXCEPTION: ");
	                							  colBuf.append(sqx.toString());
	                							  colBuf.append(")");
	                						  } else {
	                							  colBuf.append("\n ! EXCEPTION getting extended column meta data value ");
	                							  colBuf.append(ndx);
	                							  colBuf.append(": ");
	                							  colBuf.append(sqx.toString());
	                							  colSqlEx = sqx;
	                						  }
	                					  }
	                					  colBuf.append("\n !             column");
	                					  if (haveExtendedMetaData) {
	                						  colBuf.append(" ");
	                						  colBuf.append(colFieldNum);
	                					  }
	                					  colBuf.append(": ");
	                					  if (colCat != null) {
	                						  colBuf.append(colCat);
	                						  colBuf.append(catalogSep);
	                					  }
	                					  if (colSchem != null) {
	                						  colBuf.append(colSchem);
	                						  colBuf.append('.');
	                					  }
	                					  colBuf.append(colTableName);
	                					  colBuf.append('.');
	                					  colBuf.append(colName);
	                					  colBuf.append("\n !                type    : ");
	                					  colBuf.append(colTypeName);
	                					  colBuf.append(" (");
	                					  colBuf.append(colType);
	                					  colBuf.append(") ");
	                					  colBuf.append(colSize);
	                					  colBuf.append(".");
	                					  colBuf.append(colDecDigits);
	                					  colBuf.append(" base");
	                					  colBuf.append(colNumRadix);
	                					  if (haveExtendedMetaData) {
	                						  colBuf.append(", ");
	                						  colBuf.append(colOctLen);
	                						  colBuf.append(" bytes");
	                					  }
	
	                					  colBuf.append("\n !                nullable: ");
	                					  if (colNullable == DatabaseMetaData.columnNoNulls) {
	                						  colBuf.append("columnNoNulls");
	                					  } else if (colNullable == DatabaseMetaData.columnNullable) {
	                						  colBuf.append("columnNullable");
	                					  } else if (colNullable == DatabaseMetaData.columnNullableUnknown) {
	                						  colBuf.append("columnNullableUnknown");
	                					  } else {
	                						  colBuf.append("<unrecognized value>");
	                					  }
	                					  colBuf.append(" (");
	                					  colBuf.append(colNullable);
	                					  colBuf.append(")");
	                					  if (haveExtendedMetaData) {
	                						  colBuf.append(" / ");
	                						  colBuf.append(colNullableS);
	                					  }
	
	                					  if (haveExtendedMetaData) {
	                						  colBuf.append("\n !                default : ");
	                						  colBuf.append(colDefault);
	                					  }
	                					  colBuf.append("\n !                remarks : ");
	                					  colBuf.append(colRemarks);
	
	                				  }
	                				  columnSet.close();
	                				  columnSet = null;
	                				} catch (SQLException sqx) {
	                					colBuf.append("\n ! EXCEPTION getting columns for table '");
	                					colBuf.append(tableSchema);
	                					colBuf.append('.');
	                					colBuf.append(tableName);
	                					colBuf.append("': ");
	                					colBuf.append(sqx.toString());
	                					colSqlEx = sqx;
	                				}
	                				colBuf.append("\n ! -->\n");
	                				Trace.trace((short) 23, 8, colBuf.toString(), colSqlEx);
	                            }
	                        } catch (SQLException sqx) {
	                            buf.append("\n ! EXCEPTION getting table metadata: ");
	                            buf.append(sqx.toString());
	                            sqlEx = sqx;
	                        }
	                    }
	                    tableSet.close();
	                    tableSet = null;
                	} catch (SQLException sqx) {
                        buf.append("\n ! EXCEPTION getting tables for schema '");
                        buf.append(schemaName);
                        buf.append("': ");
                        buf.append(sqx.toString());
                        sqlEx = sqx;
                    }
                }
            }
            rowColSet.close();
            rowColSet = null;

            buf.append("\n !");
            buf.append("\n ! procedures are called '");
            buf.append(dbmd.getProcedureTerm());
            buf.append("'.");
            buf.append("\n !");
            buf.append("\n ! DatabaseMetaData.toString: ");
            buf.append(dbmd.toString());
        } catch (Exception ex) {
            buf.append("\n ! EXCEPTION");
            sqlEx = ex;
        }
        buf.append("\n ! -->\n");
        Trace.trace((short) 23, 4, buf.toString(), sqlEx);
    }

    /**
     * Print ResultSet meta data for diagnostic purposes.
     * 
     * @param rsmd The ResultSetMetaData to be printed.
     * 
     * @param name The JdbcTargetName from which the ResultSet was generated.
     * 
     * @param linePrefix The line prefix to be given to each line of output.
     */
    static void dumpResultSetMetaData(ResultSetMetaData rsmd, JdbcTargetName name, String linePrefix) {
        int colCnt = 0;
        try {
            colCnt = rsmd.getColumnCount();
        } catch (SQLException sqlEx) {
            Trace.trace((short) 23, 4, "Sql Exception while getting column count", sqlEx);
            return;
        }
        SQLException sqlEx = null;
        StringBuffer buf = new StringBuffer();
        buf.append("JdbcDataConnection.dumpResultSetMetaData:\n\n<!--\n");
        buf.append(linePrefix);
        buf.append("Target table name: ");
        buf.append(name.getTargetName());
        buf.append("\n");
        // JDBC columns are numbered from 1. If the column count could not be read, the method
        // returned earlier and nothing is dumped.
        for (int colNum = 1; colNum <= colCnt; ++colNum) {
            try {
                String colClassName = "UNKNOWN";
                // getColumnClassName failures of any kind are ignored, and "UNKNOWN" is printed
                // instead.
                try {
                    colClassName = rsmd.getColumnClassName(colNum);
                } catch (Throwable t) {
                    // Ignore.  This may not be implemented in the driver...
                }
                buf.append(linePrefix);
                buf.append("column ");
                buf.append(colNum);
                buf.append(": '");
                buf.append(rsmd.getColumnLabel(colNum));
                buf.append("'");
                buf.append("\n");

                buf.append(linePrefix);
                buf.append("        name    : ");
                buf.append(rsmd.getColumnName(colNum));
                buf.append("\n");

                buf.append(linePrefix);
                buf.append("        class   : ");
                buf.append(colClassName);
                buf.append("\n");

                buf.append(linePrefix);
                buf.append("        type    : <");
                buf.append(rsmd.getColumnType(colNum));
                buf.append("> ");
                buf.append(rsmd.getColumnTypeName(colNum));
                buf.append(" (");
                buf.append(rsmd.getPrecision(colNum));
                buf.append(".");
                buf.append(rsmd.getScale(colNum));
                buf.append(") display ");
                buf.append(rsmd.getColumnDisplaySize(colNum));
                buf.append("\n");

                int nullableValue = rsmd.isNullable(colNum);
                buf.append(linePrefix);
                buf.append("        nullable: <");
                buf.append(nullableValue);
                buf.append("> ");

                if (nullableValue == ResultSetMetaData.columnNoNulls) {
                    buf.append("columnNoNulls");
                } else if (nullableValue == ResultSetMetaData.columnNullable) {
                    buf.append("columnNullable");
                } else if (nullableValue == ResultSetMetaData.columnNullableUnknown) {
                    buf.append("columnNullableUnknown");
                } else {
                    buf.append("<unrecognized value>");
                }
                buf.append("\n");

                buf.append(linePrefix);
                buf.append("        attrs   : ");
                buf.append(rsmd.isSearchable(colNum) ? " is" : "NOT");
                buf.append(" searchable, ");
                buf.append(rsmd.isCaseSensitive(colNum) ? " is" : "NOT");
                buf.append(" case sensitive");
                buf.append("\n");

                buf.append(linePrefix);
                buf.append("        attrs   : ");
                buf.append(rsmd.isReadOnly(colNum) ? " is" : "NOT");
                buf.append(" read only,  ");
                buf.append(rsmd.isWritable(colNum) ? " is" : "NOT");
                buf.append(" writable,   ");
                buf.append(rsmd.isDefinitelyWritable(colNum) ? " is" : "NOT");
                buf.append(" definitely writable");
                buf.append("\n");

                buf.append(linePrefix);
                buf.append("        attrs   : ");
                buf.append(rsmd.isSigned(colNum) ? " is" : "NOT");
                buf.append(" signed,     ");
                buf.append(rsmd.isCurrency(colNum) ? " is" : "NOT");
                buf.append(" currency,   ");
                buf.append(rsmd.isAutoIncrement(colNum) ? " is" : "NOT");
                buf.append(" auto increment");
                buf.append("\n");


            } catch (SQLException ignored) {
                buf.append(linePrefix);
                buf.append("sqlEx getting info for column ");
                buf.append(colNum);
                sqlEx = ignored;
            }
        }
        buf.append("\n ! -->\n");
        Trace.trace((short) 23, 4, buf.toString(), sqlEx);
    }

    /**
     * Close this JDBC connection.
     */
    public void close() throws NXJDataConnectionException {
    	// The signature cache is flushed even when the connection is already closed, so close()
    	// can be called more than once.
    	this.procedureSignatureFactory.flushCache();
        if (jdbcConnection == null)
            return;
        try {
            jdbcConnection.close();
            prepStmtMap = null;
        } catch (SQLException e) {
            NXJDataConnectionException dcEx = 
                new NXJDataConnectionException(this.nxjSessionContext,
                   this.nxjSessionContext
                       .us$getMessage("ERROR_CLOSE_CONNECTION",
                                      new Object[] {jdbcConnName}),
                    this, e);
            Trace.trace((short) 23, 2, 
                        "JdbcDataConnection.close", dcEx);
            throw dcEx;
        } finally {
            // The field is cleared even when close() throws, so the next getJdbcConnection() opens
            // a fresh connection instead of reusing a half-closed one.
            jdbcConnection = null;
        }
    }
    
    /**
     * At the end of a transaction the physical connection is closed, unlike close(), and the
     * signature cache is kept. The next use reconnects through getJdbcConnection().
     */
    public void endTxNotification() throws NXJDataConnectionException {
        if (jdbcConnection == null)
            return;
        try {
            jdbcConnection.close();
            prepStmtMap = null;
        } catch (SQLException e) {
            NXJDataConnectionException dcEx = 
                new NXJDataConnectionException(this.nxjSessionContext,
                   this.nxjSessionContext
                       .us$getMessage("ERROR_CLOSE_CONNECTION",
                                      new Object[] {jdbcConnName}),
                    this, e);
            Trace.trace((short) 23, 2, 
                        "JdbcDataConnection.endTxNotification", dcEx);
            throw dcEx;
        } finally {
            jdbcConnection = null;
        }        
    }
    
    /**
     * Prepare a JDBC statement.
     * 
     * @return A PreparedStatement.
     */
    public PreparedStatement prepareStatement(String preparedStatement) throws SQLException, NXJDataConnectionException {
    	PreparedStatement newStmt = null;
        // Going through getJdbcConnection() means a statement can be prepared even after the
        // connection was released at the end of a transaction.
        newStmt = this.getJdbcConnection().prepareStatement(preparedStatement);
        setDBTimeout(newStmt); // Apply the session's query timeout to the new statement
        if(Trace.isTraceEnabled((short) 23, 4))
        	Trace.trace((short) 23, 4, "Allocating JDBC statment: " + newStmt);
        return newStmt;
    }
    
    /**
     * Close a PreparedStatement.
     * 
     * @param prepStmt The PreparedStatement to be closed
     */
    public void us$closeStatement(PreparedStatement prepStmt) throws SQLException, NXJDataConnectionException {
    	if(prepStmt != null) {
	    	prepStmt.close();
	    	if(Trace.isTraceEnabled((short) 23, 4))
	    		Trace.trace((short) 23, 4, "Closing JDBC statment: " + prepStmt);
    	}
    }
    
    /**
     * Close a NXJPreparedCall.
     * 
     * @param prepCall The NXJPreparedCall to be closed
     */
    public void us$closeStatement(NXJPreparedCall prepCall) throws SQLException, NXJDataConnectionException {
    	if(prepCall != null) {
	    	prepCall.close();
	    	if(Trace.isTraceEnabled((short) 23, 4))
	    		Trace.trace((short) 23, 4, "Closing NXJPreparedCall: " + prepCall);
    	}
    }
    
    /**
     * Create a new instance implementing NXJDataIterator based on a JDBC ResultSet.
     * 
     * @param resultSet The JDBC ResultSet.
     * @return A NXJDataIterator implementation based on a JDBC ResultSet.
     */
    public NXJDataIterator createDataIterator(ResultSet resultSet) {
    	return new JdbcResultSetDataIterator(resultSet);
    }
    
    /**
     * Create a new instance implementing NXJDataIterator based on a JDBC ResultSet.
     * 
     * @param resultSet The JDBC ResultSet.
     * @return A NXJDataIterator implementation based on a JDBC ResultSet.
     */
    public static NXJDataIterator us$createDataIterator(ResultSet resultSet) {
    	/*
    	 * Use the data connection that created the result set when it is
    	 * a JdbcResultSetWrapper; a plain JDBC ResultSet gets a default
    	 * iterator.
    	 */
    	if(resultSet instanceof JdbcResultSetWrapper) {
    		// A wrapper sends the call back to the connection that produced the result set, so a
    		// subclass can supply its own iterator. A plain ResultSet, or null, gets the default
    		// iterator.
    		return ((JdbcResultSetWrapper) resultSet).getDataConnection().createDataIterator(resultSet);
    	} else {
	    	return new JdbcResultSetDataIterator(resultSet);
    	}
    }
    
    public short mapFromSqlTypeForInstance(int sqlType) {
    	return mapFromSqlType(sqlType);
    }

    /**
     * Maps a SQL type in to a NXJ type.
     *
     * @param sqlType The SQL type.
     *
     * @return A NXJ data type value, or 0 for an unsupported type.
     */
    public static short mapFromSqlType(int sqlType) {
        // Values are the numbers of java.sql.Types. Any type not listed, such as ARRAY, logs at
        // level 1 and returns 0. For example, 12 (VARCHAR) gives 4 and 93 (TIMESTAMP) gives 5, the
        // same as DATE.
        short result = 0;
        switch (sqlType) {
        case 6: // SQLTypes.FLOAT:
        case 7: // SQLTypes.REAL:
        case 8: // SQLTypes.DOUBLE:
            result = 2;
            break;

        case 1: // SQLTypes.CHAR:
        case 12: // SQLTypes.VARCHAR:
            result = 4;
            break;

        case 4: // SQLTypes.INTEGER:
        case 5: // SQLTypes.SMALLINT:
        case -6: // SQLTypes.TINYINT:
        case -5: // SQLTypes.BIGINT:
            result = 1;
            break;

        case 91: // SQLTypes.DATE:
        case 93: // SQLTypes.TIMESTAMPS
            result = 5;
            break;

        case 92: // SQLTypes.TIME:
            result = 6;
            break;
            
        case 2: // SQLTypes.NUMERIC:
        case 3: // SQLTypes.DECIMAL:
            result = 7;
            break;

        case -7: // SQLTypes.BIT:
            result = 3;
            break;

        case -2: // java.sql.Types.BINARY:
        case -3: // java.sql.Types.VARBINARY:
        case -4: // java.sql.Types.LONGVARBINARY:
        case 2004: // java.sql.Types.BLOB:
        case 1111: // java.sql.Types.OTHER:
            result = 10;
            break;
        case -1: // SQLTypes.LONGVARCHAR:
        case 2005: // SQLTypes.CLOB
            result = 8;
            break;
        default:
            String errMsg = "JdbcDataConnection.mapFromSqlType: unsupported type - "
                + sqlType;
            Trace.trace((short) 23, 1, errMsg);
        }
        return result;
    }
    
    public int mapToStatusCode(SQLException sqlEx) {
    	// This implementation maps every SQLException to -46. Subclasses can override it, and the
    	// static overloads below reach the override through a JdbcResultSetWrapper.
    	return(-46);
    }
    
    public int mapToStatusCode(NXJDataConnectionException ex) {
    	return ex.getStatusCode();
    }
    
    /**
     * Map a JDBC exception to a NXJ status code.  This will attempt to use the 
     * DataConnection instance that created the result set if that result set is a
     * JdbcResultSetWrapper.
     * 
     * @param resultSet The ResultSet that generated the exception.
     * @param ex The exception to be mapped.
     * 
     * @return A NXJ status code.
     */
    public static int mapToStatusCode(ResultSet resultSet, NXJDataConnectionException ex) {
    	// Without a wrapper the exception's own status code is ignored, and the result is always
    	// -46.
    	if(resultSet instanceof JdbcResultSetWrapper) {
    		return ((JdbcResultSetWrapper) resultSet).getDataConnection().mapToStatusCode(ex);
    	} else {
    		return(-46);
    	}
    }
    
    /**
     * Map a JDBC exception to a NXJ status code.  This will attempt to use the 
     * DataConnection instance that created the result set if that result set is a
     * JdbcResultSetWrapper.
     * 
     * @param resultSet The ResultSet that generated the exception.
     * @param ex The exception to be mapped.
     * 
     * @return A NXJ status code.
     */
    public static int mapToStatusCode(ResultSet resultSet, SQLException ex) {
    	if(resultSet instanceof JdbcResultSetWrapper) {
    		return ((JdbcResultSetWrapper) resultSet).getDataConnection().mapToStatusCode(ex);
    	} else {
    		return(-46);
    	}
    }
    
    /**
     * Set the session's database operation timeout as the query timeout
     * of a statement.
     * 
     * @param stmt The statement to set the timeout for
     */
    public void setDBTimeout(Statement stmt) {
    	try {
    		// A Throwable here is only traced, so a driver without query timeouts still gets a
    		// usable statement. This includes the case where no session context exists.
    		stmt.setQueryTimeout(this.nxjSessionContext.getDatabaseOperationTimeout());
    	} catch(Throwable t) {
    		Trace.trace((short) 23, 4, 
    				"JdbcTargetConnection: Exception while setting the database timeout: ", t);
    	}
    }
    
    /**
     * Create a PreparedStatement that will perform the lock.
     * 
     * @param tableName The table name to lock.
     * @param lockMode The lock mode (e.g. LockMode.NXJ_ROW).
     *
     * @return The prepared statement to lock the table.
     */
    public PreparedStatement prepareLockStatement(String tableName, String lockMode) 
    	throws SQLException, NXJDataConnectionException {
    	return(this.prepareLockStatement(tableName, lockMode, null));
    }
    
    /**
     * Create a PreparedStatement that will perform the lock. Not implemented
     * here; always throws.
     * 
     * @param tableName The table name to lock.
     * @param lockMode The lock mode (e.g. LockMode.NXJ_ROW).
     * @param noWaitFlag The noWaitFlag, i.e., whether or not to block.
     *
     * @return The prepared statement to lock the table.
     */
    public PreparedStatement prepareLockStatement(String tableName, String lockMode, String noWaitFlag) 
    throws SQLException, NXJDataConnectionException {
    	Trace.trace((short) 23, 4, "JdbcDataConnection.prepareLockStatement: Not Implemented.");
    	// The status is set to -50 before the message lookup, so it is recorded even if building
    	// the message fails. This overload always throws.
    	this.nxjSessionContext.us$setStatus(-50);
    	
    	String dbProductName = null;
    	String message = null;
    	try {
    		DatabaseMetaData dmd = this.getJdbcConnection().getMetaData();
    		dbProductName = dmd.getDatabaseProductName();
    		message = 
    			this.nxjSessionContext.us$getMessage("LOCK_TABLE_NOT_IMPLEMENTED",new Object[] { dbProductName });
    	} catch (Exception ex) {
    		// fall back to the generic message below
    	}
    	// If the product name cannot be read, the generic message is used. The message would also
    	// stay null if the lookup itself failed after the product name was obtained.
    	if(dbProductName == null)
    		message = this.nxjSessionContext.us$getMessage("GENERIC_LOCK_TABLE_NOT_IMPLEMENTED");

    	throw new NXJDataConnectionException(this.nxjSessionContext,
    			message,
    			-50);
    }
    
    /**
     * Execute a lock statement and consume any rows it returns.
     * 
     * @param lockStmt The prepared lock statement to be executed.
     */
    public void us$executeLockStatement(PreparedStatement lockStmt) throws SQLException, NXJDataConnectionException {
    	// The result is true only when the lock statement produces a ResultSet. Its rows are read
    	// to the end and closed before returning.
    	boolean hasMoreResults = lockStmt.execute();
    	if(hasMoreResults) {
    		ResultSet rs = lockStmt.getResultSet();
    		while(rs.next()) {
    			/*
    			 * Just consume records...
    			 */
    		}
    		rs.close();
    	}   	 
    }

    /**
     * Support low level call via a PreparedStatement.
     */
    public NXJPreparedCall us$prepareCall(String query,
                                              int mode,
                                              boolean setParameters,
                                              boolean getParameters) throws SQLException, NXJDataConnectionException {
     	// The 1 and 2 passed to JdbcPreparedCall pick the kind of call. Only the procedure form
     	// gets the signature factory.
     	return (new JdbcPreparedCall(this, 1, query, mode, setParameters, getParameters));
    }
    
    /**
    * Support low level procedure call via JDBC.
    */
    public NXJPreparedCall us$prepareCall(String instruction) throws SQLException, NXJDataConnectionException  {
     	return (new JdbcPreparedCall(this, 2, instruction, this.procedureSignatureFactory));
    }
    
    /**
     * Unsupported operation.
     */
    public NXJPreparedCall us$prepareSetVariable(String variableName) throws SQLException, NXJDataConnectionException {
        Trace.trace((short) 23, 4, "JdbcDataConnection.us$prepareSetVariable: Not Implemented.");
        this.nxjSessionContext.us$setStatus(-50);

        String message = 
            this.nxjSessionContext.us$getMessage("NOT_IMPLEMENTED");
        // A SQLException is thrown rather than NXJDataConnectionException, after the session
        // status has been set to -50.
        throw new SQLException(message);
    }

    /**
     * Unsupported operation.
     */
    public NXJPreparedCall us$prepareGetVariable(String variableName) throws SQLException, NXJDataConnectionException {
        Trace.trace((short) 23, 4, "JdbcDataConnection.us$prepareGetVariable: Not Implemented.");
        this.nxjSessionContext.us$setStatus(-50);

        String message = 
            this.nxjSessionContext.us$getMessage("NOT_IMPLEMENTED");
        throw new SQLException(message);
    }

    /**
     * @return the nxjSessionContext
     */
	public final NXJSessionContext getSessionContext() {
		return nxjSessionContext;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
    public String getUserName()
    {
        return userName;
    }

	/**
	 * Has the JDBC connection been established by this NXJDataConnection implementation?
	 */
	public boolean isJdbcConnectionActive() {
		return jdbcConnection != null;
	}

	public boolean hasNXJBlobs() {
    	return hasNXJBlobs;
    }
    
    /**
     * Sets hasNXJBlobs by first asking the metadata for a table named exactly "NXJBlobs" of type
     * TABLE, then checking that the table can actually be queried. Any Throwable on the way leaves
     * hasNXJBlobs false, so a missing table and an unreadable one look the same to callers.
     */
    private void checkNXJBlobs() {

    	String NXJBlobsTableName = "NXJBlobs";
    	ResultSet rs = null;
    	int count = 0;
    	PreparedStatement ps = null;

    	try{
    		// Attempt to find the NXJBlobs table
    		DatabaseMetaData dbmd = this.jdbcConnection.getMetaData();
    		String schema = null; 
    		String catalog = null; 
    		String table = NXJBlobsTableName; 
    		String[] types = {"TABLE"};

    		String quoteString = this.getIdentifierQuoteString();
    		
    		count = 0;
    		rs = dbmd.getTables( catalog, schema, table, types );
    		while(rs.next())
    			++count;
    		rs.close();
    		rs = null;
    		// No matching rows in the metadata means the table is absent. The early return still
    		// runs the finally block, so the metadata ResultSet is already closed and ps is still
    		// null.
    		if ( count == 0 ) {
    			this.hasNXJBlobs = false;
    			return;
    		}

    		/* If the driver cannot give metadata on the prepared statement,
    		 * execute the query instead to check that the table is accessible.
    		 */
    		
    		StringBuffer sqlBuf = new StringBuffer();
    		// These cannot be literals since we might need quoteString in them.
    		sqlBuf.append("SELECT * FROM ").append(quoteString).append(NXJBlobsTableName).append(quoteString).append(" WHERE 0 = 1" );

    		// The query uses the connection field directly, not getJdbcConnection(), so it needs
    		// the connection that was passed to the constructor. The WHERE 0 = 1 clause keeps it
    		// from ever returning a row.
    		ps = this.jdbcConnection.prepareStatement(sqlBuf.toString());

    		ResultSetMetaData rsmd = null;

    		// Some drivers cannot describe a statement before it runs and throw instead. That
    		// failure is swallowed, so rsmd stays null and the fallback below executes the query.
    		try {
    			rsmd = ps.getMetaData();
    		} catch (Throwable t) {
    		}
    			
    		// Running the query shows whether the current user can actually read the table. If it
    		// fails, the outer catch clears hasNXJBlobs.
    		if ( rsmd == null ) {
    			ps.setMaxRows(1);
    			rs = ps.executeQuery();
    			rs.close();
    			rs = null;
    		}           
    		this.hasNXJBlobs = true;
    		return;
    	} catch (Throwable t) {
    		hasNXJBlobs = false;
    		return;
    	} finally {
    		// rs and ps are closed here on every path, including the failure paths. Errors while
    		// closing are dropped so they cannot override the result already set.
    		try {
    			if ( rs != null ) rs.close();
       			if ( ps != null) ps.close();
    		} catch (Exception ignore ) {
    		}
    	}
    }
    
    /**
     * The quote string is fetched lazily and cached once it has been read. A SQLException caches
     * "" instead, so a failing driver is asked only once and names are then used unquoted.
     */
    public String getIdentifierQuoteString() {
    	// Because this is null-checked, the cache is never refreshed after getJdbcConnection()
    	// replaces the connection.
    	if (this.identifierQuoteString == null) {
			try {
				identifierQuoteString = 
					(jdbcConnection.getMetaData().getIdentifierQuoteString()).trim();
			} catch (SQLException ex1) {
				identifierQuoteString = "";
			}
		}
    	
    	return identifierQuoteString;
    }
}
