/*
 * JDBC data connection whose only addition is creating MMJdbcTargetConnection targets. It hands
 * the driver name straight to the base constructor, where the Informix connection instead wraps it
 * in its own signature factory.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.metamatrix;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;

import java.sql.Connection;

import javax.sql.DataSource;

public class MMJdbcDataConnection extends JdbcDataConnection
{	
    public MMJdbcDataConnection(
    	String				sysName,
		DataSource			dataSource,
		Connection			conn,
		String				jdbcDriver
    ) throws NXJDataConnectionException
    {
        super(sysName,dataSource,conn,jdbcDriver);
    }


	public NXJTargetConnection createTargetConnection(
		String					tgtTableName,
		NXJTargetColumnInspector	tgtColumnInspector
	) throws NXJDataConnectionException
	{
		// Each call builds a new target bound to this connection and the given table.
		return new MMJdbcTargetConnection(this,tgtTableName,tgtColumnInspector);
	}
}
