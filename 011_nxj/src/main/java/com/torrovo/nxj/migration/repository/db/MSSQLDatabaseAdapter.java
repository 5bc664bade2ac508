package com.torrovo.nxj.migration.repository.db;

public class MSSQLDatabaseAdapter extends GenericDatabaseAdapter {
	private static final String JDBC_DRIVER = "net.sourceforge.jtds.jdbc.Driver";
	private static final String VARCHAR4000 = "VARCHAR(4000) NULL";
	private static final String VARCHAR255 = "VARCHAR(255) NULL";
	private static final String VARCHAR255_NULL = "VARCHAR(255) NOT NULL";
	private static final String LARGE_TEXT = "TEXT NULL";
	private static final String SHORT = "TINYINT NULL";
	private static final String LONG = "NUMERIC(19, 0) NULL";
	private static final String SUBSTR4000 = "SUBSTRING(?, 0, 4000)";
	private static final String LENGTH = "DATALENGTH";
	/**
	 * Renames operand.value in place through the stored procedure, so no data has to be copied.
	 */
	private static final String RENAME = "EXEC sp_rename 'operand.[value]', 'indexValue', 'COLUMN'";

	public MSSQLDatabaseAdapter(String url, String user, String password) {
		super(url, user, password);
	}

	/**
	 * Returns the SQL type required by MSSQL for the given type
	 * 
	 * @param type
	 * @return String representation of the column type
	 */
	@Override
	protected String getSQLType(short type) {
		// Codes 0 to 5 are the column type ids. Code 2 adds NOT NULL only in this adapter, and any
		// other code throws.
		switch (type) {
		case 0:
			return VARCHAR4000;
		case 1:
			return VARCHAR255;
		case 2:
			return VARCHAR255_NULL;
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
	 * Returns the name of the default JDBC driver for MSSQL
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
		// Strips everything up to and including the first '/', e.g. "portal/Task.jsp" becomes
		// "Task.jsp". Values with no slash or a leading slash are left unchanged because PATINDEX
		// then returns 0 or 1. LEN(value) as the length always reaches the end of the string.
		return "UPDATE processattributes SET value =  SUBSTRING(value, PATINDEX('%/%', value) + 1, LEN(value)) "
				+ "FROM processattributes WHERE name = 'Portal: Activity JSP' AND PATINDEX('%/%', value) > 1";
	}

}
