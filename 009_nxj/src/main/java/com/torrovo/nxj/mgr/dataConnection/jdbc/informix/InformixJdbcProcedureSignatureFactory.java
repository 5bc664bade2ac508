/*
 * Reads procedure parameter signatures from JDBC metadata and caches them by normalized schema and
 * name. getSignatures splits the name, checks the cache, then groups the metadata rows into one
 * signature for each distinct specific name. Each signature keeps a placeholder for a leading
 * return column and otherwise only IN columns. flushCache empties this cache and the base cache
 * together.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.informix;

import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureColumn;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignature;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class InformixJdbcProcedureSignatureFactory extends JdbcProcedureSignatureFactory
{
	/**
	 * Keyed by the "schema.name" string built in getSignatures; each value is a
	 * JdbcProcedureSignature array.
	 */
	private final HashMap signatureQueryCache = new HashMap(89);
	
	public InformixJdbcProcedureSignatureFactory(String driver)
	{
		super(driver);
	}
	
	/**
	 * Clears the base cache and this one, so the two stay in step.
	 */
	public void flushCache()
	{
		super.flushCache();
		signatureQueryCache.clear();
	}
	
  public JdbcProcedureSignature[] getSignatures(Connection conn,String fullName) 
  throws SQLException
  {
	 
		DatabaseMetaData dmd = conn.getMetaData();
		String schema;
		String name;

		// Only the first dot splits the name, so "a.b.c" gives schema a and name "b.c".
		int dotpos= fullName.indexOf('.');
		if (dotpos < 0)
		{
			schema = null;
			name = normalizeName(fullName);
		}
		else
		{
			schema = normalizeName(fullName.substring(0,dotpos));
			name = normalizeName(fullName.substring(dotpos+1));
		}

		// A name with no dot has a null schema, which StringBuffer appends as "null". So the name
		// Foo is cached under "null.foo".
		StringBuffer sb = new StringBuffer();
		sb.append(schema);
		sb.append('.');
		sb.append(name);
		String smName = sb.toString();
		
		// On a hit, the cached array itself is returned, so every caller for that name shares one
		// array.
		Object result = signatureQueryCache.get(smName);
		if (result != null)
		{
			return (JdbcProcedureSignature[])result;
		}
		
		ArrayList list = new ArrayList();

		ResultSet rs;
		String innerProcName;
		String outerProcName="";

		// A null catalog and the column pattern "%" ask for all columns of the matching
		// procedures.
		rs = dmd.getProcedureColumns(null,schema,name,"%");

		JdbcProcedureColumn jpc;
		JdbcProcedureSignature sig = null;
		
		while (rs.next())
		{
			jpc = new JdbcProcedureColumn(rs,driverName);
			// a change in the specific name starts a new signature
			innerProcName = rs.getString("SPECIFIC_NAME");

			// The code assumes the rows for each specific name arrive together. If the same name
			// came back later, it would start a second signature.
			if (!outerProcName.equals(innerProcName))
			{
				outerProcName = innerProcName;
				sig = new JdbcProcedureSignature();
				list.add(sig);
				
				// An empty column stands in for the return value, so the IN columns follow it at
				// the same positions the call uses.
				if (jpc.getColumnType() == DatabaseMetaData.procedureColumnReturn)
				{
					sig.addColumn(new JdbcProcedureColumn());
				}
			}

			// Only IN columns are kept. The return column itself and any OUT or INOUT columns are
			// dropped.
			switch (jpc.getColumnType())
			{
				case DatabaseMetaData.procedureColumnIn:
    				sig.addColumn(jpc);
					break;
			}
		}

		rs.close();
		JdbcProcedureSignature[] signatures = new JdbcProcedureSignature[list.size()];

		for (int idx=0; idx < list.size(); idx++)
		{
			signatures[idx] = (JdbcProcedureSignature)list.get(idx);
		}
		
		// stash into cache
		
		signatureQueryCache.put(smName,signatures);

		return signatures;
	}

	/**
	 * Strips enclosing quotes from the name if they are present; otherwise the
	 * name is lower cased.
	 */

	private String normalizeName(String name)
	{
		if (name.charAt(0) == '"' && name.charAt(name.length()-1) == '"')
		{
			return name.substring(1,name.length()-1);
		}

		return name.toLowerCase();
	}

}
