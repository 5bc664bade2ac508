package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetCursor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * @exclude
 */
public class OracleJdbcTargetCursor extends JdbcTargetCursor
{
	/**
	 * Construct the cursor. The resultSet must have been created using the 
	 * supplied jdbcStatement.
	 * 
	 * @param parentTargetConnection The parent target connection.
	 * @param jdbcStatement The JDBC statement.
	 * @param jdbcResultSet The JDBC result set,
	 * @param targetVariableList The target variable list, containing 0..* target variables.
	 * @exception SQLException
	 */
	public OracleJdbcTargetCursor(OracleJdbcTargetConnection parentTargetConnection,
							   Statement jdbcStatement,
							   ResultSet jdbcResultSet,
							   NXJTargetVariable[] targetVariableList)
		throws SQLException
	{
		super(parentTargetConnection, jdbcStatement, jdbcResultSet, targetVariableList);
	}

	/**
	 * Get the rowid as a string object.
	 * 
	 * @param ordColNum Ordinal Column Number used to read row identifier from cursor.
	 * @return row identifier as a Java Object.
	 */
	protected Object getRowidObject(int ordColNum)
		throws NXJDataConnectionException
	{
		// The rowid column is read as a String, which matches the String that insert builds a
		// JdbcRowIdentifier from.
		return this.getString(ordColNum);
	}
	
}
