package com.torrovo.nxj.mgr.dataConnection;

import com.torrovo.nxj.mgr.datatypes.NullableByReference;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A prepared call of a stored procedure, function or statement on a data connection, as the
 * generated applications run it: set the input parameters (1 based), register the output
 * parameters, execute, then read the outputs.
 */
public interface NXJPreparedCall {
	boolean hasVendorReturnCode();
	/**
	 * Guard the call with hasVendorReturnCode; the declared IllegalStateException covers a call
	 * that has no return code.
	 */
	int getVendorReturnCode() throws IllegalStateException, SQLException;
	NXJDataConnection getConnection();
	NXJParameter[] getInputParameterData() throws SQLException;
	NXJParameter[] getOutputParameterData() throws SQLException;
	void closeCallable() throws SQLException;
	void close() throws SQLException;
	/**
	 * Prepare before any set or register call, as the type comment gives the order set, register,
	 * execute, read.
	 */
	void us$prepare() throws SQLException, NXJDataConnectionException;
	void us$execute() throws SQLException;
	/**
	 * The output getters read after us$execute, by the same 1 based index used when registering.
	 */
	BigDecimal us$getBigDecimal(int index) throws SQLException;
	boolean us$getBoolean(int index) throws SQLException;
	double us$getDouble(int index) throws SQLException;
	float us$getFloat(int index) throws SQLException;
	int us$getInt(int index) throws SQLException;
	long us$getLong(int index) throws SQLException;
	void us$assignValueToVariable(NullableByReference x, int index) throws SQLException, NXJDataConnectionException;
	Object us$getObject(int index) throws SQLException;
	Object[] us$getObjectArray() throws SQLException;
	ResultSet us$getResultSet(int paramIndex) throws SQLException;
	short us$getShort(int index) throws SQLException;
	String us$getString(int index) throws SQLException;
	/**
	 * The element class fixes the type of the elements in the array returned.
	 */
	Object us$getArray(int paramIndex, Class indexTableOutElemClass) throws SQLException;
	Object us$getIndexTable(int paramIndex, Class indexTableOutElemClass) throws SQLException;
	void us$registerOutParameter(int index, int sqlType) throws SQLException;
	/**
	 * This overload also gives the scale of a registered numeric output.
	 */
	void us$registerOutParameter(int index, int sqlType, int scale) throws SQLException;
	void us$registerExtendedOutParameter(int index, int extendedType) throws SQLException;
	void us$registerExtendedOutParameter(int index, int extendedType, Object descriptor) throws SQLException;
	void us$setBigDecimal(int index, BigDecimal x) throws SQLException;
	void us$setBoolean(int index, boolean x) throws SQLException;
	void us$setDouble(int index, double x) throws SQLException;
	void us$setFloat(int index, float x) throws SQLException;
	void us$setInt(int index, int x) throws SQLException;
	void us$setLong(int index, long x) throws SQLException;
	/**
	 * Takes the value and its null state from the referenced variable; the other overload also
	 * names the SQL type.
	 */
	void us$setNullable(int index, NullableByReference x) throws SQLException, NXJDataConnectionException;
	void us$setNullable(int index, NullableByReference x, int sqlType) throws SQLException, NXJDataConnectionException;
	void us$setObject(int index, Object x) throws SQLException;
	void us$setArray(int index, Object a) throws SQLException;
	void us$setObjectArray(Object[] x) throws SQLException, NXJDataConnectionException;
	void us$setShort(int index, short x) throws SQLException;
	void us$setString(int index, String x) throws SQLException;
	/**
	 * Reports only on the output read last.
	 */
	boolean us$wasNull() throws SQLException;
}
