package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A value of an NXJ type that may be null: variables, fields and registers. It is assigned
 * from a register, read from and written to data sources, and bound as a SQL parameter.
 */
public interface Nullable extends NullableByReference {
	/**
	 * True when no value is held. In Register a null value can still carry a type, so getType says
	 * nothing about nullness.
	 */
	boolean isNull();
	/**
	 * Clears the value. Register keeps the type, so a later read from a data source still knows
	 * which getter to use.
	 */
	void setNull();
	/** @return the NXJ type code, see {@link NXJType} */
	short getType();
	/** @return the NXJ type name */
	String getDataType();
	/** @return the value as the client shows it */
	String getDisplayValue();
	/** @return the value as a Java object, or null */
	Object getValueAsObject();
	/** Takes the value of a register (null for null) and frees the register. */
	Nullable assign(Register register) throws NXJIllegalOperandException;
	/** Hands the value to a data setter. */
	void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException;
	/** Takes the value from a data getter. */
	void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException;
	/** Binds the value as a parameter of a statement. */
	void us$setSqlParameterValue(PreparedStatement statement, int index) throws SQLException;
}
