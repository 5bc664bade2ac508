package com.torrovo.nxj.mgr.dataConnection.jdbc.dataserver;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This class reads and writes rows of a target through a data server
 * JDBC connection. It uses the {@code SHLIKE} keyword with the
 * {@code ?} and {@code *} meta characters for pattern matching,
 * identifies rows by their primary key columns, and obtains the
 * ROWID of inserted rows from the driver.
 *
 * @see DataServerJdbcDataConnection
 * @see DataServerJdbcProcedureSignatureFactory
 * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection
 */
public class DataServerJdbcTargetConnection extends JdbcTargetConnection {

    public DataServerJdbcTargetConnection(
        DataServerJdbcDataConnection dataConnection,
        String targetName,
        NXJTargetColumnInspector metaData
    )
    throws NXJDataConnectionException
    {
        super(dataConnection, targetName, metaData);
    }

    /**
     * Inserts the {@code AND SLOCK} keywords after the leading
     * {@code SELECT} keyword.
     */
    public void modifyStatementForUpdate(StringBuffer stmt) {
        // Offset 7 is just after "SELECT ", so the statement must start with exactly that text;
        // "SELECT a" becomes "SELECT AND SLOCK a".
        stmt.insert(7, "AND SLOCK ");
    }

    /**
     * This method forwards processing to the "with select"
     * method.
     */
    protected void buildTargetVariableList(NXJTargetColumnInspector defaultMetaData)
            throws SQLException, NXJDataConnectionException {
        buildTargetVariableListUsingSelect(null, defaultMetaData);
    }

    /**
     * Uses {@code SHLIKE} as the "like" keyword.
     */
    protected String getSQLStringLikeKeyWord() {
        return " SHLIKE ";
    }

    /** {@inheritDoc} */
    protected char getSQLMatchOneMetaChar() {
        return '?';
    }

    /** {@inheritDoc} */
    protected char getSQLMatchManyMetaChar() {
        return '*';
    }

    /**
     * Appends the operator and the operand for a string comparison.
     * Values containing {@code *} or {@code .} are compared with
     * {@code SHLIKE} and written as literals; other values are compared
     * for (in)equality and passed as dynamic parameters when a parameter
     * list is given.
     *
     * @param tv The column for which to generate the string.
     * @param buffer The statement to which to append the string.
     * @param searchCondition The type of search condition.
     * @param origStrVal The non-null limit value nullable (string must exist)
     * @param parms A list of the dynamic parameters to add the name,value pair
     * @param asDataFilter If true then a trailing asterisk is appended
     * @param keepCase Not used here.
     */
    protected void generateStringOperand(
            NXJTargetVariable tv,
            StringBuffer buffer,
            int searchCondition,
            Nullable origStrVal,
            ArrayList parms,
            boolean asDataFilter,
            boolean keepCase) {
        String stmtValue = origStrVal.toString();
        StringBuffer strValue = new StringBuffer(stmtValue);
        boolean useWildcard = false;

        // An empty value makes charAt(-1) throw, so the caller must pass a non-empty string. With
        // data filtering, "abc" becomes "abc*".
        if (asDataFilter && strValue.charAt(strValue.length() - 1) != '*') {
            strValue.append('*');
            stmtValue = strValue.toString();
        }

        // A dot also switches to SHLIKE and a literal operand, even though '?' is the
        // single-character metacharacter here.
        if (stmtValue.indexOf('*') > -1 || stmtValue.indexOf('.') > -1) {
            useWildcard = true;
        }

        // Only conditions -1 and 4 write an operator; other values append the operand with nothing
        // in front of it.
        if (searchCondition == -1) {
            buffer.append((useWildcard) ? " SHLIKE " : " = ");
        } else if (searchCondition == 4) {
            buffer.append((useWildcard) ? " NOT SHLIKE " : " <> ");
        }
        // Pattern values are always inlined, with single quotes doubled, so "O'B*" is written as
        // 'O''B*'.
        if (parms != null && !useWildcard) {
            buffer.append("?");
            Register parmValue = new Register().load(stmtValue);
            SearchConditionInfo info =
                new SearchConditionInfo(tv, parmValue);
            parms.add(info);
        } else {
            buffer.append("'");
            buffer.append(stmtValue.replaceAll("'", "''"));
            buffer.append("'");
        }

    }

    /**
     * The unique row identifier is
     * simply the ROWID.
     */
    protected String getPseudoColumnName() {
        return "ROWID";
    }

    /**
     * {@inheritDoc}
     * <p>
     * Appends all primary key column names
     * into the {@code WHERE} clause.
     *
     * @param stmt The SQL statement to which to append the condition.
     */
    protected void appendWhereRowidClause(StringBuffer stmt) {
        // Every key column gets "= ?", so the caller must bind one parameter per key column in
        // this order. With no key columns nothing is appended.
        String[] pkFields = pkFieldList;
        boolean requireAnd = false;

        for (int i = 0; i < pkFields.length; i++) {
            if (requireAnd) {
                stmt.append(" AND ");
            } else {
                requireAnd = true;
            }
            stmt.append(pkFields[i]);
            stmt.append(" = ?");
        }
    }

