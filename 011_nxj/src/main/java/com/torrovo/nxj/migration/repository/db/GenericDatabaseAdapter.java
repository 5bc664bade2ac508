/*
 * Migrates an existing process/policy database schema and its data over JDBC, with subclasses
 * supplying each vendor's column types, function templates and activity JSP conversion SQL. Each
 * public step opens its own connection through getConnection, runs DDL or DML built from those
 * vendor strings, commits where autocommit was turned off, and closes everything in a finally
 * block. Several steps first probe with columnsExist so that a rerun skips columns or tables
 * already present. convertProcessTable reads every process row, resolves its root through
 * findProcess and its definition through one of the findDefinitionProcess overloads, then rewrites
 * the row. The taskFinished flag is shared with the ConsoleProgressBar thread started and stopped
 * around convertPolicyTable.
 */
package com.torrovo.nxj.migration.repository.db;

import com.torrovo.nxj.migration.MigrationMsg;
import com.torrovo.nxj.migration.repository.ConsoleProgressBar;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Abstract class for DatabaseAdapter
 */
public abstract class GenericDatabaseAdapter implements DatabaseAdapter
{
	Logger log = Logger.getLogger(GenericDatabaseAdapter.class);

	protected String url;
	protected String username;
	protected String password;
	/**
	 * Public so code outside this class can read it; startProgressBar resets it to false before
	 * handing this adapter to a ConsoleProgressBar thread, and stopProgressBar sets it to true.
	 */
	public boolean taskFinished = false;

	/*
	 * SQL constants
	 */
	protected static final short TYPE_VARCHAR_4000 = 0;
	/**
	 * These codes are only ever passed to getSQLType, which must return a column type clause that
	 * is appended directly after a column name in ALTER TABLE and CREATE TABLE text.
	 */
	protected static final short TYPE_VARCHAR_255 = 1;
	protected static final short TYPE_VARCHAR_255_NULL = 2;
	protected static final short TYPE_CLOB = 3;
	protected static final short TYPE_LONG = 4;
	protected static final short TYPE_SHORT = 5;
	
	/**
	 * Usage fixes the template shapes: the SUBSTR string must contain a '?' that callers replace
	 * with a column name, the LENGTH string is followed by a parenthesised column, and the RENAME
	 * string is executed as a complete statement.
	 */
	protected static final short FUNCTION_SUBSTR = 0;
	protected static final short FUNCTION_LENGTH = 1;
	protected static final short FUNCTION_RENAME = 2;
	
	/**
	 * Only the credentials are kept; no connection is opened here, so a bad URL surfaces on the
	 * first migration step.
	 */
	public GenericDatabaseAdapter(String url, String username, String password)
	{
		this.url = url;
		this.username = username;
		this.password = password;
	}

	/**
	 * Returns the respective SQL type for a migration constant TYPE_ value
	 * @param type
	 * @return
	 */
	abstract protected String getSQLType(short type);
	
	/**
	 * Returns the respective SQL function for a migration constant FUNCTION_ value
	 * @param type
	 * @return
	 */
	abstract protected String getSQLFunction(short type);
	
	/**
	 * Returns the SQL used to convert legacy JSP activities.  This SQL is
	 * different for each database vendor.
	 * 
	 * @return
	 */
	abstract protected String getConvertActivityJspSQL();

