/*
 * Target connection that builds its column list from database metadata and takes its row
 * identifier from the table's primary key columns. Both steps override base class hooks; the
 * constructor adds only a trace entry.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.metamatrix;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetName;
import com.torrovo.util.Trace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class  MMJdbcTargetConnection extends JdbcTargetConnection
{
	public MMJdbcTargetConnection(
		MMJdbcDataConnection dataCon,
		String tgtTableName,
		NXJTargetColumnInspector tgtColumnInspector
	) throws NXJDataConnectionException
	{
		super(dataCon,tgtTableName,tgtColumnInspector);

		Trace.trace(
			(short) 23,
			4,
			"MMJdbcTargetConnection()");
	}

	protected void buildTargetVariableList(
		NXJTargetColumnInspector tgtColumnInspector)
		throws SQLException, NXJDataConnectionException
	{
		// Always takes the database metadata route and ignores any other way the base class might
		// use.
		buildTargetVariableListUsingDatabaseMetaData(tgtColumnInspector);
	}

	/**
	 * uses the primary key columns as the row identifier, set the pkfieldlist explicitly
	 */

	protected void calculateBestRowIdentifier(
		Connection conn,
		DatabaseMetaData dbmd,
		JdbcTargetName targetName)	throws NXJDataConnectionException, SQLException
	{
		// The primary key columns replace any best row identifier lookup. A table without a
		// primary key gets whatever getPrimaryKeyColumns returns for it.
		this.pkFieldList = this.getPrimaryKeyColumns(conn,dbmd,targetName);
	}

}
