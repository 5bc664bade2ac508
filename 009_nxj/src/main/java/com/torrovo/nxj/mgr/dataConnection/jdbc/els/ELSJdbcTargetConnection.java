package com.torrovo.nxj.mgr.dataConnection.jdbc.els;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcResultSetDataSetter;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;
import com.torrovo.util.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * ELS target connection that uses the ROWID pseudo column for row identification when the table
 * reports one.
 */
public class ELSJdbcTargetConnection extends JdbcTargetConnection  {

    /**
     * Does the table have a rowid pseudo column.
     */
    private boolean hasRowid;


    /**
     * Constructor.
     *
     * @param dataConn parent data connection.
     * @param connectionName name of this connection.
     * @param targetColInspector target column definition source.
     */
    public ELSJdbcTargetConnection(ELSJdbcDataConnection dataConn,
      String connectionName, NXJTargetColumnInspector targetColInspector)
      throws NXJDataConnectionException {

        super(dataConn, connectionName, targetColInspector);
    }

    /**
     * Build the internal list of target variables (instances of
     * NXJTargetVariable) that describe the attributes of the target
     * columns. This is preparation for later retrieval by the
     * <code>getTargetColumnCount</code>, <code>getTargetVariable</code> and
     * <code>getTargetVariableList</code> methods.
     *
     * @param targetColumnInspector a object that provides definition
     *        information for the table/view columns.
     * @exception SQLException A problem was encountered while using a JDBC
     *            call-back to get metadata from the database.
     * @exception NXJDataConnectionException An "expected" error condition was
     *            encountered.
     */
    protected void buildTargetVariableList(NXJTargetColumnInspector
      targetColumnInspector) throws SQLException, NXJDataConnectionException {
        buildTargetVariableListUsingSelect(null, targetColumnInspector);
    }

    /**
     * Calculate and set the best (probably a primary key or unique) column
     * set in this table. These column(s) are used for searching
     * (update and delete) rows.
     * Sets <code>pkFieldList</code>.
     *
     * @exception NXJDataConnectionException if a non-recoverable error occurs.
     */
    protected void calculateBestRowIdentifier(Connection jdbcConnection,
      DatabaseMetaData metaData, JdbcTargetName gxTargetName)
      throws NXJDataConnectionException, SQLException {

        ArrayList nameList = new ArrayList();

        // Ask first without nullable columns; if nothing comes back,
        // ask again allowing nullable columns.
        ResultSet bestRowResultSet;
        // The last argument false excludes nullable columns; the second call below passes true
        // only when this first one returns no rows.
        bestRowResultSet = metaData.getBestRowIdentifier(
          gxTargetName.getCatalogName(),
          gxTargetName.getSchemaName(),
          gxTargetName.getTableName(),
          DatabaseMetaData.bestRowUnknown,
          false);

        // The name tableHasColumns only means the current result set has a row; it drives the loop
        // below.
        boolean tableHasColumns = bestRowResultSet.next();
        if(!tableHasColumns)
        {
            bestRowResultSet = metaData.getBestRowIdentifier(
              gxTargetName.getCatalogName(),
              gxTargetName.getSchemaName(),
              gxTargetName.getTableName(),
              DatabaseMetaData.bestRowUnknown,
              true);

            tableHasColumns = bestRowResultSet.next();
        }

        StringBuffer logBuffer = null;
        int columnCount = 0;
        String columnName;
        short keyScope;
        short columnDataType;
        short decimalDigits;
        short pseudoColumn;
        int columnLength;
        String columnType;

        // Per-column detail is gathered only when this trace level is on, so the extra getShort
        // and getString calls are skipped otherwise.
        if(Trace.isTraceEnabled((short) 23, 4)) {
            logBuffer = new StringBuffer();
            logBuffer.append(
              "ELSJdbcTargetConnection.calculateBestRowId:\n\n<!--");
        }

        while(tableHasColumns) {

            columnName = bestRowResultSet.getString("COLUMN_NAME");
            pseudoColumn = bestRowResultSet.getShort("PSEUDO_COLUMN");

            // hasRowid is set only when the column is named exactly ROWID and is reported as a
            // pseudo column; it later controls getPseudoColumnName and obtainRowIdAfterInsert.
            if (columnName.equals("ROWID")
                && pseudoColumn == DatabaseMetaData.bestRowPseudo) {
                this.hasRowid = true;
            }
            // Every returned column is added, so when both calls return nothing pkFieldList ends
            // up empty.
            nameList.add(columnName);

            if(logBuffer != null) {
                columnCount++;
                keyScope = bestRowResultSet.getShort("SCOPE");
                columnDataType = bestRowResultSet.getShort("DATA_TYPE");
                columnType = bestRowResultSet.getString("TYPE_NAME");
                columnLength = bestRowResultSet.getInt("COLUMN_SIZE");
                decimalDigits = bestRowResultSet.getShort("DECIMAL_DIGITS");

                logBuffer.append("\n !     column    : ");
                logBuffer.append(columnName);
                logBuffer.append("\n !         type  : ");
                logBuffer.append(columnType);
                logBuffer.append(" (");
                logBuffer.append(columnDataType);
                logBuffer.append(") ");
                logBuffer.append(columnLength);
                logBuffer.append('.');
                logBuffer.append(decimalDigits);
                logBuffer.append("\n !         scope : ");
                if(keyScope == DatabaseMetaData.bestRowTemporary)
                    logBuffer.append("bestRowTemporary");
                else if(keyScope == DatabaseMetaData.bestRowTransaction)
                    logBuffer.append("bestRowTransaction");
                else if(keyScope == DatabaseMetaData.bestRowSession)
                    logBuffer.append("bestRowSession");
                else
                    logBuffer.append("<unrecognized value>");
                logBuffer.append(" (");
                logBuffer.append(keyScope);
                logBuffer.append(')');

                logBuffer.append("\n !         pseudo: ");
                if(pseudoColumn == DatabaseMetaData.bestRowUnknown)
                    logBuffer.append("bestRowUnknown");
                else if(pseudoColumn == DatabaseMetaData.bestRowNotPseudo)
                    logBuffer.append("bestRowNotPseudo");
                else if(pseudoColumn == DatabaseMetaData.bestRowPseudo)
                    logBuffer.append("bestRowPseudo");
                else
                    logBuffer.append("<unrecognized value>");
                logBuffer.append(" (");
                logBuffer.append(pseudoColumn);
                logBuffer.append(')');
            }

            tableHasColumns = bestRowResultSet.next();
        }

        if(logBuffer != null) {
            logBuffer.append("\n !    column count: ");
            logBuffer.append(columnCount);
            logBuffer.append("\n ! -->\n");
            Trace.trace((short) 23, 4, logBuffer.toString());
        }

        // pkFieldList keeps the order the driver returned; setRowIdAsDynamicParameter relies on
        // index i matching row identifier entry i.
        this.pkFieldList = (String[])nameList.toArray(
          new String[nameList.size()]);
    }

