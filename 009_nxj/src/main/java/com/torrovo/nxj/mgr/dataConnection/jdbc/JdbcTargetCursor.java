package com.torrovo.nxj.mgr.dataConnection.jdbc;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetCursor;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.util.Trace;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The rows a query of a JDBC target connection selected. Each row has the columns of the
 * fetched target variables (in the order of the list) followed by the row identifier columns
 * of the target; fetchNextRow loads the variables and returns the row's identifier.
 */
public class JdbcTargetCursor extends JdbcResultSetDataGetter implements NXJTargetCursor {

	private final JdbcTargetConnection parent;

	private final Statement statement;

	private final ResultSet resultSet;

	private final NXJTargetVariable[] variables;

	private boolean lookedAhead;

	private boolean hasRow;

	/**
	 * @param parentTargetConnection the target connection that ran the query
	 * @param jdbcStatement the statement of the query, closed with the cursor
	 * @param jdbcResultSet the result of the query
	 * @param targetVariableList the fetched variables, or null when the rows hold only the row identifier
	 */
	public JdbcTargetCursor(JdbcTargetConnection parentTargetConnection, Statement jdbcStatement, ResultSet jdbcResultSet,
			NXJTargetVariable[] targetVariableList) throws SQLException {
		super(jdbcResultSet);
		parent = parentTargetConnection;
		statement = jdbcStatement;
		resultSet = jdbcResultSet;
		// With no variables the identifier columns start at column 1.
		variables = targetVariableList == null ? new NXJTargetVariable[0] : targetVariableList;
	}

	public boolean hasNextRow() throws NXJDataConnectionException {
		// The look-ahead flag lets hasNextRow be called any number of times without skipping a
		// row; fetchNextRow clears it.
		if (!lookedAhead) {
			try {
				hasRow = resultSet.next();
			} catch (SQLException e) {
				throw fetchError(e);
			}
			lookedAhead = true;
		}
		return hasRow;
	}

	public NXJTargetRowIdentifier fetchNextRow() throws NXJDataConnectionException {
		// Returns null at the end of the rows instead of throwing.
		if (!hasNextRow()) return null;
		lookedAhead = false;
		for (int i = 0; i < variables.length; i++) assignValueToTargetVariable(variables[i], i + 1);
		// The identifier columns follow the variables: with 2 variables and 1 key field, the key
		// is read from column 3. The query must select exactly that many columns after the
		// variables.
		final int count = parent.pkFieldList.length;
		final JdbcRowIdentifier rowId = new JdbcRowIdentifier(count);
		for (int i = 0; i < count; i++) rowId.setRowIdentifier(i, getRowidObject(variables.length + i + 1));
		return rowId;
	}

	/** @return the value of a row identifier column, as the statements that use the identifier bind it */
	protected Object getRowidObject(int ordColNum) throws NXJDataConnectionException {
		try {
			return resultSet.getObject(ordColNum);
		} catch (SQLException e) {
			throw fetchError(e);
		}
	}

	public void close() throws NXJDataConnectionException {
		try {
			// The result set is closed before its statement.
			resultSet.close();
			statement.close();
		} catch (SQLException e) {
			final NXJSession s = NXJSession.us$findSession();
			throw new NXJDataConnectionException(s, s.us$getMessage("ERROR_CLOSING_TARGET_CURSOR"), parent.parentDataConnection, e);
		}
	}

	private NXJDataConnectionException fetchError(SQLException e) {
		final NXJSession s = NXJSession.us$findSession();
		final NXJDataConnectionException x = new NXJDataConnectionException(s, s.us$getMessage("ERROR_IN_TARGET_FETCH",
			new Object[] { parent.parentDataConnection.getName(), parent.jdbcTargetName.getTargetName() }), parent.parentDataConnection, e);
		Trace.trace((short) 23, 1, "JdbcTargetCursor", x);
		return x;
	}
}
