package com.torrovo.nxj.mgr.dataConnection.jdbc.sybase;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcParameter;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

// Sybase-specyfic JDBC PreparedCall implementation

public class SybaseJdbcPreparedCall
  extends JdbcPreparedCall {

  /* Never to be used. */
  protected SybaseJdbcPreparedCall()
  { throw new IllegalStateException(); }

  /**
   * Construct an SybaseJdbcPreparedCall (see JdbcPreparedCall for additional notes)
   * <P>
   * @param dbConnection        database connection to use
   * @param jdbcResultCount     proc, call
   * @param callText            SQL statement that gets sent to the database
   * @param resultSetType       the type of result the callable should return
   * @param hasOutParameters    true if the call has parameters
   * @param needsTransferToTemp true if this is a select type of call
   */

  public SybaseJdbcPreparedCall(
    JdbcDataConnection dbConnection,
    int              jdbcResultCount,
    String           callText,
    int              resultSetType,
    boolean          hasOutParameters,
    boolean          needsTransferToTemp)
  throws SQLException, NXJDataConnectionException
  {
    super(dbConnection,
          jdbcResultCount,
          callText,
          resultSetType,
          hasOutParameters,
          needsTransferToTemp);
  } /* SybaseJdbcPreparedCall() */

  /**
   * Constructor (see JdbcPreparedCall for additional notes)
   */
  public SybaseJdbcPreparedCall(
    JdbcDataConnection dbConnection,
    int jdbcResultCount,
    String usProcedureWrapperCall,
    JdbcProcedureSignatureFactory procedureSignatureFactory)
  throws SQLException, NXJDataConnectionException
  {
    super(dbConnection,
          jdbcResultCount,
          usProcedureWrapperCall,
          procedureSignatureFactory);
  } /* SybaseJdbcPreparedCall() */

  /**
   * hasPseudoReturnValue
   * <p>
   * Determine which parameters may be used to generate
   * pseudo-return values.  In virtually all cases, these
   * parameters shall be output-only parameters that exist
   * in place of an Actual or pseudo return code that the
   * target procedure does not have.
   * <p>
   * @param parms                the parameter list
   * @return boolean
   */
  protected boolean hasPseudoReturnValue( JdbcParameter[] parms )
  {
    //We are Sybase - there is always a pseudoreturn _code
    return true;
  }

  /**
   * Always true, so callers always expect a vendor return code from Sybase calls.
   */
  public boolean hasVendorReturnCode()
  {
    return true; // Sybase cases return a vendor return code.
  }

  /**
   * getResultSet()
   * <p>
   * This invokes the JDBC called to getResultSet().  It is invoked here
   * (virtually) so that specific vendor result set types are used.
   * @return the current result set (or null).
   * @throws SQLException
   */

  protected ResultSet getResultSet()
  throws SQLException
  {
    // The result set comes straight from the callable statement and may be null when no result set
    // is current.
    return callable.getResultSet();
  } /* getResultSet(); */

} /* SybaseJdbcPreparedCall */
