package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.NXJMasterRelationshipExpression;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.datatypes.NXJDate;
import com.torrovo.nxj.mgr.datatypes.NXJDateTime;
import com.torrovo.nxj.mgr.datatypes.NXJSearchRange;
import com.torrovo.nxj.mgr.datatypes.NXJTime;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.NullableDate;
import com.torrovo.nxj.mgr.datatypes.NullableDateTime;
import com.torrovo.nxj.mgr.datatypes.NullableTime;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.nxj.mgr.jaslayer.ManagerJASLayer;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Instances of this class manage DBMS specific properties of each
 * target table with which NXJ is interacting.
 * It is responsible for building the columnlist and issuing the
 * appropriate SQL.
 * <p>
 * By default JDBC meta data is used to determine the columns in
 * the target table and to determine if the rows in the table
 * are updatable.
 * <p>
 * In most cases, this class is sub-classed to specialize the connection
 * for a particular DBMS, JDBC driver, and/or application. Typically,
 * to specialize this class, the 
 * <code>JdbcDataConnection.createTargetConnection()</code> method is
 * over-ridden by the sub-classed version of 
 * <code>JdbcDataConnection</code>.
 * <h1>Variables bound to a Target</h1>
 * A Target designator in a Target-Specification must identify an entity that 
 * is (or represents) a set of datatypes to be associated with the Target.
 * Binding a Target is the first step in "compiling a Target-Specification". <p>
 * In this data connection's model of the world, a "Target" refers to a
 * a JDBC table, view, or stored procedure (either defined in the database
 * system, or synthesized by the data connection instance).
 * <p>
 * A Target-Specification contains one or more Bindings.  Each Binding 
 * contains the specification of the Target, a variable designator, and
 * optionally the specification of a column to associate with the 
 * specified variable. The Target column optionally specified in a
 * Binding is also known as a Target's "Column Designator".
 * <p>
 * For each Binding in a Target-Specification, a <em>Target-variable</em> is
 * bound to a <em>Column-Designator</em>. The data connection of the
 * Source maintains the mapping from Source-variable to Target-variable.
 * When the Source variable is needed for internal processing, it uses the
 * Source-variable not the Target-variable.  The SourceDriver maintains
 * Source-variables rather than Target-variables because these are
 * required by the internal processing of the NXJ System and Application
 * instances.
 * <p>
 * It is this run-time instance's responsibility to expose the 
 * Column-Designators supported by the Target to the compiler.  The
 * data connection sub-class must provide the mechanism to dynamically
 * derive a Target's Column-Designators; the data connection implementor
 * may also provide a manner in which a set of candidate Column-Designators
 * may be specified either in a configuration file, or externally by other
 * methods using behavior peculiar that particular Target model.
 */
public class JdbcTargetConnection implements NXJTargetConnection {

	/**
	 * The connection to the outside world. This is an NXJDataConnection
	 * object.
	 */
	protected JdbcDataConnection parentDataConnection;


	/**
	 * The Target though which this connection instance communicates.
	 * This instance encapsulates the target identity - i.e. it 
	 * represents a specific set of column definitions.
	 */
	protected JdbcTargetName jdbcTargetName;


	/**
	 * The collection of "target variables" that have been bound in the
	 * SourceDriver. That is, the Target column names are resolved for this 
	 * SourceDriver.
	 */
	protected NXJTargetVariable[] targetVariableList;

	
	/**
	 * The primary key to be used to form the JDBC rowid.
	 */
	protected String[] pkFieldList;

	
	/**
	 * True if the database does not store mixed case identifiers;
	 * column names are then compared ignoring case.
	 */
	protected boolean ignoreCaseOfDBObjects;
	
	
	/**
	 * The object responsible for copying the data of
	 * target variables and registers into statement parameters.
	 */
	protected JdbcResultSetDataSetter dataSetter;
	
	
	/**
	 * The QBE SQL where clause for the most recent find().
	 */
	protected String lastSqlWhereClause;
	
	
	/**
	 * True if the target database supports the LIKE escape
	 * clause (like this: LIKE ? ESCAPE '\').
	 */
	protected boolean supportsLikeEscapeClause;
	
	
	/**
	 * The JDBC identity column name.
	 */
	protected String identityColumn;
	
	
	/**
	 * The index into targetVariableList of the column whose generated key
	 * value must be used in the where clause after an insert, or -1 if none.
	 */
	protected int generatedKeyColumnIndex = -1;
	
	
	/**
	 * The key value generated by the JDBC driver during an insert.
	 */
	protected Object generatedKeyValue;


	/**
	 * The manager JAS layer of the current session.
	 */
	final protected ManagerJASLayer   jaslayer; 


	/**
	 * True if the JAS layer supports getJdbcVendorStatement().
	 */
	final protected boolean supportsGetJdbcVendorStatement;


	/** 
	 * This constructor is declared private to avoid
	 * making the default constrcutor available to sub-classes.
	 */
	private JdbcTargetConnection() {
		// Always throws, so every instance must be built through the public constructor.
		throw new IllegalStateException();
	}


	/**
	 * Creates a target connection instance of this class.
	 * A target connection typically is associated with a
	 * JBDC table in an RDBMS system.
	 * @param parent The data connection parent of this target connection.
	 * @param targetName A target name for this data connection.
	 * @param inspector The end-user supplied listener for pluggability of
	 * JDBC columns.
	 * @exception NXJDataConnectionException Problem with DataConnection
	 */
    public JdbcTargetConnection( JdbcDataConnection parent
							   , String targetName
							   , NXJTargetColumnInspector inspector
							   )
		throws NXJDataConnectionException {

		parentDataConnection           = parent;
		this.jdbcTargetName            = null;
		this.dataSetter                = createDataSetter();
		
		// The session must already exist, because the JAS layer is looked up during construction.
		jaslayer = NXJSession.us$findSession().us$getManagerJASLayer();
		this.supportsGetJdbcVendorStatement = jaslayer.supportsGetJdbcVendorStatement();

		Connection      dbConn         = null;
		DatabaseMetaData metaData      = null;
		try {
			dbConn                     = parent.getJdbcConnection();
			metaData                   = dbConn.getMetaData();
			// jdbcTargetName stays null if this fails, so the error message then shows "NULL" for
			// the target.
			this.jdbcTargetName        = new JdbcTargetName
													( metaData
													, targetName
													);
			if ( Trace.isTraceEnabled((short) 23, 8))
				JdbcDataConnection.dumpDatabaseMetaData(dbConn);

			// The case rule must be known before buildTargetVariableList, which passes it to the
			// inspector.
			ignoreCaseOfDBObjects      = !metaData.storesMixedCaseIdentifiers();
			supportsLikeEscapeClause   = metaData.supportsLikeEscapeClause();

		   /*
			* This method must bind NXJ variable names to database columns.
			*/
			buildTargetVariableList( inspector );

		   /*
			* Determine the columns that uniquely identify a row.
			*/
			calculateBestRowIdentifier( dbConn, metaData, this.jdbcTargetName );
		}
		catch ( SQLException ex ) {
			NXJSessionContext cxt = NXJSession.us$findSession();
			NXJDataConnectionException e = new NXJDataConnectionException
												( cxt, cxt.us$getMessage
															( "ERROR_GETTING_TARGET_META_DATA"
															, new Object[] 
																{ parent.getName()
																, this.jdbcTargetName == null ? "NULL" : this.jdbcTargetName.getTargetName()
																}
															)
												, parentDataConnection
												, ex
												);
			Trace.trace( (short) 23, 1, "JdbcTargetConnection.<init>", e);
			throw e;
		}
	}


	/**
	 * Return the Target (i.e. table) name designated in the
	 * calling source's Target-Specification.
	 */
	String getTargetTableName() {
		return jdbcTargetName.getTargetName();
	}

	
	/**
	 * Return the data connection to which this target connection belongs.
	 */
	JdbcDataConnection getDataConnection() {
		return parentDataConnection;
	}


	/**
	 * This method is called by the constructor to instantiate the
	 * JdbcResultSetDataSetter object used by this target connection.
	 * This method is overridable.
	 * The default implementation returns a
	 * <code>JdbcResultSetDataSetter</code> instance.
	 * @return The JdbcResultSetDataSetter instance for this target connection.
	 */
	protected JdbcResultSetDataSetter createDataSetter() {
		return new JdbcResultSetDataSetter(NXJSession.us$findSession());
	}


	/**
	 * This method is called to obtain the Target Cursor for an executed
	 * query.  This method is pluggable so a sub-class may
	 * return a cursor object special to the data connection and/or 
	 * database being used.
	 * @return The <code>JdbcTargetCursor</code> instance for this target connection.
	 */
	protected JdbcTargetCursor createTargetCursor( Statement stmt
									, ResultSet rs
									, NXJTargetVariable[] fetchColumnList
									)
			throws SQLException
	{
		// NOTE: Overridable method
		return new JdbcTargetCursor(this, stmt, rs, fetchColumnList);
	}


	/**
	 * The <code>buildTargetVariableList()</code> method is invoked by
	 * the constructor to populate a list of target variables defined
	 * by this connection instance.  This method may use any technique
	 * to acquire column definitions.
	 * This implementation uses Jdbc result-set meta data.
	 * <p>
	 * A sub-class may override this behavior to obtain column
	 * definition from a wrapper object instead.
	 *
	 * @param inspector The end-user supplied listener for pluggability of
	 * JDBC columns.
	 * @exception SQLException Problem interacting with the database.
	 * @exception NXJDataConnectionException Problem with DataConnection
	 */
	protected void buildTargetVariableList( NXJTargetColumnInspector inspector )
			throws SQLException, NXJDataConnectionException {

		// "where 0 = 1" returns no rows, so only the column metadata of the target is read.
		buildTargetVariableListUsingSelect
										( "where 0 = 1"
										, inspector
										);
	}


