package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureColumn;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class contains the information describing a column in a stored
 * procedure.
 */
public final class OracleJdbcProcedureColumn
    extends JdbcProcedureColumn {

    /**
     * Oracle overload string (if any).  Only the parameters (columns)
     * of functions and procedures with the same name and the same
     * overload string are related.
     */
    private final String overload;

    /**
     * If this column represents an index table then this is the basic
     * type of its elements, JDBC style.  Otherwise this field is
     * zero.
     */
    private final int elemSqlType;

    /**
     * Maximum length of a string or binary element (if such).  This
     * field is only set when 'elemSqlType' indicates such a type.
     */
    private final int elemMaxLen;

    /**
     * Don't allow use.
     *
     * @exception SQLException Thrown if a problem occurs.
     */
    protected OracleJdbcProcedureColumn() throws SQLException {

	// Set final values to keep Java compiler happy.

	overload               = null;
	elemSqlType            = 0;
	elemMaxLen             = 0;

	// Don't allow use.

	throw new IllegalStateException();
    }

    /**
     * Creates a new instance of this class.
     *
     * @param procInfo ResultSet.
     * @param driverName The JDBC driver being used.
     *
     * @exception SQLException Thrown if a problem occurs.
     */
    public OracleJdbcProcedureColumn( ResultSet procInfo,
				      String driverName )
	throws SQLException {

	super( procInfo, driverName );

	// A null 'overload' field is treated as "1".

	final String s = procInfo.getString(15);

	// A null overload is read as "1", so a procedure without overloads groups into one signature
	// the same as the first overload.
	overload = (s == null) ? "1" : s;

	// Initialize values for the special case of being an index
	// table.

	int myElemSqlType = 0;
	int myElemMaxLen = 0;

	// An index table takes up two metadata rows, and the element type is read from the second,
	// which moves the caller's cursor forward one row.
	if (getExtendedType() == 2) {
	    
	    // Get second row of ResultSet for the index table.

	    if (procInfo.next() == false) {
		// If the second row is missing, the metadata is treated as broken and construction stops.
		throw new IllegalStateException();
	    }

	    myElemSqlType = procInfo.getInt(6);

	    // Only binary and character elements carry a length; other types keep a maximum length of
	    // 0.
	    switch (myElemSqlType) {
	    case java.sql.Types.BINARY:
	    case java.sql.Types.CHAR:
	    case java.sql.Types.VARCHAR:
		myElemMaxLen = procInfo.getInt(9);
		break;
	    default:
		break;
	    }
	}

	elemSqlType = myElemSqlType;
	elemMaxLen = myElemMaxLen;
    }

    /**
     * When the SQL type is java.sql.Types.OTHER then we look at the
     * SQL type name for other clues, e.g. 'NVARCHAR2', 'NCHAR' or
     * 'FLOAT'.
     *
     * @param sqlType The SQL type as reported by the driver.
     * @return The fixed SQL type.
     */
    @Override
    protected int fixSqlType( int sqlType ) {

	switch (sqlType) {

	// When the type name matches none of the three below, the code falls through and the original
	// OTHER code is kept.
	case java.sql.Types.OTHER:
	{
	    final String t = getSqlTypeName();

	    if ("NVARCHAR2".equals(t)) {
		return java.sql.Types.VARCHAR;
	    }
	    else if ("NCHAR".equals(t)) {
		return java.sql.Types.CHAR;
	    }
	    else if ("FLOAT".equals(t)) {
		return java.sql.Types.FLOAT;
	    }
	}
	// Deliberate fall through.

	default:
	    return sqlType;
	}
    }

    /**
     * Gets the extended type of this Oracle parameter.
     *
     * @param procInfo ResultSet.
     * @return The extended type.
     *
     * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcParameter
     */
    @Override
    protected int getExtendedType( ResultSet procInfo ) {

      // 0 means plain parameter; 1 a ref cursor, 2 an index table, 3 a VARRAY, and these codes are
      // what the call class switches on.
      int tableOrArrayType = 0;

      // The 'Other' sql type has been observed in conjunction with
      // array and index tables.

      if (getSqlType() == java.sql.Types.OTHER) {
         final String t = getSqlTypeName();

	 // Check for cursor.

	 if ("REF CURSOR".equals(t)) {

	    // Indicate this is an ref cursor parameter.

	    tableOrArrayType = 1;
	 }
	 else if ("PL/SQL TABLE".equals( t )) {

	    // Index table.

	    tableOrArrayType = 2;
	 }
	 else if ( "VARRAY".equals(t) ) {
	    tableOrArrayType = 3;
	 }
      }

      return tableOrArrayType;
   }

    /**
     * Oracle overload string (if any).
     *
     * @return Oracle overload string.
     */
    public final String getOverload() {

	return this.overload;
    }

    /**
     * If this column represents an index table then this is the basic
     * type of its elements, JDBC style.  Otherwise a 0 is returned.
     *
     * @return       The basic type of its elements, JDBC style.
     */
    public final int getIndexTableElemSqlType() {

      return this.elemSqlType;
    }

    /**
     * If this column represents an index table of strings then this
     * is the maximum length of the strings.
     *
     * @return       The maximum length of the strings.
     */
    public final int getIndexTableElemMaxLen() {

      return this.elemMaxLen;
    }
}
