/*
 * Writes rows to a Domino target over JDBC by building SQL text with the literal values written
 * in, rather than using parameters. Rows are found by the NoteID pseudo column: the
 * best-row-identifier step uses it alone, and delete and update put the first value of the
 * verifying row identifier in their WHERE clause. Insert and update treat a zero row count as
 * failure and return the result of refreshRow. Each public operation first sets the session status
 * to 0. Any SQLException is wrapped in an NXJDataConnectionException with a localised message,
 * traced, and thrown.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.domino;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcRowIdentifier;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;
import com.torrovo.nxj.mgr.datatypes.NXJVariable;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class DominoJdbcTargetConnection extends JdbcTargetConnection
{
    /**
     * This name is used as the only key field, is returned by getPseudoColumnName, and appears
     * unquoted in the WHERE clauses of delete and update.
     */
    private static final String PseudoColName = "NoteID";
    
    /**
     * @param aParentDataConnection
     * @param aTargetName
     * @param aTargetInspector
     * @throws NXJDataConnectionException
     */
    public DominoJdbcTargetConnection(  DominoJdbcDataConnection aParentDataConnection, 
                                        String aTargetName, 
                                        NXJTargetColumnInspector aTargetInspector) 
                                            throws NXJDataConnectionException
    {
        super(aParentDataConnection, aTargetName, aTargetInspector);
        // Detail trace, written once the parent constructor has returned.
        Trace.trace((short) 23, 4, 
                "DominoJdbcTargetConnection()");
        
    } // constructor
    

    
    /**
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection#buildTargetVariableList(com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector)
     */
    protected void buildTargetVariableList(NXJTargetColumnInspector aTargetInspector) 
                    throws SQLException, NXJDataConnectionException
    {
        // Goes straight to the inherited builder that uses DatabaseMetaData, passing the inspector
        // on unchanged.
        buildTargetVariableListUsingDatabaseMetaData(aTargetInspector);
    
    } // buildTargetVariableList
    
    
    
    /**
     * The Domino note id pseudo column is always used as the row identifier.
     *
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection#calculateBestRowIdentifier(java.sql.Connection, java.sql.DatabaseMetaData, com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName)
     */
    protected void calculateBestRowIdentifier(  Connection aConnection, 
                                                DatabaseMetaData aMetaData, 
                                                JdbcTargetName aTargetName) 
                            throws NXJDataConnectionException, SQLException
    {
        // The connection, metadata and target name are not consulted. The key list is always this
        // single pseudo column, so row identifiers here carry one value, which delete and update
        // read at index 0.
        pkFieldList = new String[] {PseudoColName};

    } // calculateBestRowIdentifier



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection#getPseudoColumnName()
     */
    protected String getPseudoColumnName()
    {
        // Reports the same NoteID name that calculateBestRowIdentifier installs as the key.
        return PseudoColName;
    } // getPseudoColumnName



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection#delete(
     *                              com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier, 
     *                              com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod,
     *                              com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier)
     */
    public void delete( NXJTargetRowIdentifier aPriorRowIdentifier, 
                        NXJMasterRelationshipMethod aMethod,
                        NXJTargetRowIdentifier aVerifyRowIdentifier)
                            throws NXJDataConnectionException
    {
        SQLException problem = null;
        Statement statement = null;
        Connection connection = parentDataConnection.getJdbcConnection();
        // The session context is looked up outside the try, so the error path below can use it to
        // build the localised message.
        NXJSessionContext ctx = NXJSession.us$findSession();

        try
        {
            // 1024 is only a starting capacity; the StringBuffer grows if the statement is longer.
            StringBuffer sql = new StringBuffer(1024);
            
            // Set function status to success.
            ctx.us$setStatus(0);

            // Generate a 'delete from ...' command based on the note id.
            sql.append("delete from ");
            // The target name is written in its quoted form, while NoteID is written bare.
            sql.append(jdbcTargetName.getQuotedTargetName());
            sql.append(" where ");
            sql.append(PseudoColName);
            sql.append(" = ");
            // Only the first identifier value is used, and it is appended through toString without
            // quotes. For example, a value of 2310 gives "delete from <quoted target> where NoteID
            // = 2310". An argument that is not a JdbcRowIdentifier fails this cast with a
            // ClassCastException, which is not caught here.
            sql.append(((JdbcRowIdentifier) aVerifyRowIdentifier).getRowIdentifier(0).toString());

            String query = sql.toString();

            // The guard means the trace string is only concatenated when detail tracing is on.
            if (Trace.isTraceEnabled((short) 23, 4))
            {
                Trace.trace((short) 23, 4,
                                            "DominoJdbcTargetConnection: delete: delete query:" + query);
            } // if
    
            statement = connection.createStatement();
    
            // A delete that matches no row is turned into an SQLException, so it takes the same
            // wrapping path as a driver error.
            if (statement.executeUpdate(query) == 0)
            {
                throw new SQLException("delete failed");
            }
    
            statement.close();

            if (Trace.isTraceEnabled((short) 23, 4))
            {
                Trace.trace((short) 23, 4,
                                            "Closing JDBC statment: " + statement);
            } // if
        }
        catch (SQLException exception)
        {
            // The exception is only recorded here, so there is a single place below that builds
            // and throws the wrapped exception.
            problem =  exception;
        }
        
        //---------------------------------------------------------------
        // If we encounter a problem, throw an exception.
        //---------------------------------------------------------------
        if (problem != null)
        {
            // Message key ERROR_IN_TARGET_DELETE gets the data connection name and the unquoted
            // target name. The original SQLException is passed along with the parent connection.
            NXJDataConnectionException eDatabase = new NXJDataConnectionException(ctx,
                    ctx.us$getMessage("ERROR_IN_TARGET_DELETE", new Object[]
                        { parentDataConnection.getName(), jdbcTargetName.getTargetName() }), 
                        parentDataConnection, problem);
            
            // This error trace is written at level 1 with no isTraceEnabled guard, just before the
            // throw.
            Trace.trace((short) 23, 1, 
                    "DominoJdbcTargetConnection.delete", eDatabase);

            throw eDatabase;
        } // if

    } // delete



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection#update(
     *                              com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier, 
     *                              com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod,
     *                              com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier)
     */
    public NXJTargetRowIdentifier update(   NXJTargetRowIdentifier aPriorRowIdentifier,
                                            NXJMasterRelationshipMethod aMethod,
                                            NXJTargetRowIdentifier aVerifyRowIdentifier)
                                                throws NXJDataConnectionException
    {
        NXJSession session = null;
        SQLException problem = null;
        Statement statement = null;
        String targetColumnName;
        Connection connection = parentDataConnection.getJdbcConnection();

        // As in delete, the session is found before the try because the failure path needs it for
        // the message.
        session = NXJSession.us$findSession();
        
        try
        {
            final int numFields = targetVariableList.length;            
            // This is just a capacity estimate of 100 plus 10 per field, for example 150 for five
            // fields.
            StringBuffer sql = new StringBuffer(100 + (numFields * 10));         
            NXJTargetVariable targetVariable;
            int dbType;
            int modifiedCount = 0;
            
            // Set function status to success.
            session.us$setStatus(0);

            sql.append("update ");
            sql.append(jdbcTargetName.getQuotedTargetName());
            sql.append(" set ");
            
            for (int count = 0; count < numFields; count++) 
            {
                targetVariable = targetVariableList[count];
                targetColumnName = targetVariable.getTargetColumnName();
                dbType = targetVariable.getDbType();

                // Only update modified fields

                if (targetVariable.isModified()) 
                {
                    // A comma goes before every modified column except the first, so unmodified
                    // columns leave no gaps. If only the first and third fields are modified, the
                    // clause reads "c1" = v1,"c3" = v3, with the target's quote string around each
                    // name.
                    if (modifiedCount > 0)
                    {
                        sql.append(',');
                    }
                    
                    modifiedCount++;
                    
                    // Each column name is wrapped on both sides in the target's identifier quote
                    // string.
                    sql.append(jdbcTargetName.getIdentifierQuoteString());
                    sql.append(targetColumnName);
                    sql.append(jdbcTargetName.getIdentifierQuoteString());
                    sql.append(" = ");

                    switch (dbType) 
                    {
                        // String types are written as quoted literals
                        case 4:
                        case 8:
                            sql.append("'");
                            // Single quotes inside the value are doubled, so O'Neil is written as
                            // 'O''Neil'.
                            sql.append(targetVariable.toString().replace("'", "''"));
                            sql.append("'");
                            
                            break;

                        // DATETIME
                        case 5:
                            // The DATETIME text comes from generateDateTimeLiteral. The cast
                            // requires any variable of this type to also be an NXJVariable.
                            generateDateTimeLiteral(sql,
                                                    (NXJVariable) targetVariable,
                                                    targetVariable.getNXJType());
                            break;

                        default:
                            // All other types are written as their toString text, with no quoting.
                            sql.append(targetVariable.toString());
                            break;
                    } // switch

                } // if

            } // targetVariableList loop

            sql.append(" WHERE ");
            sql.append(PseudoColName);
            sql.append(" = ");
            // Same NoteID WHERE form as delete, using index 0 of the verifying identifier.
            sql.append(((JdbcRowIdentifier) aVerifyRowIdentifier).getRowIdentifier(0).toString());

            String query = sql.toString();

            if (Trace.isTraceEnabled((short) 23, 4))
            {
                Trace.trace((short) 23, 4,
                                "DominoJdbcTargetConnection.update: statement text: " + query);
            }

            // When nothing was modified, the text has an empty set list. It is traced but never
            // executed, and the verifying identifier is returned as it is, without a refreshRow
            // call.
            if (modifiedCount == 0)
            {
                // No fields to update yet the update method was called!
                //   Just return the row id and ignore this sql.
                if (Trace.isTraceEnabled((short) 23, 4))
                {
                    Trace.trace((short) 23, 4,
                                    "None of the target columns were modified, " + 
                                    "so just returning the rowid.");
                }
                return aVerifyRowIdentifier;
            } // if

            statement = connection.createStatement();

            // As with delete, zero affected rows becomes an SQLException and is reported as an
            // update error.
            if (statement.executeUpdate(query) == 0)
            {
                throw new SQLException("update failed");
            }

            statement.close();

            if (Trace.isTraceEnabled((short) 23, 4))
            {
                Trace.trace((short) 23, 4,
                                                     "Closing JDBC statment: " + statement);
            } // if
            
            // The identifier that the WHERE clause used is passed to refreshRow together with the
            // prior identifier and method, and refreshRow's result becomes the return value.
            return refreshRow(  aPriorRowIdentifier, 
                                aMethod, 
                                aVerifyRowIdentifier, 
                                false);
        }
        catch (SQLException exception)
        {
            problem = exception;
        }

        // If we encounter a problem, throw an exception.
        if (problem != null)
        {
            // UPDATE_ERROR takes only the target name, whereas the delete and insert messages also
            // take the connection name.
            NXJDataConnectionException eDatabase = new NXJDataConnectionException(session, 
                    session.us$getMessage("UPDATE_ERROR", new Object[] 
                        { jdbcTargetName.getTargetName() }), parentDataConnection, problem);
            
            Trace.trace((short) 23, 1, 
                    "DominoJdbcTargetConnection.update", eDatabase); 

            throw eDatabase;
        } // if

        // This will never be executed
        return null;

    } // update



    /**
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection#insert(
     *                              com.torrovo.nxj.mgr.dataConnection.NXJTargetRowIdentifier, 
     *                              com.torrovo.nxj.mgr.dataConnection.NXJMasterRelationshipMethod)
     */
    public NXJTargetRowIdentifier insert(   NXJTargetRowIdentifier aPriorRowIdentifier,
                                            NXJMasterRelationshipMethod aMethod)
                                                throws NXJDataConnectionException
    {
        SQLException problem = null;
        Statement statement = null;
        Connection connection = parentDataConnection.getJdbcConnection();
        String query;
        NXJSessionContext ctx = NXJSession.us$findSession();
        // The trace check is done once and reused for both detail messages below.
        boolean traceDetail = Trace.isTraceEnabled((short) 23, 4);

        try 
        {
            // Calculate an initial capacity for the statement buffer.
            final int numFields = targetVariableList.length;
            StringBuffer sql = new StringBuffer(100 + (10 * numFields));
            
            // Set function status to success.
            ctx.us$setStatus(0);
            
            // The column list and values come from generateInsertStatement. Columns whose
            // variables are null are left out of the statement altogether.
            generateInsertStatement(sql);
            
            query = sql.toString();

            statement = connection.createStatement();
            
            if (traceDetail) 
            {
                Trace.trace((short) 23, 4,
                                 "JdbcTargetConnection.insert: query:" + query);
            } // if
            
            // An insert that reports zero rows is turned into an SQLException, so it is wrapped
            // like any driver failure.
            if (statement.executeUpdate(query) == 0) 
            {
                throw new SQLException("insert failed");
            }

            statement.close();

            if (traceDetail) 
            {
                Trace.trace((short) 23, 4, 
                              "Closing JDBC statment: " + statement);
            } // if
            
            // obtainRowIdAfterInsert runs only after executeUpdate has reported at least one row.
            // Its identifier is passed to refreshRow, whose result is returned.
            return refreshRow(  aPriorRowIdentifier, 
                                aMethod, 
                                obtainRowIdAfterInsert(),
                                false);
        } // try
        catch (SQLException exception)
        {
            problem = exception;
        } // catch

        // If we encounter a problem, throw an exception.
        if (problem != null)
        {
            // ERROR_IN_TARGET_INSERT takes both the data connection name and the target name.
            NXJDataConnectionException eDatabase = new NXJDataConnectionException(
                    ctx, ctx.us$getMessage("ERROR_IN_TARGET_INSERT", new Object[]
                           { parentDataConnection.getName(), jdbcTargetName.getTargetName() }),
                        parentDataConnection, problem);

            Trace.trace((short) 23, 1,
                    "DominoJdbcTargetConnection.insert", eDatabase);

            throw eDatabase;
        } // if

        // This will never be executed
        return null;

    } // insert



    /**
     * @param aStatementBuffer
     *                    
     * NOTE: It is imperative that the order of the generated fields in the sql 
     * statement must be same as that in the targetVariableList array.
     */
    public void generateInsertStatement(StringBuffer aStatementBuffer)
    {
        final int numFields = targetVariableList.length;       
        // Values go into this separate buffer while column names go straight into
        // aStatementBuffer. Each iteration adds to both or to neither, which keeps the two lists
        // in the same order.
        StringBuffer sqlFields = new StringBuffer(10 + (10 * numFields));

        // Generate an insert command for the new row.
        aStatementBuffer.append("insert into ");
        aStatementBuffer.append(jdbcTargetName.getQuotedTargetName());
        aStatementBuffer.append(" (");
        
        // Generate a field list. We need a boolean (i.e. first) to determine if the
        //  first field has been appended to the insert columns. Once the first variable has
        //  been appended, we need a comma.
        boolean first = true;
        String targetColumnName;
        NXJTargetVariable targetVariable;
        int dbType;
        
        // For example, variables [Name="Ann" of type 4, Age null, Qty=3 of another type] produce
        // insert into T (qNameq,qQtyq) values ('Ann',3), where q is the identifier quote string.
        // If every variable is null, both lists come out empty.
        for (int i = 0; i < numFields; i++)
        {
            targetVariable = targetVariableList[i];
            targetColumnName = targetVariable.getTargetColumnName();
            dbType = targetVariable.getDbType();

            // If field is null, skip to next field in list.
            if (targetVariable.isNull()) 
            {
                // Skipping before the comma logic means a null variable never leaves a stray comma
                // in either list.
                continue;
            }
            
            if (!first)
            {
                aStatementBuffer.append(',');                    
                sqlFields.append(',');
            }

            aStatementBuffer.append(jdbcTargetName.getIdentifierQuoteString());
            aStatementBuffer.append(targetColumnName);
            aStatementBuffer.append(jdbcTargetName.getIdentifierQuoteString());

            // Append the value literal
            switch (dbType) 
            {
            // String types are written as quoted literals
                case 4:
                case 8:
                    sqlFields.append("'");
                    // Embedded single quotes are doubled here too, matching update.
                    sqlFields.append(targetVariable.toString().replace("'", "''"));
                    sqlFields.append("'");
                    
                    break;                

                // DATETIME
                case 5:
                    // DATETIME values use the same literal helper as update.
                    generateDateTimeLiteral(sqlFields,
                                            (NXJVariable) targetVariable,
                                            targetVariable.getNXJType());
                    break;

                default:
                    sqlFields.append(targetVariable.toString());
                    break;
            } // switch
            
            // first is cleared only after a column has been written, so it stays true through any
            // leading null variables.
            first = false;
        } // loop

        aStatementBuffer.append(") values (");
        aStatementBuffer.append(sqlFields.toString());
        aStatementBuffer.append(')');
        
    } // generateInsertStatement
    
} // DominoJdbcTargetConnection
