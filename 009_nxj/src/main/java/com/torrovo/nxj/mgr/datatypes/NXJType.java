package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.ManagerMsg;
import com.torrovo.nxj.mgr.NXJSession;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The NXJ data types: their codes and names, and the display formats of their values.
 * <br></br>
 * Codes: 0 UNDEFINED (an ANY without a type), 1 NUMERIC, 2 FLOAT, 3 BOOL, 4 STRING, 5 DATE,
 * 6 TIME, 7 AMOUNT, 8 TEXT, 10 BINARY, 12 DATE_TIME (9 and 11 are not used by variables).
 * <br></br>
 * Display formats: the format "default" (or null) shows a value in its plain form. Numeric,
 * float and amount formats are DecimalFormat patterns, date, time and date-time formats are
 * SimpleDateFormat patterns, string and text formats are the picture formats of NXJString
 * ('%' a character, '^' the rest of the value; "^" alone shows the value as it is), and a boolean format gives the true and the
 * false text separated by '/', eg "Yes/No".
 */
public final class NXJType {

	private NXJType() {}

	static public final short UNDEFINED = 0;
	static public final short NUMERIC = 1;
	static public final short FLOAT = 2;
	static public final short BOOL = 3;
	static public final short STRING = 4;
	static public final short DATE = 5;
	static public final short TIME = 6;
	static public final short AMOUNT = 7;
	static public final short TEXT = 8;
	static public final short BINARY = 10;
	static public final short DATE_TIME = 12;

	/**
	 * Indexed by type code; the null entries at 9 and 11 keep codes and indexes aligned.
	 */
	private static final String[] NAMES = { "UNDEFINED", "NUMERIC", "FLOAT", "BOOL", "STRING", "DATE", "TIME", "AMOUNT", "TEXT", null, "BINARY", null, "DATE_TIME" };

	/** the display format that shows a value in its plain form */
	static public final String DEFAULT_FORMAT = "default";

	/** @return the name of a type code, eg "DATE_TIME"; "UNDEFINED" for an unknown code */
	public static String getNXJTypeName(short type) {
		// eg 12 gives "DATE_TIME", while 9, 13 and -1 give "UNDEFINED".
		if (type < 0 || type >= NAMES.length || NAMES[type] == null) return NAMES[0];
		return NAMES[type];
	}

	/**
	 * @return the type code of a type name (case is ignored; "INTEGER" is NUMERIC, "BOOLEAN"
	 * BOOL and "DATETIME" DATE_TIME); 0 for an unknown name or null
	 */
	public static short parseTypeName(String name) {
		if (name == null) return UNDEFINED;
		// The English locale folds case the same way whatever the default locale is.
		final String n = name.trim().toUpperCase(Locale.ENGLISH);
		// The null entries never match, since equals on a string is false for null; "UNDEFINED"
		// itself gives 0.
		for (short i = 0; i < NAMES.length; i++)
			if (n.equals(NAMES[i])) return i;
		if (n.equals("INTEGER")) return NUMERIC;
		if (n.equals("BOOLEAN")) return BOOL;
		if (n.equals("DATETIME")) return DATE_TIME;
		return UNDEFINED;
	}

	/** @return true if a string given for a value stands for null: null, empty or all blanks */
	public static boolean isNullValueString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** @return the display format a type uses when neither the field nor the session sets one */
	public static String getDefaultDisplayFormat(short type) {
		switch (type) {
		case DATE: return "MM/dd/yyyy";
		case TIME: return "HH:mm:ss";
		case DATE_TIME: return "MM/dd/yyyy HH:mm:ss";
		// At least one decimal, eg 3 shows "3.0" and 2.5 shows "2.5", with the locale's separator.
		case FLOAT: return "0.0##############";
		// eg 1234.5 shows "1,234.50" in an English locale.
		case AMOUNT: return "#,##0.00";
		case NUMERIC: return "0";
		case STRING:
		case TEXT: return "^";
		default: return DEFAULT_FORMAT;
		}
	}

	private static boolean isDefault(String format) {
		// A null format counts as the default.
		return format == null || DEFAULT_FORMAT.equals(format);
	}

	/**
	 * The session's locale when there is a session with one, else the JVM default.
	 */
	private static Locale locale() {
		final NXJSession s = NXJSession.us$findSession();
		final Locale l = s == null ? null : s.us$getLocale();
		return l == null ? Locale.getDefault() : l;
	}

	/** @return a date formatter of a SimpleDateFormat pattern for the session's locale */
	public static SimpleDateFormat getDateFormatter(String format) {
		// A new formatter on every call, so no SimpleDateFormat, which is not thread safe, is
		// shared.
		final SimpleDateFormat f = new SimpleDateFormat(format, locale());
		// Not lenient: a value such as 31 April fails instead of rolling into May.
		f.setLenient(false);
		return f;
	}

