package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.nxj.mgr.datatypes.MultiValuedVariableData;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The proxy of a java.math.BigDecimal field, an AMOUNT; a null field is a null value.
 */
public abstract class NXJProxyBigDecimal extends NXJProxy {

	public NXJProxyBigDecimal(NXJContainer container, Field field, boolean multiValued) {
		super(container, field, multiValued);
	}

	protected abstract BigDecimal getValue() throws IllegalAccessException;

	protected abstract void setValue(BigDecimal val) throws IllegalAccessException;

	private BigDecimal value() {
		try {
			return getValue();
		} catch (IllegalAccessException e) {
			// A reflective access failure becomes unchecked and keeps only the exception's text,
			// not its cause.
			throw new IllegalStateException(e.toString());
		}
	}

	private void store(BigDecimal val) {
		try {
			setValue(val);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public Nullable assign(Register r) throws NXJIllegalOperandException {
		// A null register stores null. Otherwise the value is coerced to AMOUNT on a new register,
		// so r itself is not coerced.
		store(r.isNull() ? null : (BigDecimal) new Register().loadCopy(r).coerceValue(NXJType.AMOUNT).getValueAsObject());
		return this;
	}

	public void storeToRegister(Register register) { register.load(value()); }

	public String us$formatNonCurrentDisplayValue(Register currentReg) {
		// The register's raw long value is what gets formatted, not a BigDecimal.
		return currentReg.isNull() ? getNullDisplayValue() : NXJType.formatAmountValue("default", currentReg.getRawLongValue());
	}

	public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
		final BigDecimal v = value();
		if (v == null) setter.setNull();
		else setter.setBigDecimal(v);
	}

	public void us$setSqlParameterValue(PreparedStatement statement, int i) throws SQLException {
		final BigDecimal v = value();
		// A null field is bound as an SQL NULL of type DECIMAL.
		if (v == null) statement.setNull(i, Types.DECIMAL);
		else statement.setBigDecimal(i, v);
	}

	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException { store(getter.getBigDecimal()); }

	protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
		final BigDecimal val = getter.getBigDecimal();
		final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
		final Register reread = new Register().load(val);
		// The values match when both are null, or when both are set and compare equal.
		final boolean ok = val == null ? m.value.isNull() : !m.value.isNull() && reread.compareTo(m.value) == 0;
		if (!ok) {
			// On a mismatch, both the original value and the field take the reread value, so the
			// current record follows the data source.
			if (val == null) m.value.setNull();
			else m.value.loadCopy(reread);
			store(val);
		}
		return ok;
	}

	public void setNull() { store(null); }

	public boolean isNull() { return value() == null; }

	public boolean isModified() {
		final MultiValuedVariableData m = us$getMultiValuedVarDataInCurrentRecord();
		final BigDecimal v = value();
		// Modified when exactly one side is null. Otherwise only two set values that compare
		// unequal count as modified.
		if ((v == null) != m.value.isNull()) return true;
		return v != null && new Register().load(v).compareTo(m.value) != 0;
	}

	public String getDisplayValue() {
		final BigDecimal v = value();
		return v == null ? getNullDisplayValue() : NXJType.formatAmountValue("default", new Register().load(v).getRawLongValue());
	}

	public Object getValueAsObject() { return value(); }
}
