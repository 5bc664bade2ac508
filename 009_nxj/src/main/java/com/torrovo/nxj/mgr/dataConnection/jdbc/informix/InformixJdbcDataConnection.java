/*
 * Informix connection that builds its procedure signature lookup from the driver name, creates
 * Informix target connections, turns Informix SQL error codes into this package's status codes,
 * and prepares procedure or function calls. Each prepared call is handed this connection so it can
 * act on the same database session.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.informix;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class InformixJdbcDataConnection extends JdbcDataConnection
{
	public InformixJdbcDataConnection(
		String				sysName,
		DataSource			dataSource,
		Connection			conn,
		String				driverName
	) throws NXJDataConnectionException
	{
		super(
			sysName,
			dataSource,
			conn,
			new InformixJdbcProcedureSignatureFactory(driverName));
	}

	public NXJTargetConnection createTargetConnection(
		String					tgtTableName,
		NXJTargetColumnInspector	tgtColumnInspector
	) throws NXJDataConnectionException
	{
		return new InformixJdbcTargetConnection(this,
			tgtTableName,
			tgtColumnInspector
		);
	}

	/**
	 * Several Informix codes can share one status, so callers see a smaller set of outcomes. For
	 * example, -268 and -239 both give -4, and -272 through -275 all give -14.
	 */
	public int mapToStatusCode(SQLException e)
	{
    switch(e.getErrorCode())
    {
			// A code of 0 gives 0, because -0 is the int 0.
			case 0:      return -0;
			case -1:     return -99;
			case -107:
			case -113:
			case -154:
			    return -45;
			case -143:   return -105;
			case -268:
			case -239:
 			    return -4;
			case -272:
			case -274:
			case -273:
			case -275:
 			    return -14;
			case -292:
			case -391:
 			    return -79;
			case -1213:  return -100;
			case -1348:
			case -1202:
			    return -115;
			case -1375:  return -116;
			// Any code not listed here, including positive ones, falls through to -46.
			default:
			    return -46;
		}
	}
	
     /**
     * Prepares a call against a procedure.
     * @param procedureName name of the procedure
     * @param resultSetType The type of result set. 
     *                      For the list of supported types, see
     *                      DatabaseMetaData.TYPE_*.
     * @param scrollable    whether the result set is scrollable
     * @param updatable     If true, use resultset concurrency = CONCUR_UPDATABLE.
     * @return the prepared call
     */ 
    public NXJPreparedCall us$prepareCall(
        String procedureName,
        int    resultSetType, 
        boolean scrollable,
        boolean updatable
    ) throws SQLException, NXJDataConnectionException 
    {
        // Call type 1 carries the result set type, scrollability and updatability into the call.
        return new InformixJdbcPreparedCall(            
           this,
           1,
           procedureName,
           resultSetType,
           scrollable,
           updatable      
        );
    }
    
    /**
     * prepares a callable function.
     */
    public NXJPreparedCall us$prepareCall(
        String  functionName
    ) throws SQLException, NXJDataConnectionException 
    {
        // Call type 2 takes no result set options. It passes the inherited signature factory so
        // the call can look up the function's parameters.
        return new InformixJdbcPreparedCall(
            this,
            2,
            functionName,
            procedureSignatureFactory
        );
    }    
}
