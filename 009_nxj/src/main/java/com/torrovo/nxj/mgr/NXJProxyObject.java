/*
 * Proxies a field of arbitrary reference type, using Java null as its null state and moving the
 * object unchanged between the field, an NXJDataSetter, a PreparedStatement and an NXJDataGetter.
 * Register-based operations (assign, storeToRegister, us$formatNonCurrentDisplayValue) throw
 * IllegalStateException, and rereading throws UnsupportedOperationException. This proxy therefore
 * takes part only in plain data transfer and display, and isModified always reports false.
 */
package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;
import com.torrovo.util.Trace;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Proxy for a field with a general Object type */
public abstract class NXJProxyObject extends NXJProxy {


	public NXJProxyObject(NXJContainer container, Field field, boolean multiValued) {
		super(container, field, multiValued);
	}




	/**
	 * Writes Java null into the field; on an access failure it traces the exception before
	 * rethrowing it as IllegalStateException.
	 */
	public void setNull() {
		try {
			setValue(null);
		} catch (IllegalAccessException e) {
		Trace.trace((short) 23, 1, "NXJProxyObject.setNull: asserted IllegalAccessException", e);
		throw new IllegalStateException(e.toString());
}
	}

	public boolean isNull() {
		try {
			return getValue() == null;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public Nullable assign(Register r) throws NXJIllegalOperandException {
		throw new IllegalStateException();
	}

	protected abstract Object getValue() throws IllegalAccessException;
	protected abstract void setValue(Object val) throws IllegalAccessException;

	public void storeToRegister(Register register) {
		throw new IllegalStateException();
	}

	public String us$formatNonCurrentDisplayValue(Register currentReg) {
		throw new IllegalStateException();
	}

	/**
	 * A null field is sent as an explicit NULL rather than passed to setObject.
	 */
	public void us$getDataValue(NXJDataSetter query) throws NXJDataConnectionException {
		try {
			Object obj = getValue();
			if(obj == null)
				query.setNull();
			else query.setObject(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * NULL is bound with the generic Types.OTHER, since no column type is tracked in this proxy; a
	 * non-null value goes through setObject, leaving the mapping to the driver.
	 */
	public void us$setSqlParameterValue(PreparedStatement preparedStatement, int i) throws SQLException {
		try {
			Object obj = getValue();
			if(obj == null)
				preparedStatement.setNull(i, java.sql.Types.OTHER);
			else preparedStatement.setObject(i, obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Stores whatever object the data source returns, including null, with no conversion.
	 */
	public void us$setDataSourceValue(NXJDataGetter dataSource) throws NXJDataConnectionException {
		try {
			setValue(dataSource.getObject());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}


	protected boolean us$rereadAndVerifyCheck(NXJDataGetter dataSource) throws NXJDataConnectionException {
		throw new UnsupportedOperationException();
	}


	public boolean isModified() {
		return false;
	}

	/**
	 * Returns an empty string when the field is null; toString below inherits this.
	 */
	public String getDisplayValue() {
		try {
			Object obj = getValue();
			return obj == null ? "" : obj.toString();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public Object getValueAsObject() {
		try {
			return getValue();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Public write path for callers outside the subclass; unlike the other methods, it lets
	 * IllegalAccessException propagate.
	 */
	public void setObjectValue(Object val) throws IllegalAccessException {
		setValue(val);
	}

	public String toString() {
		return getDisplayValue();
	}
}
