package com.torrovo.nxj.migration.repository.db;

public class OracleDatabaseAdapter extends GenericDatabaseAdapter {

	private static final String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";
	private static final String VARCHAR4000 = "VARCHAR2(4000)";
	private static final String VARCHAR255 = "VARCHAR2(255)";
	private static final String LARGE_TEXT = "CLOB";
	private static final String SHORT = "NUMBER(1, 0)";
	private static final String LONG = "NUMBER(19, 0)";
	private static final String SUBSTR4000 = "SUBSTR(?, 0, 4000)";
	private static final String LENGTH = "LENGTH";
	/**
	 * Renames the column in place, so the operand data needs no copy step.
	 */
	private static final String RENAME = "ALTER  TABLE   operand "
			+ "RENAME COLUMN  value TO indexValue";

	public OracleDatabaseAdapter(String url, String user, String password) {
		super(url, user, password);
	}

	/**
	 * Returns the SQL type required by Oracle for the given type
	 * 
	 * @param type
	 * @return String representation of the column type
	 */
	@Override
	protected String getSQLType(short type) {
		switch (type) {
		case 0:
			return VARCHAR4000;
		// Codes 1 and 2 map to the same type, so code 2 gets no NOT NULL constraint here.
		case 1:
		case 2:
			return VARCHAR255;
		case 3:
			return LARGE_TEXT;
		case 4:
			return LONG;
		case 5:
			return SHORT;
		default:
			throw new IllegalStateException(type + " not defined");
		}
	}

	/**
	 * Returns the SQL function for the given function id
	 * 
	 * @param function
	 * @return String representation of the function
	 */
	@Override
	protected String getSQLFunction(short function) {
		switch (function) {
		case 0:
			return SUBSTR4000;
		case 1:
			return LENGTH;
		case 2:
			return RENAME;
		default:
			throw new IllegalStateException(function + " not defined");
		}
	}

	/**
	 * Returns the name of the default JDBC driver for Oracle
	 * 
	 * @return String of the default JDBC driver
	 */
	@Override
	public String getDefaultDriver() {
		return JDBC_DRIVER;
	}

	/**
	 * Returns SQL string for converting all Activity JSP attribute values
	 * 
	 * @return SQL as String
	 */
	@Override
	protected String getConvertActivityJspSQL() {
		// Keeps the text after the first '/' only when the slash is not the first character, so
		// "portal/Task.jsp" becomes "Task.jsp" and "/Task.jsp" stays as it is.
		return "UPDATE processattributes SET value = SUBSTR(value, INSTR(value, '/') + 1, LENGTH(value)) WHERE "
				+ "name = 'Portal: Activity JSP' AND INSTR(value, '/') > 1";
	}

}
