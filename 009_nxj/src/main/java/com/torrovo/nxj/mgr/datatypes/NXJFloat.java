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
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A NXJVariable Object containing a Float data value (Java type double).
 */
public class NXJFloat extends NXJVariable implements Cloneable,
		NullableFloatVariable {

	/**
	 * The value Java type double value
	 */
	protected double value;

	protected NXJFloat() {
		throw new IllegalStateException();
	}

	/**
	 * Construct a NXJFloat object with its initial value set (null).
	 *
	 * @param container
	 *            Object containing the NXJFloat Object that this is placed.
	 * @param name
	 *            Name of this.
	 */
	public NXJFloat(NXJContainer container, String name, boolean isForeignKey,
			boolean autoPushFetch) {
		super(container, name, isForeignKey, autoPushFetch);
	}

	@Override
	public short getType() {
		// Float register type
		return 2;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @throws NXJNullValueException
	 *             if this is (null).
	 */
	@Override
	public double getDoubleValue() throws NXJInvalidTypeException, NXJNullValueException {
		if (dbNull) {
			throw new NXJNullValueException("getDoubleValue");
		}
		return value;
	}
	
	/**
	 * {@inheritDoc}
	 */
    public double getDouble() throws NXJNullValueException {
        return getDoubleValue();
    }
	
	private void us$setValueFromDebugger(String text)
			throws NXJIllegalOperandException {
		boolean fMonitor = us$beginValueChange();
		try {
			parseStringFloatValue(text);
		} finally {
			us$endValueChange(fMonitor);
		}

	}

	public void parseStringFloatValue(String value)
			throws NXJIllegalOperandException {

		if (value == null) {
			setNull();
			return;
		}

		// Don't waste time on extraneous whitespace.
		// Also replace any tabs with spaces.
		value = value.replace('\t', ' ').trim();

		// Null-marker strings are checked after trimming, so a padded marker still sets null.
		if (NXJType.isNullValueString(value)) {
			setNull();
			return;
		}

		if (value.length() == 0) {
			setNull();
			return;
		}

		// Locale handling: grouping separators, the locale decimal separator, parentheses and a
		// trailing sign are accepted; bad input raises NXJIllegalOperandException.
		final double v = parseValueFromString(value);
		us$storeValue(false, v);
	}

	public static NXJIllegalOperandException makeNXJIllegalOperandExceptionException(
			String op) {
		NXJSession session = NXJSession.us$findSession();
		return new NXJIllegalOperandException(
				session.us$getMessage("BAD_FLOAT") + " Value is '" + op + "'");
	}

	/**
	 * Parse the given operand and return the float (double) value it contains.
	 * <ul>
	 * <li>A single sign is allowed, either leading or trailing, for example,
	 * "-1.234" and "1.234-" are both -1.234.
	 * <li>Left and right parens are allowed, and mean negative, so "(1.234)" is
	 * -1.234
	 * <li>Grouping separators, i.e., thousand-separators are simply ignored.
	 * A plain space is also ignored when the locale's grouping separator is a
	 * non-breaking space.
	 * <li>The decimal separator is the one of the session locale. There is no
	 * check that it appears only once.
	 * </ul>
	 * <br>
	 * No spaces or tabs are permitted except at beginning and end, where they
	 * are removed.
	 *
	 * @return The (double) value contained in "operand".
	 * @exception NXJIllegalOperandException
	 *                If unacceptable characters are found.
	 */
	public static double parseValueFromString(String operand)
			throws NXJIllegalOperandException {

		String original = operand;

		// Tabs become spaces before trim so a value padded with tabs is accepted; inner spaces
		// still fail in the character loop below unless the grouping separator is a non-breaking
		// space.
		operand = operand.replace('\t', ' ').trim();
		double sign = 1;
		StringBuilder sb = new StringBuilder(operand);

		// An empty or all-blank operand throws StringIndexOutOfBoundsException here rather than
		// NXJIllegalOperandException.
		switch (sb.charAt(0)) {
		case '(':
			// We need at least 3 chars to have valid pattern
			if (sb.length() < 3
					|| sb.charAt(sb.length() - 1) != ')'
					|| !Character.isDigit(sb.charAt(1))) {
				throw makeNXJIllegalOperandExceptionException(original);
			}
			sign = -1;
			sb.delete(0, 1); // Discard left paren.
			sb.delete(sb.length() - 1, sb.length()); // Discard right paren.
			break;

		case '+':
			sb.delete(0, 1); // Discard plus.
			break;

		case '-':
			sign = -1;
			sb.delete(0, 1); // Discard minus.
			break;

		// Only one sign is taken: a leading sign skips the trailing check, so "-1.5-" leaves a '-'
		// that fails in the loop below.
		default:
			// Allow trailing negative or positive.
			switch (sb.charAt(sb.length() - 1)) {
			case '-':
				sign = -1;
				// fall through
			case '+':
				// Discard the trailing sign.
				sb.delete(sb.length() - 1, sb.length());
				break;
			}
			break;
		}

		final Locale locale = NXJSession.us$findSession().us$getLocale();
		final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols(
				locale);
		final char groupingS = decimalSymbols.getGroupingSeparator();
		final char decimalS = decimalSymbols.getDecimalSeparator();

		operand = sb.toString();
		sb.setLength(0);

		for (int charIndex = 0, operandLen = operand.length(); charIndex < operandLen; charIndex++) {

			char ch = operand.charAt(charIndex);

			// A grouping separator is dropped wherever it appears, so "1,2,3" parses as 123 in a
			// locale that groups with commas.
			if (ch == groupingS
					|| (groupingS == 160 /* non-breaking space */&& ch == ' ' /* space */)) {
				; /* just discard */
			} else if (ch == decimalS) {
				// The locale decimal separator is mapped to '.' so Double.parseDouble sees one
				// fixed form; a second separator reaches parseDouble and throws
				// NumberFormatException, reported as a bad operand.
				sb.append('.');
			} else if (Character.isDigit(ch)) {
				sb.append(ch);
			} else {
				// error
				throw makeNXJIllegalOperandExceptionException(original);
			}
		}

		operand = sb.toString();

		double value;
		// Input that is only a sign or only grouping separators, such as "-", yields 0 rather than
		// an error.
		if (operand.length() == 0) {
			value = 0;
		} else {
			try {
				value = Double.parseDouble(operand);
			} catch (NumberFormatException e) {
				throw makeNXJIllegalOperandExceptionException(original);
			}
			// Skipping the sign for zero keeps "-0" from becoming -0.0, which would print as
			// "-0.0" and compare differently in Double.equals.
			if (value != 0)
				// A zero value always just zero.
				value *= sign;
		}

		return value;
	}

	/**
	 * The representation of this as produced by
	 * {@link java.lang.Double#toString(double)}.
	 *
	 * @return A String containing the representation of this or
	 *         <code>null</code> if this is (null).
	 * @see #getDouble()
	 */
	@Override
	public String toString() {
		if (isNull()) {
			return null;
		} else {
			return Double.toString(value);
		}
	}

	/**
	 * Return the double value implemented by this.
	 * <p>
	 * The stored value is returned without checking for (null); when this is
	 * (null), the stored value is zero.
	 *
	 * @return The double value implemented by this.
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Return a {@link java.lang.String} containing "FLOAT".
	 *
	 * @return A String containing "FLOAT".
	 * @see com.torrovo.nxj.mgr.NXJVariable#getDataType()
	 */
	public String getDataType() {
		return "FLOAT";
	}

	/**
	 * If there is a default value for "Clear Add, Float type" set up in the
	 * application, then this has its value set to that default (not null), and
	 * is not null.
	 * <p>
	 * Otherwise, this has its value set (NULL).
	 *
	 * @see com.torrovo.nxj.mgr.NXJSession#getClearAddFloatValue()
	 */
	@Override
	public void clearValue() {
		Double f = getSession().getClearAddFloatValue();
		if (f != null) {
			us$storeValue(false, f.doubleValue());
		} else {
			setNull();
		}
	}

	/**
	 * Set this to (null).
	 * <p>
	 * The value of this is set to zero, arbitrarily.
	 */
	@Override
	public void setNull() {
		us$storeValue(true, 0);
	}

	private void us$storeValue(boolean dbNull, double value) {
		// Stores and notifies only on a real change, except during a fetch, when listeners are
		// always notified even if the value is the same.
		if (this.dbNull != dbNull || this.value != value || us$isFetch()) {
			this.value = value;
			this.dbNull = dbNull;
			us$notifyValueChanged();
		}
	}

	/**
	 * Sets the value of this according to the value contained in the Register
	 * passed.
	 * <p>
	 * NULL values are handled.
	 * <p>
	 * This method, because it implements {@link Nullable}, must handle all
	 * possible Register types, even if these are impossible at run-time.
	 * <p>
	 * <b>Register free note:</b> The value in the Register passed is converted
	 * if possible and available to use in this; then regardless of success or
	 * failure, the Register is freed and its value cannot be assigned if free.
	 *
	 * @param reg
	 *            The Register value to use to set the value of this.
	 * @return this.
	 * @throws NXJIllegalOperandException
	 *             If, for example, a primitive value cannot be used to set
	 *             this, or a String cannot be parsed into a float, or if the
	 *             type of Register is incorrect somehow (for example, the
	 *             Register holds a long value that cannot be converted to a
	 *             float without loss of precision).
	 * @see #parseStringFloatValue(String)
	 * @see com.torrovo.nxj.mgr.NXJVariable
	 */
	public Nullable assign(final Register reg) throws NXJIllegalOperandException {

		if (reg == null) {
			us$storeValue(true, 0);
		} else {
			try {
				if (reg.isNull()) {
					setNull();
				} else {

					// It is legal to assign from the this type or any numeric
					// type.
					switch (reg.type) {
					case 1: {
						// A long beyond 2^53 cannot be held exactly in a double; the round trip
						// back to long detects that, e.g. 2^53+1 becomes 2^53 and is rejected.
						final double dVal = reg.longVal;

						// Loss-of-precision check.
						if ((long) dVal != reg.longVal) {
							throw new NXJIllegalOperandException(NXJSession
									.us$findSession().us$getMessage(
											"PRECISION_LOSS"));
						}
						us$storeValue(false, dVal);
						break;
					}
					case 2:
						us$storeValue(false, reg.floatVal);
						break;

					case 7: {

						// Register type 7 keeps amounts as scaled longs; with a scale factor of
						// 100, 12345 becomes 123.45.
						final long scaleFactor = NXJAmount.getScaleFactor();

						final double dVal = ((double) reg.longVal)
								/ scaleFactor;

						// If anything other than the default scale factor is
						// set up, the reverse
						// conversion of the double to a long can cause a loss
						// of precision.
						// Check for that here. For example, changing the
						// default scale factor from
						// two places to three makes it easy to have a loss of
						// precision error.
						if (dVal * scaleFactor != reg.longVal) {
							throw new NXJIllegalOperandException(NXJSession
									.us$findSession().us$getMessage(
											"PRECISION_LOSS"));
						}
						us$storeValue(false, dVal);
						break;
					}

					case 4:
						parseStringFloatValue(reg.getStringValue());
						break;

					case 3:
					case 5:
					case 6:
					case 8:
					case 10:
					case 12:
						// This type can't be assigned to this type.
						throw new NXJIllegalOperandException();

					// Unlisted register types leave this unchanged without an error; the register
					// is still freed.
					default:
						break;
					}
				}
			} finally {
				// The register is freed on every path, including when a conversion throws.
				reg.free();
			}
		}
		return this;
	}

	public void us$getDataValue(NXJDataSetter setter)
			throws NXJDataConnectionException {

		if (dbNull) {
			setter.setNull();
		} else {
			setter.setDouble(value);
		}
	}

	public void us$setSqlParameterValue(PreparedStatement statement, final int i)
			throws SQLException {
		if (dbNull) {
			Trace.trace((short) 23, 8, "NXJFloat:Parameter #" + i
					+ " --> null");
			statement.setNull(i, Types.DOUBLE);
		} else {
			Trace.trace((short) 23, 8, "NXJFloat:Parameter #" + i
					+ " --> " + value);
			statement.setDouble(i, value);
		}
	}

	@Override
	public String getDisplayValue() {

		if (dbNull) {
			return getNullDisplayValue();
		} else {
			return getDisplayFormatter().format(value);
		}
	}

	@Override
	public String us$formatNonCurrentDisplayValue(Register reg) {

		if (reg.isNull()) {
			return getNullDisplayValue();
		} else {
			return getDisplayFormatter().format(
					reg.getDoubleValue());
		}
	}

	protected NXJDecimalFormat getDisplayFormatter() {
		return NXJSession.us$findSession().us$getFloatFormatter();
	}

	public void us$setDataSourceValue(NXJDataGetter getter)
			throws NXJDataConnectionException {

		final double v = getter.getDouble();

		// getDouble returns 0 for SQL NULL, so wasNull is consulted only when the value is zero.
		if (v == 0.0d && getter.wasNull()) {
			setNull();
		} else {
			us$storeValue(false, v);
		}
	}

	@Override
	protected boolean us$rereadAndVerifyCheck(NXJDataGetter getter)
			throws NXJDataConnectionException {
		boolean isFloatSame;

        final double v = getter.getDouble();
        final boolean isNull = getter.wasNull();
		final MultiValuedVariableData multiValueData = us$getMultiValuedVarDataInCurrentRecord();

		// Null state is compared first so that two nulls count as equal whatever their stored
		// numbers are.
		if ( isNull != multiValueData.value.isNull() )
		  isFloatSame = false;
		else
		  if ( isNull )
			isFloatSame = true;
		  else
			isFloatSame = ( v == multiValueData.value.getDoubleValue() );

		// If content has changed, then copy to current record, recompute and
		// redisplay.
		if (!isFloatSame) {
			// The selected-set copy is updated before the live value so the record and this
			// variable agree when change listeners run.
			pushValueToSelectedSet(isNull, v);
	        us$storeValue(isNull , v);
		}

		return isFloatSame;
	}

	private void pushValueToSelectedSet(boolean isNull, final double v) {
		final MultiValuedVariableData multiValueData = us$getMultiValuedVarDataInCurrentRecord();
		if (isNull)
			multiValueData.value.setNull();
		else
			multiValueData.value.load(v);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see #pushValueToSelectedSet(boolean, double)
	 */
	@Override
	protected void us$setOriginalValue(final Register originalValue) {
		final boolean isNull = originalValue == null || originalValue.isNull();
		// A null or absent original is recorded as null with a zero value, matching how setNull
		// stores null.
		pushValueToSelectedSet(isNull, isNull ? 0 : originalValue.getDoubleValue());
	}

	public Object getValueAsObject() {
		return new Double(value);
	}

	@Override
	public boolean equals(final Object rhs) {
		if (rhs == null) {
			// Comparing against null is true exactly when this holds (null).
			return isNull();
		}

		int oType = equalsHelper(rhs);

		// equalsHelper: 0 means equal, 1 means not equal, otherwise compare values
		switch (oType) {
		case 0:
			return true;

		case 1:
			return false;

		default:
			if (rhs instanceof NXJFloat) {
				// Uses primitive ==, so NaN never equals itself and 0.0 equals -0.0.
				return value == ((NXJFloat) rhs).value;
			}
			return false;
		}
	}

	public boolean isModified() {
		// quick null case
		final MultiValuedVariableData multiValueData = us$getMultiValuedVarDataInCurrentRecord();
		// A change between null and non-null counts as modified even when the stored numbers
		// match.
		if ( dbNull != multiValueData.value.isNull() )
		  return true;
		if ( dbNull )
		  return false;

		return value != multiValueData.value.getDoubleValue();
	}
}
