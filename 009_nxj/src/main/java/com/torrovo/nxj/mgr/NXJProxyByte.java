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

/**
 * The proxy of a byte field; a byte is never null.
 */
public abstract class NXJProxyByte extends NXJProxy {

	/**
	 * The multiValued flag is handed on to NXJProxy unchanged; this class keeps no null state of
	 * its own.
	 */
	public NXJProxyByte(NXJContainer container, Field field, boolean multiValued) {
		super(container, field, multiValued);
	}

	protected abstract byte getValue() throws IllegalAccessException;

	protected abstract void setValue(byte val) throws IllegalAccessException;

	/**
	 * Only the text of the access failure is kept in the IllegalStateException, not the exception
	 * itself as cause.
	 */
	private byte value() {
		try {
			return getValue();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	private void store(byte val) {
		try {
			setValue(val);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public Nullable assign(Register r) throws NXJIllegalOperandException {
		// The cast keeps the low eight bits, so a register holding 300 stores 44 and one holding
		// 128 stores -128.
		store((byte) r.getIntValue());
		return this;
	}

	public void storeToRegister(Register register) { register.load(value()); }

	public String us$formatNonCurrentDisplayValue(Register currentReg) {
		// Formats the register's value, not the field's, so rows other than the current one show
		// their own data.
		return NXJType.formatNumericValue("default", (byte) currentReg.getIntValue());
	}

	public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException { setter.setByte(value()); }

	public void us$setSqlParameterValue(PreparedStatement statement, int i) throws SQLException { statement.setByte(i, value()); }

	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
		final byte val = getter.getByte();
		// A byte field cannot hold SQL NULL, so a NULL column is stored as 0.
		if (getter.wasNull()) clearValue();
		else store(val);
	}

	protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
		final byte val = getter.getByte();
		final boolean isNull = getter.wasNull();
		final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
		final boolean ok;
		// Differing null states mean a mismatch; two nulls match; otherwise the values are
		// compared as bytes.
		if (isNull != m.value.isNull()) ok = false;
		else if (isNull) ok = true;
		else ok = val == (byte) m.value.getIntValue();
		if (!ok) {
			// On a mismatch both the record data and the field take the value just read, so the
			// proxy matches the data source again.
			if (isNull) m.value.setNull();
			else m.value.load(val);
			store(val);
		}
		return ok;
	}

	/**
	 * Clearing stores 0 because a byte has no null state.
	 */
	public void clearValue() { store((byte) 0); }

	public boolean isNull() { return false; }

	public boolean isModified() {
		final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
		// A null original value always counts as modified, since the field itself can never be
		// null.
		return m.value.isNull() || value() != (byte) m.value.getIntValue();
	}

	public String getDisplayValue() { return NXJType.formatNumericValue("default", value()); }

	/** A byte cannot be null. */
	public void setNull() { throw new NXJNullValueException(getName()); }

	public Object getValueAsObject() { return new Byte(value()); }
}
