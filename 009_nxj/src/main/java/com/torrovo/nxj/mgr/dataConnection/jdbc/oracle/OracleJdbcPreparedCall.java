package com.torrovo.nxj.mgr.dataConnection.jdbc.oracle;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcDataConnection;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcParameter;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcPreparedCall;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureColumn;
import com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcProcedureSignatureFactory;
import com.torrovo.nxj.mgr.jaslayer.ManagerJASLayer;
import com.torrovo.util.Debug;
import com.torrovo.util.Trace;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;

/**
 * Oracle-specific version of JdbcPreparedCall.
 *
 * @see com.torrovo.nxj.mgr.dataConnection.jdbc.JdbcPreparedCall
 */
public class OracleJdbcPreparedCall
    extends JdbcPreparedCall {

    /**
     * Every Oracle-specific statement call goes through this proxy, so it decides once per
     * instance whether the vendor statement is reached by a cast or by reflection.
     */
    private final OracleCallableProxy callableProxy =
        new OracleCallableProxy();

    /**
     * Blocks construction without a connection; every usable instance must come through one of the
     * public constructors.
     */
    protected OracleJdbcPreparedCall() {
        throw new IllegalStateException();
    }

    /**
     * Creates a new instance of this class.
     *
     * @param connection JdbcDataConnection.
     * @param callType Call type.
     * @param procedureNameParam Procedure name.
     * @param batchSize Desired size of a batch.
     * @param allowsSessionContext Whether allowed to take aspects of
     * calling session context.
     * @param isStatic Whether static link-time connection is in effect.
     *
     * @exception SQLException Thrown if problem preparing
     * statement.
     * @exception NXJDataConnectionException Thrown if a problem getting JDBC
     * connection from my data connection.
     */
    public OracleJdbcPreparedCall( JdbcDataConnection connection,
                                   int callType,
                                   String procedureNameParam,
                                   int batchSize,
                                   boolean allowsSessionContext,
                                   boolean isStatic )
            throws SQLException, NXJDataConnectionException {

        // Call super constructor.

        super( connection,
                callType,
                procedureNameParam,
                batchSize,
                allowsSessionContext,
                isStatic );
    }

    /**
     * Creates a new instance of this class.
     *
     * @param connection JdbcDataConnection.
     * @param callType Call type.
     * @param procedureNameParam Procedure name.
     * @param psf The signature factory.
     *
     * @exception NXJDataConnectionException Thrown if a problem getting JDBC
     * connection from my data connection.
     * @exception SQLException Thrown if problem preparing statement.
     */
    public OracleJdbcPreparedCall( JdbcDataConnection connection,
                                   int callType,
                                   String procedureNameParam,
				   JdbcProcedureSignatureFactory psf )
        throws SQLException, NXJDataConnectionException {

      super( connection,
	     callType,
	     procedureNameParam,
	     psf );
    }

    /**
     * Creates a new instance of this class.
     *
     * @param connection JdbcDataConnection.
     * @param callType Call type.
     * @param nameParam Procedure name.
     *
     * @exception NXJDataConnectionException Thrown if a problem getting JDBC
     * connection from my data connection.
     * @exception SQLException Thrown if problem preparing statement.
     */
    public OracleJdbcPreparedCall( JdbcDataConnection connection,
                                   int callType,
                                   String nameParam )
            throws SQLException, NXJDataConnectionException {
        // The base constructor does not prepare anything for this form, so the statement is
        // prepared here from the call type.
        super( connection, callType, nameParam );

        // Prepare the statement.

        String sqlString = null;

        switch (callType) {

        // Call type 3 assigns the single bind value into the named target, so the placeholder sits
        // on the right of the assignment.
        case 3:
	    sqlString = "begin " + nameParam + " := ?; end;";

           break;

        // Call type 4 reads the named target into the bind value, so the placeholder is the OUT
        // side on the left.
        case 4:
	    sqlString = "begin ? := " + nameParam + "; end;";
           break;

        // Any other call type leaves the SQL null, so prepareCall below receives null after the
        // assertion.
        default:
          sqlString = null;
          Debug.NXJAssert();
          break;

        }

        final Connection jdbcConnection =
            connection.getJdbcConnection();

        // The name is pasted into the PL/SQL block as is, so it must already be a valid identifier
        // or expression.
        callable = jdbcConnection.prepareCall( sqlString );
    }

    /**
     * Indicates whether this is a procedure or a function.
     *
     * @return Whether prepared call represents a procedure or function.
     */
    @Override
    protected boolean isFunction() {

	// A returning or into clause makes the call yield a value, and that is what counts as a
	// function here.
	return hasReturningClause || hasIntoClause;
    }

    /**
     * Indicates whether this is a procedure or a function.
     *
     * @param params The parameter list.
     * @return Whether prepared call represents a procedure or function.
     */
    @Override
    protected boolean isFunction( final JdbcParameter[] params ) {

	// An empty parameter list is never a function; otherwise only a leading return column marks
	// one.
	return (params.length != 0) &&
	       (params[0].getColumnType() == java.sql.DatabaseMetaData.procedureColumnReturn);
    }

    /**
     * Number of parameters NOT counting the return value.
     *
     * @param params The parameter list.
     * @return Number of parameters not counting return value (if any).
     */
    @Override
    protected int getArgCount( final JdbcParameter[] params ) {

	// If its a function...

	if (isFunction(params)) {

	    // Return all but return value.

	    return params.length - 1;
	}
	else {

	    // Return total number of parameters.

	    return params.length;
	}
    }

    /**
     * These class fields are filled on first use and never reset, so racing threads at worst load
     * the same class twice.
     */
    private static Class objectClass;  // Lazily initialized.
    private static Class classClass;  // Lazily initialized.
    private static Class oracleArrayClass;  // Lazily initialized.
    private static Class callableStatementClass;  // Lazily initialized.
    private static Class sqlArrayClass;  // Lazily initialized.
    private static Class datumClass;  // Lazily initialized.

    /**
     * Loads a class by name, turning a missing class into a
     * NoClassDefFoundError.
     *
     * @param name Fully qualified class name.
     *
     * @return The class.
     */
    static Class classForName( String name ) {
	// Class.forName throws a checked exception, so it is turned into an Error to keep callers free
	// of a throws clause.
	try {
	    return Class.forName( name );
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError( e.getMessage() );
	}
    }

    /**
     * Returns the Oracle JDBC connection.
     *
     * @return The Oracle JDBC connection.
     *
     * @exception SQLException Thrown by JDBC.
     */
    private final OracleConnection getOracleJdbcConnection()
	    throws SQLException {

	// The JAS layer is fetched first because it unwraps the pooled or wrapped connection into the
	// vendor one.
	final ManagerJASLayer jasLayer =
	    getSessionContext().us$getManagerJASLayer();

	final Connection jdbcConn;

	try {
	    jdbcConn = getConnection().getJdbcConnection();
	}
	catch (NXJDataConnectionException dce) {
	    Trace.trace( (short) 23, 1,
			 "OracleJdbcPreparedCall.getOracleJdbcConnection: " +
			 "error getting JDBC connection", dce );
	    throw new SQLException( dce.toString() );
	}

	// The cast fails with ClassCastException if the layer does not return an Oracle connection.
	return (OracleConnection)jasLayer.getJdbcVendorConnection( jdbcConn );
    }

    /**
     * Creates a JdbcParameter object.
     *
     * @param pc Procedure column to create jdbcParm from.
     *
     * @return JdbcParameter.  This may be a JdbcParameter or an
     * instance of one of its subclasses.
     */
    protected JdbcParameter createJdbcParameter( JdbcProcedureColumn pc )
    {
	// Returns the Oracle subclass so that setOracleArray and registerExtendedOutParameter can cast
	// parameters to OracleJdbcParameter.
	return new OracleJdbcParameter( pc );
    }

    /**
     * Get a canned result.
     *
     * @param pIndex Parameter number.
     *
     * @return The read (possibly empty/null).
     */
    protected ResultSet getResultSet( int pIndex )
	throws SQLException {

	// The cursor OUT value is registered with type -10, and this cast depends on the driver
	// returning it as a ResultSet.
	return (ResultSet) callable.getObject( pIndex );
    }

    /**
     * Gets a table.
     *
     * @param pIndex Parameter number.
     * @param clazz Class of result, or null for basic type array.
     *
     * @return The array as an Object.
     */
    protected Object getIndexTable( int pIndex,
				    Class clazz )
	throws SQLException {

	final Object array;

	// A null class asks for the driver's default Java element types.
	if (clazz == null) {

	    array = callableProxy.getPlsqlIndexTable( pIndex );
	}
	else if (clazz == (datumClass == null ?
			   (datumClass = classForName(
			    "oracle.sql.Datum" )) : datumClass)) {

	    array = callableProxy.getOraclePlsqlIndexTable( pIndex );
	}
	else {

	    array = callableProxy.getPlsqlIndexTable( pIndex, clazz );
	}

	return array;
    }

    /**
     * Input parameter index table.
     *
     * @param pIndex       Parameter number.
     * @param arr          Array containing the data.  This might be null.
     * @param elemSqlType  Basic Oracle type of element.
     * @param elemMaxLen   Max length of each element in the PL/SQL table.
     *
     * @throws             SQLException if a problem occurs.
     */
    protected void setIndexTable( int    pIndex,
				  Object arr,
				  int    elemSqlType,
				  int    elemMaxLen )
	throws SQLException {

	final int arrayLen;

	// A null array is passed on with a length of 0, so an empty table is bound rather than an
	// error being raised.
	if (arr == null) {
	    arrayLen = 0;
	}
	else {
	    arrayLen = Array.getLength( arr );
	}

	// The length is passed twice, once as the current length and once as the maximum, so the bound
	// table is exactly as big as the array.
	callableProxy.setPlsqlIndexTable(
	    pIndex, arr, arrayLen, arrayLen, elemSqlType, elemMaxLen );
    }

    /**
     * Gets Oracle array.
     *
     * @param pIndex Parameter number.
     * @param clazz Class of result, or null for basic arrays.
     *
     * @return The array as an Object.
     */
    protected Object getOracleArray( int pIndex,
				     Class clazz )
	throws SQLException {

	// Get the ARRAY object;

	final ARRAY array = callableProxy.getARRAY( pIndex );

	// Get an object of the appropriate type.

	final Object ret;

	// Checks run in order and java.sql.Array comes first, so a class that is both an Array and a
	// Datum gets the ARRAY itself.
	if (clazz == null) {

	    // Return a Java basic type.

	    ret = array.getArray();
	}
	else if ((sqlArrayClass == null ?
		  (sqlArrayClass = classForName(
		   "java.sql.Array" )) : sqlArrayClass).isAssignableFrom( clazz )) {

	    // Return the ARRAY.

	    ret = array;
	}
	else if ((datumClass == null ?
		  (datumClass = classForName(
		   "oracle.sql.Datum" )) : datumClass).isAssignableFrom( clazz )) {

	      // Yes.  Return an Oracle object array.

	      ret = array.getOracleArray();
	}
	else {

	    // Must be an appropriate Java type.

	    ret = array.getArray();
	}

	return ret;
    }

    /**
     * Sets Oracle array.
     *
     * @param pIndex Parameter number.
     * @param arr Array of the things in the array to set.
     * @param param JdbcParameter
     */
    protected void setOracleArray( int pIndex,
				   Object arr,
				   JdbcParameter param )
	throws SQLException {

	// Only parameters built by createJdbcParameter are OracleJdbcParameter; any other type fails
	// this cast.
	final OracleJdbcParameter oraParam = (OracleJdbcParameter) param;

	final OracleConnection oraConn = getOracleJdbcConnection();

	final String oraOutArrayTypeName =
	    oraParam.getOracleArrayTypeName();
	// A VARRAY cannot be described without its type name, so a parameter that was never registered
	// is rejected before the descriptor is looked up.
	if (oraOutArrayTypeName == null) {

	    throw new SQLException(
		getSessionContext().us$getMessage(
		    "MUST_REGISTER_ORACLE_ARRAY_PARAM" ));
	}

	// The descriptor is looked up by name on the vendor connection, so the name must match a
	// collection type visible to that session.
	final ArrayDescriptor desc =
	    new ArrayDescriptor( oraOutArrayTypeName, oraConn );
	final ARRAY array = new ARRAY( desc, oraConn, arr );

	callableProxy.setARRAY( pIndex, array );
    }

    /**
     * Registers an extended (i.e cursor, PL/SQL index table or
     * Oracle array) out parameter.
     *
     * @param pIndex  Parameter number.
     * @param param   Extended JdbcParameter to be registered (must not
     *                be null).
     *
     * @throws         SQLException if a problem occurs.
     */
    protected void registerExtendedOutParameter(
      int pIndex, JdbcParameter param )
	throws SQLException {

      final int type = param.getExtendedType();

      switch (type) {

         // The value -10 is used as the driver's cursor type code.
         case 1:
            // Oracle cursor type.
            callable.registerOutParameter( pIndex, -10 );
            break;

         case 2:
	     // A negative maximum count means the OUT size was never registered, and the driver needs
	     // it to allocate the buffer.
	     final int maxCount = param.getIndexTableOutMaxLen();
	     if (maxCount < 0) {

		 throw new SQLException(
		     getSessionContext().us$getMessage(
			 "MUST_REGISTER_INDEX_TABLE_OUT_PARAM" ));
	     }
	     callableProxy.registerIndexTableOutParameter(
		 pIndex,
		 maxCount,
		 param.getIndexTableElemSqlType(),
		 param.getIndexTableElemMaxLen() );

	    break;

	case 3:

	    final String oraOutArrayTypeName =
		((OracleJdbcParameter)param).getOracleArrayTypeName();
	    if (oraOutArrayTypeName == null) {

		throw new SQLException(
		    getSessionContext().us$getMessage(
			"MUST_REGISTER_ORACLE_ARRAY_PARAM" ));
	    }

	    // The SQL type name is required for ARRAY OUT parameters so the driver can build the
	    // matching collection.
	    callable.registerOutParameter( pIndex, java.sql.Types.ARRAY, oraOutArrayTypeName );

	    break;

         default:
            // Status -50 is set before throwing so the session can see the failure even if the
            // exception is caught.
            getSessionContext().us$setStatus( -50 );

            throw new SQLException(
               getSessionContext().us$getMessage( "NOT_IMPLEMENTED" ));
      }
    }

    /**
     * Extended out parameters.
     *
     * @param pIndex  Parameter number.
     * @param extendedType Extended type of parameter.
     * @param indexTableInArrayMaxLen Not used by this implementation.
     *
     * @throws         SQLException if a problem occurs.
     */
    public void us$registerExtendedOutParameter( int pIndex,
                                                 int extendedType,
                                                 Object indexTableInArrayMaxLen )
	throws SQLException {

      // Only cursors are handled on this path, and the index is adjusted so it lines up with the
      // prepared statement's placeholders; the max-length argument is ignored.
      switch (extendedType) {

         case 1:
            // Oracle cursor type.
            callable.registerOutParameter(
		adjustParameterIndex( pIndex ),
                -10 );
            break;

         default:
            getSessionContext().us$setStatus( -50 );

            throw new SQLException(
               getSessionContext().us$getMessage( "NOT_IMPLEMENTED" ));
      }
    }

    /**
     * Inner class for interfacing with driver specific CallableStatement methods.
     */
    private class OracleCallableProxy
    {
        /**
         * Both fields are captured when the outer instance is built, so getSessionContext must
         * already be usable while field initializers run.
         */
        private final ManagerJASLayer jaslayer;
        private final boolean supportsGetJdbcVendorStatement;

        /**
         * constructor
         */
        private OracleCallableProxy()
        {
            jaslayer = getSessionContext().us$getManagerJASLayer();
            supportsGetJdbcVendorStatement = jaslayer.supportsGetJdbcVendorStatement();
        }

        /** @see OracleCallableStatement */
        private ARRAY getARRAY( int parameterIndex ) throws SQLException
        {

            // Each proxy method tries the cast to OracleCallableStatement first and uses
            // reflection only when the layer cannot unwrap the statement.
            if ( supportsGetJdbcVendorStatement ) {

                // Calls Oracle's getARRAY directly by using OracleCallableStatement.
                OracleCallableStatement ret = (OracleCallableStatement)jaslayer.getJdbcVendorStatement( callable );
                return ret.getARRAY(parameterIndex);
            }

            // Calls Oracle's getARRAY through reflection.
            return (ARRAY)jaslayer.jdbcCall(
                (callableStatementClass == null ?
                 (callableStatementClass = classForName(
                 "java.sql.CallableStatement" )) : callableStatementClass),
                callable,
                "getARRAY",
                new Object[]{ new Integer(parameterIndex) },
                new Class[]{ int.class } );
        }

        /** @see OracleCallableStatement */
        private Datum[] getOraclePlsqlIndexTable( int parameterIndex ) throws SQLException
        {

            Datum[] ret;

            if ( supportsGetJdbcVendorStatement ) {

                // Calls Oracle's getOraclePlsqlIndexTable directly by using OracleCallableStatement.
                OracleCallableStatement ocs = (OracleCallableStatement)jaslayer.getJdbcVendorStatement( callable );
                ret = ocs.getOraclePlsqlIndexTable(parameterIndex);
            } else {

                // Calls Oracle's getOraclePlsqlIndexTable through reflection.
                ret = (Datum[])jaslayer.jdbcCall(
                    (callableStatementClass == null ?
                    (callableStatementClass = classForName(
                    "java.sql.CallableStatement" )) : callableStatementClass),
                    callable,
                    "getOraclePlsqlIndexTable",
                    new Object[]{ new Integer(parameterIndex) },
                    new Class[]{ int.class } );
            }

            return ret;
        }

        /** @see OracleCallableStatement */
        private Object getPlsqlIndexTable( int parameterIndex ) throws SQLException
        {

            Object ret;

            if ( supportsGetJdbcVendorStatement ) {

                // Calls Oracle's getPlsqlIndexTable directly by using OracleCallableStatement.
                OracleCallableStatement ocs = (OracleCallableStatement)jaslayer.getJdbcVendorStatement( callable );
                ret = ocs.getPlsqlIndexTable(parameterIndex);
            }
            else {

                // Calls Oracle's getPlsqlIndexTable through reflection.
                ret = jaslayer.jdbcCall(
                        (callableStatementClass == null ?
                        (callableStatementClass = classForName(
			"java.sql.CallableStatement" )) : callableStatementClass),
			callable,
                        "getPlsqlIndexTable",
                        new Object[]{ new Integer(parameterIndex) },
                        new Class[]{ int.class } );
            }

            return ret;
        }


        /**
         * @see OracleCallableStatement
         */
	private Object getPlsqlIndexTable( int parameterIndex,
					   Class clazz )
	    throws SQLException {

            Object ret;

            if ( supportsGetJdbcVendorStatement ) {

                // Calls Oracle's getPlsqlIndexTable directly by using OracleCallableStatement.
                OracleCallableStatement ocs = (OracleCallableStatement)jaslayer.getJdbcVendorStatement(callable);
                ret = ocs.getPlsqlIndexTable(parameterIndex, clazz);
            }
            else {

                // Calls Oracle's getPlsqlIndexTable through reflection.
                ret = jaslayer.jdbcCall(
                        (callableStatementClass == null ?
                        (callableStatementClass = classForName(
			"java.sql.CallableStatement" )) : callableStatementClass),
			callable,
                        "getPlsqlIndexTable",
                        new Object[]{ new Integer(parameterIndex), clazz },
                        new Class[]{ int.class,
                        (classClass == null ?
                        (classClass = classForName(
		        "java.lang.Class" )) : classClass) } );
            }

            return ret;
        }

        /**
         * @see OracleCallableStatement
         */
        private void registerIndexTableOutParameter( int parameterIndex,
                                                     int maxCount,
                                                     int oracleElementType,
                                                     int maxElementLength )
            throws SQLException
        {

            if ( supportsGetJdbcVendorStatement ) {

                // Calls Oracle's registerIndexTableOutParameter directly by using OracleCallableStatement.
                OracleCallableStatement ocs = (OracleCallableStatement)jaslayer.getJdbcVendorStatement( callable );
                ocs.registerIndexTableOutParameter( parameterIndex, maxCount, oracleElementType, maxElementLength );
            } else {

                // Calls Oracle's registerIndexTableOutParameter through reflection.
                jaslayer.jdbcCall(
                        (callableStatementClass == null ?
                        (callableStatementClass = classForName(
			"java.sql.CallableStatement" )) : callableStatementClass),
			callable,
                        "registerIndexTableOutParameter",
                        new Object[]{ new Integer(parameterIndex), new Integer(maxCount), new Integer(oracleElementType), new Integer(maxElementLength) },
                        new Class[]{ int.class, int.class, int.class, int.class } );
            }
        }

        /**
         * @see OracleCallableStatement
         */
        private void setPlsqlIndexTable( int parameterIndex,
                                           Object x,
                                           int length,
                                           int elementSize,
                                           int oracleElementType,
                                           int maxElementLength )
            throws SQLException
        {

            if ( supportsGetJdbcVendorStatement ) {

                // Calls Oracle's setPlsqlIndexTable directly by using OracleCallableStatement.
                OracleCallableStatement ocs = (OracleCallableStatement)jaslayer.getJdbcVendorStatement( callable );
                ocs.setPlsqlIndexTable( parameterIndex, x, length, elementSize, oracleElementType, maxElementLength );
            } else {

                // Calls Oracle's setPlsqlIndexTable through reflection.
                jaslayer.jdbcCall(
                        (callableStatementClass == null ?
                        (callableStatementClass = classForName(
			"java.sql.CallableStatement" )) : callableStatementClass),
			callable,
                        "setPlsqlIndexTable",
                        new Object[]{ new Integer(parameterIndex), x, new Integer(length), new Integer(elementSize), new Integer(oracleElementType), new Integer(maxElementLength) },
                        new Class[]{ int.class, (objectClass == null ?
                        (objectClass = classForName(
		        "java.lang.Object" )) : objectClass), int.class, int.class, int.class, int.class } );
            }
        }

        /** @see OracleCallableStatement */
        private void setARRAY( int parameterIndex,
                               ARRAY x
                             ) throws SQLException
        {

            if ( supportsGetJdbcVendorStatement ) {

                // Calls Oracle's setARRAY directly by using OracleCallableStatement.
                OracleCallableStatement ocs = (OracleCallableStatement)jaslayer.getJdbcVendorStatement( callable );
                ocs.setARRAY( parameterIndex, x );
            } else {

                // Calls Oracle's setARRAY through reflection.
                jaslayer.jdbcCall(
                        (callableStatementClass == null ?
                        (callableStatementClass = classForName(
			"java.sql.CallableStatement" )) : callableStatementClass),
			callable,
                        "setARRAY",
                        new Object[]{ new Integer(parameterIndex), x },
                        new Class[]{ int.class, (oracleArrayClass == null ?
                        (oracleArrayClass = classForName(
		        "oracle.sql.ARRAY" )) : oracleArrayClass) } );
            }
        }
    }
}
