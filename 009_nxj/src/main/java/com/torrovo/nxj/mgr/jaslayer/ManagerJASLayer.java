package com.torrovo.nxj.mgr.jaslayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Wrapper;

/**
 * The manager's access to the JDBC objects of the database vendor behind the connections the
 * application server hands out: application servers wrap the vendor's connections and
 * statements, while vendor features (Oracle LOB locators, PL/SQL index tables, arrays) need
 * the vendor's own objects. This layer unwraps the JDBC 4 wrappers of the pool.
 */
public class ManagerJASLayer {

	/** @return the vendor's connection behind a (possibly wrapped) connection */
	public Connection getJdbcVendorConnection(Connection connection) throws SQLException {
		return (Connection) unwrap(connection, Connection.class);
	}

	/** @return the vendor's statement behind a (possibly wrapped) callable statement */
	public CallableStatement getJdbcVendorStatement(CallableStatement statement) throws SQLException {
		return (CallableStatement) unwrap(statement, CallableStatement.class);
	}

	/** @return the vendor's statement behind a (possibly wrapped) prepared statement */
	public PreparedStatement getJdbcVendorStatement(PreparedStatement statement) throws SQLException {
		return (PreparedStatement) unwrap(statement, PreparedStatement.class);
	}

	private static Object unwrap(Wrapper w, Class iface) throws SQLException {
		Object o = w;
		// A pool's wrapper gives the vendor object through unwrap; the vendor's own object
		// unwraps to itself.
		try {
			final String pkg = w.getClass().getName();
			// Objects of the Oracle driver's own classes are kept as they are, even when they
			// report being a wrapper for the interface.
			if (w.isWrapperFor(iface) && !pkg.startsWith("oracle.")) o = w.unwrap(iface);
		} catch (AbstractMethodError e) {
			// A driver older than JDBC 4 has no isWrapperFor or unwrap, so calling them raises
			// AbstractMethodError instead of an SQLException.
			o = w; // a JDBC 3 object is the vendor's own
		}
		return o;
	}

	/** @return true: the vendor statement can be reached with getJdbcVendorStatement */
	public boolean supportsGetJdbcVendorStatement() { return true; }

	/** @return true: the vendor's empty LOB locators can be bound as parameters */
	public boolean supportsOracleEmptyLob() { return true; }

	/**
	 * Calls a vendor method on the object behind a JDBC object, eg an Oracle statement's
	 * getARRAY, by reflection (so the manager needs the vendor's classes only at run time).
	 * @param iface the JDBC interface the object is used as
	 * @exception SQLException the vendor method's own SQL exception, or a failure to call it
	 */
	public Object jdbcCall(Class iface, Object target, String methodName, Object[] args, Class[] argTypes) throws SQLException {
		Object vendor = target;
		// Only JDBC wrappers are unwrapped; any other target has the method called on it directly.
		if (target instanceof Wrapper) vendor = unwrap((Wrapper) target, iface);
		try {
			// getMethod finds public methods only, and the parameter types must match argTypes
			// exactly, not by assignment.
			final Method m = vendor.getClass().getMethod(methodName, argTypes);
			return m.invoke(vendor, args);
		} catch (InvocationTargetException e) {
			final Throwable t = e.getTargetException();
			// The vendor's own SQLException is rethrown unchanged, so its error code and SQL state
			// reach the caller.
			if (t instanceof SQLException) throw (SQLException) t;
			throw new SQLException(methodName + ": " + t, t);
		} catch (NoSuchMethodException e) {
			// A missing method names the vendor class, since that class decides which methods
			// exist.
			throw new SQLException(vendor.getClass().getName() + " has no " + methodName, e);
		} catch (IllegalAccessException e) {
			throw new SQLException(methodName + ": " + e, e);
		}
	}

	/** @return the Oracle BLOB locator of a column of a result set */
	public OracleBlob getOracleBlob(ResultSet resultSet, int columnIndex) throws SQLException {
		return (OracleBlob) callImpl("com.torrovo.nxj.mgr.dataConnection.jdbc.oracle.OracleBlobImpl", "getOracleBlob", resultSet, columnIndex);
	}

	/** @return the Oracle CLOB locator of a column of a result set */
	public OracleClob getOracleClob(ResultSet resultSet, int columnIndex) throws SQLException {
		return (OracleClob) callImpl("com.torrovo.nxj.mgr.dataConnection.jdbc.oracle.OracleClobImpl", "getOracleClob", resultSet, columnIndex);
	}

	// The Oracle implementations are loaded by name, so this layer runs without the Oracle driver.
	private static Object callImpl(String className, String methodName, ResultSet resultSet, int columnIndex) throws SQLException {
		try {
			// The implementation class must have a public static method taking (ResultSet, int).
			final Method m = Class.forName(className).getMethod(methodName, new Class[] { ResultSet.class, int.class });
			// The method is static, so it is invoked on null.
			return m.invoke(null, new Object[] { resultSet, new Integer(columnIndex) });
		} catch (InvocationTargetException e) {
			final Throwable t = e.getTargetException();
			// As in jdbcCall, an SQLException from the implementation passes through unchanged.
			if (t instanceof SQLException) throw (SQLException) t;
			throw new SQLException(methodName + ": " + t, t);
		} catch (Exception e) {
			throw new SQLException(methodName + ": " + e, e);
		}
	}
}