    /**
     * Set the dynamic parameter value for the specified
     * row identifier in the
     * specified precompiled statement. This allows any connection to perform
     * the necessary customized logic to set this value.
     * Also calls <code>setRowIdentifier</code> for the specified
     * <code>NXJTargetRowIdentifier</code> instance so that the new value
     * may be retrieved later.
     *
     * @param s - the <code>PreparedStatement</code> where the dynamic
     *            parameter is being set.
     * @param paramRowId  - the row identifier instance specifying the
     *            column value being updated.
     * @param paramPosition  - starting dynamic parameter position to use.
     *            This value is incremented for each row identifier column.
     *
     * @exception SQLException reports a problem setting the value.
     */
    protected void setRowIdAsDynamicParameter(PreparedStatement s,
      NXJTargetRowIdentifier paramRowId, int paramPosition)
      throws SQLException {

        NXJTargetVariable targetVariable;
        JdbcRowIdentifier rowIdentifier = ((JdbcRowIdentifier)paramRowId);

        int rowIdentifierCount = rowIdentifier.getRowIdentifierCount();
        for(int i = 0; i < rowIdentifierCount; i++) {

            // Find the target version of the row identifier so that we can
            // incorporate the correct type information when creating a
            // dynamic parameter.
            targetVariable = lookupVariable(pkFieldList[i]);
            if(targetVariable != null) {
                s.setObject(paramPosition + i, rowIdentifier.getRowIdentifier(i),
                  targetVariable.getSQLType());
                // Save the target value so that it can be used in
                // subsequent update or delete operations.
                rowIdentifier.setRowIdentifier(i,
                  targetVariable.getValueAsObject());
            } else
                s.setObject(paramPosition + i, rowIdentifier.getRowIdentifier(i),
                  Types.INTEGER);
        }

        return;
    }

    /**
     * Get the ESCAPE character used in this implementation to escape the
     * special wildcard characters (percent and underscore).
     *
     * @return return the value of '\\'.
     */
    protected char getSQLMatchEscapeChar() {
        return '\\';
    }

    /**
     * Get the pseudo-column name used by this JDBC connection for row
     * identification.
     *
     * @return "ROWID" if the table has a ROWID pseudo column, otherwise null.
     */
    protected String getPseudoColumnName() {

        return (this.hasRowid ? "ROWID" : null);
    }

    /**
     * Create a new ELS Jdbc data setter.
     */
    protected JdbcResultSetDataSetter createDataSetter() {

        return new ELSJdbcResultSetDataSetter(NXJSession.us$findSession());
    }

    /**
     * Obtain row identifer information after a successful insert operation.
     * If the table has a ROWID, it is fetched with rowidOfInsertedRow().
     */
    public NXJTargetRowIdentifier obtainRowIdAfterInsert() throws
      NXJDataConnectionException {

        if (this.hasRowid) {
            try {
                String statement = "{ ? = CALL rowidOfInsertedRow() }";

                CallableStatement callStatement =
                  this.parentDataConnection
                  .getJdbcConnection().prepareCall(statement);
                try {

                // Register out parameter.
                callStatement.registerOutParameter(1, Types.INTEGER);

                // Execute statement.
                callStatement.execute();

                // Retrieve row ID (if available).
                int rowId = callStatement.getInt(1);

                // Only a positive, non-null ROWID is accepted; zero, negative or NULL results fall
                // through to the superclass result.
                if (rowId > 0 && !callStatement.wasNull()) {
                    Trace.trace((short) 23, 4, "ELSJdbcTargetConnection."
                      + "obtainRowIdAfterInsert: ROWID: " + rowId);
                    return new JdbcRowIdentifier(new Integer(rowId));
                }
                } finally {
                    callStatement.close();
                }
            } catch (SQLException e) {
                // A failure in the ROWID call is only traced; the method still returns the
                // superclass result.
                Trace.trace((short) 23, 4,
                  "ELSJdbcTargetConnection.obtainRowIdAfterInsert: " + e);
            }
        }

        return (super.obtainRowIdAfterInsert());
    }
}
