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
 * The proxy of a boolean field; a boolean is never null.
 */
public abstract class NXJProxyBoolean extends NXJProxy {

	public NXJProxyBoolean(NXJContainer container, Field field, boolean multiValued) {
		super(container, field, multiValued);
	}

	protected abstract boolean getValue() throws IllegalAccessException;

	protected abstract void setValue(boolean val) throws IllegalAccessException;

	private boolean value() {
		try {
			return getValue();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	private void store(boolean val) {
		try {
			setValue(val);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public Nullable assign(Register r) throws NXJIllegalOperandException {
		// Assignment always stores a plain boolean; the field cannot take null.
		store(r.getBooleanValue());
		return this;
	}

	public void storeToRegister(Register register) { register.load(value()); }

	public String us$formatNonCurrentDisplayValue(Register currentReg) {
		return NXJType.formatBooleanValue("default", currentReg.getBooleanValue());
	}

	public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException { setter.setBoolean(value()); }

	public void us$setSqlParameterValue(PreparedStatement statement, int i) throws SQLException { statement.setBoolean(i, value()); }

	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
		final boolean val = getter.getBoolean();
		// A null from the source cannot go into a boolean, so clearValue stores false.
		if (getter.wasNull()) clearValue();
		else store(val);
	}

	protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
		final boolean val = getter.getBoolean();
		final boolean isNull = getter.wasNull();
		final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
		final boolean ok;
		// The values differ when only one side is null. Two nulls match; otherwise the booleans
		// are compared.
		if (isNull != m.value.isNull()) ok = false;
		else if (isNull) ok = true;
		else ok = val == m.value.getBooleanValue();
		if (!ok) {
			// The original value keeps the null, while the field takes the reread boolean, since
			// it cannot hold null.
			if (isNull) m.value.setNull();
			else m.value.load(val);
			store(val);
		}
		return ok;
	}

	public void clearValue() { store(false); }

	/**
	 * A null from the source reads back as false, so the field is never null.
	 */
	public boolean isNull() { return false; }

	public boolean isModified() {
		final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
		// A null original always counts as modified, because the field itself cannot be null.
		return m.value.isNull() || value() != m.value.getBooleanValue();
	}

	public String getDisplayValue() { return NXJType.formatBooleanValue("default", value()); }

	/** A boolean cannot be null. */
	public void setNull() { throw new NXJNullValueException(getName()); }

	public Object getValueAsObject() { return new Boolean(value()); }
}
