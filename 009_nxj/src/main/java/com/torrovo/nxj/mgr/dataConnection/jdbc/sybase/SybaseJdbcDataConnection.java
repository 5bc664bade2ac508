package com.torrovo.nxj.mgr.dataConnection.jdbc.sybase;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.NXJSessionContext;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

// Sybase Jdbc Data Connection implementation

public class SybaseJdbcDataConnection extends JdbcDataConnection {

  public SybaseJdbcDataConnection(
    String dataConnectionName,
    DataSource dataSource,
    Connection jdbcConnection,
    String driverName)
  throws NXJDataConnectionException
  {
    super(dataConnectionName, dataSource, jdbcConnection, driverName);
  } /* SybaseJdbcDataConnection() */

  /*
   * adjustConnectionParameters
   * <p>
   * This method adjusts connection properties to enable this
   * connection to handle NXJ requirements.
   * <p>
   */

  protected void adjustConnectionParameters()
  throws NXJDataConnectionException
  {
    // The base adjustments run first, so a failure there stops this method before any Sybase
    // statement is executed.
    super.adjustConnectionParameters();
    /* Enable quoted identifiers on this connection via a statement. */
    Statement stmt = null;
    try {
      stmt = this.getJdbcConnection().createStatement();
      // HOLDLOCK statements and other generated SQL may use double-quoted identifiers, which need
      // quoted_identifier on for this session.
      stmt.execute("set quoted_identifier on");
    } catch(SQLException exc) {
      NXJSessionContext sessionContext = this.getSessionContext();
      NXJDataConnectionException nxjExc =
        new NXJDataConnectionException(
          sessionContext,
          sessionContext.us$getMessage(
            "UNABLE_TO_ENABLE_QUOTED_IDENTIFIERS",
            new Object[] { this.getName() }),
          this,
          exc);
      // The error is traced before it is thrown, so the cause is recorded even if a caller
      // swallows the exception.
      Trace.trace(
        (short) 23, 1, "SybaseJdbcDataConnection::adjustConnectionParameters()", nxjExc);
      throw nxjExc;
    } finally {
      // A failure while closing is ignored so it cannot hide the original exception or an
      // otherwise successful setting.
      try {
        if(stmt != null) stmt.close();
      } catch(SQLException exc) { /* EAT it! */ }
      stmt = null;
    } /* endtry */
  } /* adjustConnectionParameters() */

  public NXJTargetConnection createTargetConnection(
    String targetName,
    NXJTargetColumnInspector columnDefs)
  throws NXJDataConnectionException
  {
    return new SybaseJdbcTargetConnection(this, targetName, columnDefs);
  } /* createTargetConnection() */

  /**
   * mapToStatusCode
   * <p>
   * Determine the appropriate NXJ status code based upon
   * the return from the JDBC SQLException's "getErrorCode()"
   * method and return it as an integer.
   */

  public int mapToStatusCode(SQLException exc) {
    // Sybase error numbers are mapped to NXJ status codes. Any code not listed gives -46, and code
    // 0 gives 0 unless the SQLState is JZ006.
    int statusCode = 0;
    switch(exc.getErrorCode()) {
      case 1205: /* deadlock */
          statusCode = -105;
          break;
      case 233:  /* security violation */
          statusCode = -79;
          break;
      case 257:
          statusCode = -100;
          break;
      case 547:  /* Check constraint */
          statusCode = -15;
          break;
      case 214:  /* Cannot convert xxx to yyy */
          statusCode = -53;
          break;
      case 513:  /* column is nullable */
      case 552:  /* field is no updatable */
          statusCode = -2;
          break;
      case 229:  /* No execute permission */
          statusCode = -14;
          break;
      case 220:  /* CURSOR_OPERATION_FAILED */
      case 3606: /* CURSOR_EXECUTE_FAILED */
          statusCode = -114;
          break;
      case 3607: /* CURSOR_FETCH_FAILED */
          statusCode = -115;
          break;
      case 3608: /* CURSOR_CLOSE_FAILED */
          statusCode = -116;
          break;
      case 2601:
      case 3604: /* Duplicate key or index */
          statusCode = -4;
          break;
      case 1105:
          statusCode = -111;
          break;
      case 1222: /* deadlock timeout */
          statusCode = -45;
          break;
      // A code of 0 is treated as an error only when the SQLState is JZ006, which maps to -200;
      // otherwise the status stays 0.
      case 0:    /* check for cursor Out of Sequence */
        String sqlState = exc.getSQLState();
        if(sqlState != null && sqlState.equals("JZ006")) {
          statusCode = -200;
        }
        break;
      default:
          statusCode = -46;
    } /* endswitch */
    /* The driver may return -1 in place of the underlying error code. */
    if(exc.getErrorCode() == -1) {
      statusCode = -99;
    } /* endif */
    return statusCode;
  } /* mapToStatusCode() */

