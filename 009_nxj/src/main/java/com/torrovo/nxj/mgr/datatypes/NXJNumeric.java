package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;
import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;
import com.torrovo.util.Trace;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This type of NXJVariable corresponds to the 4GL NUMERIC type: a whole number, held as a long.
 */
public class NXJNumeric extends NXJVariable implements Cloneable, NullableNumeric {

	protected long value;

	/** the variable's own display format, or null for the session's */
	protected NXJDecimalFormat displayFormatter;

	/**
	 * Always throws: a NUMERIC needs its container and name, so use the four-argument constructor.
	 */
	protected NXJNumeric() {
		throw new IllegalStateException();
	}

	public NXJNumeric(NXJContainer parent, String name, boolean isTarget, boolean isMultiValued) {
		super(parent, name, isTarget, isMultiValued);
		// A new variable starts as null, with value 0.
		setNull();
	}

	public short getType() { return 1; }

	public String getDataType() { return "NUMERIC"; }

	public long getValue() { return value; }

	/**
	 * Unlike getValue, which gives 0 for a null, this throws.
	 */
	public long getLongValue() throws NXJNullValueException {
		if (dbNull) throw new NXJNullValueException("getLongValue");
		return value;
	}

	/**
	 * The cast keeps only the low 32 bits: 4294967297 gives 1.
	 */
	public int getIntValue() throws NXJNullValueException { return (int) getLongValue(); }

	/**
	 * A long beyond 2^53 may not fit a double exactly, so the result can be rounded.
	 */
	public double getDoubleValue() throws NXJNullValueException { return getLongValue(); }

	/**
	 * Gives a Java null, not the text "null", for a null variable.
	 */
	public String toString() { return dbNull ? null : Long.toString(value); }