	/**
	 * Checks a display format for a type and returns it compiled: an NXJDecimalFormat for the
	 * numeric types, a SimpleDateFormat for the date and time types, the format itself for the
	 * others.
	 * @exception NXJDisplayFormatException if the format is not valid for the type
	 */
	public static Object validateDisplayFormat(Locale locale, String format, short type) throws NXJDisplayFormatException {
		try {
			switch (type) {
			case NUMERIC:
			case FLOAT:
				// numeric and float fields keep the compiled format
				return new NXJDecimalFormat(format, locale);
			case AMOUNT:
				// amount fields keep the format text, checked here
				new NXJDecimalFormat(format, locale);
				return format;
			case DATE:
			case TIME:
			case DATE_TIME:
				// date and time fields keep the format text, checked here
				if (!isDefault(format)) new SimpleDateFormat(format, locale == null ? Locale.getDefault() : locale);
				return format;
			case BOOL:
				// A boolean format needs a '/' between its true and false text; this exception is
				// turned into NXJDisplayFormatException below like a bad pattern.
				if (!isDefault(format) && format.indexOf('/') < 0) throw new IllegalArgumentException(format);
				return format;
			default:
				return format;
			}
		} catch (IllegalArgumentException e) {
			// Only IllegalArgumentException is caught, which DecimalFormat and SimpleDateFormat
			// throw for a bad pattern; the message names the format and the type name.
			throw new NXJDisplayFormatException(ManagerMsg.getMessage(locale == null ? Locale.getDefault() : locale, "DF_INVALID_FORMAT", new Object[] { format, getNXJTypeName(type) }));
		}
	}

	public static String formatNumericValue(String format, long value) {
		return isDefault(format) ? Long.toString(value) : new NXJDecimalFormat(format, locale()).format(value);
	}

	public static String formatNumericValue(String format, int value) { return formatNumericValue(format, (long) value); }

	public static String formatNumericValue(String format, short value) { return formatNumericValue(format, (long) value); }

	/** a char holds a numeric value here (as a 16 bit unsigned number) */
	public static String formatNumericValue(String format, char value) { return formatNumericValue(format, (long) value); }

	public static String formatNumericValue(NXJDecimalFormat format, long value) {
		// A null compiled format stands for the default and shows the plain number.
		return format == null ? Long.toString(value) : format.format(value);
	}

	public static String formatFloatValue(String format, double value) {
		return isDefault(format) ? Double.toString(value) : new NXJDecimalFormat(format, locale()).format(value);
	}

	public static String formatFloatValue(String format, float value) {
		// Float.toString keeps the float's own digits, eg 0.1f shows "0.1", where the double
		// overload would show 0.10000000149011612.
		return isDefault(format) ? Float.toString(value) : new NXJDecimalFormat(format, locale()).format(value);
	}

	public static String formatFloatValue(NXJDecimalFormat format, double value) {
		return format == null ? Double.toString(value) : format.format(value);
	}

	/** The currency symbol of this machine's locale: the IDE's default for a project's amounts. */
	public static String getDefaultCurrencySymbol() {
		return java.text.DecimalFormatSymbols.getInstance().getCurrencySymbol();
	}

	/** An amount is held as a long in units of the session's currency scale (eg cents). */
	public static String formatAmountValue(String format, long value) {
		final NXJSession s = NXJSession.us$findSession();
		// The long is the unscaled value, eg 12345 with scale 2 is 123.45; without a session the
		// scale is 2.
		final BigDecimal amount = BigDecimal.valueOf(value, s == null ? 2 : s.us$getCurrencyScale());
		if (isDefault(format)) {
			final String plain = amount.toPlainString();
			// toPlainString never uses exponent notation; the session's separator replaces '.', eg
			// 123,45.
			return s == null ? plain : plain.replace('.', s.us$getCurrencyDecimalSeparator());
		}
		return new NXJDecimalFormat(format, locale()).format(amount);
	}

	public static String formatBooleanValue(String format, boolean value) {
		if (isDefault(format)) return value ? "YES" : "NO";
		final int slash = format.indexOf('/');
		// A format without '/' shows itself for true and an empty text for false.
		if (slash < 0) return value ? format : "";
		// eg "Yes/No" gives "Yes" for true and "No" for false.
		return value ? format.substring(0, slash) : format.substring(slash + 1);
	}

	/** Binary values have no text form: the default format shows them as hexadecimal digits. */
	public static String formatBinaryValue(String format, byte[] value) {
		if (value == null) return "";
		final StringBuffer b = new StringBuffer(value.length * 2);
		for (int i = 0; i < value.length; i++) {
			// Two lowercase hex digits per byte, high nibble first; the mask drops the sign
			// extension, eg byte -1 gives "ff".
			b.append(Character.forDigit((value[i] >> 4) & 0xf, 16)).append(Character.forDigit(value[i] & 0xf, 16));
		}
		return b.toString();
	}

	public static String formatStringValue(String format, String value) {
		// A null value stays null rather than becoming text.
		if (isDefault(format) || value == null) return value;
		return NXJString.formatUsing(value, format);
	}

	public static String formatTextValue(String format, String value) {
		return formatStringValue(format, value);
	}

	public static String formatDateValue(String format, NXJTimestamp value) {
		return isDefault(format) ? NXJDate.formatValue(value) : NXJDate.formatValue(value, format);
	}

	public static String formatTimeValue(String format, NXJTimestamp value) {
		return isDefault(format) ? NXJTime.formatValue(value) : NXJTime.formatValue(value, format);
	}

	public static String formatDateTimeValue(String format, NXJTimestamp value) {
		return isDefault(format) ? NXJDateTime.formatValue(value) : NXJDateTime.formatValue(value, format);
	}
}
