/*
 * Adapts a single long field of a container object for NXJProxy, giving registers, display code,
 * NXJDataSetter, NXJDataGetter and PreparedStatement parameters access to it through the
 * subclass-supplied getValue and setValue. Change detection and rereading compare the field
 * against the MultiValuedVariableData copy held for the current record. A long has no null state:
 * isNull is fixed at false, setNull throws, and a NULL read from the data source becomes 0 through
 * clearValue.
 */
package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJNullValueException;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Proxy for a long field */
public abstract class NXJProxyLong extends NXJProxy {

	public NXJProxyLong(NXJContainer container, Field field, boolean multiValued) {
		super(container, field, multiValued);
	}

	/**
	 * Reads the register as a long and writes it to the field, returning this proxy; accessor
	 * failures surface as IllegalStateException.
	 */
	public Nullable assign(Register r) throws NXJIllegalOperandException {
		try {
			setValue(r.getLongValue());
			return this;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public void storeToRegister(Register register) {
		try {
			register.load(getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	protected abstract long getValue() throws IllegalAccessException;
	protected abstract void setValue(long val) throws IllegalAccessException;



	public String us$formatNonCurrentDisplayValue(Register currentReg) {
		if(isNull())
			return getNullDisplayValue();
		// Formats the register's long rather than the field's value.
		return NXJType.formatNumericValue("default", currentReg.getLongValue());
	}

	public void us$getDataValue(NXJDataSetter query) throws NXJDataConnectionException {
		try {
			query.setLong(getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public void us$setSqlParameterValue(PreparedStatement preparedStatement, int i) throws SQLException {
		try {
			preparedStatement.setLong(i, getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public void us$setDataSourceValue(NXJDataGetter dataSource) throws NXJDataConnectionException {
		long val = dataSource.getLong();
		// getLong yields 0 for a SQL NULL, so wasNull is consulted only when the value is 0;
		// the value is then cleared to 0.
		if(val == 0 && dataSource.wasNull())
			clearValue();
		else try {
			setValue(val);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Checks the reread column against the current record's stored copy: differing nullness fails,
	 * two NULLs pass, and otherwise the longs must be equal. A failure refreshes both the stored
	 * copy and the field from the reread value; for example, stored 100 and reread 120 returns
	 * false with 120 in both.
	 */
	protected boolean us$rereadAndVerifyCheck(NXJDataGetter dataSource) throws NXJDataConnectionException {
		long val = dataSource.getLong();
		boolean isNull = dataSource.wasNull();

		boolean ok;
		MultiValuedVariableData mvdata = us$getMultiValuedVarDataInCurrentRecord();
		if(isNull != mvdata.value.isNull())
			ok = false;
		else if(isNull)
			ok = true;
		else ok = (val == mvdata.value.getLongValue());
		if(!ok) {
			if(isNull)
				mvdata.value.setNull();
			else mvdata.value.load(val);
			try {
				setValue(val);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e.toString());
			}
		}
		return ok;
	}

	public void clearValue() {
		try {
			setValue(0L);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}



	public boolean isNull() {
		return false;
	}

	/**
	 * A NULL stored copy is compared as 0, so only a nonzero field counts as modified against it;
	 * against a stored 5, a field of 5 is unmodified.
	 */
	public boolean isModified() {
		MultiValuedVariableData mvdata = us$getMultiValuedVarDataInCurrentRecord();
		long val = (mvdata.value.isNull() ? 0 : mvdata.value.getLongValue());
		try {
			return val != getValue();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public String getDisplayValue() {
		try {
			return NXJType.formatNumericValue("default", getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Always throws with the field name; a long field cannot hold null.
	 */
	public void setNull() {
		throw new NXJNullValueException(getName());
	}

	/**
	 * Boxes the field as a Long.
	 */
	public Object getValueAsObject() {
		try {
			return new Long(getValue());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