	/**
	 * <code>buildTargetVariableListUsingSelect()</code> is a utility method
	 * called by the <code>buildTargetVariableList()</code> method.
	 * This method prepares a select statement on the target and uses
	 * its result-set meta data to determine the columns.
	 *
	 * @param whereClause Any SQL where clause following an SQL "select * from tablename".
	 * @param inspector The end-user supplied listener for pluggability of
	 * JDBC columns.
	 * @exception SQLException Problem interacting with the database.
	 * @exception NXJDataConnectionException Problem with DataConnection
	 */
	protected final void buildTargetVariableListUsingSelect( String  whereClause
														   , NXJTargetColumnInspector inspector
														   )
			throws SQLException, NXJDataConnectionException {

    	NXJSessionContext cxt = NXJSession.us$findSession();

		Connection         dbConn              = parentDataConnection.getJdbcConnection();
		DatabaseMetaData   metaData    = dbConn.getMetaData();


	   /*
		* The strategy is to prepare (parse) the statement, then ask
		* for the result set meta data for the statment.  If the JDBC
		* meta data is not available prior to the statment being
		* executed, then the statement is executed with at most one
		* row and the meta data is retrieved from the result set.
		*/
		PreparedStatement  stmt        = dbConn.prepareStatement
										( "select * from "
										+ jdbcTargetName.getQuotedTargetName()
										+ " "
										+ (whereClause == null ? "" : whereClause)
										);
		if ( Trace.isTraceEnabled((short) 23, 4) )
			Trace.trace( (short) 23, 4
					   , "Allocating JDBC statment: " + stmt
					   );
		
		ResultSetMetaData  columnDefs  = null;
		String			   from		   = "unknown";

	   /*
	    * First try to get stmt metadata
		*/
		try {
			// Some drivers return null or throw before the statement is executed; the block below
			// then runs the query for at most one row.
			columnDefs			   = stmt.getMetaData(); // If null is returned, go to next block to use rs metadata 
			from				   = "from PreparedStatement";
		}
		catch ( Throwable ignored ) {
			columnDefs = null;
		}

		if ( columnDefs  == null ) {
			// One row is enough to get result set metadata, and the limit bounds the cost on large
			// tables.
			stmt.setMaxRows( 1 );
			ResultSet		   rs  = stmt.executeQuery();
			columnDefs			   = rs.getMetaData();
			from				   = "from ResultSet";
			rs.close();
		}

		if (  columnDefs == null ) {
					
			NXJDataConnectionException e = new NXJDataConnectionException
										(   cxt
										  , cxt.us$getMessage
													( "ERROR_GETTING_TARGET_META_DATA"
													, new Object[] 
														{ parentDataConnection.getName()
														, jdbcTargetName.getTargetName()
														}
													)
										);
			Trace.trace( (short) 23, 1
					   , "JdbcTargetConnection.buildTargetVariableListUsingSelect"
					   , e);
			throw e;
		}

		if ( Trace.isTraceEnabled((short) 23, 4)) {
			Trace.trace( (short) 23, 4
					   , " ! canonical columns for table '"
						  + jdbcTargetName.getTargetName()
						  + "' (" + from + ")"
					   );
			JdbcDataConnection.dumpResultSetMetaData
										( columnDefs
										, jdbcTargetName
										, " !    "
										);
		}


		try {
			// Collect the target variables for the columns of the meta data.
			ArrayList targetVarList = new ArrayList();
    
			int       numCols                    = columnDefs.getColumnCount();
			// Primary key columns are looked up once, before the loop; a failed lookup yields an
			// empty array, so no column is marked as a key.
			String[] pk = getPrimaryKeyColumns(dbConn, metaData, jdbcTargetName);
			int pkLen = pk.length;
			for (int i = 1; i <= numCols; i++) {
				String columnName = null;
				try {
					String columnTypeName = null;
					columnName = columnDefs.getColumnName(i);
					
					try {
						columnTypeName = columnDefs.getColumnTypeName(i);
					} catch (Throwable ignored) {}
					
					if ( columnName == null ) {
						NXJDataConnectionException e
							= new NXJDataConnectionException
										(    cxt
										   , cxt.us$getMessage
													( "TARGET_COLUMN_NAME_NULL"
													, new Object[]
														{ parentDataConnection.getName()
														, jdbcTargetName.getTargetName()
														, new Integer(i)
														}
													)
										  );
						Trace.trace( (short) 23, 1
								   , "JdbcTargetConnection.buildTargetVariableListUsingSelect"
								   , e);
						throw e;
					}
					
					int    sqlType        = columnDefs.getColumnType(i);
					int    displaySize    = columnDefs.getColumnDisplaySize(i);
					short  meridianType   = parentDataConnection.mapFromSqlTypeForInstance(sqlType);
					
					boolean isPartOfPrimaryKey = false;
					for (int j = 0; j < pkLen; j++) {
						// The match is exact and case sensitive, unlike lookupVariable.
						if (columnName.equals(pk[j])) {
							isPartOfPrimaryKey = true;
							break;
						}
					}
					

					// Remember the auto-increment (identity) column.
					if (  columnDefs.isAutoIncrement(i)) 
							identityColumn = columnName;
					
					NXJTargetVariable colDef
										= inspector.inspectColumn
															( columnName
															, columnTypeName
															, meridianType
															, sqlType
															, displaySize
															, isPartOfPrimaryKey
															, ignoreCaseOfDBObjects
															);
					// The inspector can drop a column by returning null; only the returned
					// variables are bound.
					if ( colDef != null )
							targetVarList.add( colDef );
				}
				catch ( SQLException ex ) {
					NXJDataConnectionException e 
							= new NXJDataConnectionException
								(    cxt
									, cxt.us$getMessage
										( "ERROR_GETTING_TARGET_COLUMN_META_DATA"
										, new Object[] 
											{ parentDataConnection.getName()
											, jdbcTargetName.getTargetName()
											, new Integer(i)
											, columnName
											}
										)
									, parentDataConnection
									, ex
									);
					Trace.trace( (short) 23, 1
							   , "JdbcTargetConnection.buildTargetVariableListUsingSelect"
								, e);
					throw e;
				}
			}
    
			int nVars = targetVarList.size();
			// A target whose columns are all rejected by the inspector fails here, which is why
			// targetVariableList is never empty once construction succeeds.
			if ( nVars < 1 ) {
				NXJDataConnectionException e 
						= new NXJDataConnectionException
								(    cxt
									, cxt.us$getMessage
											( "NO_TARGET_COLUMNS_BOUND"
											, new Object[] 
												{ parentDataConnection.getName()
												, jdbcTargetName.getTargetName()
												}
										)
									);
				Trace.trace( (short) 23, 1
						   , "JdbcTargetConnection.buildTargetVariableListUsingSelect"
						   , e);
				throw e;
			}
    
			targetVariableList		   = (NXJTargetVariable[])
													targetVarList.toArray
																(
																new NXJTargetVariable[nVars]
																);
		}
		finally {
			// The statement is closed even when an exception is thrown, and even when the metadata
			// came from the statement alone.
			stmt.close();
			stmt		   = null;
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
						   , "Closing JDBC statment: " + stmt
						   );
		}
	}


	/**
	 * The <code>buildTargetVariableListUsingDatabaseMetaData()</code> method may be invoked by
	 * the <code>buildTargetVariableList()</code> method when retrieval of column
	 * definitions is to be based on database metadata.  This method is provided
	 * primarily as a utility method to ease the implementation of
	 * sub-classes that want to over-ride the <code>buildTargetVariableList()</code> method.
	 * <p>
	 * This method uses a JDBC DatabaseMetaData object to gather table column
	 * definitions for the specified target.  If the target does not match
	 * exactly one table, the <code>buildTargetVariableListUsingSelect()</code>
	 * method is used instead.
	 *
	 * @param inspector The end-user supplied listener for pluggability of
	 * JDBC columns.
	 * @exception SQLException Problem interacting with the database.
	 * @exception NXJDataConnectionException Problem with DataConnection
	 */
	protected final void buildTargetVariableListUsingDatabaseMetaData
														( NXJTargetColumnInspector inspector )
				throws SQLException, NXJDataConnectionException {

		ArrayList targetVarList = new ArrayList();
    	NXJSessionContext cxt = NXJSession.us$findSession();

		Connection         	dbConn         		= parentDataConnection.getJdbcConnection();
		DatabaseMetaData	metaData	    	= dbConn.getMetaData();
		String[] pk = getPrimaryKeyColumns(dbConn, metaData, jdbcTargetName);
		int pkLen = pk.length;
		
		/*
		 * First count the tables matching the catalog, schema and table name.
		 * If this count is not exactly 1, fall back to
		 * buildTargetVariableListUsingSelect().
		 */
		
		int tableCount = 0;
		ResultSet rs = metaData.getTables( jdbcTargetName.getCatalogName()
											 , jdbcTargetName.getSchemaName()
											 , jdbcTargetName.getTableName()
											 , null
											 );
		while ( rs.next()) {
			tableCount++;
		}
		rs.close();
		
		// Zero or several matching tables, for example with a wildcard in the name or a view, make
		// the per-table column list unusable.
		if (tableCount != 1) {
			buildTargetVariableListUsingSelect
			( "where 0 = 1"
			, inspector
			);
			return;
		}
		else {
		/*
		 * Use the JDBC meta-data.
		 */
		rs = metaData.getColumns( jdbcTargetName.getCatalogName()
										 , jdbcTargetName.getSchemaName()
										 , jdbcTargetName.getTableName()
										 , "%"
										 );

		int i = 1;
		String columnName = null;
		String columnTypeName = null;
		
		while (rs.next()) {
  	        try {
  	            columnName = null;
				// Columns 4, 5, 6 and 7 of getColumns() are COLUMN_NAME, DATA_TYPE, TYPE_NAME and
				// COLUMN_SIZE.
				columnName		   = rs.getString(4);
				
				int    sqlType         = rs.getInt(5);
				int    displaySize     = rs.getInt(7);
	
				short  meridianType    = parentDataConnection.mapFromSqlTypeForInstance(sqlType);
				columnTypeName		   = rs.getString(6);  
				
				boolean isPartOfPrimaryKey = false;
				for (int j = 0; j < pkLen; j++) {
					if (columnName.equals(pk[j])) {
						isPartOfPrimaryKey = true;
						break;
					}
				}
								
				if ( columnName == null ) {
					NXJDataConnectionException e = new NXJDataConnectionException
										(    cxt
										   , cxt.us$getMessage
												  ( "TARGET_COLUMN_NAME_NULL"
												  , new Object[]
													  { parentDataConnection.getName()
													  , jdbcTargetName.getTargetName()
													  , new Integer(i)
													  }
											  )
										  );
					Trace.trace( (short) 23, 1
							   , "JdbcTargetConnection.buildTargetVariableListUsingDatabaseMetaData"
							   , e);
					throw e;
				}
				
				NXJTargetVariable colDef
									= inspector.inspectColumn
														( columnName
														, columnTypeName
														, meridianType
														, sqlType
														, displaySize
														, isPartOfPrimaryKey
														, ignoreCaseOfDBObjects
														);
				
				if ( colDef != null )
						targetVarList.add( colDef );
				
				// A type name like "int identity" marks the identity column.
				int firstBlankIdx	   = columnTypeName.indexOf (' ');
				// Only text after the first blank is searched, so a bare type name such as
				// "identity" does not count.
				if ( firstBlankIdx > -1 ) {
					int indexForIdentity = columnTypeName.indexOf ( "identity", firstBlankIdx);
					if ( indexForIdentity > -1 ) identityColumn = columnName;
				}
			}
			catch (SQLException ex) {
				NXJDataConnectionException e 
					= new NXJDataConnectionException
							(    cxt
							   , cxt.us$getMessage
										( "ERROR_GETTING_TARGET_COLUMN_META_DATA"
										, new Object[] 
												 { parentDataConnection.getName()
												 , jdbcTargetName.getTargetName()
												 , new Integer(i)
												 , columnName
												 }
									)
								, parentDataConnection
								, ex
								);
					Trace.trace( (short) 23, 1
							   , "JdbcTargetConnection.buildTargetVariableListUsingSelect"
							   , e);
					throw e;
				}
				i++;
			}
			rs.close();
		}

		int nVars = targetVarList.size();
		if ( nVars < 1 ) {
			NXJDataConnectionException e = new NXJDataConnectionException
											(    cxt
												, cxt.us$getMessage
														( "NO_TARGET_COLUMNS_BOUND"
														, new Object[] 
															{ parentDataConnection.getName()
															, jdbcTargetName.getTargetName()
															}
														)
												);
			Trace.trace( (short) 23, 1
					   , "JdbcTargetConnection.buildTargetVariableListUsingDatabaseMetaData"
					   , e);
			throw e;
		}

   		targetVariableList		   = (NXJTargetVariable[])
												targetVarList.toArray
															( new NXJTargetVariable[nVars]
															);
	}

/**
 * Return a String [] of primary key columns; an empty array if the
 * primary keys cannot be retrieved.
 * @param conn The DB connection to the target.
 * @param metaData The database metadata for the connection.
 * @param targetName The target (table) name.
 * @exception SQLException Problem interacting with the database.
 */