  /**
   * prepareLockStatement
   * <p>
   * Prepare the statement to determine if a row has been
   * deleted or otherwise moved out from under us as the prev
   * tuple is being retrieved from the data connection.  If
   * not, then it can be deemed that the row has been locked.
   * <p>
   * Sybase uses the "holdlock" key work to accomplish this.
   * <p>
   * @param tableName                        the target
   * @param updateRule                       UPDATE??
   * @param targetKeyWhereClause             key correlation
   */

  public PreparedStatement prepareLockStatement(
    String tableName,
    String updateRule,
    String targetKeyWhereClause)
  throws SQLException, NXJDataConnectionException
  {
    PreparedStatement pstmt = null;

    // UPDATE and EXCLUSIVE rules are handled by the base class. Any other rule gets SELECT * with
    // HOLDLOCK. updateRule must not be null.
    if(updateRule.equalsIgnoreCase("UPDATE")     ||
       updateRule.equalsIgnoreCase("EXCLUSIVE")     ) {
      pstmt = super.prepareLockStatement( tableName, updateRule, targetKeyWhereClause );
    } else {
      StringBuffer stmtBuffer = new StringBuffer();
      stmtBuffer.append("SELECT ");
      stmtBuffer.append("* ");
      stmtBuffer.append("FROM ");
      stmtBuffer.append(tableName);
      // HOLDLOCK follows the table name and comes before the WHERE text, e.g. "SELECT * FROM t
      // HOLDLOCK WHERE k = ?".
      stmtBuffer.append(" HOLDLOCK");
      if(targetKeyWhereClause != null && targetKeyWhereClause.length() != 0) {
        stmtBuffer.append(" ");
        stmtBuffer.append(targetKeyWhereClause);
      } /* endif */
      pstmt = this.getJdbcConnection().prepareStatement(stmtBuffer.toString());
      // The statement timeout is applied before the statement is returned, so lock waits are
      // bounded in the same way as in the base path.
      this.setDBTimeout(pstmt);
      Trace.trace((short) 23, 4,
                  "SybaseJdbcDataConnection::prepareLockStatement():" + stmtBuffer.toString());
    } /* end if */
    return pstmt;

  } /* prepareLockStatement() */


/* ----------------------------------------------------------------------- *
 * us$prepareCall
 * <p>
 * Generate a callable statement for this data connection.  We
 * need to override this in order to generate a specialty
 * prepared call for Sybase.
 * <p>
 * @param callText                 the TSQL
 * @param resultSetType            the desired result type from the jdbc driver
 * @return Prepared call for later execution
 * @exception SQLException
 * @exception NXJDataConnectionException
 */

public NXJPreparedCall us$prepareCall(
  String callText,
  int resultSetType,
  boolean hasOutParameters,
  boolean needsTransferToTemp
)
throws SQLException, NXJDataConnectionException
{
  NXJPreparedCall preparedCall;
  // The literal 1 is passed as jdbcResultCount to the full-form constructor.
  preparedCall =
    new SybaseJdbcPreparedCall(
      this,
      1,
      callText,
      resultSetType,
      hasOutParameters,
      needsTransferToTemp);
  return preparedCall;
} /* us$prepareCall() */

/* ----------------------------------------------------------------------- *
 * us$prepareCall
 * <p>
 * Generate a callable statement for this data connection.  We
 * need to override this in order to generate a specialty
 * prepared call for Sybase.
 * <p>
 * @param callText                 the TSQL
 * @return Prepared call for later execution
 * @exception SQLException
 * @exception NXJDataConnectionException
 */

public NXJPreparedCall us$prepareCall(
  String callText
)
throws SQLException, NXJDataConnectionException
{
  NXJPreparedCall preparedCall;
  // The literal 2 is passed as jdbcResultCount, and the signature comes from
  // procedureSignatureFactory.
  preparedCall =
    new SybaseJdbcPreparedCall(
      this,
      2,
      callText,
      procedureSignatureFactory);
  return preparedCall;
} /* us$prepareCall() */

} /* SybaseJdbcDataConnection */
