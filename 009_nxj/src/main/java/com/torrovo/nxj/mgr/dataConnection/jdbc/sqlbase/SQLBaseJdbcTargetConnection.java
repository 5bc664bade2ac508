package com.torrovo.nxj.mgr.dataConnection.jdbc.sqlbase;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

// SQLBase Jdbc Data Connection Target COnnection implementation

// This class handles the SQLBase-specific logic for determining the
// "Best Row Identifier", i.e. the Primary Key for the table.  SQLBase
// must have a key!

public class SQLBaseJdbcTargetConnection
  extends JdbcTargetConnection {

  /** Constructor
   */

  public SQLBaseJdbcTargetConnection(
    SQLBaseJdbcDataConnection parentDataConnection,
    String targetName,
    NXJTargetColumnInspector columnDefs)
  throws NXJDataConnectionException {
    super(parentDataConnection, targetName, columnDefs);
  } /* SQLBaseJdbcTargetConnection() */

  /**
   * calculateBestRowIdentifier
   * <p>
   * Query the JDBC driver to determine which row identifiers can be
   * used to uniquely identify a row in this target.
   * <p>
   * @param connection              the connection to the target DB
   * @param metaData                the database metaData
   * @param targetName              the database object name
   * @exception NXJDataConnectionException
   * @exception SQLException
   */
  protected void calculateBestRowIdentifier(
    Connection connection,
    DatabaseMetaData metaData,
    JdbcTargetName targetName)
  throws NXJDataConnectionException, SQLException {
    // The primary key is tried first; the unique index is used only when no key columns come back,
    // as either null or an empty array.
    pkFieldList = this.getPrimaryKeyColumns(connection, metaData, targetName);
    /* If we can't find a primary key, look for the first unique index. */
    if(pkFieldList == null || pkFieldList.length == 0) {
      pkFieldList = this.getUniqueIndexColumns(connection, metaData, targetName);
    } /* endif */
  } /* calculateBestRowIdentifier() */

  /**
   * getUniqueIndexColumns
   */

  private String[] getUniqueIndexColumns(
    Connection connection,
    DatabaseMetaData metaData,
    JdbcTargetName targetName)
  throws NXJDataConnectionException, SQLException {
    // Any SQLException while reading index info is printed and turns into an empty column list, so
    // the caller sees "no key" rather than an exception.
    ResultSet jdbcResult = null;
    ArrayList tmpList = new ArrayList();
    try {
      // returnUnique=true, approximate=true
      jdbcResult = metaData.getIndexInfo(
                     targetName.getCatalogName(),
                     targetName.getSchemaName(),
                     targetName.getTableName(),
                     true,
                     true);
      // unique index columns are candidates for PK columns
      while (jdbcResult.next()) {
        // Column 9 of getIndexInfo is COLUMN_NAME. Every column of every unique index is
        // collected, so a table with two unique indexes gets the columns of both.
        tmpList.add(jdbcResult.getString(9));
      } /* endwhile */
      // The result set is closed only on the success path; if next() or getString() throws, the
      // catch block returns without closing it.
      jdbcResult.close();
      // With no unique index, every column becomes a key column except those whose NXJ type is 8
      // or 10 and SQL BLOB or CLOB columns. For example, columns (id INT, name VARCHAR, doc CLOB)
      // give the key {id, name}.
      if(tmpList.size() == 0) {
        /* Start by guessing that every column is part of the PK, but search
           the column list for columns that we don't want to be part of the
           PK.  If we also happen to catch the rare array, that's ok. */
        for(int column = 0; column < targetVariableList.length; ++column) {
          NXJTargetVariable targetVariable = targetVariableList[column];
          int sqlType = targetVariable.getSQLType();
          short nxjType = targetVariable.getNXJType();
          if(nxjType != 8 && nxjType != 10 &&
             sqlType != Types.BLOB && sqlType != Types.CLOB) {
            tmpList.add(targetVariable.getTargetColumnName());
          } /* endif */
        } /* endfor */
      } /* endif */
    } catch(SQLException exc) {
      exc.printStackTrace();
      return new String[0];
    } /* endtry */
    return (String[])tmpList.toArray(new String[tmpList.size()]);
  } /* getUniqueIndexColumns() */

} /* SQLBaseJdbcTargetConnection */
