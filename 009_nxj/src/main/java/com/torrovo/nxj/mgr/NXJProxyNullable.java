/*
 * Proxies a field whose value is itself a Nullable object, forwarding null handling, register
 * assignment, SQL parameter binding, data-source reads and display to that held object, reached
 * through the abstract getValue. Such fields are single-valued: the constructor always passes
 * false to NXJProxy and asserts the flag was false. Operations that need a per-record stored copy
 * or a boxed value, such as rereading, us$getDataValue and getValueAsObject, throw instead, and
 * isModified always reports false.
 */
package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.util.Debug;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Proxy for a field with an NXJ type which implements Nullable */
public abstract class NXJProxyNullable extends NXJProxy {


	public NXJProxyNullable(NXJContainer container, Field field, boolean multiValued) {
		// Passes false whatever the argument; the assertion then checks that the caller did not
		// ask for a multivalued field.
		super(container, field, false);
		Debug.NXJAssert(!multiValued, "no multivalued Nullable");
	}




	public void setNull() {
		try {
			getValue().setNull();
		} catch (IllegalAccessException e) {
		}
	}

	public boolean isNull() {
		try {
			return getValue().isNull();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Delegates the assignment to the held object, then returns this proxy rather than that
	 * object's result.
	 */
	public Nullable assign(Register r) throws NXJIllegalOperandException {
		try {
			getValue().assign(r);
		} catch (IllegalAccessException e) {
		}
		return this;
	}

	protected abstract Nullable getValue() throws IllegalAccessException;
	protected abstract void setValue(Nullable val) throws IllegalAccessException;

	/**
	 * Loads the held Nullable object itself into the register, not a primitive copy.
	 */
	public void storeToRegister(Register register) {
		try {
			register.load(getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Reaching this trips the assertion and yields null.
	 */
	public String us$formatNonCurrentDisplayValue(Register currentReg) {
		Debug.NXJAssert(false, "this is not a target");
		return null;
}

	public void us$getDataValue(NXJDataSetter query) throws NXJDataConnectionException {
		throw new IllegalStateException();
	}

	public void us$setSqlParameterValue(PreparedStatement preparedStatement, int i) throws SQLException {
		try {
			getValue().us$setSqlParameterValue(preparedStatement, i);
		} catch (IllegalAccessException e) {
		}
	}

	public void us$setDataSourceValue(NXJDataGetter dataSource) throws NXJDataConnectionException {
		try {
			getValue().us$setDataSourceValue(dataSource);
		} catch (IllegalAccessException e) {
		}
	}


	protected boolean us$rereadAndVerifyCheck(NXJDataGetter dataSource) throws NXJDataConnectionException {
		throw new IllegalStateException("NXJProxyNullable.us$rereadAndVerifyCheck()");
	}


	public boolean isModified() {
		return false;
	}

	public String getDisplayValue() {
		try {
			return getValue().getDisplayValue();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public String toString() {
		try {
			return getValue().toString();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public Object getValueAsObject() {
		Debug.NXJAssert("NXJProxyNullable.getValueAsObject()");
		throw new IllegalStateException("NXJProxyNullable.getValueAsObject()");
	}

	/**
	 * Exposes the held object so callers can work on it directly; the access exception propagates
	 * unchanged, unlike elsewhere here.
	 */
	public Nullable getNullableVariable() throws IllegalAccessException  {
		return getValue();
	}
}
