package com.torrovo.nxj.migration.repository.db;

import com.torrovo.nxj.migration.MigrationMsg;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PointbaseDatabaseAdapter extends GenericDatabaseAdapter {

	private static final String JDBC_DRIVER = "com.pointbase.jdbc.jdbcUniversalDriver";
	private static final String VARCHAR4000 = "VARCHAR(4000)";
	private static final String VARCHAR255 = "VARCHAR(255)";
	private static final String LARGE_TEXT = "CLOB(128k)";
	private static final String SHORT = "SMALLINT";
	private static final String LONG = "BIGINT";
	private static final String SUBSTR4000 = "SUBSTRING(? FROM 1 FOR 4000)";
	private static final String LENGTH = "CHARACTER_LENGTH";
	
	
	public PointbaseDatabaseAdapter(String url, String user, String password) {
		super(url, user, password);
	}

	/**
	 * Returns the SQL type required by Pointbase for the given type
	 * 
	 * @param type
	 * @return String representation of the column type
	 */
	@Override
	protected String getSQLType(short type) {
		// Codes 1 and 2 both map to a nullable VARCHAR(255).
		switch (type) {
		case 0:
			return VARCHAR4000;
		case 1:
		case 2:
			return VARCHAR255;
		case 3:
			return LARGE_TEXT;
		case 4:
			return LONG;
		case 5:
			return SHORT;
		default:
			throw new IllegalStateException(type + " not defined");
		}
	}

	/**
	 * Returns the SQL function for the given function id
	 * 
	 * @param function
	 * @return String representation of the function
	 */
	@Override
	protected String getSQLFunction(short function) {
		// There is no code 2 here. Asking for the rename throws, and convertOperandTable instead
		// copies value into a new column and drops the old one.
		switch (function) {
		case 0:
			return SUBSTR4000;
		case 1:
			return LENGTH;
		default:
			throw new IllegalStateException(function + " not defined");
		}
	}

	/**
	 * Returns the name of the default JDBC driver for Pointbase
	 * 
	 * @return String of the default JDBC driver
	 */
	@Override
	public String getDefaultDriver() {
		return JDBC_DRIVER;
	}

	/**
	 * Returns SQL string for converting all Activity JSP attribute values
	 * 
	 * @return SQL as String
	 */
	@Override
	protected String getConvertActivityJspSQL() {
		// Keeps the text after the first '/' only when the slash is past the first character.
		// Without a length, SUBSTRING runs to the end, so "portal/Task.jsp" becomes "Task.jsp".
		return "UPDATE processAttributes SET    "
				+ "value = SUBSTRING(value FROM POSITION('/' IN value) + 1) "
				+ "WHERE  "
				+ "name = 'Portal: Activity JSP' AND    "
				+ "POSITION('/' IN value) > 1";
	}

	/**
	 * Migrates the old Policy table to the new format: the source is copied
	 * into a temporary column, the old source column is dropped and recreated
	 * as VARCHAR, the data is copied back and the temporary column is dropped.
	 * 
	 * @throws DatabaseAdapterException
	 */
	@Override
	public void convertPolicyTable() throws DatabaseAdapterException {
		// Order matters. Sources reach the temporary column before sourceCode is dropped, and the
		// new sourceCode is filled from it before the temporary column is dropped in turn. All
		// steps share one connection with auto-commit off and are committed only after the last
		// one.
		startProgressBar();
		String selectSourceQuery = "SELECT realId, sourceCode "
				+ "FROM   policy";
		String selectTmpQuery = "SELECT realId, tmpPolicySource "
				+ "FROM   policy";
		String updateTmpSql = "UPDATE policy SET    "
				+ "tmpPolicySource = ? WHERE  realId = ?";
		String updateSourceSql = "UPDATE policy SET    "
				+ "sourceCode = ? WHERE  realId = ?";
		String addTmpColumnSql = "ALTER TABLE    policy ADD            tmpPolicySource VARCHAR(4000)";
		String dropSourceColumnSql = "ALTER TABLE policy DROP COLUMN sourceCode";
		String addSourceColumnSql = "ALTER TABLE    policy ADD            sourceCode VARCHAR(4000)";
		String dropTmpColumnSql = "ALTER  TABLE   policy "
				+ "DROP   COLUMN  tmpPolicySource ";
		Connection con = null;
		PreparedStatement updateTmpPStmt = null;
		PreparedStatement updateSourcePStmt = null;
		Statement stmt = null;
		ResultSet rs = null;

		try {
			con = getConnection();
			/*
			 * disable autocommit, so commit needs to be explicitly called to
			 * commit multiple queries
			 */
			con.setAutoCommit(false);
			stmt = con.createStatement();

			/* add a temporary column */
			stmt.execute(addTmpColumnSql);

			updateTmpPStmt = con.prepareStatement(updateTmpSql);
			/* copy all policy sources (at most 4000 chars) to the temporary column */
			rs = stmt.executeQuery(selectSourceQuery);
			while (rs.next()) {
				long id = rs.getLong(1);
				Clob source = rs.getClob(2);
				long sourceLength = source.length();
				// The temporary column holds at most 4000 characters, so longer sources are cut. A
				// 5000-character source keeps characters 1 to 4000. Clob positions start at 1.
				int length = sourceLength > 4000L
						? 4000
						: (int) sourceLength;
				updateTmpPStmt.setString(1,
						source.getSubString(1L, length));
				updateTmpPStmt.setLong(2, id);
				updateTmpPStmt.execute();
			}
			// Closed before stmt runs the DDL, since executing again on the same Statement closes
			// its open result set.
			rs.close();
			rs = null;
			/* drop the source column */
			stmt.execute(dropSourceColumnSql);

			/* create a VARCHAR source column */
			stmt.execute(addSourceColumnSql);

			updateSourcePStmt = con.prepareStatement(updateSourceSql);
			/* copy all policy sources back to the new source column */
			rs = stmt.executeQuery(selectTmpQuery);
			while (rs.next()) {
				long id = rs.getLong(1);
				updateSourcePStmt.setString(1, rs.getString(2));
				updateSourcePStmt.setLong(2, id);
				updateSourcePStmt.execute();
			}
			/* drop the temporary column */
			stmt.execute(dropTmpColumnSql);
			
			con.commit();
		} catch (SQLException e) {
			log.debug("", e);
			throw new DatabaseAdapterException(MigrationMsg
					.getMessage("ERROR_MIGRATING_POLICY_TABLE"), e);
		} finally {
			// Close errors are only logged, so they cannot replace the exception from the
			// migration. stopProgressBar runs on every path.
			try {
				if (stmt != null)
					stmt.close();
				if (updateTmpPStmt != null)
					updateTmpPStmt.close();
				if (updateSourcePStmt != null)
					updateSourcePStmt.close();
				if (con != null)
					con.close();
			} catch (SQLException e1) {
				log.debug(e1);
			}
			stopProgressBar();
		}
	}
	
	/**
	 * Migrates the old Operand table to the new format, we add two new columns
	 * indexValue and largeValue, copy value to indexValue and drop the old
	 * value column. The largeValue column is not populated here.
	 * 
	 * @throws DatabaseAdapterException
	 */
	@Override
	public void convertOperandTable() throws DatabaseAdapterException {
		startProgressBar();
		String addIndexColumnSql = "ALTER  TABLE operand "
				+ "ADD    indexValue VARCHAR(4000)";
		String addLargeValueSql = "ALTER  TABLE operand "
				+ "ADD    largeValue CLOB(128k)";
		String copyValueSql = "UPDATE operand SET    indexValue = value";
		String dropValueSql = "ALTER  TABLE operand DROP   COLUMN value";
		Connection con = null;
		Statement stmt = null;

		try {
			con = getConnection();
			/*
			 * disable autocommit, so commit needs to be explicitly called to
			 * commit multiple queries
			 */
			con.setAutoCommit(false);
			stmt = con.createStatement();

			/* add two new columns */
			stmt.execute(addIndexColumnSql);
			stmt.execute(addLargeValueSql);

			/* copy all data to the new column */
			stmt.execute(copyValueSql);

			/* drop the old column */
			stmt.execute(dropValueSql);

			con.commit();
		} catch (SQLException e) {
			throw new DatabaseAdapterException(MigrationMsg
					.getMessage("ERROR_MIGRATING_OPERAND_TABLE"), e);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (con != null)
					con.close();
			} catch (SQLException e1) {
				log.debug(e1);
			}
			stopProgressBar();
		}
	}
}
