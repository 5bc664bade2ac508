package com.torrovo.nxj.mgr.dataConnection.jdbc.sybase;

import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

// Sybase JDBC-related target connection extension

// The primary purpose of this extension is to place the Sybase-specific
// "holdlock" directive into the target update statement.

public class SybaseJdbcTargetConnection
extends JdbcTargetConnection {

  /**
   * Constructor
   */

  public SybaseJdbcTargetConnection(
    SybaseJdbcDataConnection parentDataConnection,
    String targetName,
    NXJTargetColumnInspector columnDefs)
  throws NXJDataConnectionException
  {
    super(parentDataConnection, targetName, columnDefs);
    Trace.trace((short) 23, 4,
      "SybaseJdbcTargetConnection()");
  } /* SybaseJdbcTargetConnection() */

  /**
   * modifyStatementForUpdate - OVERRIDE FROM SUPER
   * <p>
   * Rebuild the SQL statement by adding HOLDLOCK directive
   * just before the where clause.
   * @param statementBuffer the SQL to modify
   */

  public void modifyStatementForUpdate(
    StringBuffer statementBuffer)
  {
    // The search for " WHERE " is case-sensitive and finds only the first match. A statement with
    // no WHERE clause is left unchanged.
    int where = statementBuffer.indexOf(" WHERE ");
    if( where > 0 ) {
      statementBuffer.insert(where, " HOLDLOCK ");
    } /* endif */
    return;

  } /* modifyStatementForUpdate() */

  /**
   * buildTargetVariableList
   * <p>
   * Query the target DB to get the column information
   * for the inspector so that an array of objects for
   * executing statements can be built.
   * <p>
   * @param columnDefs              column definitions
   * @exception NXJDataConnectionException
   * @exception SQLException
   */
  protected void buildTargetVariableList(
    NXJTargetColumnInspector columnDefs)
  throws SQLException, NXJDataConnectionException
  {
    try {
      this.buildTargetVariableListUsingDatabaseMetaData(columnDefs);
    } catch(SQLException exception) {
      // If the metadata lookup fails, the code falls back to a SELECT that returns no rows, so
      // only column descriptions are read.
      this.buildTargetVariableListUsingSelect("where 0 = 1", columnDefs);
    } /* endtry */

  } /* buildTargetVariableList() */

  /**
   * getPrimaryKeyColumns
   * <p>
   * The target metadata is queried for the primary key
   * associated with the subject table.
   * <p>
   * @param connection              the connection to the target DB
   * @param metaData                the database metaData
   * @param TargetName              the table name
   * @exception NXJDataConnectionException
   * @exception SQLException
   */
  protected String[] getPrimaryKeyColumns(
    Connection connection,
    DatabaseMetaData metaData,
    JdbcTargetName TargetName)
  throws NXJDataConnectionException, SQLException
  {
    Trace.trace((short) 23, 4,
      "SybaseJdbcTargetConnection::getPrimaryKeyColumns() - Target Name: \"" + TargetName.getTargetName() + "\"");
    ArrayList tmpList = new ArrayList();
    StringBuffer query = new StringBuffer();
    // An empty catalog makes the names resolve to ".dbo.sysobjects", i.e. the current database.
    String catalogName = "";
    if(TargetName.hasCatalogName()) {
      catalogName = TargetName.getCatalogName();
    } /* endif */

    try {
      // try JDBC getPrimaryKeys() method first - throws exception if not supported
      Trace.trace((short) 23, 4,
        "Try getPrimaryKeys method...");
      ResultSet resultSet =
        metaData.getPrimaryKeys(
          catalogName,
          TargetName.getSchemaName(),
          TargetName.getTableName());
      while(resultSet.next()) {
        String valName = resultSet.getString(4);
        Trace.trace((short) 23, 4,
          "Received column name '" + valName + "'");
        tmpList.add(valName);
      } /* endwhile */
      resultSet.close();
      // The system-table lookup runs only when getPrimaryKeys returned nothing or threw an
      // exception.
      if(tmpList.size() > 0) return (String[])tmpList.toArray(new String[tmpList.size()]);
    } catch(SQLException exc) {
      // try alternative method of getting PK
    } /* endtry */

    Statement statement = connection.createStatement();
    int tableId = 0;     // table id
    int tableUid = 0;    // owner user id
    boolean idFound = false;
    // select id, uid from database.sysobjects where name = Target
    if(TargetName.hasSchemaName()) {
      query.append("select id, uid from ");
      query.append(catalogName);
      query.append(".dbo.sysobjects");
      query.append(" where name = '");
      query.append(TargetName.getTableName());
      query.append("' and uid = ( select uid from ");
      query.append(catalogName);
      query.append(".dbo.sysusers");
      query.append(" where name = '");
      query.append(TargetName.getSchemaName());
      query.append("')");
      Trace.trace((short) 23, 4,
        "executing query: '" + query.toString() + ";");
      // The table and schema names are placed directly inside quotes; a name that contains a quote
      // will break the query.
      ResultSet resultSet = statement.executeQuery( query.toString() );
      while( resultSet.next() ) {
        tableId = resultSet.getInt("id");
        tableUid = resultSet.getInt("uid");
        idFound = true;

        Trace.trace((short) 23, 4,
          "Received table id '" + tableId + "'");
      } /* endwhile */
      resultSet.close();
    } else {
      query.append("select id, uid from ");
      query.append(catalogName);
      query.append(".dbo.sysobjects");
      query.append(" where name = '");
      query.append(TargetName.getTableName());
      query.append("' and uid = user_id()");

      Trace.trace((short) 23, 4,
        "executing query: '" + query.toString() + ";");
      ResultSet resultSet = statement.executeQuery( query.toString() );
      while( resultSet.next() ) {
        tableId = resultSet.getInt("id");
        tableUid = resultSet.getInt("uid");
        idFound = true;

        Trace.trace((short) 23, 4,
          "Received table id '" + tableId + "'");
      } /* endwhile */
      resultSet.close();
      /* Fall back to a table owned by uid 1 */
      if(!idFound) {
        query = new StringBuffer();
        query.append("select id, uid from ");
        query.append(catalogName);
        query.append(".dbo.sysobjects");
        query.append(" where name = '");
        query.append(TargetName.getTableName());
        query.append("' and uid = 1");

        Trace.trace((short) 23, 4,
          "executing query: '" + query.toString() + ";");
        resultSet = statement.executeQuery( query.toString() );
        // If several rows match, the last row's id and uid are kept.
        while( resultSet.next() ) {
          tableId = resultSet.getInt("id");
          tableUid = resultSet.getInt("uid");
          idFound = true;

          Trace.trace((short) 23, 4,
            "Received table id '" + tableId + "'");
        } /* endwhile */
        resultSet.close();
      } /* endif */
    } /* end if */

    // If no table was found, the method throws here, and the statement is not closed on this path.
    if(!idFound) {
      NXJSessionContext sessionContext = NXJSession.us$findSession();
      throw new NXJDataConnectionException(
        sessionContext,
        sessionContext.us$getMessage(
          "ERROR_GETTING_TARGET_META_DATA",
          new Object[] {
            this.parentDataConnection.getName(),
            TargetName.getTargetName() }));
    } /* end if */
    // select keycnt, indid from database.sysindexes where id = <table id> and indid > 0
    //                                                      and status2 & 2 = 2
    //                                                      and status & 2048 = 2048
    int keyCount = 0;
    int indexId = 0;
    query = new StringBuffer();
    query.append("select keycnt, indid from "); query.append(catalogName); query.append(".dbo.sysindexes ");
    query.append("where id = "); query.append(tableId); query.append(" ");
    query.append("and indid > 0"); query.append(" ");
    query.append("and status2 & 2 = 2"); query.append(" ");
    query.append("and status & 2048 = 2048");

    Trace.trace((short) 23, 4,
                "executing query: '" + query.toString() + ";");
    ResultSet resultSet = statement.executeQuery( query.toString() );
    // Only the last matching index is used when there are several.
    while( resultSet.next() ) {
      keyCount = resultSet.getInt("keycnt");
      indexId = resultSet.getInt("indid");
      Trace.trace((short) 23, 4,
                  "Received keycnt = "+keyCount+", indid = "+indexId);
    } /* endwhile */
    resultSet.close();

    // an index id of 2 or more marks a non-clustered index
    if (indexId >= 2 ) {
      Trace.trace((short) 23, 4,
                  "This is a non-clustered index, so backing off the key count.");
      keyCount--;
    } /* endif */

    // select index_col('Target', index_id, colid, user_id)
    for( int colid = 1; colid <= keyCount; colid++ ) {
      query = new StringBuffer();
      // getTargetName() is passed to index_col, which uses the full target name rather than the
      // plain table name.
      query.append("select index_col('"); query.append(TargetName.getTargetName());
      query.append("', "); query.append(indexId);
      query.append(", "); query.append(colid);
      query.append(", "); query.append(tableUid); query.append(")");

      Trace.trace((short) 23, 4,
                  "executing query: '" + query.toString() + ";");
      resultSet = statement.executeQuery( query.toString() );
      while( resultSet.next() ) {
        String keyVal = resultSet.getString(1);
        Trace.trace((short) 23, 4,
                    "Received column name '" + keyVal + "'");
        tmpList.add( keyVal );
      } /* endwhile */
      resultSet.close();
    } /* endfor */
    if( tmpList.size() > 0 ) {
      statement.close();
      return (String[])tmpList.toArray(new String[tmpList.size()]);
    } /* endif */

    // if this didn't work, then look the key columns up in syskeys.

    Trace.trace((short) 23, 4,
                "Unable to find primary keys using plan A, " +
                "trying plan B");
    query = new StringBuffer();
    query.append("select c.name ");
    query.append("from "); query.append(catalogName); query.append(".dbo.syscolumns c, ");
    query.append(catalogName); query.append(".dbo.sysobjects o, ");
    query.append(catalogName); query.append(".dbo.syskeys k, ");
    query.append(catalogName); query.append(".dbo.sysusers u ");
    query.append("where o.name = '"); query.append(TargetName.getTableName());
    query.append("'");
    if( TargetName.hasSchemaName()) {
      query.append(" and u.name = '"); query.append(TargetName.getSchemaName());
      query.append("'");
    } /* endif */
    // Only keys with no dependent table (depid IS NULL) and their first eight key columns are
    // matched. Column order is not guaranteed.
    query.append(" and u.uid = o.uid and o.id = c.id and o.id = k.id ");
    query.append("and k.depid IS NULL and ");
    query.append("(  c.colid = k.key1 ");
    query.append("or c.colid = k.key2 ");
    query.append("or c.colid = k.key3 ");
    query.append("or c.colid = k.key4 ");
    query.append("or c.colid = k.key5 ");
    query.append("or c.colid = k.key6 ");
    query.append("or c.colid = k.key7 ");
    query.append("or c.colid = k.key8 )");

    Trace.trace((short) 23, 4,
                "executing query: '" + query.toString() + ";");
    resultSet = statement.executeQuery(query.toString());
    while( resultSet.next() ) {
      String keyVal = resultSet.getString(1);
      Trace.trace((short) 23, 4,
                  "Received column name '" + keyVal + "'");
      tmpList.add( keyVal );
    } /* endwhile */
    resultSet.close();
    statement.close();
    return (String[])tmpList.toArray(new String[tmpList.size()]);
  } /* getPrimaryKeyColumns() */

  /**
   * calculateBestRowIdentifier
   * <p>
   * The primary key columns are used as the best row identifier.
   * <p>
   * @param connection              the connection to the target DB
   * @param metaData                the database metaData
   * @param targetName              the table connection
   * @exception NXJDataConnectionException
   * @exception SQLException
   */
  protected void calculateBestRowIdentifier(
    Connection connection,
    DatabaseMetaData metaData,
    JdbcTargetName targetName)
  throws NXJDataConnectionException, SQLException
  {
    // Unlike SQLBase, there is no unique-index fallback here; the result may be an empty array.
    pkFieldList = this.getPrimaryKeyColumns(connection, metaData, targetName);
  } /* calculateBestRowIdentifier() */

} /* SybaseJdbcTargetConnection */
