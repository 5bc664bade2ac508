/*
 * Informix target connection that adds Informix-specific SQL pieces and reads serial keys after
 * execution. The SQL pieces are a FOR UPDATE suffix, ROWID as the pseudo column and backslash as
 * the match escape. getGeneratedKeyValue finds the first target variable whose SQL type starts
 * with "serial". It reads the key through the vendor statement, or through jaslayer on the loaded
 * Informix statement class. The class is loaded once and kept in a static field.
 */
package com.torrovo.nxj.mgr.dataConnection.jdbc.informix;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetColumnInspector;
import com.torrovo.nxj.mgr.dataConnection.NXJTargetVariable;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcTargetConnection;
import com.torrovo.util.Trace;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InformixJdbcTargetConnection extends JdbcTargetConnection
{
	/**
	 * Used as a prefix, so both "serial" and "serial8" match.
	 */
	static final String SERIAL = "serial";
	static final String IFX_STMT_CLASS = "com.informix.jdbc.IfxPreparedStatement";
	/**
	 * Filled on first use in getGeneratedKeyValue and then reused.
	 */
	static Class preparedStatementClass;
	
  public InformixJdbcTargetConnection( InformixJdbcDataConnection connection,
    String tgtObjectName, NXJTargetColumnInspector tgtColumnInspector
  ) throws NXJDataConnectionException
  {
    super(
      connection,
      tgtObjectName,
      tgtColumnInspector
    );
    Trace.trace(
      (short) 23,
      4,
      "InformixJdbcTargetConnection()");
  }

  public void modifyStatementForUpdate(
    StringBuffer sb)
  {
    sb.append(" FOR UPDATE");
  }

  protected String getPseudoColumnName()
  {
    return "ROWID";
  }

  protected char getSQLMatchEscapeChar()
  {
    return '\\';
  }

  /**
   * Turns a missing class into an Error, so callers do not declare a checked exception.
   */
  static Class classForName(String name)
  {
	  Class result = null;
	  
	  try
	  {
		  result = Class.forName(name);
	  }
	  catch (ClassNotFoundException ex)
	  {
		  throw new NoClassDefFoundError(ex.getMessage());
	  }
	  
	  return result;
  }
  
  /**
   * Reads the generated key of the first serial or serial8 target column
   * through getSerial or getSerial8 on the executed statement.
   */

  protected void getGeneratedKeyValue(PreparedStatement ps, int fieldcount) throws SQLException
  {
    // Stays -1 when no serial column is found, and generatedKeyValue is then left as it was.
    generatedKeyColumnIndex = -1;

    for (int i=0; i < fieldcount; i++)
    {
    	NXJTargetVariable tgtVar = targetVariableList[i];
		if (tgtVar == null)
			continue;
    	int nxjType = tgtVar.getNXJType();
		if (nxjType == 8 || nxjType == 10)
			continue;
    	
    	String sqlTypeName = tgtVar.getSQLTypeName();
    	// An exact "serial" selects getSerial; any longer type, such as "serial8", selects
    	// getSerial8.
    	if (sqlTypeName.startsWith(SERIAL))
    	{
    		try
    		{
    			// With vendor statement support, the driver's own statement object is unwrapped
    			// and its method is called by reflection. Otherwise jaslayer calls the method on
    			// the given statement through the Informix class.
    			if (supportsGetJdbcVendorStatement)
    			{
    				PreparedStatement ips = jaslayer.getJdbcVendorStatement(ps);
    				
    				Method method = ips.getClass().getMethod(
    						sqlTypeName.equals(SERIAL) ? "getSerial" : "getSerial8", new Class[] {});
    				generatedKeyValue = method.invoke(ips, new Object[] {});
    			}
    			else
    			{
    				generatedKeyValue = jaslayer.jdbcCall(
    						(preparedStatementClass == null) ? (preparedStatementClass = classForName(IFX_STMT_CLASS)) : preparedStatementClass,
    						ps,sqlTypeName.equals(SERIAL) ? "getSerial" : "getSerial8",new Object[]{},new Class[]{});
    			}
    			
    			// Only the first serial column is read. The index records which target variable
    			// the key belongs to.
    			generatedKeyColumnIndex = i;
				return;
    		}
    		catch(Exception ex)
    		{
    			// SQL errors pass through unchanged; reflection and class errors are wrapped as
    			// SQLException with their text.
    			if (ex instanceof SQLException)
    			{
    				throw (SQLException)ex;
    			}
    			throw new SQLException(ex.toString());
    		}
    	}
    }

  }

}
