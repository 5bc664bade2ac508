package com.torrovo.nxj.bpm.engine.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** A class that logs information about SQL statements for
 * monitoring purposes only.
 */

public class SqlMonitor {
	
	
	/**
	 * The logger class is resolved lazily through sqlMonitorClass and cached there for later use.
	 */
	private static Log log = LogFactory.getLog(SqlMonitor.sqlMonitorClass == null ? (SqlMonitor.sqlMonitorClass = class$("com.torrovo.nxj.bpm.engine.storage.SqlMonitor")) : SqlMonitor.sqlMonitorClass);	
	
	/** Logs the prepare statement information to the log (as debug level) 
	 * @param c the current connection
	 * @param sql the sql statement
	 * @throws SQLException
	 * @return the PreparedStatement from the prepareStatement call
	 */
	public static PreparedStatement prepareStatement(Connection c, String sql) throws SQLException {
		// Checked first so the thread name and SQL are only concatenated when debug output is on.
		if (log.isDebugEnabled()) {
			log.debug(Thread.currentThread().getName()+" "+sql);
		}
		// Statement creation is passed straight to the connection; an SQLException propagates
		// unchanged and nothing is logged for it.
		return c.prepareStatement(sql);
		
	}
	static Class sqlMonitorClass;
	
	static Class class$(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