	/**
	 * Opens a new DriverManager connection on every call; each caller owns and closes the one it
	 * receives.
	 */
	public Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(url, username, password);
	}

	/**
	 * Returns the default JDBC driver for a database vendor
	 * @return
	 */
	abstract public String getDefaultDriver();

	/**
	 * Performs checks before doing a migration
	 * @throws DatabaseAdapterException
	 */
	public void preMigrationCheck(boolean warningOnly) throws DatabaseAdapterException
	{
		// Finds policies whose source is longer than 4000 characters, the width of the column that
		// convertPolicyTable rebuilds, limited to definition processes whose label does not end in
		// the "!#)" suffix used for deleted labels, or to root processes in state 2.
		String sql = 
			"SELECT DISTINCT policy.label AS PolicyLabel, process.label AS ProcessLabel " +
				"FROM policy, process " +
				"WHERE " + this.getSQLFunction(FUNCTION_LENGTH) + "(policy.sourceCode) > 4000 " +
					"AND policy.process = process.realId " +
					"AND    ( " +  
							"           ( " + 
							"           process.isDefinition = 1 " +
							"           AND process.label NOT LIKE '%!#)' " +
            				"           ) " +
            				"       OR  ( " +
            				"           process.isRoot = 1 " +
            				"           AND process.state = 2" +
            				 "           )" +
            				 "       )";
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet results = null;
		
		try
		{
			conn = getConnection();
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			log.debug(sql);
			results = stmt.executeQuery(sql);
			// Raw list of two-element arrays: policy label at index 0, process label at index 1.
			ArrayList longExpressions = new ArrayList();
			while (results.next())
			{
				longExpressions.add(new String[] {results.getString(1), results.getString(2)});
			}
			
			// With two offending rows the message becomes the translated header plus two lines
			// such as " Policy: P1 Process: Q1".
			if (longExpressions.size() > 0)
			{
				StringBuilder msg = new StringBuilder(1000);
				msg.append(MigrationMsg.getMessage("POLICY_SRC_LENGTH_TOO_LONG")).append("\n");
				for (int i=0; i<longExpressions.size(); i++)
				{
					String[] item = (String[])longExpressions.get(i);
					msg.append(" Policy: ").append(item[0])
						.append(" Process: ").append(item[1])
						.append("\n");
				}

				// Only the length finding honours warningOnly; an SQLException always becomes
				// ERROR_PRE_MIGRATION regardless of the flag.
				if (warningOnly == false)
				{
					throw new DatabaseAdapterException(msg.toString());
				}
				else
				{
					log.warn(msg);
				}
				
			}
		}
		catch (SQLException e)
		{
			log.error("", e);
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_PRE_MIGRATION"), e);
		}
		finally
		{
			// Close failures are only debug-logged so that they cannot replace an exception
			// already leaving the try block.
			try
			{
				if (results != null) results.close();
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
		}
	}

	/**
	 * Converts the process table to the new BPM structure
	 * @throws DatabaseAdapterException
	 */
	public void convertProcessTable() throws DatabaseAdapterException
	{
		log.debug("Converting process table");
		
		String countSQL = "SELECT COUNT(*) AS processCount FROM process";
		
		// These four ALTERs run only together: columnsExist is all-or-nothing, so if any one of
		// the columns is missing, all four are attempted.
		String addIsDeletedColumnSQL = "ALTER  TABLE process ADD    isDeleted " 
			+ getSQLType(TYPE_SHORT);
		String addDefinitionColumnSQL = "ALTER  TABLE process ADD    definition  " 
			+ this.getSQLType(TYPE_LONG);
		String addRootProcessColumnSQL = "ALTER  TABLE process ADD    rootProcess " 
			+ this.getSQLType(TYPE_LONG);
		String addAppPackageColumnSQL = "ALTER  TABLE process ADD    appPackage " 
			+ this.getSQLType(TYPE_VARCHAR_255);
		
		String processSQL =
			"SELECT realId, parent, isRoot, isDefinition, label, definition, " +
				"rootProcess, isDeleted " +
				"FROM process";

		String updateSQL =
			"UPDATE process " +
				"SET    label = ?, " +
				"       definition = ?, " +
				"       rootProcess = ?, " +
				"       isDeleted = ? " +
				"WHERE  realId = ?";

		String findProcessSQL =
			"SELECT realId, parent, isRoot, label " +
				"FROM process " +
				"WHERE realId = ?";
		
		// Index and constraint names are fixed strings, so a second run collides with the first
		// run's objects; the block at the end tolerates that.
		String rootProcessIndexSql = "CREATE INDEX process_root_idx ON process (rootProcess)";
		String definitionIndexSql = "CREATE INDEX process_definition_idx ON process (definition)";
		String rootConstraintSql = "ALTER TABLE process ADD CONSTRAINT FKED8D1E6FE629D32D FOREIGN KEY (rootProcess) REFERENCES process";
		String definitionConstraintSql = "ALTER TABLE process ADD CONSTRAINT FKED8D1E6FC3893553 FOREIGN KEY (definition) REFERENCES process";

		// Kept as a double so the progress ratio below is floating-point division rather than
		// integer division.
		double totalProcesses = 0;
		
		Connection conn = null;
		Statement stmt = null;
		PreparedStatement findRootStatement = null;
		PreparedStatement updateProcessStatement = null;
		ResultSet results = null;
		
		try
		{
			conn = getConnection();
			conn.setAutoCommit(false);
			stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			
			/*
			 * Get process count
			 */
			log.debug(countSQL);
			results = stmt.executeQuery(countSQL);
			// COUNT(*) always yields exactly one row, so next() is called without checking its
			// result.
			results.next();
			totalProcesses = Integer.parseInt(results.getString(1));
			results.close();
			results = null;

			if (log.isDebugEnabled())
				log.debug("Converting " + totalProcesses + " processes");
			
			if (columnsExist(conn, "process", new String[] {"isDeleted", "definition", "rootProcess", "appPackage"}) == false)
			{
				/*
				 * Add new columns
				 */
				log.debug(addIsDeletedColumnSQL);
				stmt.execute(addIsDeletedColumnSQL);
	
				log.debug(addDefinitionColumnSQL);
				stmt.execute(addDefinitionColumnSQL);
	
				log.debug(addRootProcessColumnSQL);
				stmt.execute(addRootProcessColumnSQL);
				
				log.debug(addAppPackageColumnSQL);
				stmt.execute(addAppPackageColumnSQL);
			}
			
			/*
			 * Set up prepared statements
			 */
			log.debug(findProcessSQL);
			// This one statement is shared by every findProcess call, including its recursive
			// calls, for the whole loop.
			findRootStatement = conn.prepareStatement(findProcessSQL);
			
			log.debug(updateSQL);
			updateProcessStatement = conn.prepareStatement(updateSQL);
			
			/*
			 * Convert processes
			 */
			double processCount = 0;
			// Percent format with no decimals, e.g. 0.25 prints as "25%".
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(0);
			
			log.debug(processSQL);
			results = stmt.executeQuery(processSQL);
			// A fetch-size hint only; all rows are still processed one at a time in the loop.
			results.setFetchSize(1000);
			
			while (results.next())
			{
				long realId = results.getLong(1);
				long parentId = results.getLong(2);
				int isRoot = results.getInt(3);
				int isDefinition = results.getInt(4);
				String label = results.getString(5);
				String currentLabel = label;
				
				/*
				 * Defaults
				 */
				short isDeleted = 0;
				BPMProcess rootProcess = null;
				BPMProcess definitionProcess = null;
				
				/*
				 * Determine if the process has been deleted
				 */
				if (isDeleted(label))
				{
					// The stored label drops everything from the last "(rev", e.g. "Order (rev
					// abc!#)" becomes "Order " with its trailing space kept.
					isDeleted = 1;
					currentLabel = label.substring(0, label.lastIndexOf("(rev"));
				}
				
				/*
				 * Find root
				 */
				if (isRoot == 1)
				{
					// A root row is its own root, so its rootProcess column is set to its own
					// realId.
					rootProcess = new BPMProcess(realId, label);
				}
				else
				{
					// findProcess climbs parent links until it reaches a row with isRoot = 1; null
					// means the chain broke or a query failed, and throwing here leaves the loop
					// before commit.
					rootProcess = findProcess(parentId, findRootStatement);
					if (rootProcess == null)
					{
						throw new DatabaseAdapterException(MigrationMsg.getMessage("COULD_NOT_LOCATE_PROCESS", new Object[] {"root process", new Long(parentId)}));
					}
				}
				
				/*
				 * Find definition
				 */
				if (isDefinition == 0)
				{
					// Only non-definition rows get a definition. A deleted instance carries its
					// definition's bpmObjectId inside its own label and is matched on that column.
					if (isDeleted == 1)
					{
						String bpmObjectId = getBPMObjectId(label);
						definitionProcess = findDefinitionProcess(bpmObjectId, conn);
						if (definitionProcess == null)
						{
							throw new DatabaseAdapterException(MigrationMsg.getMessage("COULD_NOT_LOCATE_PROCESS", new Object[] {"definition", bpmObjectId}));
						}
					}
					else
					{
						// A live instance under a deleted root takes the object id from the root's
						// label; otherwise the match goes through the root's label to the
						// definition row with that same label.
						if (isDeleted(rootProcess.getLabel()))
						{
							definitionProcess = findDefinitionProcess(getBPMObjectId(rootProcess.getLabel()), conn);
						}
						else
						{
							definitionProcess = findDefinitionProcess(rootProcess.getId(), conn);
						}
						
						if (definitionProcess == null)
						{
							throw new DatabaseAdapterException(MigrationMsg.getMessage("COULD_NOT_LOCATE_PROCESS", new Object[] {"definition", new Long(rootProcess.getId())}));
						}
					}
				}
				
				/*
				 * Update process
				 */
				updateProcessStatement.setString(1, currentLabel);
				// Definition rows themselves store NULL in the definition column.
				if (definitionProcess == null)
				{
					updateProcessStatement.setNull(2, Types.BIGINT);
				}
				else
				{
					updateProcessStatement.setLong(2, definitionProcess.getId());
				}
				updateProcessStatement.setLong(3, rootProcess.getId());
				updateProcessStatement.setInt(4, isDeleted);
				updateProcessStatement.setLong(5, realId);
				updateProcessStatement.execute();

				// The post-increment reports rows completed before this one, so with 4 rows the
				// console shows 0%, 25%, 50% and 75%; with zero rows the loop never runs and
				// nothing is divided.
				System.out.print("\r" + nf.format(processCount++ / totalProcesses) + " " + MigrationMsg.getMessage("COMPLETE"));
			}
			
			log.debug("Creating new indexes and referential constraints");
			/*
			 * Create new indexes and constraints
			 */
			try
			{
				// All four statements share one try block, so the first failure, such as an index
				// that already exists, skips the rest and is only debug-logged.
				stmt.execute(rootProcessIndexSql);
				stmt.execute(definitionIndexSql);
				stmt.execute(rootConstraintSql);
				stmt.execute(definitionConstraintSql);
			}
			catch (SQLException e)
			{
				log.debug("Error creating index/constraint on process table: ", e);
			}
			
			// A single commit covers every row update made in the loop.
			conn.commit();
			// The trailing spaces overwrite whatever percent text remains on the line after the
			// carriage return.
			System.out.println("\r" + MigrationMsg.getMessage("DONE") + "                   ");
		}
		catch (SQLException e)
		{
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_MIGRATING_PROCESS_TABLE"), e);
		}
		finally
		{
			try
			{
				if (results != null) results.close();
				if (stmt != null) stmt.close();
				if (updateProcessStatement != null) updateProcessStatement.close();
				if (findRootStatement != null) findRootStatement.close();
				if (conn != null) conn.close();
			}
			catch (Exception e)
			{
				log.debug(e);
			}
		}
		
		log.debug("BPM Process conversion completed");
	}

	/**
	 * Any label containing "(rev" counts as deleted; a null label throws NullPointerException.
	 */
	private boolean isDeleted(String label)
	{
		return label.indexOf("(rev") > -1;
	}

	/**
	 * Retrieves the object id from a deleted process label
	 * @param label
	 * @return
	 */
	private String getBPMObjectId(String label)
	{
		// Takes the text between "(rev " and the final three characters, e.g. "Order (rev abc!#)"
		// yields "abc". The label must contain "(rev" and end with the three-character suffix;
		// otherwise the result is wrong or substring throws.
		return label.substring(
			label.indexOf("(rev") + "(rev".length() + 1, // +1 for the space
			label.length() - "!#)".length());
	}

	/**
	 * Converts the processAttributes table
	 * @throws DatabaseAdapterException
	 */
	public void convertProcessAttributesTable() throws DatabaseAdapterException
	{
		log.debug("Converting processAttributes table");
		
		Connection conn = null;
		Statement stmt = null;
		
		try
		{
			conn = getConnection();
			stmt = conn.createStatement();
			
			// No setAutoCommit call here, so the vendor statement runs under the JDBC default of
			// autocommit.
			String sql = getConvertActivityJspSQL();
			log.debug(sql);		
			stmt.execute(sql);
		}
		catch (SQLException e)
		{
			log.debug("", e);
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_MIGRATING_PROCESS_TABLE"), e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
		}
	}
	
	/**
	 * Recreates the policy sourceCode column with the TYPE_VARCHAR_4000 type
	 * @throws DatabaseAdapterException
	 */
	public void convertPolicyTable() throws DatabaseAdapterException
	{
		// Started before any work and stopped in the finally block, so the progress thread ends on
		// both success and failure.
		startProgressBar();
		String substrSQL = getSQLFunction(FUNCTION_SUBSTR);
		
		String addSourceCodeColumn = "ALTER TABLE    policy ADD            tmpPolicySource " 
			+ getSQLType(TYPE_VARCHAR_4000);
		// The first '?' in the vendor SUBSTR template becomes sourceCode, so the copied text fits
		// the new column width.
		String copyPoliciesToTmp = "UPDATE policy SET    tmpPolicySource = "
			+ substrSQL.replaceFirst("\\?", "sourceCode");
		String dropPolicySourceColumn = "ALTER TABLE policy DROP COLUMN sourceCode";
		String createNewPolicySourceColumn = "ALTER TABLE    policy ADD            sourceCode " +  
			getSQLType(TYPE_VARCHAR_4000);
		String copyPoliciesFromTmp = "UPDATE policy SET    sourceCode = tmpPolicySource";
		String dropTmpPolicySourceColumn = "ALTER  TABLE   policy DROP   COLUMN  tmpPolicySource ";

		Connection conn = null;
		Statement stmt = null;
		
		try
		{
			conn = getConnection();
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			
			/*
			 * Add temporary sourceCode column with new length
			 */
			log.debug(addSourceCodeColumn);
			// The steps must run in this order: data goes into the temporary column before
			// sourceCode is dropped and comes back only after the new column exists. No column
			// probe is made, so every call adds tmpPolicySource afresh.
			stmt.execute(addSourceCodeColumn);
			
			/*
			 * Copy policies to the temporary column
			 */
			log.debug(copyPoliciesToTmp);
			stmt.execute(copyPoliciesToTmp);
			
			/*
			 * Drop sourceCode column
			 */
			log.debug(dropPolicySourceColumn);
			stmt.execute(dropPolicySourceColumn);
			
			/*
			 * Add empty sourceCode column to table
			 */
			log.debug(createNewPolicySourceColumn);
			stmt.execute(createNewPolicySourceColumn);
			
			/*
			 * Update policies from data stored in the temp column
			 */
			log.debug(copyPoliciesFromTmp);
			stmt.execute(copyPoliciesFromTmp);
			
			/*
			 * Drop the temporary column
			 */
			log.debug(dropTmpPolicySourceColumn);
			stmt.execute(dropTmpPolicySourceColumn);

			conn.commit();
		}
		catch (SQLException e)
		{
			log.debug("", e);
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_MIGRATING_POLICY_TABLE"), e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
			stopProgressBar();
		}
	}

	/**
	 * Renames the operandValue column to indexValue and introduces a new
	 * column for storing large values
	 * @throws DatabaseAdapterException
	 */
	public void convertOperandTable() throws DatabaseAdapterException
	{
		String addLargeValueColumn = "ALTER  TABLE operand ADD    largeValue " 
			+ this.getSQLType(TYPE_CLOB);
		Connection conn = null;
		Statement stmt = null;
		
		try
		{
			conn = getConnection();
			// Returns early when both columns already exist; the finally block still closes the
			// connection.
			if (columnsExist(conn, "operand", new String[] {"indexValue", "largeValue"})) return;
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			// The vendor rename statement and the new largeValue column are committed together.
			stmt.execute(this.getSQLFunction(this.FUNCTION_RENAME));
			stmt.execute(addLargeValueColumn);
			conn.commit();
			
		}
		catch (SQLException e)
		{
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_MIGRATING_OPERAND_TABLE"), e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
		}
	}
	
	public void convertOperandUpdatedTable() throws DatabaseAdapterException
	{
		// Both public audit conversions share one routine and differ only in the table name.
		this.convertOperandAuditTable("BPM_OperandUpdated");
	}

	public void convertOperandValuesTable() throws DatabaseAdapterException
	{
		this.convertOperandAuditTable("BPM_OperandValues");
	}
	
	/**
	 * Replaces operand_value with a truncated index_value copy and adds an empty large_value
	 * column; the presence of index_value marks the table as already done.
	 */
	private void convertOperandAuditTable(String tableName) throws DatabaseAdapterException
	{
		String substrSQL = getSQLFunction(FUNCTION_SUBSTR);
		
		String addIndexValueColumn = "ALTER  TABLE " + tableName + " " +
				"ADD    index_value " + this.getSQLType(this.TYPE_VARCHAR_4000);
		
		String addLargeValueColumn = "ALTER  TABLE " + tableName + " " +
			"ADD    large_value " + this.getSQLType(this.TYPE_CLOB);
		
		String updateValueSQL = "UPDATE " + tableName + " " +
				"SET    index_value = " + substrSQL.replaceFirst("\\?", "operand_value");
		
		String dropOperandValueColumnSQL = "ALTER  TABLE " + tableName + " " +
				"DROP   COLUMN operand_value";
	
		Connection conn = null;
		Statement stmt = null;
		try
		{
			conn = getConnection();
			if (columnsExist(conn, tableName, new String[] {"index_value"}) == true)
			{
				// The finally block closes the connection again; closing a connection that is
				// already closed has no effect in JDBC.
				conn.close();
				return;
			}

			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			
			log.debug(addIndexValueColumn);
			stmt.execute(addIndexValueColumn);
			
			log.debug(addLargeValueColumn);
			stmt.execute(addLargeValueColumn);

			log.debug(updateValueSQL);
			// The first '?' in the SUBSTR template becomes operand_value; this copy must finish
			// before the DROP on the following step removes the column.
			stmt.execute(updateValueSQL);
			
			log.debug(dropOperandValueColumnSQL);
			stmt.execute(dropOperandValueColumnSQL);

			conn.commit();
		}
		catch (SQLException e)
		{
			log.debug("", e);
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_MIGRATING_TABLE", new Object[] {tableName}), e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
		}
	}
	
	public void convertConditionalChangeTable() throws DatabaseAdapterException
	{
		/*
		 * Add index on conditionalChange.process
		 */
		String sql = "CREATE INDEX conditionalchg_process_idx ON conditionalChange (process)";
		Connection conn = null;
		Statement stmt = null;
		try
		{
			conn = getConnection();
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			
			/*
			 * Create the index
			 */
			stmt.execute(sql);
			
			conn.commit();
		}
		catch (SQLException e)
		{
			// SQLExceptions, including the one raised for an index that already exists, are only
			// debug-logged; this method does not pass them on.
			log.debug("Error creating index on conditionalChange table", e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
		}
	}


	/**
	 * Adds filterName and filterValue columns to the ACE tables.
	 * 
	 * @throws DatabaseAdapterException
	 */
	public void addACEFilterColumns() throws DatabaseAdapterException
	{
		log.debug("Adding ACE filter columns");
		
		// The '?' marks are text placeholders, not bind parameters: replaceFirst fills the table
		// and then the column, e.g. "ALTER  TABLE ace ADD    filterName" followed by the vendor
		// type.
		String sql = "ALTER  TABLE ? ADD    ? " + this.getSQLType(TYPE_VARCHAR_255);
		String[] tables = new String[] {"ace", "processace", "policyace", "operandace", "statusace"};
		String[] columns = new String[] {"filterName", "filterValue"};
		
		Connection conn = null;
		Statement stmt = null;
		try
		{
			conn = getConnection();
			stmt = conn.createStatement();

			for (int i=0; i<tables.length; i++)
			{
				/*
				 * Check if the columns exist
				 */
				if (columnsExist(conn, tables[i], columns) == false)
				{
					// If either column is missing, both are added for that table. With no
					// setAutoCommit call, each ALTER is committed on its own, so a failure partway
					// leaves the earlier tables changed.
					for (int j=0; j<columns.length; j++)
					{
						if (log.isDebugEnabled()) log.debug("Table: " + tables[i] + " Column " + columns[j]);
						stmt.execute(sql.replaceFirst("\\?", tables[i]).replaceFirst("\\?", columns[j]));
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_MIGRATING_ACE_TABLE"), e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
		}
		
		log.debug("Convert ACES table - Done");
	}
	
	public void addNewBPMTables() throws DatabaseAdapterException
	{
		String sql = "CREATE TABLE bpmAppPackages (" +
				"    appPackageName " + this.getSQLType(this.TYPE_VARCHAR_255_NULL) + ", " +
				"   PRIMARY KEY (appPackageName) " +
				")";
		Connection conn = null;
		Statement stmt = null;
		try
		{
			conn = getConnection();
			// Here columnsExist serves as a check that the table exists; if the probe succeeds,
			// creation is skipped.
			if (columnsExist(conn, "bpmAppPackages", new String[] {"appPackageName"})) 
			{
				conn.close();
				return;
			}
			stmt = conn.createStatement();
			stmt.execute(sql);
		}
		catch (SQLException e)
		{
			throw new DatabaseAdapterException(MigrationMsg.getMessage("ERROR_CREATE_NEW_TABLES"), e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.debug(e);
			}
		}
		
		log.debug("Add new BPM tables - Done");
	}

	/**
	 * Recurses once per parent link until it reaches a row with isRoot = 1; a parent cycle without
	 * a root keeps recursing until the stack overflows. An SQLException is logged and turned into
	 * null.
	 */
	private BPMProcess findProcess(long processId, PreparedStatement stmt)
	{
		ResultSet results = null;
		BPMProcess p = null;
		
		try
		{
			stmt.setLong(1, processId);
			
			results = stmt.executeQuery();
			if (results.next() == false)
			{
				return null;
			}
			
			long id = results.getLong(1);
			long parentId = results.getLong(2);
			int isRoot = results.getInt(3);
			String label = results.getString(4);
			
			if (isRoot == 1)
			{
				/*
				 * Return current process as the root object
				 */
				p = new BPMProcess(id, label);
			}
			else
			{
				// Re-executing the shared statement closes this level's ResultSet under JDBC
				// rules, which is harmless because its values have already been read.
				p = findProcess(parentId, stmt);
			}	
		}
		catch (SQLException e)
		{
			log.debug("Error finding process with id: " + processId + " " + e.getMessage());
		}
		finally
		{
			if (results != null)
			{
				try
				{
					results.close();
				}
				catch (SQLException e)
				{
					log.debug("Exception closing ResultSet: ", e);
				}
			}
		}
		
		return p;
	}

	/**
	 * Resolves in two queries: realId to label, then label to the first row with isDefinition = 1
	 * and that label. It returns null if either query finds nothing or fails, and the result
	 * carries only the id.
	 */
	private BPMProcess findDefinitionProcess(long realId, Connection conn)
	{
		BPMProcess process = null;
		
		String getProcessLabelSql = "SELECT label FROM   process WHERE  realId = ?";
		String getProcessDefinitionSql = "SELECT realId FROM   process WHERE  isDefinition = 1 AND    label = ?";
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.prepareStatement(getProcessLabelSql);
			stmt.setLong(1, realId);
			
			rs = stmt.executeQuery();

			if (rs.next() == false)
			{
				rs.close();
				stmt.close();
				return null;
			}
			
			String label = rs.getString(1);
			
			rs.close();
			stmt.close();
			
			stmt = conn.prepareStatement(getProcessDefinitionSql);
			stmt.setString(1, label);
			rs = stmt.executeQuery();
			if (rs.next() == false)
			{
				rs.close();
				stmt.close();
				return null;
			}
			else
			{
				long definitionId = rs.getLong(1);
				
				process = new BPMProcess(definitionId, null);
			}
		}
		catch (SQLException e)
		{
			log.debug("Error finding process definition for instance with id: " + realId + " " + e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			}
			catch (SQLException e)
			{
				log.debug("Exception closing ResultSet: ", e);
			}
		}
		
		return process;
	}


	/**
	 * Matches the bpmObjectId column directly and takes the first definition row; as in the other
	 * overload, the label is left null.
	 */
	private BPMProcess findDefinitionProcess(String bpmObjectId,
			Connection conn)
	{
		BPMProcess process = null;
		
		String getProcessDefinitionSql = "SELECT realId FROM   process WHERE  isDefinition = 1 AND    bpmObjectId = ?";
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.prepareStatement(getProcessDefinitionSql);
			stmt.setString(1, bpmObjectId);
			rs = stmt.executeQuery();
			if (rs.next() == false)
			{
				rs.close();
				stmt.close();
				return null;
			}
			else
			{
				long definitionId = rs.getLong(1);
				
				process = new BPMProcess(definitionId, null);
			}
		}
		catch (SQLException e)
		{
			log.debug("Error getting definition id for deleted process: ", e);
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			}
			catch (SQLException e)
			{
				log.debug("Exception closing ResultSet: ", e);
			}
		}
		
		return process;
	}
	
	/**
	 * Checks if the columns exists in a table by querying for those columns.
	 * The query does not return any results.
	 * 
	 * @param conn
	 * @param table
	 * @param columns
	 * @return
	 */
	protected boolean columnsExist(Connection conn, String table, String[] columns)
	{
		// Builds a query that can never return rows, e.g. "SELECT a, b FROM t WHERE 1 = 2"; it
		// runs without error only if the table and every listed column exist. Any SQLException,
		// including one unrelated to a missing column, yields false, and an empty array produces
		// invalid SQL and so false.
		StringBuilder sql = new StringBuilder();
		boolean exists = false;
		sql.append("SELECT ");
		for (int i=0; i<columns.length; i++)
		{
			if (i > 0) sql.append(", ");
			sql.append(columns[i]);
		}
		sql.append(" FROM ").append(table);
		sql.append(" WHERE 1 = 2");
		
		String s = sql.toString();

		if (log.isDebugEnabled())
			log.debug("columnsExist() " + s);
		
		PreparedStatement stmt = null;
		
		try
		{
			stmt = conn.prepareStatement(s);
			stmt.execute();
			exists = true;
		}
		catch (SQLException e)
		{
			log.debug("columnsExists() :: prepare failed :: " + e);
		}
		finally
		{
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					log.debug("Could not close statement: " + e);
				}
			}
		}
		
		return exists;
	}

	protected void startProgressBar()
	{
		this.taskFinished = false;
		// Each call starts a new thread; this adapter is passed to it.
		Thread t = new ConsoleProgressBar(this);
		t.start();
	}
	
	protected void stopProgressBar()
	{
		// The flag is set first, then the caller pauses for 100 ms; an interrupt during the pause
		// is ignored.
		this.taskFinished = true;
		try
		{
			Thread.currentThread().sleep(100);
		}
		catch (InterruptedException e)
		{
		}
	}
	/**
	 * Light holder for a process id and label. Definition lookups store a null label, so only
	 * labels from root rows are ever read, in convertProcessTable.
	 */
	private class BPMProcess
	{
		private long id;
		private String label;
		
		private BPMProcess(long id, String label)
		{
			this.id = id;
			this.label = label;
		}
		
		private long getId()
		{
			return id;
		}
		
		private String getLabel()
		{
			return label;
		}
	}
}
