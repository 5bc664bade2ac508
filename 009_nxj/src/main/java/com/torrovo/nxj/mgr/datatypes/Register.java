package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJIllegalOperandException;
import com.torrovo.nxj.mgr.NXJSession;
import com.torrovo.nxj.mgr.dataConnection.NXJDataConnectionException;
import com.torrovo.nxj.mgr.dataConnection.NXJDataGetter;
import com.torrovo.nxj.mgr.dataConnection.NXJDataSetter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A typed value cell: the operand of the expressions the generated applications evaluate, the
 * value a variable keeps for each record of its data view, and the temporary results of
 * string functions. A register holds a value of one NXJ type (see {@link NXJType}), or null.
 * <br></br>
 * Storage by type: NUMERIC and BOOL (0 or 1) in longVal, AMOUNT as a long in units of the
 * currency scale (eg cents) in longVal, FLOAT in floatVal, STRING and TEXT as a String,
 * DATE, TIME and DATE_TIME as an NXJTimestamp, BINARY in binaryVal with its mimeType.
 * <br></br>
 * The comparison operators (eqOp ...) replace the register's value with their BOOL result
 * (null if either side is null). Registers taken from a {@link RegisterPool} go back to it on
 * free; the variables free each register assigned to them.
 */
public class Register implements NullableString, NullableNumeric, NullableDate, NullableTime, NullableDateTime, Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	/** the NXJ type of the value */
	public short type;

	/** NUMERIC, BOOL and AMOUNT values */
	public long longVal;

	/** FLOAT values */
	public double floatVal;

	/** BINARY values */
	public byte[] binaryVal;

	/** the MIME type of a BINARY value */
	public String mimeType;

	private String stringVal;

	private NXJTimestamp timestampVal;

	private boolean nullValue = true;

	private String name;

	/**
	 * Not serialized, so a deserialized register has no pool and free() only clears it.
	 */
	transient RegisterPool pool;

	/** A null register without a type. */
	public Register() {}

	/** A null register without a type, named for messages (eg the function that made it). */
	public Register(String theName) { name = theName; }

	/** A null register of a type. */
	public Register(String theName, short theType) {
		// The register stays null (nullValue starts true); only the type is set.
		name = theName;
		type = theType;
	}

	/** Gives the register back to its pool (if it came from one); its value is cleared. */
	public void free() {
		// The value is cleared, the type reset to 0 and the name dropped before release, so the
		// next user gets an untyped, unnamed null register.
		clear();
		type = 0;
		name = null;
		if (pool != null) pool.release(this);
	}

	/**
	 * Leaves type and name alone; callers that need another type set it after this.
	 */
	private void clear() {
		nullValue = true;
		longVal = 0;
		floatVal = 0;
		binaryVal = null;
		mimeType = null;
		stringVal = null;
		timestampVal = null;
	}

	/**
	 * Clearing first drops the fields of the previous type, eg a stringVal or mimeType left over
	 * when a number is loaded.
	 */
	private Register set(short theType) {
		clear();
		type = theType;
		nullValue = false;
		return this;
	}

	public boolean isNull() { return nullValue; }

	/** Makes the value null, keeping the type. */
	public void setNull() {
		final short t = type;
		clear();
		type = t;
	}

	public short getType() { return type; }

	public String getDataType() { return NXJType.getNXJTypeName(type); }

	public String getName() { return name; }

	private NXJNullValueException nullValue(String what) {
		// A named register reports its name in the message instead of the method name.
		return new NXJNullValueException(name == null ? what : name);
	}

	private NXJInvalidTypeException invalidType(String what) {
		return new NXJInvalidTypeException(what + ": " + getDataType());
	}

	private static long scaleFactor() { return NXJAmount.getScaleFactor(); }

	/**
	 * The number of decimal digits in the scale factor, eg 100 gives 2 and 1 gives 0. This assumes
	 * the factor is a power of ten.
	 */
	private static int scale() {
		long f = scaleFactor();
		int s = 0;
		while (f > 1) { f /= 10; s++; }
		return s;
	}

	// ---------------------------------------------------------------- loading

	public Register load(long v) { set(NXJType.NUMERIC).longVal = v; return this; }

	public Register load(int v) { return load((long) v); }

	public Register load(short v) { return load((long) v); }

	/** A char is a 16 bit unsigned NUMERIC. */
	public Register load(char v) { return load((long) v); }

	public Register load(double v) { set(NXJType.FLOAT).floatVal = v; return this; }

	public Register load(float v) { return load((double) v); }

	/**
	 * BOOL is stored as 1 or 0, so the numeric readers see it as a number.
	 */
	public Register load(boolean v) { set(NXJType.BOOL).longVal = v ? 1 : 0; return this; }

	/** Loads an amount held in units of the currency scale. */
	public Register loadAmount(long raw) { set(NXJType.AMOUNT).longVal = raw; return this; }

	public Register load(BigDecimal v) {
		if (v == null) { clear(); type = NXJType.AMOUNT; return this; }
		// Rounded half up at the currency scale. With factor 100, 12.345 becomes 1234.5 and is
		// stored as 1235. longValue keeps only the low 64 bits of larger values.
		return loadAmount(v.movePointRight(scale()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
	}

	public Register load(String v) {
		// A null string gives a null register typed STRING.
		if (v == null) { clear(); type = NXJType.STRING; return this; }
		set(NXJType.STRING).stringVal = v;
		return this;
	}

	public Register load(byte[] v) {
		// The array is kept, not copied, so later changes by the caller show through.
		if (v == null) { clear(); type = NXJType.BINARY; return this; }
		set(NXJType.BINARY).binaryVal = v;
		return this;
	}

	public Register load(NXJTimestamp v, short theType) {
		// The timestamp is cloned because NXJTimestamp is changed in place (addDays, stripTime).
		if (v == null) { clear(); type = theType; return this; }
		set(theType).timestampVal = v.cloneMe();
		return this;
	}

	public Register us$loadDate(NXJTimestamp v) { return load(v, NXJType.DATE); }

	public Register us$loadTime(NXJTimestamp v) { return load(v, NXJType.TIME); }

	public Register us$loadDateTime(NXJTimestamp v) { return load(v, NXJType.DATE_TIME); }

	public Register load(java.sql.Date v) {
		return v == null ? load((NXJTimestamp) null, NXJType.DATE) : load(new NXJTimestamp().setTimestamp(v.getTime()), NXJType.DATE);
	}

	public Register load(Time v) {
		return v == null ? load((NXJTimestamp) null, NXJType.TIME) : load(new NXJTimestamp().setTimestamp(v.getTime()), NXJType.TIME);
	}

	public Register load(Timestamp v) {
		return v == null ? load((NXJTimestamp) null, NXJType.DATE_TIME) : load(new NXJTimestamp().setTimestamp(v), NXJType.DATE_TIME);
	}

	/**
	 * Loads a Java object: a Number, Boolean, String, Character, byte[], java.sql date or time
	 * or java.util.Date (as DATE_TIME), NXJTimestamp (as DATE_TIME), a Nullable; null gives a
	 * null register.
	 */
	public Register load(Object v) {
		// clear() keeps the old type, so a null object leaves a null register of the previous
		// type.
		if (v == null) { clear(); return this; }
		// Nullables are tested first so they are copied with their own type instead of through
		// toString.
		if (v instanceof Nullable) return load((Nullable) v);
		// BigDecimal must come before Number to become AMOUNT. Double and Float come before it to
		// keep their fractions. Any other Number is truncated to a long.
		if (v instanceof BigDecimal) return load((BigDecimal) v);
		if (v instanceof Double || v instanceof Float) return load(((Number) v).doubleValue());
		if (v instanceof Number) return load(((Number) v).longValue());
		if (v instanceof Boolean) return load(((Boolean) v).booleanValue());
		if (v instanceof Character) return load(((Character) v).charValue());
		if (v instanceof String) return load((String) v);
		if (v instanceof byte[]) return load((byte[]) v);
		// java.sql.Date, Time and Timestamp extend java.util.Date, so they must be tested before
		// it.
		if (v instanceof java.sql.Date) return load((java.sql.Date) v);
		if (v instanceof Time) return load((Time) v);
		if (v instanceof Timestamp) return load((Timestamp) v);
		if (v instanceof java.util.Date) return load(new Timestamp(((java.util.Date) v).getTime()));
		if (v instanceof NXJTimestamp) return load((NXJTimestamp) v, NXJType.DATE_TIME);
		// Any other object becomes a STRING of its toString text.
		return load(v.toString());
	}

	/** Loads the value of a variable, a field or another register, with its type. */
	public Register load(Nullable n) {
		// clear() keeps this register's previous type.
		if (n == null) { clear(); return this; }
		if (n instanceof Register) return loadCopy((Register) n);
		final short t = n.getType();
		// A null source still passes on its type.
		if (n.isNull()) { clear(); type = t; return this; }
		if (n instanceof NXJAny) return loadCopy(((NXJAny) n).value);
		final Object o = n.getValueAsObject();
		switch (t) {
		case NXJType.NUMERIC: return load(((Number) o).longValue());
		case NXJType.FLOAT: return load(((Number) o).doubleValue());
		case NXJType.BOOL: return load(((Boolean) o).booleanValue());
		case NXJType.AMOUNT: return load((BigDecimal) o);
		case NXJType.STRING: return load((String) o);
		// load(String) sets STRING, so the type is corrected afterwards.
		case NXJType.TEXT: load((String) o); type = NXJType.TEXT; return this;
		case NXJType.BINARY:
			load((byte[]) o);
			// Set after the load, which clears mimeType.
			if (n instanceof NXJBinary) mimeType = ((NXJBinary) n).getMimeType();
			return this;
		case NXJType.DATE:
		case NXJType.TIME:
		case NXJType.DATE_TIME:
			return load(((NXJVariable) n).us$getNXJTimestamp(), t);
		default:
			return load(o);
		}
	}

	public Register load(NXJVariable v) { return load((Nullable) v); }

	public Register load(NullableField v) { return load((Nullable) v); }

	public Register load(Register r) { return loadCopy(r); }

	/** Makes this register a copy of another (or null without a type for null). */
	public Register loadCopy(Register r) {
		clear();
		// Unlike load(null), a null register here leaves this one untyped.
		if (r == null) { type = 0; return this; }
		type = r.type;
		nullValue = r.nullValue;
		longVal = r.longVal;
		floatVal = r.floatVal;
		// The byte array is shared. The timestamp is cloned because addDays changes it in place.
		binaryVal = r.binaryVal;
		mimeType = r.mimeType;
		stringVal = r.stringVal;
		timestampVal = r.timestampVal == null ? null : r.timestampVal.cloneMe();
		return this;
	}

	public void setByteArray(byte[] v) { load(v); }

	public void setCharArray(char[] v) { load(v == null ? null : new String(v)); }

	public void setMimeType(String theMimeType) { mimeType = theMimeType; }

	/** @return the MIME type of a BINARY value, or null */
	public String getMimeType() { return mimeType; }

	public Nullable assign(Register r) throws NXJIllegalOperandException {
		// The source is freed even if the copy fails and must not be used afterwards. Passing this
		// register itself would clear the value just copied.
		try { loadCopy(r); } finally { if (r != null) r.free(); }
		return this;
	}

	/**
	 * Converts the value to another type in place: numbers convert among NUMERIC, FLOAT and
	 * AMOUNT, strings parse into any type, any value converts to STRING or TEXT, and dates and
	 * times convert among DATE, TIME and DATE_TIME.
	 * @exception NXJInvalidTypeException if the value has no form of that type
	 */
	public Register coerceValue(short newType) {
		// Same type: no conversion, not even a trim of text.
		if (newType == type) return this;
		// A null value only takes the new type.
		if (nullValue) { type = newType; return this; }
		switch (newType) {
		case NXJType.NUMERIC: return load(getLongValue());
		case NXJType.FLOAT: return load(getDoubleValue());
		// With factor 100, NUMERIC 5 becomes 500 and text "1.234" becomes 123.
		case NXJType.AMOUNT: return loadAmount(getRawLongValue());
		case NXJType.BOOL: return load(getBooleanValue());
		case NXJType.STRING: return load(getStringValue());
		case NXJType.TEXT: load(getStringValue()); type = NXJType.TEXT; return this;
		case NXJType.BINARY: return load(getByteArray());
		case NXJType.DATE:
		case NXJType.TIME:
		case NXJType.DATE_TIME: {
			// This is a copy, so stripping it leaves the stored value alone. Number types throw
			// invalidType here.
			final NXJTimestamp t = us$getNXJTimestamp();
			if (newType == NXJType.DATE) t.stripTime();
			else if (newType == NXJType.TIME) t.stripDate();
			return load(t, newType);
		}
		default:
			throw invalidType("coerceValue " + NXJType.getNXJTypeName(newType));
		}
	}

	// ---------------------------------------------------------------- reading

	public boolean isTrue() { return !nullValue && getBooleanValue(); }

	/** @return the BOOL value; false when null */
	public boolean getBooleanValueNullOk() { return !nullValue && getBooleanValue(); }

	public boolean getBooleanValue() {
		// Every typed reader throws on null. Use getBooleanValueNullOk or isTrue to read null as
		// false.
		if (nullValue) throw nullValue("getBooleanValue");
		switch (type) {
		case NXJType.BOOL:
		case NXJType.NUMERIC:
		case NXJType.AMOUNT: return longVal != 0;
		case NXJType.FLOAT: return floatVal != 0;
		case NXJType.STRING:
		case NXJType.TEXT:
			try { return NXJBoolean.parseValue(stringVal.trim()); }
			catch (NXJIllegalOperandException e) { throw invalidType("getBooleanValue"); }
		default: throw invalidType("getBooleanValue");
		}
	}

	public long getLongValue() {
		if (nullValue) throw nullValue("getLongValue");
		switch (type) {
		case NXJType.NUMERIC:
		case NXJType.BOOL: return longVal;
		// Integer division truncates toward zero: 1299 with factor 100 gives 12, and -1299 gives
		// -12.
		case NXJType.AMOUNT: return longVal / scaleFactor();
		// The cast truncates toward zero. NaN gives 0, and values beyond the long range stop at
		// Long.MIN_VALUE or MAX_VALUE.
		case NXJType.FLOAT: return (long) floatVal;
		case NXJType.STRING:
		case NXJType.TEXT:
			// Tries a whole number first, then a decimal truncated toward zero ("12.9" gives 12).
			// Unparsable text throws NumberFormatException.
			try { return Long.parseLong(stringVal.trim()); }
			catch (NumberFormatException e) { return (long) Double.parseDouble(stringVal.trim()); }
		default: throw invalidType("getLongValue");
		}
	}

	/**
	 * Values outside the int range wrap.
	 */
	public int getIntValue() { return (int) getLongValue(); }

	public short getShortValue() { return (short) getLongValue(); }

	/**
	 * Only the low 16 bits are kept.
	 */
	public char getCharValue() { return (char) getLongValue(); }

	/** @return an AMOUNT in units of the currency scale (other numbers are scaled to it) */
	public long getRawLongValue() {
		if (nullValue) throw nullValue("getRawLongValue");
		switch (type) {
		case NXJType.AMOUNT: return longVal;
		case NXJType.NUMERIC:
		// NUMERIC 7 with factor 100 gives 700. The product is not checked for overflow.
		case NXJType.BOOL: return longVal * scaleFactor();
		// Rounds half up: 0.125 with factor 100 gives 13.
		case NXJType.FLOAT: return Math.round(floatVal * scaleFactor());
		case NXJType.STRING:
		// "12.345" with factor 100 gives 1235. Text that is not a number throws
		// NumberFormatException.
		case NXJType.TEXT: return new BigDecimal(stringVal.trim()).movePointRight(scale()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
		default: throw invalidType("getRawLongValue");
		}
	}

	public double getDoubleValue() {
		if (nullValue) throw nullValue("getDoubleValue");
		switch (type) {
		case NXJType.FLOAT: return floatVal;
		case NXJType.NUMERIC:
		case NXJType.BOOL: return longVal;
		// 1250 with factor 100 gives 12.5.
		case NXJType.AMOUNT: return ((double) longVal) / scaleFactor();
		case NXJType.STRING:
		case NXJType.TEXT: return Double.parseDouble(stringVal.trim());
		default: throw invalidType("getDoubleValue");
		}
	}

	public float getFloatValue() { return (float) getDoubleValue(); }

	/** @return the value as text; null when null */
	public String getString() { return nullValue ? null : getStringValue(); }

	public String getStringValue() {
		if (nullValue) throw nullValue("getStringValue");
		switch (type) {
		case NXJType.STRING:
		case NXJType.TEXT: return stringVal;
		case NXJType.NUMERIC: return Long.toString(longVal);
		case NXJType.FLOAT: return Double.toString(floatVal);
		case NXJType.BOOL: return longVal != 0 ? "YES" : "NO";
		case NXJType.AMOUNT: return NXJAmount.convertRawAmountToString(longVal);
		case NXJType.DATE: return NXJDate.formatValue(timestampVal);
		case NXJType.TIME: return NXJTime.formatValue(timestampVal);
		case NXJType.DATE_TIME: return NXJDateTime.formatValue(timestampVal);
		// String(byte[], int) maps each byte to the char with the same low byte (0xE9 becomes
		// U+00E9), with no charset decoding.
		case NXJType.BINARY: return new String(binaryVal, 0);
		default: throw invalidType("getStringValue");
		}
	}

	public byte[] getByteArray() {
		// Unlike the other readers, a null value gives null instead of throwing.
		if (nullValue) return null;
		if (type == NXJType.BINARY) return binaryVal;
		// Non-binary values go through their text form, encoded with the platform default charset.
		return getStringValue().getBytes();
	}

	/** @return a copy of a DATE, TIME or DATE_TIME value (a string is parsed); null when null */
	public NXJTimestamp us$getNXJTimestamp() {
		if (nullValue) return null;
		switch (type) {
		case NXJType.DATE:
		case NXJType.TIME:
		// A copy, so callers may change it freely.
		case NXJType.DATE_TIME: return timestampVal.cloneMe();
		case NXJType.STRING:
		case NXJType.TEXT: {
			// Text is read with the session's date-time, date, then time format.
			final String s = stringVal.trim();
			final NXJSession session = NXJSession.us$findSession();
			// Each failed parse (IllegalArgumentException) falls through to the next. A failure of
			// the time parse reaches the caller.
			try { return NXJDateTime.parseValueFromString(s, session == null ? null : session.us$getDateTimeFormatter()); }
			catch (IllegalArgumentException e) {
				try { return NXJDate.parseValueFromString(s, session == null ? null : session.us$getDateFormatter()); }
				catch (IllegalArgumentException e2) { return NXJTime.parseValueFromString(s, session == null ? null : session.us$getTimeFormatter()); }
			}
		}
		default: throw invalidType("us$getNXJTimestamp");
		}
	}

	public long us$getTimeInMilliseconds() {
		final NXJTimestamp t = us$getNXJTimestamp();
		// Throws on null where the date readers below return null.
		if (t == null) throw nullValue("us$getTimeInMilliseconds");
		return t.getValueInMillis();
	}

	public java.sql.Date getDate() {
		final NXJTimestamp t = us$getNXJTimestamp();
		return t == null ? null : t.getValueAsDate();
	}

	public Time getTime() {
		final NXJTimestamp t = us$getNXJTimestamp();
		return t == null ? null : t.getValueAsTime();
	}

	public Timestamp getTimestamp() {
		final NXJTimestamp t = us$getNXJTimestamp();
		return t == null ? null : t.getValueAsTimestamp();
	}

	/** @return the value as the Java object of its type (Long, Double, Boolean, BigDecimal, String, java.sql date/time, byte[]); null when null */
	public Object getValueAsObject() {
		if (nullValue) return null;
		switch (type) {
		case NXJType.NUMERIC: return new Long(longVal);
		case NXJType.FLOAT: return new Double(floatVal);
		case NXJType.BOOL: return Boolean.valueOf(longVal != 0);
		// BigDecimal.valueOf(1234, 2) is 12.34.
		case NXJType.AMOUNT: return BigDecimal.valueOf(longVal, scale());
		case NXJType.STRING:
		case NXJType.TEXT: return stringVal;
		case NXJType.DATE: return timestampVal.getValueAsDate();
		case NXJType.TIME: return timestampVal.getValueAsTime();
		case NXJType.DATE_TIME: return timestampVal.getValueAsTimestamp();
		case NXJType.BINARY: return binaryVal;
		// A non-null register with an unknown type also gives null here.
		default: return null;
		}
	}

	public String getDisplayValue() {
		if (nullValue) {
			final NXJSession s = NXJSession.us$findSession();
			// Null shows as the session's null text, or as empty text without a session.
			return s == null ? "" : s.us$getNullDisplayValue();
		}
		return getStringValue();
	}

	/**
	 * Unlike getDisplayValue, a null value gives null.
	 */
	public String toString() { return nullValue ? null : getStringValue(); }

	// ---------------------------------------------------------------- NullableString, NullableNumeric

	public NullableNumeric length() {
		// The results are new registers outside any pool. A null source gives a null result of the
		// result's type.
		final Register r = new Register("length", NXJType.NUMERIC);
		// Counts the chars of the text form, so NUMERIC 1234 gives 4.
		if (!nullValue) r.load(getStringValue().length());
		return r;
	}

	public NullableString substring(int beginIndex) {
		final Register r = new Register("substring", NXJType.STRING);
		if (!nullValue) r.load(getStringValue().substring(beginIndex));
		return r;
	}

	public NullableString substring(int beginIndex, int endIndex) {
		final Register r = new Register("substring", NXJType.STRING);
		if (!nullValue) r.load(getStringValue().substring(beginIndex, endIndex));
		return r;
	}

	public NullableString trim() {
		final Register r = new Register("trim", NXJType.STRING);
		if (!nullValue) r.load(getStringValue().trim());
		return r;
	}

	// ---------------------------------------------------------------- arithmetic and comparison

	/** Advances a DATE or DATE_TIME by a number of days. */
	public Register addDays(int days) {
		if (!nullValue) {
			// set() clears timestampVal for non-temporal types, so this catches them. The change
			// is made in place; no other register shares the object, because loads clone it.
			if (timestampVal == null) throw invalidType("addDays");
			timestampVal.addDays(days);
		}
		return this;
	}

	private static boolean isNumeric(short t) { return t == NXJType.NUMERIC || t == NXJType.FLOAT || t == NXJType.AMOUNT || t == NXJType.BOOL; }

	private static boolean isTemporal(short t) { return t == NXJType.DATE || t == NXJType.TIME || t == NXJType.DATE_TIME; }

	/**
	 * Compares two non-null values: numbers by value, dates and times by time, BINARY values
	 * byte by byte, others as strings. A null value sorts before any non-null value.
	 */
	public int compareTo(Register other) {
		// Both null gives 0. Only this null gives 0 - 1 = -1, so nulls sort first.
		if (nullValue || other.nullValue) return (nullValue ? 0 : 1) - (other.nullValue ? 0 : 1);
		final short a = type, b = other.type;
		if (isNumeric(a) && isNumeric(b)) {
			// Any FLOAT compares as double. Otherwise scaled longs are compared, so NUMERIC 12
			// (1200) equals AMOUNT 12.00 (1200).
			if (a == NXJType.FLOAT || b == NXJType.FLOAT) {
				final double x = getDoubleValue(), y = other.getDoubleValue();
				return x < y ? -1 : (x > y ? 1 : 0);
			}
			final long x = getRawLongValue(), y = other.getRawLongValue();
			return x < y ? -1 : (x > y ? 1 : 0);
		}
		// Text against a date is parsed as a date. A number against a date throws invalidType.
		if (isTemporal(a) || isTemporal(b)) {
			final long x = us$getTimeInMilliseconds(), y = other.us$getTimeInMilliseconds();
			return x < y ? -1 : (x > y ? 1 : 0);
		}
		if (a == NXJType.BINARY && b == NXJType.BINARY) {
			final byte[] x = binaryVal, y = other.binaryVal;
			for (int i = 0; i < x.length && i < y.length; i++)
				if (x[i] != y[i]) return x[i] - y[i];
			return x.length - y.length;
		}
		// Text against a number is parsed as a double. Non-numeric text throws
		// NumberFormatException.
		if (isNumeric(a) || isNumeric(b)) {
			final double x = getDoubleValue(), y = other.getDoubleValue();
			return x < y ? -1 : (x > y ? 1 : 0);
		}
		// String.compareTo, case-sensitive by UTF-16 unit.
		return getStringValue().compareTo(other.getStringValue());
	}

	public int compareTo(Object o) { return compareTo((Register) o); }

	private Register comparison(Register other, int op) {
		// Only this register is overwritten; other is left unchanged. The result is a null BOOL.
		if (nullValue || other == null || other.nullValue) {
			clear();
			type = NXJType.BOOL;
			return this;
		}
		// Throws for values that cannot be compared, leaving this register unchanged.
		final int c = compareTo(other);
		final boolean r;
		switch (op) {
		// Codes 0 to 5 are eq, neq, gt, ge, lt and le; any other code acts as le.
		case 0: r = c == 0; break;
		case 1: r = c != 0; break;
		case 2: r = c > 0; break;
		case 3: r = c >= 0; break;
		case 4: r = c < 0; break;
		default: r = c <= 0; break;
		}
		return load(r);
	}

	/** this = (this == other), null if either is null */
	public Register eqOp(Register other) { return comparison(other, 0); }

	public Register neqOp(Register other) { return comparison(other, 1); }

	public Register gtOp(Register other) { return comparison(other, 2); }

	public Register geOp(Register other) { return comparison(other, 3); }

	public Register ltOp(Register other) { return comparison(other, 4); }

	public Register leOp(Register other) { return comparison(other, 5); }

	public boolean equals(Object o) {
		if (!(o instanceof Register)) return false;
		final Register r = (Register) o;
		// Two nulls are equal here, although eqOp gives null for them.
		if (nullValue || r.nullValue) return nullValue == r.nullValue;
		return compareTo(r) == 0;
	}

	public int hashCode() { return nullValue ? 0 : String.valueOf(getValueAsObject()).hashCode(); }

	// ---------------------------------------------------------------- data sources

	/** Reads a value of the register's type from a data source (untyped: as an object). */
	public void us$setDataSourceValue(NXJDataGetter getter) throws NXJDataConnectionException {
		// Switches on the current type, so the register must be typed before reading. An untyped
		// one reads through getObject and takes the object's type.
		switch (type) {
		// A primitive value cannot show SQL null, so wasNull is asked after the read.
		case NXJType.NUMERIC: { final long v = getter.getLong(); if (getter.wasNull()) setNull(); else load(v); break; }
		case NXJType.FLOAT: { final double v = getter.getDouble(); if (getter.wasNull()) setNull(); else load(v); break; }
		case NXJType.BOOL: { final boolean v = getter.getBoolean(); if (getter.wasNull()) setNull(); else load(v); break; }
		// A null BigDecimal keeps the AMOUNT type.
		case NXJType.AMOUNT: { final BigDecimal v = getter.getBigDecimal(); if (v == null) setNull(); else load(v); break; }
		case NXJType.STRING: load(getter.getString()); break;
		// load(String) sets STRING, so TEXT is restored.
		case NXJType.TEXT: load(getter.getString()); type = NXJType.TEXT; break;
		// A null date gives a null register that is still typed DATE.
		case NXJType.DATE: load(getter.getDate()); break;
		case NXJType.TIME: load(getter.getTime()); break;
		case NXJType.DATE_TIME: load(getter.getTimestamp()); break;
		case NXJType.BINARY: load(getter.getBytes()); break;
		default: load(getter.getObject()); break;
		}
	}

	public void us$getDataValue(NXJDataSetter setter) throws NXJDataConnectionException {
		// Null is written by setNull whatever the type.
		if (nullValue) { setter.setNull(); return; }
		switch (type) {
		case NXJType.NUMERIC: setter.setLong(longVal); break;
		case NXJType.FLOAT: setter.setDouble(floatVal); break;
		case NXJType.BOOL: setter.setBoolean(longVal != 0); break;
		// Written with the scale's digits: 1234 with factor 100 is 12.34.
		case NXJType.AMOUNT: setter.setBigDecimal(BigDecimal.valueOf(longVal, scale())); break;
		case NXJType.STRING:
		case NXJType.TEXT: setter.setString(stringVal); break;
		case NXJType.DATE: setter.setDate(timestampVal.getValueAsDate()); break;
		case NXJType.TIME: setter.setTime(timestampVal.getValueAsTime()); break;
		case NXJType.DATE_TIME: setter.setTimestamp(timestampVal.getValueAsTimestamp()); break;
		case NXJType.BINARY: setter.setBytes(binaryVal); break;
		default: setter.setObject(getValueAsObject()); break;
		}
	}

	/**
	 * STRING and unknown types map to VARCHAR.
	 */
	private static int sqlType(short t) {
		switch (t) {
		case NXJType.NUMERIC: return Types.BIGINT;
		case NXJType.FLOAT: return Types.DOUBLE;
		case NXJType.BOOL: return Types.BIT;
		case NXJType.AMOUNT: return Types.DECIMAL;
		case NXJType.TEXT: return Types.LONGVARCHAR;
		case NXJType.DATE: return Types.DATE;
		case NXJType.TIME: return Types.TIME;
		case NXJType.DATE_TIME: return Types.TIMESTAMP;
		case NXJType.BINARY: return Types.VARBINARY;
		default: return Types.VARCHAR;
		}
	}

	public void us$setSqlParameterValue(PreparedStatement s, int index) throws SQLException {
		// setNull needs a SQL type; an untyped register binds as VARCHAR.
		if (nullValue) s.setNull(index, sqlType(type));
		else if (type == NXJType.BINARY) s.setBytes(index, binaryVal);
		else s.setObject(index, getValueAsObject(), sqlType(type));
	}
}