protected String[] getPrimaryKeyColumns(Connection conn, DatabaseMetaData metaData, JdbcTargetName targetName) throws NXJDataConnectionException, SQLException
{
	ArrayList pks = new ArrayList();
	ResultSet rs = null;
	try {
		String catalog = targetName.getCatalogName();
	  	String schema  = targetName.getSchemaName();
	  	String table   = targetName.getTableName();
	  	rs = metaData.getPrimaryKeys( catalog
									 ,schema 
									 ,table
									 );
		while (rs.next()) {
			// Column 4 of getPrimaryKeys() is COLUMN_NAME.
			String pk = rs.getString(4);
			pks.add(pk);
		}
		rs.close();
	} catch (SQLException x) {
		// A metadata failure is not fatal; it only means no column is flagged as part of the
		// primary key.
		return new String[0];
	}
    return (String[])pks.toArray(new String[pks.size()]);
}

	/**
	 * Return the SQL keyword used for pattern matching.
	 * This is made pluggable for database systems using another keyword.
	 */
	protected String getSQLStringLikeKeyWord() {
		return " LIKE ";
	}


	/**
	 * Return the SQL matchOne meta-charaacter.
	 * This is made pluggable for database systems using another character.
	 */
	protected char getSQLMatchOneMetaChar() {
		return '_';
	}


	/**
	 * Return the SQL matchMany meta-charaacter.
	 * This is made pluggable for database systems using another character.
	 */
	protected char getSQLMatchManyMetaChar() {
		return '%';
	}


	/**
	 * Return the escape character used in LIKE patterns.
	 * This is made pluggable for database systems using another character.
	 * @return '\0' if a backslash is to be used together with an SQL ESCAPE
	 * clause; otherwise the escape character, used without an ESCAPE clause.
	 */
	protected char getSQLMatchEscapeChar() {
		return this.supportsLikeEscapeClause ? '\0' : '\\' ;
	}


	/**
	 * This method is invoked by the constructor to determine the
	 * best, unique designation of a unique row in this
	 * target.  Ideally this is a function of an under-lying DBMS's
	 * capability to either locate rows via physical attributes (such as
	 * a ROWID such provided by Oracle), or by any other technique.
	 * <p>
	 * The implementation of this method dictates the implementation
	 * of <code>isTargetTableUpdatable()</code>,
	 * <code>find()</code>, <code>update()</code>, <code>delete()</code>, and
	 * <code>insert()</code> methods.
	 * <p>
	 * This implementation uses the pseudo column if there is one; otherwise
	 * it calls the JDBC method getBestRowIdentifier() for each scope and,
	 * if that yields no columns, falls back to getPrimaryKeys().
	 * <p>
	 * The feasibility of a target table being updated is based 
	 * on the value of pkFieldList at completion of ths method.
	 * <p>
	 * @param dbConn The DB connection to the target on which this call is made.
	 * @param metaData The database metadata for the connection.
	 * @param targetName The target (table) name.
	 * @exception NXJDataConnectionException Problem with DataConnection
	 * @exception SQLException Problem interacting with the database.
	 */
	protected void calculateBestRowIdentifier
								( Connection dbConn
								, DatabaseMetaData metaData
								, JdbcTargetName targetName
								)
			throws NXJDataConnectionException, SQLException {

		/*
		 * First, check if we can use a pseudo-column.
		 */
		String pseudoColumn = getPseudoColumnName();
		// A pseudo column, when one exists, replaces the whole metadata search below; if selecting
		// it fails, the target is treated as not updatable.
		if ( pseudoColumn != null ) {
			// Select the pseudo column to check that it is valid for this target.
			Statement stmt = dbConn.createStatement();
			try {
				stmt.executeQuery( "SELECT " + pseudoColumn + " FROM " + targetName.getQuotedTargetName() ).close();
				pkFieldList    = new String[] {pseudoColumn};
			} catch (SQLException ex) {
				// The view is non-updatable
				Trace.trace( (short) 23, 4, pseudoColumn+" is invalid. Assumming non-updatable view.");
				pkFieldList = new String[0];
			} finally {
				stmt.close();
			}
			return;
		}

		String catalog 			= targetName.getCatalogName();
		String schema  			= targetName.getSchemaName();
		String table   			= targetName.getTableName();
		ArrayList pkCols		= new ArrayList();
		// Scopes are tried from session to temporary, and the first one that yields columns wins.
		short[] columnArray		= { DatabaseMetaData.bestRowSession, DatabaseMetaData.bestRowTransaction, DatabaseMetaData.bestRowTemporary };
		for ( int i = 0; i < columnArray.length; ++i ) {
			short scope	= columnArray[i];
			if ( Trace.isTraceEnabled((short) 23, 4) ) {
				Trace.trace( (short) 23, 4
					   , "Calling getBestRowIdentifier with catalog: "
					   +                                   (catalog == null ?
							"<null>" : ("\""+catalog+"\", "))
					   + "schema: "
					   +                                   (schema == null ?
							  "<null>" : ("\""+schema+"\", "))
					   + "table: "
					   +                                   (table == null ?
							  "<null>" : ("\""+table+"\"" ))
					 );
			 }
			ResultSet brid		= metaData.getBestRowIdentifier
																(
																 catalog
																,schema 
																,table
																, scope
																, true				/* IF NULLABLE COLS TO BE LOCATED, IN ADDITION TO NOT NULL */
																);
	
			StringBuffer trace = null;
	
			if ( Trace.isTraceEnabled((short) 23, 4)) {
				trace		   = new StringBuffer();
				trace.append( "JdbcTargetConnection.calculateBestRowIdentifier:\n\n<!--");
				trace.append( "\n ! Best " );
				if ( scope == DatabaseMetaData.bestRowTemporary )
						 trace.append("Temporary");
				else if ( scope == DatabaseMetaData.bestRowTransaction )
						 trace.append("Transaction");
				else if ( scope == DatabaseMetaData.bestRowSession )
						 trace.append("Session");
				else {
					 trace.append("<unrecognized value: ");
					 trace.append(scope);
					 trace.append(">");
				}
				trace.append(" Row Identifier for ");
				trace.append(targetName.getTargetName());
			}
	
			try {
				int columnCount = 0;
				while (brid.next()) {
					columnCount++;		
					short targetScope	= brid.getShort(1);
					String targetColumnName= brid.getString(2);
					short targetType	= brid.getShort(3);
					String targetTypeName= brid.getString(4);
					int targetColumnSize= brid.getInt(5);
					short targetDecimalDigits= brid.getShort(7);
					short targetPseudoColumn= brid.getShort("PSEUDO_COLUMN");
	
					// Pseudo columns are not used as row identifiers here.
					if ( targetPseudoColumn != DatabaseMetaData.bestRowPseudo
						) {
						pkCols.add( targetColumnName );
					}
	
					if ( trace != null ) {
						trace.append("\n !     column    : ");
						trace.append(targetColumnName);
						trace.append("\n !         type  : ");
						trace.append(targetTypeName);
						trace.append(" (");
						trace.append(targetType);
						trace.append(") ");
						trace.append(targetColumnSize);
						trace.append('.');
						trace.append(targetDecimalDigits);
						trace.append("\n !         scope : ");
						if ( targetScope == DatabaseMetaData.bestRowTemporary )
								 trace.append("bestRowTemporary");
						else if ( targetScope == DatabaseMetaData.bestRowTransaction )
								 trace.append("bestRowTransaction");
						else if ( targetScope == DatabaseMetaData.bestRowSession )
								 trace.append("bestRowSession");
						else trace.append("<unrecognized value>");
						trace.append(" (");
						trace.append(targetScope);
						trace.append(')');
						trace.append("\n !         pseudo: ");
						if ( targetPseudoColumn == DatabaseMetaData.bestRowUnknown )
								 trace.append("bestRowUnknown");
						else if ( targetPseudoColumn == DatabaseMetaData.bestRowNotPseudo )
								 trace.append("bestRowNotPseudo");
						else if ( targetPseudoColumn == DatabaseMetaData.bestRowPseudo )
								 trace.append("bestRowPseudo");
						else trace.append("<unrecognized value>");
						trace.append(" (");
						trace.append(targetPseudoColumn);
						trace.append(')');
					}
				}
	
				if ( trace != null ) {
					trace.append("\n !    column count: ");
					trace.append( columnCount );
				}
			}
			catch ( SQLException ex ) {
				if ( trace != null ) {
					trace.append
						( "\n ! EXCEPTION: " );
					Trace.trace( (short) 23, 4, trace.toString(), ex );
				}
				Trace.trace( (short) 23, 1
						   , "JdbcTargetConnection.calculateBestRowIdentifier", ex);
				throw ex;
			}
			brid.close();
	
			if ( trace != null ) {	
					 trace.append("\n ! -->\n");
					 Trace.trace
							 ( (short) 23, 4, trace.toString()
							 );
			}
			
			if (pkCols.size() > 0) {
				pkFieldList	= (String[]) pkCols.toArray(new String[pkCols.size()]);
				break;
			}
		}
		
		/*
		 * If no best row identifier was found, fall back to the primary keys.
		 */
		 if (pkCols.size() == 0) {
			if ( Trace.isTraceEnabled( (short) 23, 4) ) {
				Trace.trace( (short) 23, 4,
				"JdbcTargetConnection::calculateBestRowIdentifier() - looking for primary keys for "+
				targetName.getTargetName()
				);
			}
			StringBuffer trace	= null;
			ArrayList pkeyCols		= new ArrayList();
			// The catalog of the target is passed to getPrimaryKeys().
			ResultSet brid		= metaData.getPrimaryKeys	 
																(
																 catalog
																,schema 
																,table
																);
	
			if ( Trace.isTraceEnabled((short) 23, 4)) {
				trace		   = new StringBuffer();
				trace.append( "JdbcTargetConnection.calculateBestRowIdentifier:\n\n<!--");
				trace.append( "\n ! Primary key info for : " );
				trace.append(targetName.getQuotedTargetName());
			}
	
			try {
				int columnCount = 0;
				while (brid.next()) {
					columnCount++;		
					short sequence		= brid.getShort(5);
					String targetColumnName= brid.getString(4);
					String keyName		= brid.getString(6);
	
					if ( trace != null ) {
						trace.append("\n !     column    : ");
						trace.append(targetColumnName);
						trace.append("\n !         sequence number  : ");
						trace.append(sequence);
						trace.append("\n !         primary key name : ");
						trace.append(keyName);
					}
					
					pkeyCols.add(targetColumnName);
				}
	
				if ( trace != null ) {
					trace.append("\n !    column count: ");
					trace.append( columnCount );
				}
			}
			catch ( SQLException ex ) {
				if ( trace != null ) {
					trace.append
						( "\n ! EXCEPTION: " );
					Trace.trace( (short) 23, 4, trace.toString(), ex );
				}
				Trace.trace( (short) 23, 1
						   , "JdbcTargetConnection.calculateBestRowIdentifier", ex);
				throw ex;
			}
			// pkFieldList is assigned before the result set is closed, so it holds the key columns
			// even if close() throws.
			pkFieldList	= (String[]) pkeyCols.toArray(new String[pkeyCols.size()]);
			brid.close();
	
			if ( trace != null ) {	
					 trace.append("\n ! -->\n");
					 Trace.trace
							 ( (short) 23, 4, trace.toString()
							 );
			}		 	
		}
	}
	
	/**
	 * Return the name of a pseudo column identifying a row, or null if
	 * the target has none.  Sub-classes may override this.
	 */
	protected String getPseudoColumnName() {
		return null;
	}

	/**
	 * The return of this method depends on the implementation of
	 * the method calculateBestRowIdentifier().
	 *
	 * @return <code>true</code> if the target is updatable, i.e. there
	 * are columns identifying a row.
	 */
	public boolean isTargetTableUpdatable() {
		// pkFieldList is only set by calculateBestRowIdentifier, which the constructor always
		// calls, so it is not null after construction.
		return pkFieldList.length > 0;
	}



	/**
	 * Use the specified row identifier as the dynamic parameters
	 * of the prepared statement, and update the row identifier with the
	 * current values of the matching target variables.
	 * In general, this method is used by <code>refreshRow()</code>,
	 * <code>delete()</code> and <code>update()</code>.
	 * @param stmt The prepared statement to which
	 * the row identifier values are to be assigned.
	 * @param rowIdent The row identifier specification
	 * from which the expanded fields are obtained and assigned to the
	 * dynamic parameter list of <code>stmt</code>
	 * @param firstIdent The first dynamic index to assign to a
	 * constituent field of the specification's ROWID.  This method
	 * has responsibility for consuming sequential parameter locations.
	 */
	protected void setRowIdAsDynamicParameter
							  ( PreparedStatement stmt
							  , NXJTargetRowIdentifier rowIdent
							  , int firstIdent
							  ) 
					throws SQLException {

		JdbcRowIdentifier rowId = (JdbcRowIdentifier) rowIdent;
		int numIdents = rowId.getRowIdentifierCount();
		for (int i = 0; i < numIdents; i++) {
					
			// The parameter is set from the old identifier value before the identifier is
			// overwritten, so the statement still targets the row as it was.
			stmt.setObject(firstIdent + i, rowId.getRowIdentifier(i));
			
			// Row identifier values are taken positionally, so entry i of the row identifier must
			// correspond to pkFieldList[i].
			NXJTargetVariable var = lookupVariable(pkFieldList[i]);
			if (var != null) {
				if (var.isNull()) 
					rowId.setRowIdentifier(i, null);
				else 
					rowId.setRowIdentifier(i, var.getValueAsObject());
			}
		}
	}


	/**
	 * This method is used by <code>appendTargetColumnWhereClause()</code>
	 * to append the condition for one column of the where clause.
	 * 
	 * The method, <code>appendWhereDynamicParameter()</code>, is exposed so a
	 * sub-class may modify the behavior of the appendTargetColumnWhereClause()
	 * mechanism to take advantage of a particular RDMS's qualities and
	 * features.
	 * 
	 * This default implementation appends " IS NULL" for a null value
	 * (unless it is the generated key column), " LIKE ?" for text values
	 * and "<code> = ?</code>" otherwise.
	 */
	protected void appendWhereDynamicParameter
										( StringBuffer buffer
										, NXJTargetVariable var
										, int colNum
										) {
		// NOTE: colNum is the 0-based column number
		if ( var.isNull() && colNum != generatedKeyColumnIndex) {
			buffer.append(" IS NULL");
		}
		else {
			switch (var.getNXJType()) {
			case 8: // text
				buffer.append(" LIKE ?");
				break;
			default:
				buffer.append(" = ?");
			}
		}
	}


	/**
	 * This method searches for a variable matching the field-name,
	 * ignoring case if ignoreCaseOfDBObjects is set.
	 * @param fieldName The field name to locate.
	 * @return The variable that matches the specified fieldName,
	 * or null if no such match is found.
	 */
	protected NXJTargetVariable lookupVariable
									( String fieldName
									) {
		for (int i = 0; i < targetVariableList.length; i++) {
			NXJTargetVariable var = targetVariableList[i];
			if (   (   this.ignoreCaseOfDBObjects
					&& var.getTargetColumnName().equalsIgnoreCase(fieldName)
					)
				|| var.getTargetColumnName().equals(fieldName)
				) {
				return var;
			}
		}
		return null;
	}

	
	/**
	 * Use the data in target fields as dynamic parameters
	 * of the prepared statement.
	 * This method is used by <code>obtainRowIdAfterInsert()</code>
	 * with a where clause built by
	 * <code>appendTargetColumnWhereClause()</code>.
	 * @param stmt The prepared statement for which
	 * the specification's values are to be assigned to its dynamic
	 * parameters.
	 * @param numWhereFields The number of target variables
	 * that are examined.
	 */
	protected void setSqlWhereParameters
							  ( PreparedStatement stmt
							  , int numWhereFields
							  ) 
					throws NXJDataConnectionException, SQLException {
		int j = 0;
		for (int i = 0; i < numWhereFields; i++) {
			NXJTargetVariable var = targetVariableList[i];
			short nxjType = var.getNXJType();
			int      sqlType  = var.getSQLType();
			// The skip rules here must match appendTargetColumnWhereClause exactly, or the
			// parameter count and the "?" markers drift apart.
			if ( nxjType == 8
				|| nxjType == 10
				|| sqlType == Types.BLOB
				|| sqlType == Types.CLOB
				) {
				// Text, binary and LOB values are not used in the where clause.
			}
			else if ( i == generatedKeyColumnIndex) {
				/* The recently generated key must be used instead of the
				 * value of the target variable.
				 */
				j++;
				// The generated key is bound in place of the variable's value, matching
				// appendTargetColumnWhereClause, which appends a marker for this column even when
				// the variable is null.
				stmt.setObject(j, generatedKeyValue);
				// The generated key is consumed once; a second call binds the variable's own
				// value, or nothing if it is null.
				generatedKeyColumnIndex = -1;  // Set so this won't occur more than once.
			}
			else if (!var.isNull()) {
				dataSetter.copyDataValue(stmt, var, ++j);
			}
		}
	}
	
	
	/**
	 * Utility method that appends a list of columns specified for
	 * a table as pkFieldList, appending a comma as necessary.
	 * The pseudo column is not quoted.
	 * @param buffer The buffer to which the list is appended.
	 * @param initialComma Indicates if a comma must be appended,
	 * as it is assumed that one more column name already appears in buffer.
	 */
	private void appendRowIdColumnList
						( StringBuffer buffer
						, boolean initialComma
						) {

		String pseudoColumn = getPseudoColumnName();

		// Pseudo columns are written without quotes, since quoting them would make them ordinary
		// identifiers.
		for ( int i = 0; i < pkFieldList.length; i++ ) {
			if ( initialComma )
					 buffer.append(", ");
			else initialComma = true;
			boolean isQuotable = !(pseudoColumn != null && pseudoColumn.equals( pkFieldList[i] ) );
			if (isQuotable)
					buffer.append(jdbcTargetName.getIdentifierQuoteString());
			buffer.append(pkFieldList[i]);
			if (isQuotable)
					buffer.append(jdbcTargetName.getIdentifierQuoteString());
		}
	}


	/**
	 * Utility method that appends a list of columns specified for
	 * a table as targetVariableList, appending a comma as necessary,
	 * and including any row-id columns.
	 * @param buffer The buffer to which the list is appended.
	 * @return The list of NXJTargetVariables that appear in the list.
	 */
	private NXJTargetVariable[] appendTargetColumnList( StringBuffer buffer ) {
		NXJTargetVariable[] varList = targetVariableList;

		boolean needComma = false;
		// Construct to array list with initial allocation of maximum size
		ArrayList fetchList = new ArrayList(varList.length);
		for ( int i = 0; i < varList.length; i++ ) {
			NXJTargetVariable v = varList[i];
			if ( v.isValueRetrievedDuringFetch() ) {
				if ( needComma )
						 buffer.append(", ");
				else	 needComma = true;
				buffer.append(jdbcTargetName.getIdentifierQuoteString());
				buffer.append(v.getTargetColumnName());
				buffer.append(jdbcTargetName.getIdentifierQuoteString());
				fetchList.add( v );
			}
		}
		// The row identifier columns follow the fetched columns, so the cursor can read them after
		// the variables in fetchCols.
		appendRowIdColumnList( buffer, needComma );
		return (NXJTargetVariable[])
											fetchList.toArray
														(new NXJTargetVariable[fetchList.size()]
														);
	}


	/**
	 * Utility method that appends a where clause condition matching each
	 * row identifier column with a dynamic parameter.
	 * @param buffer The buffer to which the condition is appended.
	 */
	protected void appendWhereRowidClause( StringBuffer buffer ) {
		boolean firstColAppended = false;
		String pk[] = pkFieldList;
		for (int i = 0; i < pk.length; i++) {
			if ( firstColAppended )
					 buffer.append(" AND ");
			else firstColAppended = true;
			buffer.append(jdbcTargetName.getIdentifierQuoteString());
			buffer.append(pk[i]);
			buffer.append(jdbcTargetName.getIdentifierQuoteString());
			buffer.append(" = ?");
		}
	}


	/**
	 * Utility method appends a list of columns an SQL where clause
	 * based on NXJTargetVariable data values.
	 * @param buffer The buffer to which the list is appended.
	 */
	protected void appendTargetColumnWhereClause( StringBuffer buffer ) {
		NXJTargetVariable[] varList = targetVariableList;

		int         maxCols     = varList.length;
		boolean firstColAppended = false;
		for ( int i = 0; i < maxCols; i++ ) {
			NXJTargetVariable v = varList[i];
			if ( v != null ) {
				short nxjType = v.getNXJType();
				int   sqlType = v.getSQLType();
				if (   nxjType != 8
					&& nxjType != 10
					&& sqlType != Types.BLOB
					&& sqlType != Types.CLOB
					) {
					String vColName	   = v.getTargetColumnName();
					// NOTE: A null column is left out of the where clause,
					// except for the generated key column.
					if ( !v.isNull() || i == generatedKeyColumnIndex) {
						// i < maxCols always holds inside the loop, so only firstColAppended
						// decides whether AND is written.
						if ( firstColAppended && i < maxCols)
								 buffer.append(" AND ");
						buffer.append(jdbcTargetName.getIdentifierQuoteString());
						buffer.append(vColName);
						buffer.append(jdbcTargetName.getIdentifierQuoteString());

						appendWhereDynamicParameter( buffer, v, i );
						firstColAppended = true;
					}
				}
			}
		}
	}


	/**
	 * Utility method that determines the row identifier of the
	 * just-inserted row by selecting the row identifier columns of
	 * the row matching the current target variable values.
	 * @return A target row identifier of the just-inserted record.
	 */
	public NXJTargetRowIdentifier obtainRowIdAfterInsert()
			throws NXJDataConnectionException {

		StringBuffer buffer = new StringBuffer();

		int maxCols = targetVariableList.length;
		buffer.append( "SELECT " );
		appendRowIdColumnList( buffer, false );

		buffer.append(" FROM ");
		buffer.append(jdbcTargetName.getQuotedTargetName());
		buffer.append(" WHERE ");
	
		appendTargetColumnWhereClause
						( buffer
						);
						
		String fetchStmtText = buffer.toString();

		if ( Trace.isTraceEnabled((short) 23, 4) )
			Trace.trace( (short) 23, 4
					   , "JdbcTargetConnection.obtainRowIdAfterInsert: fetch stmt '"
					   + fetchStmtText + "'"
					   );

		Connection         dbConn                 = parentDataConnection.getJdbcConnection();
		try {
			PreparedStatement  stmt              = dbConn.prepareStatement
												( fetchStmtText
												);
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
						   , "Allocating JDBC statment: " + stmt
						   );
			
			// Every target variable is passed, so parameters line up with the markers from
			// appendTargetColumnWhereClause.
			setSqlWhereParameters(stmt, maxCols);

			parentDataConnection.setDBTimeout(stmt);

			ResultSet rs = stmt.executeQuery();
			Debug.NXJAssert(rs != null);
			
			JdbcTargetCursor rowcsr = createTargetCursor(stmt, rs, null );

			// Finding no row means the inserted row could not be matched from its own values.
			if (!rowcsr.hasNextRow()) {
				throw new NXJDataConnectionException("unable to refresh row, row no longer exists", null);
			}

			NXJTargetRowIdentifier rowId = rowcsr.fetchNextRow();
			// Several matching rows are only traced; the first row's identifier is returned.
			if ( rowcsr.hasNextRow() )
				Trace.trace( (short) 23, 2
						   , "JdbcTargetConnection.obtainRowIdAfterInsert: "
						     + "re-fetch found more than one row!!"
						   );
			rowcsr.close();
			return rowId;
		}
		catch ( SQLException ex ) {
			NXJSessionContext cxt = NXJSession.us$findSession();
			NXJDataConnectionException e = new NXJDataConnectionException
														(   cxt
														  , cxt.us$getMessage
																	( "ERROR_IN_TARGET_REFRESH"
																	, new Object[]
																		{ parentDataConnection.getName()
																		, jdbcTargetName.getTargetName()
																		}
																	)
														  , parentDataConnection
														  , ex
														  );
			Trace.trace( (short) 23, 1, "JdbcTargetConnection.find", e);
			throw e;
		}
	}


	/**
	 * Hook for sub-classes to modify the refresh statement when a
	 * row is refreshed for update.
	 */
	public void modifyStatementForUpdate(StringBuffer buffer) {
		// Nothing modified
	}


	/**
	 * Refresh the variables of the row identified by the specified
	 * row identifier.
	 * @param initialIdent Not used by this implementation.
	 * @param relMethod Not used by this implementation.
	 * @param rowId The row identifier that specifies the
	 * target row to be acquired.
	 * @param forUpdate is true if the statement is to be modified by
	 * <code>modifyStatementForUpdate()</code>.
	 * @return the row identifier of the refreshed row.
	 */
	public NXJTargetRowIdentifier refreshRow
								( NXJTargetRowIdentifier initialIdent
								, NXJMasterRelationshipMethod relMethod
								, NXJTargetRowIdentifier rowId
								, boolean forUpdate
								)
			throws NXJDataConnectionException {

		StringBuffer buffer = new StringBuffer();

		buffer.append( "SELECT " );
		NXJTargetVariable[] fetchCols = appendTargetColumnList
															( buffer
															);

		buffer.append( " FROM " );
		buffer.append(jdbcTargetName.getQuotedTargetName());

		buffer.append( " WHERE " );
		appendWhereRowidClause( buffer );
		// The hook can, for example, append a locking clause to the refresh query.
		if ( forUpdate ) 
			modifyStatementForUpdate(buffer);
			
		String fetchStmtText = buffer.toString();

		if ( Trace.isTraceEnabled((short) 23, 4) )
			Trace.trace( (short) 23, 4
					   , "JdbcTargetConnection.refreshRow: fetch stmt '"
					   + fetchStmtText + "'"
					   );

		Connection         dbConn                 = parentDataConnection.getJdbcConnection();
		try {
			PreparedStatement  stmt              = dbConn.prepareStatement
												( fetchStmtText
												);
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
						   , "Allocating JDBC statment: " + stmt
						   );
			
			setRowIdAsDynamicParameter(stmt, rowId, 1);

			parentDataConnection.setDBTimeout(stmt);

			ResultSet rs = stmt.executeQuery();
			Debug.NXJAssert(rs != null);

			JdbcTargetCursor rowcsr = createTargetCursor(stmt, rs, fetchCols);

			if (!rowcsr.hasNextRow()) {
				throw new NXJDataConnectionException("unable to refresh row, row no longer exists", null);
			}

			rowId = rowcsr.fetchNextRow();
			if ( rowcsr.hasNextRow() )
				Trace.trace( (short) 23, 2
						   , "JdbcTargetConnection.refreshRow: "
						     + "re-fetch found more than one row!!"
						   );
			rowcsr.close();
			return rowId;
		}
		catch ( SQLException ex ) {
			NXJSessionContext cxt = NXJSession.us$findSession();
			NXJDataConnectionException e = new NXJDataConnectionException
														(   cxt
														  , cxt.us$getMessage
																	( "ERROR_IN_TARGET_REFRESH"
																	, new Object[]
																		{ parentDataConnection.getName()
																		, jdbcTargetName.getTargetName()
																		}
																	)
														  , parentDataConnection
														  , ex
														  );
			Trace.trace( (short) 23, 1, "JdbcTargetConnection.find", e);
			throw e;
		}
	}


	/**
	 *  Generates an equality search condition for date/time values.
	 *  Date-time and time values are compared with "=";
	 *  other (date) values match the whole day.
	 */
	public void generateDateTimeEqualsSearchCriteria(StringBuffer where, NXJTargetVariable v, Nullable parmValue, ArrayList parmList)
	{
		String columnName = v.getTargetColumnName();
		short targetType = v.getNXJType();

		// Types 12 and 6 compare exactly with "="; every other type takes the day-range branch.
		if (targetType == 12 
			|| targetType == 6  
		) {
			where.append(" = ");
			if ( parmList == null ) {
				generateDateTimeLiteral(where, parmValue, targetType);
			} else {
				where.append("?");
				parmList.add(new SearchConditionInfo(v, parmValue));	
			}
		} else {
			// column >= value AND column < value + 1 day
			Register firstTimestamp = NXJSession.us$findSession().us$getRegisterPool().allocateRegister();
			if (parmValue instanceof Register)
				firstTimestamp.load((Register)parmValue);
			else
				firstTimestamp.load((NXJVariable)parmValue);
			// The register is loaded from the value and then moved forward, so parmValue itself is
			// not changed.
			firstTimestamp.addDays(1);
			where.append(" >= ");
			if ( parmList == null ) {
				generateDateTimeLiteral(where, parmValue, targetType);
			} else {
				where.append("?");
				parmList.add(new SearchConditionInfo(v, parmValue));	
			}
			where.append(" AND ")
				 .append(jdbcTargetName.getIdentifierQuoteString())
				 .append(columnName)
				 .append(jdbcTargetName.getIdentifierQuoteString())
				 .append(" < ");
			if ( parmList == null ) {
				generateDateTimeLiteral(where, firstTimestamp, targetType);
			} else {
				where.append("?");
				parmList.add(new SearchConditionInfo(v, firstTimestamp));	
			}
		}
	}
	
	
	/**
	 * Appends a JDBC escape literal for a date-time (12), time (6) or date value.
	 */
	protected void generateDateTimeLiteral(StringBuffer where, Nullable parmValue, short targetType)
	{
		// JDBC escape syntax keeps the literal independent of the database's own date format.
		if (targetType == 12) {
			NullableDateTime d = (NullableDateTime) parmValue;
			where.append("{ts '");
			where.append(NXJDateTime.formatValue(d.us$getNXJTimestamp(),"yyyy-MM-dd HH:mm:ss"));
			where.append("'}");
		} else if (targetType == 6) {
			NullableTime t = (NullableTime) parmValue;
			where.append("{t '");
			where.append(NXJTime.formatValue(t.us$getNXJTimestamp(), "HH:mm:ss"));
			where.append("'}");
		} else {
			NullableDate d = (NullableDate) parmValue;
			where.append("{d '");
			where.append(NXJDate.formatValue(d.us$getNXJTimestamp(), "yyyy-MM-dd"));
			where.append("'}");
		}
	}
	
	/**
	 * Appends the specified value as an SQL string literal, doubling
	 * any embedded single quotes.
	 */
	private static void appendStringLiteral(StringBuffer where, String value)
	{
		where.append('\'');
		for (int i = 0, len = value.length(); i < len; i++) {
			char c = value.charAt(i);
			// A single quote is doubled, so "O'Neil" is written as 'O''Neil'.
			if (c == '\'')
				where.append('\'');
			where.append(c);
		}
		where.append('\'');
	}

	/**
	 * Appends the operator and operand of a string search condition.
	 * A character enclosed in brackets is matched literally.
	 */
	protected void generateStringOperand(NXJTargetVariable var, StringBuffer where, int opcode, Nullable parmValue,
			ArrayList parmList, boolean addWildcard, boolean fixedWidth)
	{
		char metaChar = getSQLMatchManyMetaChar();
		char metaChar1 = getSQLMatchOneMetaChar();
		char escapeChar = getSQLMatchEscapeChar();
		StringBuffer opValue = new StringBuffer();
		String sourceValue = null;
		char prevChar = '\0';
		boolean hasWildcard = false;
		boolean hasEscapedWildcard = false;
		boolean hasBracketBasedEscape = false;
		boolean hasEscapeClause = true;
		
		// '\0' from getSQLMatchEscapeChar means a backslash is used together with an ESCAPE
		// clause.
		if (escapeChar == '\0') {
			hasEscapeClause = false;
			escapeChar = '\\';
		}
		sourceValue = parmValue.toString();
		char[] sourceArray = sourceValue.toCharArray();

		for (int i = 0; i < sourceArray.length; i++) {
			prevChar = sourceArray[i];
			// A bracketed character such as "[%]" is taken literally; the (i + 2) bound guarantees
			// a closing character can follow it.
			if (prevChar == '[' && (i + 2) < sourceArray.length) {

				/*
				 * Check if escapechar is included in brackets
				 */
				i++; // Move source array index to escaped char...
				prevChar = sourceArray[i];
				// A "[" not followed by one character and "]" is kept as an ordinary character.
				if (sourceArray[i + 1] == ']') {
					if (prevChar == metaChar || prevChar == metaChar1
							|| prevChar == escapeChar) {
						opValue.append(escapeChar);
						hasEscapedWildcard = true;
						hasBracketBasedEscape = true;
					}
					opValue.append(prevChar);
					prevChar = ']';
					i++; // Move source array index over escaped char
					continue;
				} else {
					opValue.append('['); //Not really an escape..
				}

			}

			// It was not a bracket
			if (prevChar == metaChar || prevChar == metaChar1) {
				hasWildcard = true;
			} else if (prevChar == escapeChar) {
				hasEscapedWildcard = true;
				opValue.append(escapeChar); //Double up on the escape
			}
			opValue.append(prevChar);
		}
		/* If the addWildcard flag is set, then we append the default (wildcard '%')
		 * if the last char of the source value was not already a wildcard.
		 */
		if (addWildcard && prevChar != metaChar) {
			opValue.append(metaChar);
			hasWildcard = true;
		}

		/*
		 * If escapes were added but no wildcard is present, or the escapes
		 * would not be honoured, remove them again.
		 */
		if ( hasEscapedWildcard && 
		  	  (!hasWildcard || (!hasBracketBasedEscape && !hasEscapeClause))  
		) {
			StringBuffer unescapedString = new StringBuffer();
			for (int i = 0, len = opValue.length(); i < len; i++) {
				char c = opValue.charAt(i);
				if (c == escapeChar) {
					// Each escape character in opValue is followed by the escaped character, so
					// skipping one position keeps the pair intact.
					i++;
					c = opValue.charAt(i); 
				}
				unescapedString.append(c);
			}
			opValue = unescapedString;
		}
		
		// When the database supports ESCAPE, clearing this flag keeps the ESCAPE clause from being
		// appended at the end.
		if (hasEscapeClause)
			hasBracketBasedEscape = false;
		
		// Opcodes -1 and 4 match the "equals" and "not equals" cases in generateSearchCondition;
		// any other opcode has its operator appended by the caller.
		if (opcode == -1) { // equals
			where.append(hasWildcard ? getSQLStringLikeKeyWord() : " = ");
			// A CHAR column compared with "=" may need padding to the column width; the default
			// padValueWithSpaces leaves the value as is.
			if (!hasWildcard && fixedWidth) {
				if (var.getSQLType() == Types.CHAR)
					padValueWithSpaces(opValue, var);
			}
		} else if (opcode == 4) { // not equals
			where.append(hasWildcard ? " NOT " + getSQLStringLikeKeyWord()
					: " <> ");
		}

		if (parmList == null) {
			appendStringLiteral(where, opValue.toString());
		} else {
			where.append("?");
			Register val = new Register();
			val.load(opValue.toString());
			parmList.add(new SearchConditionInfo(var, val));
		}

		if (hasWildcard && hasBracketBasedEscape) {
			where.append(" ESCAPE '").append(escapeChar).append("'");
		}

	}
	
	
	/**********************************************************************
	 * Return a QBE where clause for use in the form: 
	 *  <coded expression without where clause>.
	 * Values are embedded as literals.
	 * @param var The target variable of the searched column.
	 * @param searchRanges An array of search ranges representing the disjunction values
	 * that can be used to qualify this target column - null is legal.
	 */
	public String generateSearchCondition( NXJTargetVariable var
											 , NXJSearchRange[] searchRanges
											 )
	{
		return generateSearchCondition(var, searchRanges, null);
	}
		
		
	
	/**********************************************************************
	 * Return a QBE where clause for use in the form: 
	 *  <coded expression without where clause>.
	 * Append the data argument values to the localSearchValueList collection. This collection is 
	 * intended for the values to be used in a
	 * PreparedStatement, much like executing PreparedStatement.setXXX()
	 * methods.
	 * @param localSearchValueList A collection to which the
	 * arguments values that will need to be associated with qualifiers in the
	 * output SQL. If null, values are embedded as literals.
	 */
	public String generateSearchCondition( NXJTargetVariable var
										 , NXJSearchRange[] searchRanges
										 , ArrayList localSearchValueList
										 )
	{
		return generateSearchCondition(var, searchRanges, localSearchValueList, false);
	}
	

	
	private String generateSearchCondition( NXJTargetVariable var
										  , NXJSearchRange[] searchRanges
										  , ArrayList localSearchValueList
										  , boolean openForUpdate
										  )
	{
		// For each non-empty range generate something like:
		//	(targetColumnName OP range.getFirstOperand())
		//
		// or, for a relational range:
		//
		//	   (targetColumnName >= range.getFirstOperand())
		//	    AND
		//	   (targetColumnName <= range.getSecondOperand())
		//
		// The ranges are combined with OR.
		String   targetColumnName = var.getTargetColumnName();
		boolean first            = true;
		NXJSessionContext cxt = NXJSession.us$findSession();
		// A null or empty range array gives an empty string rather than "()".
		if ( searchRanges == null || searchRanges.length == 0) return "";
		// The capacity of 90 characters per range is only a sizing estimate.
		StringBuffer where                = new StringBuffer(90*searchRanges.length);
		for ( int i = 0; i < searchRanges.length; ++i ) {
			NXJSearchRange range= searchRanges[i];
			if (!range.isEmpty()) {
				if (first)
						 first     = false;
				else         where.append(" OR ");
				where.append("(").append(jdbcTargetName.getIdentifierQuoteString())
						.append(targetColumnName)
						.append(jdbcTargetName.getIdentifierQuoteString());
				Nullable operand1 = range.getFirstOperand();
				Nullable operand2 = range.getSecondOperand();
				int parmValueType = -1;
				boolean isPartOfPrimaryKey = false;
				operand1.isNull();
				if (var !=null) {
					isPartOfPrimaryKey = var.isPartOfPrimaryKey();
					parmValueType = var.getDbType();
				}
				// The database type of the variable takes precedence; the operand's own type is
				// used only when the variable has none.
				if (parmValueType == -1) parmValueType = operand1.getType();
				
				switch ( range.getOperator()) {
				   // A null operand becomes IS NULL, and continue skips the closing ")" that is
				   // added below, because " IS NULL)" already closes it.
				   case -1: // equals
					   if ( operand1.isNull()) {
							where.append(" IS NULL)");
							continue;
					   }
					   switch (parmValueType) {
						   case 4:
						   // For string types the operator depends on whether wildcards appear, so
						   // generateStringOperand writes it with the operand.
						   case 8:
							   // The operator is appended by generateStringOperand().
							   break;
						   case 5:
							   generateDateTimeEqualsSearchCriteria(where, var, operand1, localSearchValueList);
							   break;
						   default:
							   where.append(" = ");
					   }
					   break;
				   case 4: // not equals
					   if ( operand1.isNull()) {
							where.append(" IS NOT NULL)");
							continue;
					   }
					   switch (parmValueType) {
						   case 4:
						   case 8:
							   // The operator is appended by generateStringOperand().
							   break;
						   default:
							   where.append(" <> ");
					   }
					   break;
				   case 0: // less than
					   where.append(" < ");
					   break;
				   case 2: // greater than
					   where.append(" > ");
					   break;
				   // Between writes both bounds and its own closing parenthesis, then continues
				   // past the operand switch.
				   case 5: // between
					   where.append(" >= ");
					   if ( localSearchValueList == null )
						   if (parmValueType == 5)
								   generateDateTimeLiteral(where, operand1, var.getNXJType());
						   else if (parmValueType == 8 || parmValueType == 4)
							   appendStringLiteral(where, operand1.toString());
						   else	
							   where.append(operand1.toString());
					   else {
						   where.append("?");
						   localSearchValueList.add(new SearchConditionInfo(var, operand1));
					   }
					   where.append(") AND ");
					   where.append("(").append(jdbcTargetName.getIdentifierQuoteString())
							.append(targetColumnName)
							.append(jdbcTargetName.getIdentifierQuoteString())
							.append(" <= ");
					   if ( localSearchValueList == null )
						   if (parmValueType == 5)
							   generateDateTimeLiteral(where, operand2, var.getNXJType());
						   else if (parmValueType == 8 || parmValueType == 4)
							   appendStringLiteral(where, operand2.toString());
						   else
							   where.append(operand2.toString());
					   else {
						   where.append("?");
						   localSearchValueList.add(new SearchConditionInfo(var, operand2));
					   }
					   where.append(")");
					   continue;
				   // Other operator codes append no operator before the operand written below.
				   default:
					   break;
				}
	
				switch (parmValueType) {
				   case 4:
				   case 8: {
					  boolean useWildCards = false;
					  // Relationship conditions, where openForUpdate is true, never use wildcards
					  // and compare values exactly.
					  if (openForUpdate) {
						  useWildCards = false;
					  } else {
						  String mode = var.getExplicitSearchMode();
						  if ("default".equals(mode))
							  mode = cxt.getExplicitSearchMode();
						  // In "default" mode, primary key columns are matched exactly and other
						  // columns get a trailing wildcard.
						  if ("default".equals(mode))
							  useWildCards = isPartOfPrimaryKey == false;
						  else
							  useWildCards = "fuzzy".equals(mode);
					  }
					  generateStringOperand( var, where, range.getOperator(), operand1, localSearchValueList, useWildCards, openForUpdate);
				   }
				   break;
				   case 5: {
					  if ( range.getOperator() == -1) {
						 // The date equality operand was already written by
						 // generateDateTimeEqualsSearchCriteria.
						 break; // Already handled by generateDateTimeEqualsSearchCriteria()
					  }
					  if ( localSearchValueList == null ) {
						  generateDateTimeLiteral(where, operand1, var.getNXJType());
						  break;
					  }
					  where.append("?");
					  localSearchValueList.add(new SearchConditionInfo(var, operand1));
				   }
				   break;
				   default: {
					  if ( localSearchValueList == null )
						  where.append
							  ( operand1.toString()
							  );
					  else {
						   where.append("?");
						   localSearchValueList.add(new SearchConditionInfo(var, operand1));
					  }
				   }
				}
				where.append(")");
			}
		}
		if (Trace.isTraceEnabled( (short) 23, 4 ))
			   Trace.trace( (short) 23, 4, "search SQL clause:"+where.toString());

		return where.toString();
	}
	

	final protected class SearchConditionInfo {

		private NXJTargetVariable targetVar;
		private Nullable targetValue;

		/**
		 * @param targ - Target variable
		 * @param val - Value to be bound for the target variable
		 */
		public SearchConditionInfo(	NXJTargetVariable targ, Nullable val 	){
			targetVar 	= targ;
			targetValue = val; 
		}
		public NXJTargetVariable getTargetVariable(){
			return targetVar;
		}
		
		public Nullable getTargetValue(){
			return targetValue;
		}
	}
	
	
	/**
	 * This appends the WHERE clause conditions of the column conditions,
	 * the master-detail relationship expressions and the optional SQL
	 * condition, with parameter markers.  The same clause with literal
	 * values is kept in lastSqlWhereClause.
	 * @return The list of SearchConditionInfo values for the parameter
	 * markers.
	 * @exception NXJDataConnectionException If a relationship expression
	 * cannot be evaluated.
	 */
	private ArrayList appendFindWhereClause
										( StringBuffer buffer
									    , NXJMasterRelationshipExpression[] relExpressions
									    , String sqlWhereStmt
									    )
			throws NXJDataConnectionException 
	{
		// A list of objects used to set parm markers:
		ArrayList      searchValueList = new ArrayList();
		// Represents the "actual values in SQL":
		StringBuffer 	lastWhereStmt = new StringBuffer();
		
		boolean       addAndOperator = false;
		
        NXJSessionContext cxt   = NXJSession.us$findSession();
        NXJTargetVariable[] 		varList = targetVariableList;
		for ( int i = 0; i < varList.length; ++i ) {
			NXJTargetVariable targetVar = varList[i];
		
			// The first condition has literal values, the second parameter
			// markers whose values are added to searchValueList.
			String literalWhereClause = targetVar.getColumnCondition(null);
			String targetWhereClause = targetVar.getColumnCondition(searchValueList);
						       
			// Variables with no condition add nothing, and only the first appended condition goes
			// without a leading AND.
			if ( targetWhereClause != null && targetWhereClause.trim().length() > 0) {
				if (addAndOperator == false)
					addAndOperator = true;
				else {
					buffer.append(" AND ");
				   	lastWhereStmt.append(" AND ");
				}
				buffer.append('(');
				buffer.append(targetWhereClause);
				buffer.append(')');
				lastWhereStmt.append('(').append(literalWhereClause).append(')');
			}
		}
		
		/*
		 * Master Detail conditions
		 */
		if ( relExpressions != null && relExpressions.length > 0 ) {
			for ( int i = 0; i < relExpressions.length; i++) {
				if (addAndOperator == false)
						 addAndOperator = true;
				else {
					buffer.append(" AND ");
					lastWhereStmt.append(" AND ");
				}
				NXJMasterRelationshipExpression nx = relExpressions[i];
				String columnName = nx.getColumnName(); 
				NXJTargetVariable targetVar = lookupVariable(columnName);
				try {
					// An unbound relationship column ends up wrapped, through the catch below, in
					// a data connection exception that names the column.
					if ( targetVar == null ) {
						throw new NullPointerException
										(cxt.us$getMessage
													( "TARGET_COLUMN_NOT_BOUND"
													, new Object[] {columnName}
													)
										);
					}
					// evaluate() is called once for each of the two forms of the clause.
					buffer.append( '(' ).append( generateSearchCondition
								   ( targetVar
								   , nx.evaluate()
								   , searchValueList
								   , true
								   )
								  );
					buffer.append( ')' );
					lastWhereStmt.append( '(' ).append( generateSearchCondition
									( targetVar
									, nx.evaluate()
									, null
									, true
								    )
								  );    
					lastWhereStmt.append( ')' );
				}
				catch (Exception e) {
					throw new NXJDataConnectionException
						( cxt
						, cxt.us$getMessage
								( "ERROR_IN_MASTER_DETAIL_SEARCH_CRITERIA"
								, new Object[] {columnName}
								)
						  , e
						  );
				}
			}
		}
		
		
		/*
		 * SQL clause, not variable conditions
		 */
		if (  sqlWhereStmt != null && sqlWhereStmt.trim().length() > 0 ) {
		    if (addAndOperator == false) {
		        addAndOperator = true;
		    }
			else {
				buffer.append(" AND ");
			   	lastWhereStmt.append(" AND ");
		    }
			buffer.append('(');
			buffer.append
				  (sqlWhereStmt
				  );
			buffer.append(')');
			lastWhereStmt.append('(').append(sqlWhereStmt).append(')');
		}
		lastSqlWhereClause = lastWhereStmt.toString();

		return searchValueList;
	}

	
	/**
	 * Return an SQL where clause with literal values built from the
	 * column conditions, the relationship expressions and the
	 * optional SQL condition.
	 */
	public String getSqlWhereClause( NXJMasterRelationshipExpression[] relExpressions
								   , String sqlWhereStmt
									)
	{
		// Represents the "actual values in SQL":
		StringBuffer 	lastWhereStmt = new StringBuffer();
		
		boolean       addAndOperator = false;
		
        NXJTargetVariable[] 		varList = targetVariableList;
		for ( int i = 0; i < varList.length; ++i ) {
			NXJTargetVariable targetVar = varList[i];
		
			String targetWhereClause = targetVar.getColumnCondition(null);
						       
			if (  targetWhereClause != null
				&& targetWhereClause.trim().length() > 0
				) {
				if (addAndOperator == false) addAndOperator = true;
				else {
				   	lastWhereStmt.append(" AND ");
				}
		    	lastWhereStmt.append('(').append(targetWhereClause).append(')');
			}
		}
		
		/*
		 * Master Detail conditions
		 */
		if ( relExpressions != null && relExpressions.length > 0 ) {
			for (int iNext = 0; iNext < relExpressions.length; ++iNext) {
				if (addAndOperator == false) {
					addAndOperator = true;
				} else {
				    lastWhereStmt.append(" AND ");
				}
				NXJMasterRelationshipExpression nx = relExpressions[iNext];
				NXJTargetVariable targetVar = lookupVariable(nx.getColumnName());

				// Exceptions are traced and ignored here.
				try {
					lastWhereStmt.append( generateSearchCondition(targetVar, nx.evaluate(), null, true));    
				}
				catch (Exception e) {
				 	Trace.trace( (short) 23, 1, "JdbcTargetConnection.getSqlWhereClause: ignoring ex from NXJMasterRelationshipExpression", e);
				}
			}
		}

		
		/*
		 * SQL clause, not variable conditions
		 */
		if ( sqlWhereStmt != null && sqlWhereStmt.trim().length() > 0 ) {
		    if ( addAndOperator == false) {
				addAndOperator = true;
		    }
			else {
			    lastWhereStmt.append(" AND ");
			}
		    lastWhereStmt.append('(').append(sqlWhereStmt).append(')');
		}

		return lastWhereStmt.toString();
	}


	/**
	 * Return the SQL where clause with literal values built by the
	 * last find().
	 */
	public String getLastSqlWhereClause() {
	    return lastSqlWhereClause;
	}
	

	/**
	 * Quote each column name of the specified order by list with the
	 * identifier quote string of the target, unless it is already quoted
	 * with it.  Names quoted with double quotes get the identifier quote
	 * string instead; without an identifier quote string the double
	 * quotes are removed.
	 *
	 * @return A correctly delimited version of the specified order by
	 * clause as a String.
	 */
	public String quoteColumnName( String orderBy ) {
		String prefix = jdbcTargetName.getIdentifierQuoteString();
		StringTokenizer commaTokens = new StringTokenizer( orderBy, ",");
		StringBuffer buffer = new StringBuffer();
		boolean firstColAppended = false;
		while ( commaTokens.hasMoreTokens() ) {
			String columnSpec = commaTokens.nextToken();
			columnSpec = columnSpec.trim();
			// Everything after the first blank, such as "DESC", is kept as it stands after the
			// column name.
			int endOfColumnName = columnSpec.indexOf( " " );
			String asString = "";
			String column = columnSpec;
			if ( firstColAppended )
					 buffer.append( ", " );
			else firstColAppended = true;
			if ( endOfColumnName > 0 ) {
				column = columnSpec.substring( 0, endOfColumnName );
				asString = columnSpec.substring( endOfColumnName+1 );
			}
			if ( prefix != null && prefix.length() != 0 ) {
				// A double-quoted name has its quotes replaced by the target's quote string.
				if (   column.charAt(0) == '"'
					&& prefix != "\""
				   ) {
					column = prefix + column.substring( 1, column.length() - 1)
					   + prefix;
				}
				else if ( column.charAt(0) != prefix.charAt(0) ) {
					// First check if first char is what they want to escape with.
					column = prefix + column + prefix;
				}
			}
			else if ( column.charAt(0) == '"' ) {
				 column = column.substring( 1, column.length() - 1);
			}
			buffer.append( column + " " + asString );
		}
		return buffer.toString();
	}


	/**
	 * Obtain a target cursor over the rows matching the column
	 * conditions, the relationship expressions and the optional condition.
	 * @param identifier Must be null; a find with a row identifier is
	 * not supported.
	 * @param relMethod The relationship method; not used by this implementation.
	 * @param relExpressions An array of "relationship expression defintions"
	 * that are added to the generated where clause.
	 * @param optionalCondition An optional SQL condition.
	 * @param orderBy An optional list of ordering columns for the
	 * SQL "Order By" clause.
	 * @return An open target cursor.
	 * @exception NXJDataConnectionException Converting search arguments to
	 * DB format, executing find.
	 */
	public NXJTargetCursor find
							( NXJTargetRowIdentifier identifier
							, NXJMasterRelationshipMethod relMethod
							, NXJMasterRelationshipExpression[] relExpressions
							, String optionalCondition
							, String orderBy
							)
			throws NXJDataConnectionException {

		StringBuffer buffer = new StringBuffer();

		if ( Trace.isTraceEnabled((short) 23, 4) ) {
			Trace.trace( (short) 23, 4
					   , "JdbcTargetConnection.find: SQL Optional Condition: '"
						  + optionalCondition + "'"
					   );
			Trace.trace( (short) 23, 4
					   , "JdbcTargetConnection.find: SQL Order By Clause: '"
						  + orderBy + "'"
					   );
		}

		// Only a null identifier is accepted; any non-null value is rejected.
		if ( identifier != null ) {
			NXJSessionContext cxt = NXJSession.us$findSession();
			NXJDataConnectionException e
				= new NXJDataConnectionException
						(  cxt
						 , cxt.us$getMessage
								( "UNSUPPORTED_FIND_WITH_RELATIONSHIP_METHOD"
								, new Object[]
									  { jdbcTargetName.getTargetName()
									  }
								)
						 );
			Trace.trace( (short) 23, 1
					   , "JdbcTargetConnection.find", e
					   );
			throw e;
		}

		buffer.append("SELECT ");
		NXJTargetVariable[] fetchCols = appendTargetColumnList(buffer);

		buffer.append(" FROM ");

		buffer.append(jdbcTargetName.getQuotedTargetName());

		// The length before " WHERE " is saved so the keyword can be removed if no condition
		// follows.
		int beginClause = buffer.length();

		buffer.append(" WHERE ");

		int beginPredicate = buffer.length();
	
		ArrayList selectedValues
				= this.appendFindWhereClause
											(  buffer
											 , relExpressions
											 , optionalCondition
											 );

		// The predicate did not grow, so "SELECT ... FROM t WHERE " is cut back to "SELECT ...
		// FROM t".
		if ( buffer.length() == beginPredicate ) {
			// No conditions were appended; remove the "WHERE" clause.
			buffer.setLength( beginClause );
		}

		// Protect the column names with the identifier quote string.
		if ( orderBy != null ) {
			 buffer.append( " ORDER BY " );
			 buffer.append( quoteColumnName( orderBy ) );
		}
	
		String stmtText = buffer.toString();

		if ( Trace.isTraceEnabled((short) 23, 4) )
			Trace.trace( (short) 23, 4
					   , "JdbcTargetConnection.find: query stmt '" + stmtText
					   + "'"
					 );

		Connection         dbConn                 = parentDataConnection.getJdbcConnection();
		NXJSessionContext cxt = NXJSession.us$findSession();

		PreparedStatement stmt;
		try {
			// The status is set before the statement is prepared; the meaning of -35 is defined by
			// the session.
			cxt.us$setStatus( -35 );

			stmt				     = dbConn.prepareStatement
												( stmtText
												);
			
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
					   , "Allocating JDBC statment: " + stmt
				);
				
			if (! selectedValues.isEmpty() ) {
				int i = 0;
				Iterator iter = selectedValues.iterator();
				while (iter.hasNext()) {
					SearchConditionInfo searchValueItem = (SearchConditionInfo)iter.next();
					if (searchValueItem.getTargetValue() instanceof Register) {
						Register reg = (Register) searchValueItem.getTargetValue();
						dataSetter.copyDataValue(stmt, reg, searchValueItem.getTargetVariable(), ++i);
					} else {
						NXJTargetVariable var = (NXJTargetVariable)searchValueItem.getTargetValue();
						dataSetter.copyDataValue(stmt, var, ++i);
					}
				}
			}
			
	
			parentDataConnection.setDBTimeout(stmt);
			
			ResultSet rs = stmt.executeQuery();
			Debug.NXJAssert(rs != null);
			
			// The statement is not closed here; it is passed to the returned cursor together with
			// its result set.
			return createTargetCursor(stmt, rs, fetchCols);
		}
		catch ( SQLException ex ) {
			NXJDataConnectionException e
						= new NXJDataConnectionException
										(   cxt
										  , cxt.us$getMessage
													( "ERROR_IN_TARGET_FIND"
													, new Object[]
														{ parentDataConnection.getName()
														, jdbcTargetName.getTargetName()
														}
													)
										  , parentDataConnection
										  , ex
										  );
			Trace.trace( (short) 23, 1
					   , "JdbcTargetConnection.find:\n"+stmtText
					   , e);
			throw e;
		}
	}


	/**
	 * Delete the row identified by the row identifier.
	 * <p>
	 * If the row has been concurrently deleted, then an exception is thrown.
	 * @param identifier Not used by this implementation.
	 * @param relMethod Not used by this implementation.
	 * @param rowId A database specific row identifier uniquely identifying
	 * this row in the data source.
	 * @exception NXJDataConnectionException The delete failed.
	 */
	public void delete
							( NXJTargetRowIdentifier identifier
							, NXJMasterRelationshipMethod relMethod
							, NXJTargetRowIdentifier rowId
							)
			throws NXJDataConnectionException {

		PreparedStatement        stmt            = null;
		Connection               dbConn          = parentDataConnection.getJdbcConnection();
		NXJSessionContext cxt = NXJSession.us$findSession();

		try {
			StringBuffer stmtText = new StringBuffer(1024);
			
			cxt.us$setStatus( 0 );
			
			stmtText.append( "delete from " );
			stmtText.append(jdbcTargetName.getQuotedTargetName());

			stmtText.append( " where ");

			this.appendWhereRowidClause( stmtText );
			String sqlStmt = stmtText.toString();

			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace((short) 23, 4
					   , "JdbcTargetConnection::delete query:"+sqlStmt);
			
			stmt = dbConn.prepareStatement( sqlStmt);
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
					   , "Allocating JDBC statment: " + stmt
					   );
			
			setRowIdAsDynamicParameter(stmt, rowId, 1);

			parentDataConnection.setDBTimeout(stmt);

			int recsFetched = stmt.executeUpdate ();
			// Zero rows affected means the row was already deleted, so it is reported as a
			// failure.
			if ( recsFetched == 0 ) {
				throw new SQLException( "delete failed" );
			}

			stmt.close();
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
					   , "Closing JDBC statment: " + stmt
					   );
		}
		catch ( SQLException ex ) {
			NXJDataConnectionException e 
						= new NXJDataConnectionException
										(   cxt
										  , cxt.us$getMessage
													( "ERROR_IN_TARGET_DELETE"
													, new Object[]
														{ parentDataConnection.getName()
														, jdbcTargetName.getTargetName()
														}
													)
										  , parentDataConnection
										  , ex
										  );
			Trace.trace( (short) 23, 1
					   , "JdbcTargetConnection.delete", e);
			throw e;
		}
	}


	/**
	 * Update the row identified by the row identifier with the values
	 * of the modified target variables, then refresh the row.
	 * <p>
	 * If the row has been concurrently deleted, then an
	 * exception is thrown.
	 * @param initialIdent Passed on to <code>refreshRow()</code>.
	 * @param relMethod Passed on to <code>refreshRow()</code>.
	 * @param rowId A database specific row identifier uniquely identifying
	 * this row in the data source.
	 * @exception NXJDataConnectionException The update failed.
	 */
	public NXJTargetRowIdentifier update
								( NXJTargetRowIdentifier initialIdent
								, NXJMasterRelationshipMethod relMethod
								, NXJTargetRowIdentifier rowId
								)
			throws NXJDataConnectionException {

		PreparedStatement  			stmt					  = null;

		NXJSession   cxt				   = NXJSession.us$findSession();

		Connection         dbConn                 = parentDataConnection.getJdbcConnection();

		try {
			NXJTargetVariable[] 		rlist = targetVariableList;
			int maxRegs = rlist.length;
			int k = 0;
			StringBuffer stmtText		   = new StringBuffer
															(  100
															 + 10 * maxRegs
															);
			
			cxt.us$setStatus( 0 );
			
			stmtText.append( "update " );
			stmtText.append(jdbcTargetName.getQuotedTargetName());
			stmtText.append(" set ");

			// Build the set list from the modified target variables
			for ( int i = 0; i < maxRegs; ++i ) {
				NXJTargetVariable			 	tvar = rlist[i];
				String												 vName = tvar.getTargetColumnName();
				tvar.getDbType();
				if (tvar.isModified()) {
					if ( k > 0)
							 stmtText.append(',');
					k++;
					stmtText.append(jdbcTargetName.getIdentifierQuoteString());
					stmtText.append(vName);
					stmtText.append(jdbcTargetName.getIdentifierQuoteString());
					stmtText.append(" = ?");
				}
			}

			stmtText.append(" WHERE ");
			appendWhereRowidClause( stmtText );
			String sqlStmt = stmtText.toString();
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
							 , "JdbcTargetConnection.update: statement text: "+sqlStmt
							 );
			// With no modified column, no statement is prepared and the row is not refreshed.
			if (k == 0) {
				if ( Trace.isTraceEnabled((short) 23, 4) )
					Trace.trace( (short) 23, 4
							   , "None of the target columns were modified, so just returning the rowid." );
				return rowId;
			}           
			else {
				stmt = dbConn.prepareStatement( sqlStmt);
				if ( Trace.isTraceEnabled((short) 23, 4) )
					Trace.trace( (short) 23, 4
							   , "Allocating JDBC statment: " + stmt );
			}
		
			boolean dumping		   = Trace.isTraceEnabled((short) 23, 8);
			StringBuffer logbuf		   = null;
			if (dumping) logbuf = new StringBuffer();
			int j = 0;
			// Set the statement parameters from the modified variables
			for ( int i = 0; i < maxRegs; ++i ) {
				NXJTargetVariable			 	tvar	= rlist[i];

				if (tvar.isModified()) {
					dataSetter.copyDataValue(stmt, tvar, ++j);
					if (dumping) {
						short ntype = tvar.getNXJType();
						logbuf.append("JdbcTargetConnection.update: setting dynamic parm: ");
						switch(ntype) {
						case 8:
							logbuf.append("<text value>");
							break;
						case 10:
							logbuf.append("<binary value>");
							break;
						default:
							logbuf.append(tvar.toString());
						}
						Trace.trace( (short) 23, 8, logbuf.toString());
						logbuf = new StringBuffer();
					}
				}
			}

			// Set final parameters used in the SQL where clause
			setRowIdAsDynamicParameter(stmt, rowId, ++j);

			parentDataConnection.setDBTimeout(stmt);
			int rowsUpdated = stmt.executeUpdate();

			// Zero rows updated means the row no longer matches its identifier.
			if ( rowsUpdated == 0 ) {
				throw new SQLException( "update failed" );
			}

			stmt.close();

			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
							 , "Closing JDBC statment: " + stmt
							 );
 
			// The row is fetched again so values set by the database are copied back to the
			// variables.
			return refreshRow(initialIdent, relMethod, rowId, false);
		}
		catch (SQLException sx) {
			NXJDataConnectionException e 
						= new NXJDataConnectionException
										(    cxt
										   , cxt.us$getMessage
													( "UPDATE_ERROR"
													, new Object[]
														{ jdbcTargetName.getTargetName()
														}
													)
										   , parentDataConnection
										   , sx
										  );
			Trace.trace( (short) 23, 1
					   , "JdbcTargetConnection.update", e
					   );
			throw e;
		}
	}
	
	
	/**
	  * Hook for sub-classes to record a key generated by the insert.
	  * The default implementation records none.
	  */
	protected void getGeneratedKeyValue(PreparedStatement stmt, final int maxRegs) throws SQLException {
		generatedKeyColumnIndex = -1;
	}
	
	
	/**
	 * Generates an insert statement for the target variables that are
	 * not null, with a parameter marker for each.
	 */
	public void generateInsertStatement(StringBuffer stmt)
	{
		final int  maxRegs	  = targetVariableList.length;
		StringBuffer valueMarkers	  = new StringBuffer( 10+ 10 * maxRegs );

		stmt.append( "insert into " );
		stmt.append(jdbcTargetName.getQuotedTargetName());
		stmt.append(" (");
		boolean first = true;
		for ( int i = 0; i < maxRegs; ++i ) {
			NXJTargetVariable 			 	tvar  = targetVariableList[i];
			String										 vName = tvar.getTargetColumnName();
			// Null variables are left out of the column list, so database defaults apply; insert()
			// must skip the same variables to keep the parameters aligned.
			if (!tvar.isNull()) {
				if (!first) {
					stmt.append(',');
					valueMarkers.append(',');
				} 
				stmt.append(jdbcTargetName.getIdentifierQuoteString());
				stmt.append(vName);
				stmt.append(jdbcTargetName.getIdentifierQuoteString());

				valueMarkers.append('?');

				first = false;
			}
		}
		stmt.append(") values (");
		stmt.append(valueMarkers.toString());
		stmt.append(')');
	}

	
	/**
	 * Insert a row with the current values of the target variables
	 * that are not null, then determine its row identifier and refresh it.
	 * @param initialIdent Passed on to <code>refreshRow()</code>.
	 * @param relMethod Passed on to <code>refreshRow()</code>.
	 * @return The row identifier of the inserted row.
	 * @exception NXJDataConnectionException The insert failed.
	 */
	public NXJTargetRowIdentifier
							insert
							( NXJTargetRowIdentifier initialIdent
							, NXJMasterRelationshipMethod relMethod
							)
			throws NXJDataConnectionException {

		PreparedStatement        dbStatement     = null;
		Connection               dbConn          = parentDataConnection.getJdbcConnection();
		NXJSessionContext cxt = NXJSession.us$findSession();

		try {
			final int  maxRegs	  = targetVariableList.length;
			int          sizeEstimate = 100 + 10 * maxRegs;
			
			StringBuffer stmtText		  = new StringBuffer( sizeEstimate );
			
			cxt.us$setStatus( 0 );
			
			generateInsertStatement(stmtText);
			String sqlStmt = stmtText.toString();
			dbStatement = dbConn.prepareStatement( sqlStmt);
			
			if ( Trace.isTraceEnabled((short) 23, 4) ) {
				Trace.trace((short) 23, 4, "Allocating JDBC statment: " + dbStatement );
				Trace.trace( (short) 23, 4, "JdbcTargetConnection.insert: query:" + sqlStmt );
			}
			int k = 0;

			for ( int i = 0; i < maxRegs; ++i ) {

				NXJTargetVariable vardef	= targetVariableList[i];
				if (!vardef.isNull()) {
					if ( Trace.isTraceEnabled((short) 23, 4) ) {
						Trace.trace( (short) 23, 4, "JdbcTargetConnection.insert: dyn param [" + (k + 1) + "]: " + vardef.toString() );
					}

					dataSetter.copyDataValue(dbStatement, vardef, ++k);
				} 
			}
			
			parentDataConnection.setDBTimeout(dbStatement);
			int numRows = dbStatement.executeUpdate();
			if ( numRows == 0 ) {
				throw new SQLException( "insert failed" );
			}
			
			// Called before close so a sub-class can still read generated keys from the statement;
			// it sets generatedKeyColumnIndex used by obtainRowIdAfterInsert.
			getGeneratedKeyValue(dbStatement, maxRegs);
			
			dbStatement.close();
			if ( Trace.isTraceEnabled((short) 23, 4) )
				Trace.trace( (short) 23, 4
					   , "Closing JDBC statment: " + dbStatement
					   );
					
			// The new row is found by selecting on the inserted values, then refreshed to load
			// generated values.
			NXJTargetRowIdentifier rowId = obtainRowIdAfterInsert();
			return refreshRow(initialIdent, relMethod, rowId, false);
		}
		catch ( SQLException ex ) {
			NXJDataConnectionException e
						= new NXJDataConnectionException
										(   cxt
										  , cxt.us$getMessage
													( "ERROR_IN_TARGET_INSERT"
													, new Object[] { parentDataConnection.getName(), jdbcTargetName.getTargetName() }
													)
										  , parentDataConnection
										  , ex
										  );
			Trace.trace( (short) 23, 1, "JdbcTargetConnection.insert", e);
			throw e;
		}
	}
	
	protected void padValueWithSpaces(StringBuffer str, NXJTargetVariable var)
	{
		
	}
}