	/**
	 * Parses a whole number: optional sign, digits; blanks around it are ignored.
	 * @exception NXJIllegalOperandException if the text is not a whole number
	 */
	public static long parseValue(String text) throws NXJIllegalOperandException {
		String s = text.replace('\t', ' ').trim();
		// One leading plus is dropped, so "+42" gives 42.
		if (s.startsWith("+")) s = s.substring(1);
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			// Numbers outside the long range also end here, e.g. "9223372036854775808".
			throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("BAD_NUMERIC"));
		}
	}

	public void parseStringNumericValue(String text) throws NXJIllegalOperandException {
		// The null-value text sets null instead of being parsed as a number.
		if (NXJType.isNullValueString(text)) setNull();
		else us$storeValue(false, parseValue(text));
	}

	public void clearValue() {
		// When the session gives a value, cleared NUMERICs take it instead of becoming null.
		final Long v = getSession().us$getClearAddNumericValue();
		if (v != null) us$storeValue(false, v.longValue());
		else setNull();
	}

	/**
	 * A null also stores 0, so getValue gives 0 for a null variable.
	 */
	public void setNull() { us$storeValue(true, 0); }

	public NXJNumeric setValue(long newValue) {
		us$storeValue(false, newValue);
		return this;
	}

	private void us$storeValue(boolean newDbNull, long newValue) {
		// Skips the change notice when nothing changed, except during a fetch, where every stored
		// value is announced even if it is equal.
		if (dbNull == newDbNull && value == newValue && !us$isFetch()) return;
		value = newValue;
		dbNull = newDbNull;
		us$notifyValueChanged();
	}

	/** NUMERIC takes NUMERIC and BOOL values, whole FLOAT and AMOUNT values, and numbers in text. */
	public Nullable assign(Register reg) throws NXJIllegalOperandException {
		// A missing register counts as a null value.
		if (reg == null) {
			setNull();
			return this;
		}
		try {
			if (reg.isNull()) {
				setNull();
			} else {
				switch (reg.type) {
				case 1:
				case 3:
					us$storeValue(false, reg.longVal);
					break;
				case 2: {
					// The cast drops any fraction, so comparing back rejects 2.5, which would
					// become 2; 3.0 passes as 3.
					final long l = (long) reg.floatVal;
					if (l != reg.floatVal) throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("PRECISION_LOSS"));
					us$storeValue(false, l);
					break;
				}
				case 7: {
					final long f = NXJAmount.getScaleFactor();
					// The amount's long holds the amount times the scale factor, so a remainder
					// means a fraction; with a factor of 100, 1200 gives 12 and 1250 is rejected.
					if (reg.longVal % f != 0) throw new NXJIllegalOperandException(NXJSession.us$findSession().us$getMessage("PRECISION_LOSS"));
					us$storeValue(false, reg.longVal / f);
					break;
				}
				case 4:
				case 8:
					// Text goes through the same parse as entered input, including the null-value
					// text.
					parseStringNumericValue(reg.getStringValue());
					break;
				default:
					throw new NXJIllegalOperandException();
				}
			}
		} finally {
			// The register is freed whether the assignment succeeded or threw, so the caller must
			// not use it afterwards.
			reg.free();
		}
		return this;
	}

	public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
		if (dbNull) setter.setNull();
		else setter.setLong(value);
	}

	public void us$setSqlParameterValue(PreparedStatement statement, int index) throws SQLException {
		if (dbNull) {
			if (traceEnabled) Trace.trace((short) 23, 8, "NXJNumeric:Parameter #" + index + " --> null");
			// BIGINT matches the long this variable holds.
			statement.setNull(index, Types.BIGINT);
		} else {
			if (traceEnabled) Trace.trace((short) 23, 8, "NXJNumeric:Parameter #" + index + " --> " + value);
			statement.setLong(index, value);
		}
	}

	protected NXJDecimalFormat getDisplayFormatter() {
		// The variable's own format wins over the session's numeric format.
		if (displayFormatter != null) return displayFormatter;
		return NXJSession.us$findSession().us$getNumericFormatter();
	}

	public String getDisplayValue() {
		return dbNull ? getNullDisplayValue() : NXJType.formatNumericValue(getDisplayFormatter(), value);
	}

	/**
	 * Formats another record's value with the same formatter as the current one.
	 */
	public String us$formatNonCurrentDisplayValue(Register reg) {
		return reg.isNull() ? getNullDisplayValue() : NXJType.formatNumericValue(getDisplayFormatter(), reg.getLongValue());
	}

	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
		final long v = getter.getLong();
		// getLong gives 0 for a database null, so wasNull is consulted only when the value is 0.
		if (v == 0 && getter.wasNull()) setNull();
		else us$storeValue(false, v);
	}

	/**
	 * Compares the freshly read value with the record's stored original; on a mismatch it updates
	 * both the original and the current value, and returns false.
	 */
	protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter) throws NXJDataConnectionException {
		final long v = getter.getLong();
		final boolean isNull = v == 0 && getter.wasNull();
		final MultiValuedVariableData mvvd = us$getMultiValuedVarDataInCurrentRecord();
		final boolean match;
		if (isNull != mvvd.value.isNull()) match = false;
		else if (isNull) match = true;
		else match = v == mvvd.value.getLongValue();
		if (!match) {
			pushValueToSelectedSet(isNull, v);
			us$storeValue(isNull, isNull ? 0 : v);
		}
		return match;
	}

	private void pushValueToSelectedSet(boolean isNull, long v) {
		final MultiValuedVariableData mvvd = us$getMultiValuedVarDataInCurrentRecord();
		if (isNull) mvvd.value.setNull();
		else mvvd.value.load(v);
	}

	protected void us$setOriginalValue(Register reg) {
		final boolean isNull = reg == null || reg.isNull();
		pushValueToSelectedSet(isNull, isNull ? 0 : reg.getLongValue());
	}

	/**
	 * Gives a Long of 0, not null, for a null variable.
	 */
	public Object getValueAsObject() { return new Long(value); }

	public boolean equals(Object other) {
		// equalsHelper settles some cases; any other result falls through to comparing the values.
		switch (equalsHelper(other)) {
		case 0: return true;
		case 1: return false;
		}
		if (other instanceof NXJNumeric) return value == ((NXJNumeric) other).value;
		// Another Nullable of the same type code is compared through a Register holding its value.
		if (other instanceof Nullable && ((Nullable) other).getType() == 1) return value == new Register().load((Nullable) other).getLongValue();
		return false;
	}

	/**
	 * Compares with the value the record held as read; two nulls count as equal whatever their
	 * stored values.
	 */
	public boolean isModified() {
		final MultiValuedVariableData mvvd = us$getMultiValuedVarDataInCurrentRecord();
		if (dbNull != mvvd.value.isNull()) return true;
		if (dbNull) return false;
		return value != mvvd.value.getLongValue();
	}
}