    /**
     * Calls the driver's {@code getRowID} method on the statement
     * to retrieve the ROWID of the inserted row, and closes the
     * statement. Falls back to the superclass when no positive
     * ROWID is available.
     *
     * @return The row identifier of the inserted row.
     */
    private NXJTargetRowIdentifier obtainRowIdAfterInsert(
        PreparedStatement stmt
    )
    throws NXJDataConnectionException, SQLException
    {
        try {
            Object rowid = null;

            // Uses reflection because getRowID belongs to the vendor statement and is not part of
            // PreparedStatement.
            if (supportsGetJdbcVendorStatement) {
                stmt = jaslayer.getJdbcVendorStatement(stmt);
                rowid = stmt.getClass()
                            .getMethod("getRowID", null)
                            .invoke(stmt);
            } else {
                rowid = jaslayer.jdbcCall(
                    PreparedStatement.class,
                    stmt, "getRowID", new Object[0], new Class[0]
                );
            }

            // Only a positive Integer is accepted as a ROWID; anything else, or an exception,
            // falls through to the superclass method.
            if (rowid instanceof Integer) {
                if (((Integer) rowid).intValue() > 0) {
                    Trace.trace(
                        (short) 23, 4,
                        "DataServerJdbcTargetConnection.obtainRowIdAfterInsert: "
                        + "ROWID: " + rowid);
                    return new JdbcRowIdentifier(rowid);
                }
            }
        } catch (Exception ex) { // SQL or otherwise
            Trace.trace(
                (short) 23, 4,
                "DataServerJdbcTargetConnection."
                    + "obtainRowIdAfterInsert: ",
                ex);
        } finally {
            // The statement is always closed here, whatever the outcome, so insert must not use it
            // afterwards.
            stmt.close();
        }
        return super.obtainRowIdAfterInsert();
    }

    /**
     * Inserts the non-null target variables into the target and
     * refreshes the row using the identifier of the inserted row.
     *
     * @param target The row identifier for which to insert data
     * and refresh the contents.
     * @param parentRef The parent data object.
     *
     * @return The row identifier that should be used for subsequent fetches.
     *
     * @throws NXJDataConnectionException
     */
    public NXJTargetRowIdentifier insert(
        NXJTargetRowIdentifier target,
        NXJMasterRelationshipMethod parentRef
    )
    throws NXJDataConnectionException
    {
        PreparedStatement insertStatement = null;
        Connection jdbcConnection = parentDataConnection.getJdbcConnection();
        NXJSessionContext session = NXJSession.us$findSession();
        boolean isTracing = Trace.isTraceEnabled((short) 23, 4);
        int indexOff = 0;

        try {
            NXJTargetVariable tv;
            int colCount = targetVariableList.length;
            StringBuffer stmtBuffer = new StringBuffer(100 + (colCount * 10));
            String insertStmt;

            session.us$setStatus(0);

            generateInsertStatement(stmtBuffer);
            insertStmt = stmtBuffer.toString();
            insertStatement = jdbcConnection.prepareStatement(insertStmt);
            if (isTracing) {
                Trace.trace(
                    (short) 23, 4,
                    "Allocating JDBC statment: " + insertStatement);
                Trace.trace(
                    (short) 23, 4,
                    "DataServerJdbcTargetConnection.insert: query:" + insertStmt);
            }

            // JDBC parameters start at 1, and only non-null variables get one, which matches an
            // insert statement that lists only non-null columns.
            indexOff = 1;
            for (int i = 0; i < colCount; i++) {
                tv = targetVariableList[i];
                if (!tv.isNull()) {
                    if (isTracing) {
                        Trace.trace(
                            (short) 23, 4,
                            "DataServerJdbcTargetConnection.insert: "
                            + "dyn param [" + indexOff + "]: " + tv.toString());
                    }
                    tv.us$setSqlParameterValue(insertStatement, indexOff++);
                }
            }
            parentDataConnection.setDBTimeout(insertStatement);

            // No affected rows counts as failure and is reported through the same SQLException
            // wrapping as driver errors.
            if (insertStatement.executeUpdate() == 0) {
                throw new SQLException("insert failed");
            }

            // The row is refreshed using the new ROWID so that values set by the server are seen.
            return refreshRow(target, parentRef, obtainRowIdAfterInsert(insertStatement), false);
        } catch (SQLException sqlEx) {
            if (insertStatement != null) {
                try {
                    insertStatement.close();
                } catch (SQLException closeEx) {
                    Trace.trace(
                        (short) 23, 4,
                        "DataServerJdbcTargetConnection.insert: close",
                        closeEx);
                }
            }
            NXJDataConnectionException dataEx = new NXJDataConnectionException(
                session,
                session.us$getMessage(
                            "ERROR_IN_TARGET_INSERT",
                            new Object[]{ parentDataConnection.getName(), jdbcTargetName.getTargetName() }
                        ),
                parentDataConnection, sqlEx);
            Trace.trace(
                (short) 23, 1,
                "DataServerJdbcTargetConnection.insert",
                dataEx);
            throw dataEx;
        }
    }

}
