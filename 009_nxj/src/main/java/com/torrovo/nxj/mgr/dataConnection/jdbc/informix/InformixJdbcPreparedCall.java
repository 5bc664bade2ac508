/*
 * Informix form of a prepared procedure or function call, adjusting how parameters are counted and
 * classified. All construction is passed to the base call. The overrides report that no call is a
 * function and leave a leading return slot out of the argument count.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.informix;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcParameter;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class InformixJdbcPreparedCall extends JdbcPreparedCall
{
    /**
     * Throws so that instances can be built only through the constructors that take a connection
     * and a name.
     */
    protected InformixJdbcPreparedCall()
    {
        throw new IllegalStateException();
    }
    
    /**
     * constructs a new Informix Prepared Function or Stored Procedure Call.
     */
  public InformixJdbcPreparedCall(
      JdbcDataConnection            callingDataConnection,
      int                           callType,
      String                        name,      
      int                           resultSetType, 
      boolean                       scrollable,
      boolean                       updatable
  ) throws SQLException, NXJDataConnectionException 
  {
    super(
      callingDataConnection,
      callType,
      name,
      resultSetType,
      scrollable,
      updatable
    );
  }

  public InformixJdbcPreparedCall(
      JdbcDataConnection            callingDataConnection,
      int                           callType,
      String                        name,
      JdbcProcedureSignatureFactory procedureSignatureFactory

  ) throws SQLException, NXJDataConnectionException
  {
    super(
        callingDataConnection,
        callType,
        name,
        procedureSignatureFactory
    );
  }

  /**
   * Always false, whatever the parameters are, so the base class never treats a call as a function
   * on Informix.
   */
  protected boolean isFunction(JdbcParameter[] parms)
  {
    return false;
  }

  protected boolean isFunction()
  {
    return false;
  }


    /**
     * A leading return slot is not an argument. For example, three parameters whose first is a
     * return column give 2; three without one give 3.
     */
    protected int getArgCount(JdbcParameter[] parms)
    {
        if (hasPseudoReturnValue(parms))
        {
            return parms.length - 1;
        }
        else
        {
            return parms.length;
        }
    }
    /**
     * Only the first parameter is checked. An empty array has no return slot.
     */
    protected boolean hasPseudoReturnValue(JdbcParameter[] parms)
    {
        if (parms.length == 0)
        {
            return false;
        }

        if (parms[0].getColumnType() == DatabaseMetaData.procedureColumnReturn)
        {
            return true;
        }

        return false;
    }

}
