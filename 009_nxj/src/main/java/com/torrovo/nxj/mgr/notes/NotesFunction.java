package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.datatypes.Nullable;
import com.torrovo.nxj.mgr.datatypes.Register;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * The LotusScript built-in functions and statements, as the Java converted from LotusScript
 * calls them (NotesFunction.Left(...), NotesFunction.Print(...), NotesFunction.Open(...)).
 * Values keep the LotusScript rules: strings and arrays are 1-based where LotusScript counts
 * from 1, CInt/CLng round half to even, True is -1 as a number, dates are Calendars whose date
 * number counts days from December 30, 1899. Print and MessageBox write to the standard output,
 * the log of the server the converted application runs in. Errors are NotesExceptions with the
 * LotusScript error number.
 */
public class NotesFunction {

	/** the modes of NotesFunction.Open: For Input, For Output, For Append, and the others (Random, Binary) */
	public static final int MODE_UNKNOWN = 0;
	public static final int MODE_INPUT = 1;
	public static final int MODE_OUTPUT = 2;
	public static final int MODE_APPEND = 3;

	/** the width of a print zone, where a comma in Print moves to */
	private static final int TAB_STOP = 14;

	/** December 30, 1899: date number 0 */
	private static final long DAY0 = -25569;

	private static final long DAY_MILLIS = 86400000L;

	// ---------------------------------------------------------------- Print, MessageBox, Beep

	public static void Print(Object text) {
		System.out.print(CStr(text));
		System.out.flush();
	}

	/** the spaces that move a print line of the given length to the next print zone */
	public static String padToTabStop(int length) {
		char[] spaces = new char[TAB_STOP - length % TAB_STOP];
		java.util.Arrays.fill(spaces, ' ');
		return new String(spaces);
	}

	public static int MessageBox(Object message) {
		return MessageBox(message, new Integer(0), "");
	}

	public static int MessageBox(Object message, Object buttons) {
		return MessageBox(message, buttons, "");
	}

	/**
	 * Writes the message (after its title) where Print writes, and answers the default button
	 * of the button set, as nobody sits at a server to choose another: OK (1), Abort (3),
	 * Yes (6) or Retry (4), or the second or third button with MB_DEFBUTTON2 (256) or 3 (512).
	 */
	public static int MessageBox(Object message, Object buttons, Object title) {
		int flags = buttons == null ? 0 : (int) toLong(buttons);
		String caption = CStr(title);
		Print((caption.length() > 0 ? caption + ": " : "") + CStr(message) + "\n");
		int[][] sets = { { 1 }, { 1, 2 }, { 3, 4, 5 }, { 6, 7, 2 }, { 6, 7 }, { 4, 2 } };
		int[] set = sets[(flags & 7) < sets.length ? flags & 7 : 0];
		return set[Math.min((flags >> 8) & 3, set.length - 1)];
	}

	public static int MsgBox(Object message) { return MessageBox(message); }

	public static int MsgBox(Object message, Object buttons) { return MessageBox(message, buttons); }

	public static int MsgBox(Object message, Object buttons, Object title) { return MessageBox(message, buttons, title); }

	public static void Beep() {
		if (!GraphicsEnvironment.isHeadless()) Toolkit.getDefaultToolkit().beep();
	}

	/** Yield and DoEvents let other threads run; they return 0 */
	public static int Yield() {
		Thread.yield();
		return 0;
	}

	public static int DoEvents() { return Yield(); }

	// ---------------------------------------------------------------- values

	/** the value of a Notes variable or field, else the object itself */
	private static Object value(Object v) {
		if (v instanceof Nullable) return ((Nullable) v).isNull() ? null : ((Nullable) v).getValueAsObject();
		if (v instanceof NotesDateTime) return calendar(((NotesDateTime) v).getTimeInMillis());
		if (v instanceof Date) return calendar(((Date) v).getTime());
		return v;
	}

	/** a date of LotusScript: its text (when joined to a text) is the one CStr gives */
	private static class LotusCalendar extends GregorianCalendar {
		LotusCalendar() {}

		LotusCalendar(int year, int month, int day) { super(year, month, day); }

		LotusCalendar(int year, int month, int day, int hour, int minute, int second) { super(year, month, day, hour, minute, second); }

		public String toString() { return formatDate(this); }
	}

	private static Calendar calendar(long millis) {
		Calendar c = new LotusCalendar();
		c.setTimeInMillis(millis);
		return c;
	}

	private static NotesException error(int code, String message) {
		return new NotesException(code, message);
	}

	private static NotesException typeMismatch() {
		return error(NotesException.ErrTypeMismatch, "Type mismatch");
	}

	private static NotesException illegalCall() {
		return error(NotesException.ErrIllegalFunctionCall, "Illegal function call");
	}

	/** the number a value converts to: True is -1, a date its date number, a text must be a number */
	static double toDouble(Object v) throws NotesException {
		v = value(v);
		if (v == null) return 0;
		if (v instanceof Byte) return ((Byte) v).byteValue() & 0xFF;
		if (v instanceof Number) return ((Number) v).doubleValue();
		if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? -1 : 0;
		if (v instanceof Character) return ((Character) v).charValue();
		if (v instanceof Calendar) return dateNumber((Calendar) v);
		Double d = parseNumber(v.toString());
		if (d == null) throw typeMismatch();
		return d.doubleValue();
	}

	private static long toLong(Object v) {
		try {
			return Math.round(toDouble(v));
		} catch (NotesException e) {
			return 0;
		}
	}

	/** a whole text as a number (with &H, &O, &B prefixes), else null */
	private static Double parseNumber(String s) {
		s = s.trim();
		if (s.length() == 0) return null;
		if (s.length() > 2 && s.charAt(0) == '&') {
			int radix = "HhOoBb".indexOf(s.charAt(1)) / 2;
			if (radix >= 0) {
				try {
					return new Double(Long.parseLong(s.substring(2), new int[] { 16, 8, 2 }[radix]));
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		if (!Pattern.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eEdD][+-]?\\d+)?", s)) return null;
		return Double.valueOf(s.replace('d', 'e').replace('D', 'e'));
	}

	/** rounds half to even, as the LotusScript conversions to whole numbers do */
	private static double roundEven(double d) {
		return Math.rint(d);
	}

	// ---------------------------------------------------------------- conversions

	public static int CInt(Object v) throws NotesException {
		double d = roundEven(toDouble(v));
		if (d < Short.MIN_VALUE || d > Short.MAX_VALUE) throw error(NotesException.ErrOverflow, "Overflow");
		return (int) d;
	}

	/** LotusScript Long is 32 bits, a Java int */
	public static int CLng(Object v) throws NotesException {
		double d = roundEven(toDouble(v));
		if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) throw error(NotesException.ErrOverflow, "Overflow");
		return (int) d;
	}

	/** LotusScript Byte is 0 to 255; the converted code keeps it in a Java byte */
	public static byte CByte(Object v) throws NotesException {
		double d = roundEven(toDouble(v));
		if (d < 0 || d > 255) throw error(NotesException.ErrOverflow, "Overflow");
		return (byte) d;
	}

	public static double CDbl(Object v) throws NotesException {
		return toDouble(v);
	}

	public static float CSng(Object v) throws NotesException {
		double d = toDouble(v);
		if (Math.abs(d) > Float.MAX_VALUE) throw error(NotesException.ErrOverflow, "Overflow");
		return (float) d;
	}

	/** Currency: 4 decimal places */
	public static BigDecimal CCur(Object v) throws NotesException {
		Object o = value(v);
		BigDecimal b = o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(Double.toString(toDouble(o)));
		return b.setScale(4, RoundingMode.HALF_EVEN);
	}

	public static boolean CBool(Object v) throws NotesException {
		Object o = value(v);
		if (o instanceof Boolean) return ((Boolean) o).booleanValue();
		if (o instanceof String) {
			String s = ((String) o).trim();
			if (s.equalsIgnoreCase("True")) return true;
			if (s.equalsIgnoreCase("False")) return false;
		}
		return toDouble(o) != 0;
	}

	public static Object CVar(Object v) {
		return v;
	}

	public static Calendar CDat(Object v) throws NotesException {
		return toCalendar(v);
	}

	public static Calendar CVDate(Object v) throws NotesException {
		return toCalendar(v);
	}

	/** a value as LotusScript shows it: True/False, numbers without ".0", dates in the short date format */
	public static String CStr(Object v) {
		v = value(v);
		if (v == null) return "";
		if (v instanceof String) return (String) v;
		if (v instanceof Boolean) return ((Boolean) v).booleanValue() ? "True" : "False";
		if (v instanceof BigDecimal) return dropLeadingZero(((BigDecimal) v).stripTrailingZeros().toPlainString());
		if (v instanceof Double) return formatDouble(((Double) v).doubleValue(), 15);
		if (v instanceof Float) return formatDouble(((Float) v).doubleValue(), 7);
		if (v instanceof Calendar) return formatDate((Calendar) v);
		if (v instanceof Byte) return Integer.toString(((Byte) v).byteValue() & 0xFF);
		return v.toString();
	}

	/** a Double with 15 significant digits, a Single with 7; E notation from 1E+15 (1E+7) up and below 1E-04 */
	private static String formatDouble(double d, int digits) {
		if (d == 0) return "0";
		BigDecimal b = new BigDecimal(d).round(new MathContext(digits)).stripTrailingZeros();
		int exponent = b.precision() - b.scale() - 1;
		if (exponent >= digits || exponent < -4) {
			String s = b.movePointLeft(exponent).toPlainString();
			return s + "E" + (exponent < 0 ? "-" : "+") + (Math.abs(exponent) < 10 ? "0" : "") + Math.abs(exponent);
		}
		return dropLeadingZero(b.toPlainString());
	}

	/** LotusScript shows 0.5 as .5 */
	private static String dropLeadingZero(String s) {
		if (s.startsWith("0.")) return s.substring(1);
		if (s.startsWith("-0.")) return "-" + s.substring(2);
		return s;
	}

	/** a number with a leading space when it is not negative */
	public static String Str(Object v) {
		Object o = value(v);
		String s = CStr(o);
		if ((o instanceof Number || o instanceof Boolean) && !s.startsWith("-")) return " " + s;
		return s;
	}

	/** the number at the start of a text: blanks are skipped, reading stops at the first character that is no part of it */
	public static double Val(Object v) {
		Object o = value(v);
		if (o instanceof Number) return ((Number) o).doubleValue();
		String s = CStr(o).replaceAll("[ \\t\\n\\r]", "");
		if (s.length() > 2 && s.charAt(0) == '&') {
			int radix = "HhOoBb".indexOf(s.charAt(1)) / 2;
			if (radix >= 0) {
				String digits = s.substring(2).replaceFirst(new String[] { "[^0-9A-Fa-f].*", "[^0-7].*", "[^01].*" }[radix], "");
				return digits.length() == 0 ? 0 : Long.parseLong(digits, new int[] { 16, 8, 2 }[radix]);
			}
		}
		java.util.regex.Matcher m = Pattern.compile("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eEdD][+-]?\\d+)?").matcher(s);
		if (!m.find()) return 0;
		return Double.parseDouble(m.group().replace('d', 'e').replace('D', 'e'));
	}

	/** the number of a text in a calculation with a number */
	public static double parseDouble(Object v) throws NotesException {
		return toDouble(v);
	}

	public static String Hex(Object v) throws NotesException {
		return Integer.toHexString(CLng(v)).toUpperCase();
	}

	public static String Oct(Object v) throws NotesException {
		return Integer.toOctalString(CLng(v));
	}

	public static String Bin(Object v) throws NotesException {
		return Integer.toBinaryString(CLng(v));
	}

	// ---------------------------------------------------------------- operators

	/** = and <> of LotusScript: numbers (and texts that are numbers, beside a number) by value, else as texts;
	 * another text beside a number is a type mismatch */
	public static boolean equals(Object a, Object b) throws NotesException {
		return compare(a, b) == 0;
	}

	public static int compare(Object a, Object b) throws NotesException {
		Object x = value(a), y = value(b);
		boolean xNumber = x instanceof Number || x instanceof Boolean, yNumber = y instanceof Number || y instanceof Boolean;
		if (xNumber || yNumber) {
			if (x instanceof BigDecimal || y instanceof BigDecimal) return decimal(x).compareTo(decimal(y));
			return Double.compare(toDouble(x), toDouble(y));
		}
		if (x instanceof Calendar || y instanceof Calendar) return Double.compare(toDouble(x), toDouble(y));
		int c = CStr(x).compareTo(CStr(y));
		return c < 0 ? -1 : c > 0 ? 1 : 0;
	}

	private static BigDecimal decimal(Object v) throws NotesException {
		v = value(v);
		return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(Double.toString(toDouble(v)));
	}

	/** Currency arithmetic */
	public static BigDecimal plusOp(Object a, Object b) throws NotesException { return decimal(a).add(decimal(b)); }

	public static BigDecimal minusOp(Object a, Object b) throws NotesException { return decimal(a).subtract(decimal(b)); }

	public static BigDecimal mulOp(Object a, Object b) throws NotesException { return decimal(a).multiply(decimal(b)); }

	public static BigDecimal divOp(Object a, Object b) throws NotesException {
		if (decimal(b).signum() == 0) throw error(NotesException.ErrDivisionByZero, "Division by zero");
		return decimal(a).divide(decimal(b), MathContext.DECIMAL64);
	}

	// a number with a text: the text is taken as a number, the result has the type of the number
	public static int plusOp(int a, String b) throws NotesException { return CLng(new Double(a + toDouble(b))); }
	public static int plusOp(String a, int b) throws NotesException { return CLng(new Double(toDouble(a) + b)); }
	public static int minusOp(int a, String b) throws NotesException { return CLng(new Double(a - toDouble(b))); }
	public static int minusOp(String a, int b) throws NotesException { return CLng(new Double(toDouble(a) - b)); }
	public static int mulOp(int a, String b) throws NotesException { return CLng(new Double(a * toDouble(b))); }
	public static int mulOp(String a, int b) throws NotesException { return CLng(new Double(toDouble(a) * b)); }
	public static int divOp(int a, String b) throws NotesException {
		if (toDouble(b) == 0) throw error(NotesException.ErrDivisionByZero, "Division by zero");
		return CLng(new Double(a / toDouble(b)));
	}
	public static int divOp(String a, int b) throws NotesException {
		if (b == 0) throw error(NotesException.ErrDivisionByZero, "Division by zero");
		return CLng(new Double(toDouble(a) / b));
	}
	public static double plusOp(double a, String b) throws NotesException { return a + toDouble(b); }
	public static double plusOp(String a, double b) throws NotesException { return toDouble(a) + b; }
	public static double minusOp(double a, String b) throws NotesException { return a - toDouble(b); }
	public static double minusOp(String a, double b) throws NotesException { return toDouble(a) - b; }
	public static double mulOp(double a, String b) throws NotesException { return a * toDouble(b); }
	public static double mulOp(String a, double b) throws NotesException { return toDouble(a) * b; }
	public static double divOp(double a, String b) throws NotesException { return a / toDouble(b); }
	public static double divOp(String a, double b) throws NotesException { return toDouble(a) / b; }

	/** Like: ? one character, * any characters, # a digit, [a-z] [!a-z] one of (not of) the characters */
	public static boolean Like(Object text, Object pattern) throws NotesException {
		String p = CStr(pattern);
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c == '?') regex.append('.');
			else if (c == '*') regex.append(".*");
			else if (c == '#') regex.append("[0-9]");
			else if (c == '[') {
				int end = p.indexOf(']', i + 1);
				if (end < 0) throw error(NotesException.ErrIllegalLikePattern, "Illegal pattern string");
				String set = p.substring(i + 1, end);
				regex.append('[');
				if (set.startsWith("!")) {
					regex.append('^');
					set = set.substring(1);
				}
				for (int j = 0; j < set.length(); j++) {
					char s = set.charAt(j);
					if (s == '-' && j > 0 && j < set.length() - 1) regex.append('-');
					else regex.append(Pattern.quote(String.valueOf(s)));
				}
				regex.append(']');
				i = end;
			} else regex.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(CStr(text)).matches();
	}

	/** a property (getter or public field) of an object whose class is only known at run time */
	public static Object getValue(Object target, String name) throws Exception {
		if (target == null) throw error(NotesException.ErrObjectVariableNotSet, "Object variable not set");
		try {
			return getValue(target, "get" + name, new Object[0]);
		} catch (NotesException e) {
			Field[] fields = target.getClass().getFields();
			for (int i = 0; i < fields.length; i++)
				if (fields[i].getName().equalsIgnoreCase(name)) return fields[i].get(target);
			return getValue(target, name, new Object[0]);
		}
	}

	/** calls the method of the name (in any case, as LotusScript names are) with as many arguments */
	public static Object getValue(Object target, String name, Object[] args) throws Exception {
		if (target == null) throw error(NotesException.ErrObjectVariableNotSet, "Object variable not set");
		Method[] methods = target.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equalsIgnoreCase(name) && methods[i].getParameterTypes().length == args.length) {
				try {
					return methods[i].invoke(target, args);
				} catch (IllegalArgumentException e) {
					// another method of the name may take these arguments
				}
			}
		}
		throw error(NotesException.ErrNamedMemberNonExist, "Named product object member does not exist: " + name);
	}

	// ---------------------------------------------------------------- texts

	public static String Left(Object text, Object count) throws NotesException {
		String s = CStr(text);
		int n = CLng(count);
		if (n < 0) throw illegalCall();
		return n >= s.length() ? s : s.substring(0, n);
	}

	public static String Right(Object text, Object count) throws NotesException {
		String s = CStr(text);
		int n = CLng(count);
		if (n < 0) throw illegalCall();
		return n >= s.length() ? s : s.substring(s.length() - n);
	}

	public static String Mid(Object text, Object start) throws NotesException {
		return Mid(text, start, new Integer(Integer.MAX_VALUE));
	}

	/** the characters from start (1 is the first), as many as there are up to count */
	public static String Mid(Object text, Object start, Object count) throws NotesException {
		String s = CStr(text);
		int from = CLng(start), n = CLng(count);
		if (from < 1 || n < 0) throw illegalCall();
		if (from > s.length()) return "";
		return s.substring(from - 1, (int) Math.min((long) from - 1 + n, s.length()));
	}

	public static String LeftC(Object text, Object count) throws NotesException { return Left(text, count); }

	public static String RightC(Object text, Object count) throws NotesException { return Right(text, count); }

	public static String MidC(Object text, Object start) throws NotesException { return Mid(text, start); }

	public static String MidC(Object text, Object start, Object count) throws NotesException { return Mid(text, start, count); }

	public static int InStr(Object text, Object search) throws NotesException {
		return InStr(new Integer(1), text, search, new Integer(0));
	}

	public static int InStr(Object start, Object text, Object search) throws NotesException {
		return InStr(start, text, search, new Integer(0));
	}

	/** the position (1-based) of search in text from start, 0 when it is not there; compMethod 1 ignores case */
	public static int InStr(Object start, Object text, Object search, Object compMethod) throws NotesException {
		int from = CLng(start);
		if (from < 1) throw illegalCall();
		String s = CStr(text), t = CStr(search);
		if (from > s.length()) return t.length() == 0 && from == s.length() + 1 ? from : 0;
		if ((CLng(compMethod) & 1) != 0) {
			s = s.toLowerCase();
			t = t.toLowerCase();
		}
		return s.indexOf(t, from - 1) + 1;
	}

	public static int InStrC(Object text, Object search) throws NotesException { return InStr(text, search); }

	public static int InStrC(Object start, Object text, Object search) throws NotesException { return InStr(start, text, search); }

	public static int InStrC(Object start, Object text, Object search, Object compMethod) throws NotesException {
		return InStr(start, text, search, compMethod);
	}

	public static int Len(Object v) {
		return CStr(v).length();
	}

	public static int LenC(Object v) { return Len(v); }

	public static String LCase(Object v) { return CStr(v).toLowerCase(); }

	public static String UCase(Object v) { return CStr(v).toUpperCase(); }

	/** Trim, LTrim, RTrim take away spaces only */
	public static String Trim(Object v) { return LTrim(RTrim(v)); }

	public static String LTrim(Object v) { return CStr(v).replaceFirst("^ +", ""); }

	public static String RTrim(Object v) { return CStr(v).replaceFirst(" +$", ""); }

	/** a text without leading, trailing and doubled blanks; an array without its empty elements */
	public static Object FullTrim(Object v) {
		v = value(v);
		if (v != null && v.getClass().isArray()) {
			List kept = new ArrayList();
			for (int i = 0; i < Array.getLength(v); i++) {
				Object e = Array.get(v, i);
				if (CStr(e).trim().length() > 0) kept.add(e instanceof String ? FullTrim(e) : e);
			}
			return toArray(kept, v.getClass().getComponentType());
		}
		return CStr(v).trim().replaceAll("[ \\t]+", " ");
	}

	public static String Space(Object count) throws NotesException {
		return String(count, " ");
	}

	public static String Spc(Object count) throws NotesException { return Space(count); }

	/** count times a character: given by its code, or the first character of a text */
	public static String String(Object count, Object character) throws NotesException {
		int n = CLng(count);
		if (n < 0) throw illegalCall();
		Object c = value(character);
		String s = c instanceof Number ? Chr(c) : CStr(c);
		if (s.length() == 0) throw illegalCall();
		char[] chars = new char[n];
		java.util.Arrays.fill(chars, s.charAt(0));
		return new String(chars);
	}

	public static String UString(Object count, Object character) throws NotesException { return String(count, character); }

	public static String Chr(Object code) throws NotesException {
		int c = CLng(code);
		if (c < 0 || c > 0xFFFF) throw illegalCall();
		return String.valueOf((char) c);
	}

	public static String UChr(Object code) throws NotesException { return Chr(code); }

	public static int Asc(Object text) throws NotesException {
		String s = CStr(text);
		if (s.length() == 0) throw illegalCall();
		return s.charAt(0);
	}

	public static int Uni(Object text) throws NotesException { return Asc(text); }

	public static int StrCompare(Object a, Object b) throws NotesException { return StrCompare(a, b, new Integer(0)); }

	/** -1, 0 or 1; compMethod 1 ignores case */
	public static int StrCompare(Object a, Object b, Object compMethod) throws NotesException {
		String x = CStr(a), y = CStr(b);
		int c = (CLng(compMethod) & 1) != 0 ? x.compareToIgnoreCase(y) : x.compareTo(y);
		return c < 0 ? -1 : c > 0 ? 1 : 0;
	}

	public static int StrComp(Object a, Object b) throws NotesException { return StrCompare(a, b); }

	public static int StrComp(Object a, Object b, Object compMethod) throws NotesException { return StrCompare(a, b, compMethod); }

	/** conversion 1 upper case, 2 lower case, 3 first letter of each word upper case */
	public static String StrConv(Object text, Object conversion) throws NotesException {
		String s = CStr(text);
		int c = CLng(conversion);
		if ((c & 3) == 1) return s.toUpperCase();
		if ((c & 3) == 2) return s.toLowerCase();
		if ((c & 3) == 3) {
			StringBuffer b = new StringBuffer(s.toLowerCase());
			for (int i = 0; i < b.length(); i++)
				if (i == 0 || Character.isWhitespace(b.charAt(i - 1))) b.setCharAt(i, Character.toUpperCase(b.charAt(i)));
			return b.toString();
		}
		return s;
	}

	/** the position of the occurrence-th match of pattern, searched from the end when back is set */
	private static int findPattern(String s, String p, Object compMethod, Object occurrences, boolean back) throws NotesException {
		if ((CLng(compMethod) & 1) != 0) {
			s = s.toLowerCase();
			p = p.toLowerCase();
		}
		int n = CLng(occurrences), pos = -1;
		if (n < 1 || p.length() == 0) return -1;
		for (int i = 0; i < n; i++) {
			if (back) pos = i == 0 ? s.lastIndexOf(p) : pos - p.length() < 0 ? -1 : s.lastIndexOf(p, pos - p.length());
			else pos = s.indexOf(p, i == 0 ? 0 : pos + p.length());
			if (pos < 0) return -1;
		}
		return pos;
	}

	public static String StrLeft(Object text, Object pattern) throws NotesException { return StrLeft(text, pattern, new Integer(0), new Integer(1)); }

	public static String StrLeft(Object text, Object pattern, Object compMethod) throws NotesException { return StrLeft(text, pattern, compMethod, new Integer(1)); }

	/** the text before the occurrences-th match of pattern, "" when there is none */
	public static String StrLeft(Object text, Object pattern, Object compMethod, Object occurrences) throws NotesException {
		String s = CStr(text);
		int pos = findPattern(s, CStr(pattern), compMethod, occurrences, false);
		return pos < 0 ? "" : s.substring(0, pos);
	}

	public static String StrRight(Object text, Object pattern) throws NotesException { return StrRight(text, pattern, new Integer(0), new Integer(1)); }

	public static String StrRight(Object text, Object pattern, Object compMethod) throws NotesException { return StrRight(text, pattern, compMethod, new Integer(1)); }

	/** the text after the occurrences-th match of pattern, "" when there is none */
	public static String StrRight(Object text, Object pattern, Object compMethod, Object occurrences) throws NotesException {
		String s = CStr(text), p = CStr(pattern);
		int pos = findPattern(s, p, compMethod, occurrences, false);
		return pos < 0 ? "" : s.substring(pos + p.length());
	}

	public static String StrLeftBack(Object text, Object pattern) throws NotesException { return StrLeftBack(text, pattern, new Integer(0), new Integer(1)); }

	public static String StrLeftBack(Object text, Object pattern, Object compMethod) throws NotesException { return StrLeftBack(text, pattern, compMethod, new Integer(1)); }

	/** the text before the occurrences-th match of pattern counted from the end */
	public static String StrLeftBack(Object text, Object pattern, Object compMethod, Object occurrences) throws NotesException {
		String s = CStr(text);
		int pos = findPattern(s, CStr(pattern), compMethod, occurrences, true);
		return pos < 0 ? "" : s.substring(0, pos);
	}

	public static String StrRightBack(Object text, Object pattern) throws NotesException { return StrRightBack(text, pattern, new Integer(0), new Integer(1)); }

	public static String StrRightBack(Object text, Object pattern, Object compMethod) throws NotesException { return StrRightBack(text, pattern, compMethod, new Integer(1)); }

	/** the text after the occurrences-th match of pattern counted from the end */
	public static String StrRightBack(Object text, Object pattern, Object compMethod, Object occurrences) throws NotesException {
		String s = CStr(text), p = CStr(pattern);
		int pos = findPattern(s, p, compMethod, occurrences, true);
		return pos < 0 ? "" : s.substring(pos + p.length());
	}

	public static String StrToken(Object text, Object delimiter, Object number) throws NotesException {
		return StrToken(text, delimiter, number, new Integer(0));
	}

	/** the number-th word (1-based) of the text between delimiters, "" past the last */
	public static String StrToken(Object text, Object delimiter, Object number, Object compMethod) throws NotesException {
		String[] words = Split(text, delimiter, new Integer(-1), compMethod);
		int n = CLng(number);
		return n >= 1 && n <= words.length ? words[n - 1] : "";
	}

	public static String[] Split(Object text) throws NotesException { return Split(text, " ", new Integer(-1), new Integer(0)); }

	public static String[] Split(Object text, Object delimiter) throws NotesException { return Split(text, delimiter, new Integer(-1), new Integer(0)); }

	public static String[] Split(Object text, Object delimiter, Object count) throws NotesException { return Split(text, delimiter, count, new Integer(0)); }

	/** the parts of the text between delimiters, at most count of them (-1: all) */
	public static String[] Split(Object text, Object delimiter, Object count, Object compMethod) throws NotesException {
		String s = CStr(text), d = CStr(delimiter);
		int max = CLng(count);
		String flags = (CLng(compMethod) & 1) != 0 ? "(?i)" : "";
		if (d.length() == 0) return new String[] { s };
		return s.split(flags + Pattern.quote(d), max < 0 ? -1 : max);
	}

	public static String Join(Object array) throws NotesException { return Join(array, " "); }

	public static String Join(Object array, Object delimiter) throws NotesException {
		Object a = array(array);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < Array.getLength(a); i++) {
			if (i > 0) b.append(CStr(delimiter));
			b.append(CStr(Array.get(a, i)));
		}
		return b.toString();
	}

	public static String Implode(Object array) throws NotesException { return Join(array, " "); }

	public static String Implode(Object array, Object delimiter) throws NotesException { return Join(array, delimiter); }

	public static Object Replace(Object source, Object find, Object replacement) throws NotesException {
		return Replace(source, find, replacement, new Integer(1), new Integer(-1), new Integer(0));
	}

	public static Object Replace(Object source, Object find, Object replacement, Object start) throws NotesException {
		return Replace(source, find, replacement, start, new Integer(-1), new Integer(0));
	}

	public static Object Replace(Object source, Object find, Object replacement, Object start, Object count) throws NotesException {
		return Replace(source, find, replacement, start, count, new Integer(0));
	}

	/**
	 * Replaces each text of find (a text or an array) by the text of replacement at the same
	 * index (the last one when replacement has fewer), in source or in each text of a source
	 * array; from the start-th character, at most count replacements (-1: all).
	 */
	public static Object Replace(Object source, Object find, Object replacement, Object start, Object count, Object compMethod) throws NotesException {
		Object src = value(source);
		if (src != null && src.getClass().isArray()) {
			String[] result = new String[Array.getLength(src)];
			for (int i = 0; i < result.length; i++)
				result[i] = (String) Replace(Array.get(src, i), find, replacement, start, count, compMethod);
			return result;
		}
		String s = CStr(src);
		Object f = value(find), r = value(replacement);
		String[] finds = f != null && f.getClass().isArray() ? texts(f) : new String[] { CStr(f) };
		String[] replacements = r != null && r.getClass().isArray() ? texts(r) : new String[] { CStr(r) };
		int from = CLng(start) - 1, left = CLng(count);
		if (from < 0) throw illegalCall();
		boolean ignoreCase = (CLng(compMethod) & 1) != 0;
		StringBuffer b = new StringBuffer(s.substring(0, Math.min(from, s.length())));
		int pos = from;
		while (pos < s.length()) {
			int which = -1;
			if (left != 0) {
				for (int i = 0; i < finds.length && which < 0; i++)
					if (finds[i].length() > 0 && s.regionMatches(ignoreCase, pos, finds[i], 0, finds[i].length())) which = i;
			}
			if (which < 0) {
				b.append(s.charAt(pos++));
			} else {
				b.append(replacements.length == 0 ? "" : replacements[Math.min(which, replacements.length - 1)]);
				pos += finds[which].length();
				left--;
			}
		}
		return b.toString();
	}

	private static String[] texts(Object array) {
		String[] t = new String[Array.getLength(array)];
		for (int i = 0; i < t.length; i++) t[i] = CStr(Array.get(array, i));
		return t;
	}

	/** Format with a named format (General Number, Currency, Fixed, Standard, Percent, Scientific, Yes/No, True/False, On/Off, General/Long/Medium/Short Date, Long/Medium/Short Time) or a pattern of 0 # . , % E or of d m y h n s and AM/PM */
	public static String Format(Object v) {
		return CStr(v);
	}

	public static String Format(Object v, Object format) throws NotesException {
		Object o = value(v);
		String f = CStr(format);
		if (f.length() == 0 || o == null) return CStr(o);
		String named = f.toLowerCase();
		if (named.equals("general number")) return CStr(new Double(toDouble(o)));
		if (named.equals("currency")) return NumberFormat.getCurrencyInstance().format(decimal(o));
		if (named.equals("fixed")) return formatNumber(o, "0.00");
		if (named.equals("standard")) return formatNumber(o, "#,##0.00");
		if (named.equals("percent")) return formatNumber(o, "0.00%");
		if (named.equals("scientific")) return formatNumber(o, "0.00E+00");
		if (named.equals("yes/no")) return toDouble(o) != 0 ? "Yes" : "No";
		if (named.equals("true/false")) return toDouble(o) != 0 ? "True" : "False";
		if (named.equals("on/off")) return toDouble(o) != 0 ? "On" : "Off";
		if (named.endsWith(" date") || named.endsWith(" time")) {
			Calendar c = toCalendar(o);
			if (named.equals("general date")) return formatDate(c);
			if (named.equals("long date")) return DateFormat.getDateInstance(DateFormat.FULL).format(c.getTime());
			if (named.equals("medium date")) return new SimpleDateFormat("dd-MMM-yy").format(c.getTime());
			if (named.equals("short date")) return shortDateFormat().format(c.getTime());
			if (named.equals("long time")) return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(c.getTime());
			if (named.equals("medium time")) return new SimpleDateFormat("hh:mm a").format(c.getTime());
			if (named.equals("short time")) return new SimpleDateFormat("HH:mm").format(c.getTime());
		}
		if (o instanceof Calendar || (!(o instanceof Number) && Pattern.compile("[dmyhnsDMYHNS]").matcher(f.replaceAll("\"[^\"]*\"", "")).find()))
			return new SimpleDateFormat(datePattern(f)).format(toCalendar(o).getTime());
		if (o instanceof String && parseNumber((String) o) == null) return (String) o;
		return formatNumber(o, f.split(";")[0]);
	}

	/** a numeric Format pattern, halves rounded away from zero */
	private static String formatNumber(Object v, String pattern) throws NotesException {
		boolean plusExponent = pattern.indexOf("E+") >= 0 || pattern.indexOf("e+") >= 0;
		DecimalFormat format = new DecimalFormat(pattern.replace("E+", "E").replace("e+", "E").replace("E-", "E").replace("e-", "E").replace('e', 'E'),
			DecimalFormatSymbols.getInstance());
		format.setRoundingMode(RoundingMode.HALF_UP);
		String s = format.format(decimal(v));
		return plusExponent && s.indexOf("E-") < 0 ? s.replace("E", "E+") : s;
	}

	/** a Format date pattern (d m y h n s w q, AM/PM, "text") as a SimpleDateFormat pattern */
	private static String datePattern(String f) {
		StringBuffer out = new StringBuffer();
		boolean twelve = f.toUpperCase().indexOf("AM/PM") >= 0 || f.toUpperCase().indexOf("A/P") >= 0;
		boolean afterHour = false;
		for (int i = 0; i < f.length();) {
			char c = Character.toLowerCase(f.charAt(i));
			int n = 1;
			while (i + n < f.length() && Character.toLowerCase(f.charAt(i + n)) == c) n++;
			if (f.regionMatches(true, i, "AM/PM", 0, 5)) {
				out.append('a');
				i += 5;
				continue;
			}
			if (c == '"') {
				int end = f.indexOf('"', i + 1);
				if (end < 0) end = f.length();
				out.append('\'').append(f.substring(i + 1, end).replace("'", "''")).append('\'');
				i = end + 1;
				continue;
			}
			String run = null;
			if (c == 'y') run = n <= 2 ? "yy" : "yyyy";
			else if (c == 'm' && afterHour && n <= 2) run = n == 1 ? "m" : "mm";
			else if (c == 'm') run = n == 1 ? "M" : n == 2 ? "MM" : n == 3 ? "MMM" : "MMMM";
			else if (c == 'd') run = n == 1 ? "d" : n == 2 ? "dd" : n == 3 ? "EEE" : "EEEE";
			else if (c == 'h') run = twelve ? (n == 1 ? "h" : "hh") : (n == 1 ? "H" : "HH");
			else if (c == 'n') run = n == 1 ? "m" : "mm";
			else if (c == 's') run = n == 1 ? "s" : "ss";
			if (run != null) {
				out.append(run);
				afterHour = c == 'h';
			} else {
				String text = f.substring(i, i + n);
				out.append(Character.isLetter(c) ? "'" + text.replace("'", "''") + "'" : text.replace("'", "''"));
			}
			i += n;
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- numbers

	public static int Abs(int v) { return Math.abs(v); }

	public static double Abs(double v) { return Math.abs(v); }

	public static BigDecimal Abs(BigDecimal v) { return v.abs(); }

	public static Object Abs(Object v) throws NotesException {
		Object o = value(v);
		if (o instanceof BigDecimal) return ((BigDecimal) o).abs();
		if (o instanceof Integer || o instanceof Short || o instanceof Byte) return new Integer(Math.abs(((Number) o).intValue()));
		if (o instanceof Long) return new Long(Math.abs(((Number) o).longValue()));
		return new Double(Math.abs(toDouble(o)));
	}

	/** the greatest whole number not above the value: Int(-2.5) is -3 */
	public static double Int(Object v) throws NotesException { return Math.floor(toDouble(v)); }

	/** the whole part of the value: Fix(-2.5) is -2 */
	public static double Fix(Object v) throws NotesException {
		double d = toDouble(v);
		return d < 0 ? Math.ceil(d) : Math.floor(d);
	}

	public static double Fraction(Object v) throws NotesException { return toDouble(v) - Fix(v); }

	public static int Sgn(Object v) throws NotesException {
		double d = toDouble(v);
		return d > 0 ? 1 : d < 0 ? -1 : 0;
	}

	public static double Sqr(Object v) throws NotesException {
		double d = toDouble(v);
		if (d < 0) throw illegalCall();
		return Math.sqrt(d);
	}

	public static double Exp(Object v) throws NotesException { return Math.exp(toDouble(v)); }

	public static double Log(Object v) throws NotesException {
		double d = toDouble(v);
		if (d <= 0) throw illegalCall();
		return Math.log(d);
	}

	public static double Sin(Object v) throws NotesException { return Math.sin(toDouble(v)); }

	public static double Cos(Object v) throws NotesException { return Math.cos(toDouble(v)); }

	public static double Tan(Object v) throws NotesException { return Math.tan(toDouble(v)); }

	public static double ATn(Object v) throws NotesException { return Math.atan(toDouble(v)); }

	/** the angle of the point (x, y) */
	public static double ATn2(Object x, Object y) throws NotesException { return Math.atan2(toDouble(y), toDouble(x)); }

	public static double ACos(Object v) throws NotesException { return Math.acos(toDouble(v)); }

	public static double ASin(Object v) throws NotesException { return Math.asin(toDouble(v)); }

	/** rounds to places decimal places (before the point when negative), halves to even */
	public static double Round(Object v, Object places) throws NotesException {
		return new BigDecimal(Double.toString(toDouble(v))).setScale(CLng(places), RoundingMode.HALF_EVEN).doubleValue();
	}

	private static Random random = new Random();

	private static double lastRandom = -1;

	public static double Rnd() {
		return lastRandom = random.nextDouble();
	}

	/** a negative argument starts the sequence again from it, 0 repeats the last number */
	public static double Rnd(Object v) throws NotesException {
		double d = toDouble(v);
		if (d == 0 && lastRandom >= 0) return lastRandom;
		if (d < 0) random = new Random(Double.doubleToLongBits(d));
		return Rnd();
	}

	// ---------------------------------------------------------------- dates and times

	/** the days from January 1, 1970 to the date of the calendar */
	private static long epochDay(Calendar c) {
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / DAY_MILLIS;
	}

	/** days since December 30, 1899, the time of day as the fraction */
	private static double dateNumber(Calendar c) {
		double time = (c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) / 86400.0;
		long days = epochDay(c) - DAY0;
		return days >= 0 ? days + time : days - time;
	}

	private static Calendar fromDateNumber(double d) {
		long days = (long) (d < 0 ? Math.ceil(d) : Math.floor(d));
		long seconds = Math.round(Math.abs(d - days) * 86400);
		Calendar c = new LotusCalendar(1899, Calendar.DECEMBER, 30);
		c.add(Calendar.DAY_OF_MONTH, (int) days);
		c.add(Calendar.SECOND, (int) seconds);
		return c;
	}

	private static SimpleDateFormat shortDateFormat() {
		DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT);
		if (!(f instanceof SimpleDateFormat)) return new SimpleDateFormat("MM/dd/yyyy");
		String p = ((SimpleDateFormat) f).toPattern();
		return new SimpleDateFormat(p.indexOf("yyyy") >= 0 ? p : p.replace("yy", "yyyy"));
	}

	private static DateFormat timeFormat() {
		return DateFormat.getTimeInstance(DateFormat.MEDIUM);
	}

	/** a date in the short date format, with the time when it has one; a time alone (day 0) without date */
	private static String formatDate(Calendar c) {
		boolean hasTime = c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 0 || c.get(Calendar.SECOND) != 0;
		boolean hasDate = epochDay(c) != DAY0;
		if (!hasDate && hasTime) return timeFormat().format(c.getTime());
		return shortDateFormat().format(c.getTime()) + (hasTime ? " " + timeFormat().format(c.getTime()) : "");
	}

	/** a date or time text, else null */
	private static Calendar parseDate(String s) {
		s = s.trim();
		List formats = new ArrayList();
		DateFormat shortDate = shortDateFormat();
		formats.add(new SimpleDateFormat(((SimpleDateFormat) shortDate).toPattern() + " " + ((SimpleDateFormat) timeFormat()).toPattern()));
		formats.add(new SimpleDateFormat(((SimpleDateFormat) shortDate).toPattern() + " HH:mm:ss"));
		formats.add(new SimpleDateFormat(((SimpleDateFormat) shortDate).toPattern() + " HH:mm"));
		formats.add(shortDate);
		formats.add(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
		formats.add(DateFormat.getDateInstance(DateFormat.MEDIUM));
		formats.add(DateFormat.getDateInstance(DateFormat.LONG));
		formats.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
		formats.add(new SimpleDateFormat("yyyy-MM-dd"));
		formats.add(timeFormat());
		formats.add(new SimpleDateFormat("h:mm a"));
		formats.add(new SimpleDateFormat("HH:mm:ss"));
		formats.add(new SimpleDateFormat("HH:mm"));
		for (int i = 0; i < formats.size(); i++) {
			DateFormat f = (DateFormat) formats.get(i);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s, pos);
			if (d != null && pos.getIndex() == s.length()) {
				Calendar c = calendar(d.getTime());
				if (i >= formats.size() - 4) {
					return new LotusCalendar(1899, Calendar.DECEMBER, 30, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
				}
				return c;
			}
		}
		return null;
	}

	/** a date: a Calendar, a Date, a date number, or a date text */
	static Calendar toCalendar(Object v) throws NotesException {
		Object o = value(v);
		if (o instanceof Calendar) return (Calendar) o;
		if (o instanceof Number) return fromDateNumber(((Number) o).doubleValue());
		if (o instanceof String) {
			Calendar c = parseDate((String) o);
			if (c != null) return c;
			Double d = parseNumber((String) o);
			if (d != null) return fromDateNumber(d.doubleValue());
		}
		throw typeMismatch();
	}

	public static boolean IsDate(Object v) {
		Object o = value(v);
		return o instanceof Calendar || (o instanceof String && parseDate((String) o) != null);
	}

	/** the date and time now (to the second) */
	public static Calendar Now() {
		Calendar c = new LotusCalendar();
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** the date today, no time */
	public static Calendar Today() {
		Calendar c = Now();
		return new LotusCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	public static Calendar Date() { return Today(); }

	/** the time now, on day 0 */
	public static Calendar Time() {
		Calendar c = Now();
		return new LotusCalendar(1899, Calendar.DECEMBER, 30, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** the seconds since midnight, to the hundredth */
	public static double Timer() {
		Calendar c = Calendar.getInstance();
		return Math.floor((c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)
			+ c.get(Calendar.MILLISECOND) / 1000.0) * 100) / 100;
	}

	/** the date of year, month, day; months and days past their end carry over, years 0 to 99 are 1900 to 1999 */
	public static Calendar DateSerial(Object year, Object month, Object day) throws NotesException {
		int y = CLng(year);
		if (y >= 0 && y < 100) y += 1900;
		Calendar c = new LotusCalendar(y, Calendar.JANUARY, 1);
		c.add(Calendar.MONTH, CLng(month) - 1);
		c.add(Calendar.DAY_OF_MONTH, CLng(day) - 1);
		return c;
	}

	public static Calendar DateNumber(Object year, Object month, Object day) throws NotesException {
		return DateSerial(year, month, day);
	}

	/** the time of hour, minute, second, on day 0 */
	public static Calendar TimeSerial(Object hour, Object minute, Object second) throws NotesException {
		Calendar c = new LotusCalendar(1899, Calendar.DECEMBER, 30);
		c.add(Calendar.SECOND, CLng(hour) * 3600 + CLng(minute) * 60 + CLng(second));
		return c;
	}

	public static Calendar TimeNumber(Object hour, Object minute, Object second) throws NotesException {
		return TimeSerial(hour, minute, second);
	}

	/** the date part of a date text or value */
	public static Calendar DateValue(Object v) throws NotesException {
		Calendar c = toCalendar(v);
		return new LotusCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/** the time part of a time text or value */
	public static Calendar TimeValue(Object v) throws NotesException {
		Calendar c = toCalendar(v);
		return new LotusCalendar(1899, Calendar.DECEMBER, 30, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	public static int Year(Object v) throws NotesException { return toCalendar(v).get(Calendar.YEAR); }

	public static int Month(Object v) throws NotesException { return toCalendar(v).get(Calendar.MONTH) + 1; }

	public static int Day(Object v) throws NotesException { return toCalendar(v).get(Calendar.DAY_OF_MONTH); }

	/** 1 for Sunday to 7 for Saturday */
	public static int Weekday(Object v) throws NotesException { return toCalendar(v).get(Calendar.DAY_OF_WEEK); }

	public static int Hour(Object v) throws NotesException { return toCalendar(v).get(Calendar.HOUR_OF_DAY); }

	public static int Minute(Object v) throws NotesException { return toCalendar(v).get(Calendar.MINUTE); }

	public static int Second(Object v) throws NotesException { return toCalendar(v).get(Calendar.SECOND); }

	// ---------------------------------------------------------------- types

	public static boolean IsNumeric(Object v) {
		Object o = value(v);
		return o instanceof Number || o instanceof Boolean || (o instanceof String && parseNumber((String) o) != null);
	}

	/** Null: a Notes value without value */
	public static boolean IsNull(Object v) {
		return v instanceof Nullable && ((Nullable) v).isNull();
	}

	/** Empty: a variable never given a value */
	public static boolean IsEmpty(Object v) {
		return v == null;
	}

	public static boolean IsArray(Object v) {
		Object o = value(v);
		return o != null && o.getClass().isArray();
	}

	/** a list: LotusScript lists are maps in the converted code */
	public static boolean IsList(Object v) {
		return v instanceof Map;
	}

	public static boolean IsScalar(Object v) {
		Object o = value(v);
		return o instanceof Number || o instanceof String || o instanceof Boolean || o instanceof Calendar;
	}

	public static boolean IsObject(Object v) {
		return v != null && !IsScalar(v) && !IsArray(v) && !IsList(v) && !(v instanceof Nullable);
	}

	/** 0 Empty, 1 Null, 2 Integer, 3 Long, 4 Single, 5 Double, 6 Currency, 7 Date, 8 String, 9 object, 11 Boolean, 17 Byte, 8192 + type for an array, 2048 + type for a list */
	public static int DataType(Object v) {
		if (IsNull(v)) return 1;
		Object o = value(v);
		if (o == null) return 0;
		if (o instanceof Map) return 2048 + 12;
		if (o.getClass().isArray()) {
			Class c = o.getClass().getComponentType();
			int type = c == Integer.TYPE || c == Short.TYPE ? 2 : c == Long.TYPE ? 3 : c == Float.TYPE ? 4 : c == Double.TYPE ? 5
				: c == Boolean.TYPE ? 11 : c == Byte.TYPE ? 17 : c == String.class ? 8 : c == BigDecimal.class ? 6 : c == Object.class ? 12 : 9;
			return 8192 + type;
		}
		if (o instanceof Integer || o instanceof Short) return 2;
		if (o instanceof Long) return 3;
		if (o instanceof Float) return 4;
		if (o instanceof Double) return 5;
		if (o instanceof BigDecimal) return 6;
		if (o instanceof Calendar) return 7;
		if (o instanceof String) return 8;
		if (o instanceof Boolean) return 11;
		if (o instanceof Byte) return 17;
		return 9;
	}

	public static int VarType(Object v) { return DataType(v); }

	/** the LotusScript name of the type, upper case: INTEGER, STRING, DATE, "STRING( )" for an array, the class name of an object */
	public static String TypeName(Object v) {
		int type = DataType(v);
		String[] names = { "EMPTY", "NULL", "INTEGER", "LONG", "SINGLE", "DOUBLE", "CURRENCY", "DATE", "STRING", "OBJECT", "", "BOOLEAN", "VARIANT" };
		if (type >= 8192) return (type - 8192 == 17 ? "BYTE" : names[type - 8192]) + "( )";
		if (type >= 2048) return "VARIANT LIST";
		if (type == 17) return "BYTE";
		if (type == 9) return v.getClass().getName().substring(v.getClass().getName().lastIndexOf('.') + 1).toUpperCase();
		return names[type];
	}

	// ---------------------------------------------------------------- arrays

	private static Object array(Object v) throws NotesException {
		Object o = value(v);
		if (o == null) throw error(NotesException.ErrUninitDynArray, "Attempt to access uninitialized dynamic array");
		if (!o.getClass().isArray()) throw typeMismatch();
		return o;
	}

	private static Object toArray(List values, Class type) {
		Object a = Array.newInstance(type, values.size());
		for (int i = 0; i < values.size(); i++) Array.set(a, i, values.get(i));
		return a;
	}

	/** the arrays of the converted code start at 0 */
	public static int LBound(Object array) throws NotesException { return LBound(array, new Integer(1)); }

	public static int LBound(Object array, Object dimension) throws NotesException {
		dimension(array, dimension);
		return 0;
	}

	public static int UBound(Object array) throws NotesException { return UBound(array, new Integer(1)); }

	/** the upper bound of the dimension (1 is the first) */
	public static int UBound(Object array, Object dimension) throws NotesException {
		return Array.getLength(dimension(array, dimension)) - 1;
	}

	private static Object dimension(Object array, Object dimension) throws NotesException {
		Object a = array(array);
		int d = CLng(dimension);
		if (d < 1) throw error(NotesException.ErrSubscriptOutOfRange, "Subscript out of range");
		for (int i = 1; i < d; i++) {
			if (!a.getClass().getComponentType().isArray() || Array.getLength(a) == 0)
				throw error(NotesException.ErrSubscriptOutOfRange, "Subscript out of range");
			a = Array.get(a, 0);
		}
		return a;
	}

	/** an element of an array variable of the converted code */
	public static Object getArrayValue(Object array, Object... indexes) throws NotesException {
		Object a = array(array);
		for (int i = 0; i < indexes.length; i++) {
			int index = CLng(indexes[i]);
			if (!a.getClass().isArray() || index < 0 || index >= Array.getLength(a))
				throw error(NotesException.ErrSubscriptOutOfRange, "Subscript out of range");
			a = Array.get(a, index);
		}
		return a;
	}

	/** Erase: texts become "", numbers 0, objects Nothing, in all dimensions */
	public static void Erase(Object array) throws NotesException {
		Object a = array(array);
		Class type = a.getClass().getComponentType();
		for (int i = 0; i < Array.getLength(a); i++) {
			if (type.isArray() && Array.get(a, i) != null) Erase(Array.get(a, i));
			else Array.set(a, i, initial(type));
		}
	}

	private static Object initial(Class type) {
		if (type == String.class) return "";
		if (!type.isPrimitive()) return null;
		if (type == Boolean.TYPE) return Boolean.FALSE;
		if (type == Character.TYPE) return new Character('\0');
		return Array.get(Array.newInstance(type, 1), 0);
	}

	/**
	 * ReDim: a new array with the given upper bounds, of the element type of the old one
	 * (Object for none); with Preserve (keepData) the old elements that still fit are kept.
	 */
	public static Object ReDim(Object array, int[] upperBounds, boolean keepData) throws NotesException {
		Object old = value(array);
		Class type = Object.class;
		if (old != null && old.getClass().isArray()) {
			type = old.getClass();
			for (int i = 0; i < upperBounds.length && type.isArray(); i++) type = type.getComponentType();
		}
		int[] sizes = new int[upperBounds.length];
		for (int i = 0; i < sizes.length; i++) {
			if (upperBounds[i] < 0) throw error(NotesException.ErrSubscriptOutOfRange, "Subscript out of range");
			sizes[i] = upperBounds[i] + 1;
		}
		Object a = Array.newInstance(type, sizes);
		fill(a, type, keepData ? old : null);
		return a;
	}

	private static void fill(Object a, Class type, Object old) {
		for (int i = 0; i < Array.getLength(a); i++) {
			Object o = old != null && old.getClass().isArray() && i < Array.getLength(old) ? Array.get(old, i) : null;
			if (a.getClass().getComponentType().isArray()) fill(Array.get(a, i), type, o);
			else if (old != null && i < Array.getLength(old)) Array.set(a, i, o);
			else if (type == String.class) Array.set(a, i, "");
		}
	}

	/** the array with the element, or the elements of the second array, added at its end */
	public static Object ArrayAppend(Object array, Object more) throws NotesException {
		Object a = array(array), m = value(more);
		List all = new ArrayList();
		for (int i = 0; i < Array.getLength(a); i++) all.add(Array.get(a, i));
		if (m != null && m.getClass().isArray()) for (int i = 0; i < Array.getLength(m); i++) all.add(Array.get(m, i));
		else all.add(m);
		Class type = a.getClass().getComponentType();
		for (int i = Array.getLength(a); i < all.size(); i++)
			if (all.get(i) != null && !(type.isPrimitive() ? all.get(i) instanceof Number || all.get(i) instanceof Boolean : type.isInstance(all.get(i)))) type = Object.class;
		if (type.isPrimitive() && type != Boolean.TYPE) {
			Object typed = Array.newInstance(type, all.size());
			for (int i = 0; i < all.size(); i++) Array.set(typed, i, convert(all.get(i), type));
			return typed;
		}
		return toArray(all, type);
	}

	private static Object convert(Object v, Class type) {
		Number n = v instanceof Number ? (Number) v : new Integer(0);
		if (type == Integer.TYPE) return new Integer(n.intValue());
		if (type == Long.TYPE) return new Long(n.longValue());
		if (type == Short.TYPE) return new Short(n.shortValue());
		if (type == Byte.TYPE) return new Byte(n.byteValue());
		if (type == Float.TYPE) return new Float(n.floatValue());
		if (type == Character.TYPE) return new Character((char) n.intValue());
		return new Double(n.doubleValue());
	}

	public static Object ArrayGetIndex(Object array, Object value) throws NotesException {
		return ArrayGetIndex(array, value, new Integer(0));
	}

	/** the index of the first element equal to the value, Null (null) when none is; compMethod 1 ignores case */
	public static Object ArrayGetIndex(Object array, Object value, Object compMethod) throws NotesException {
		Object a = array(array);
		boolean ignoreCase = (CLng(compMethod) & 1) != 0;
		for (int i = 0; i < Array.getLength(a); i++) {
			Object e = Array.get(a, i);
			if (ignoreCase && (e instanceof String || value(value) instanceof String) ? CStr(e).equalsIgnoreCase(CStr(value)) : compare(e, value) == 0)
				return new Integer(i);
		}
		return null;
	}

	/** a copy of the array whose elements found in find are replaced by the replacement at the same index (Null without one) */
	public static Object ArrayReplace(Object array, Object find, Object replacement) throws NotesException {
		Object a = array(array), f = value(find), r = value(replacement);
		Object[] finds = f != null && f.getClass().isArray() ? (Object[]) objects(f) : new Object[] { f };
		Object[] replacements = r != null && r.getClass().isArray() ? (Object[]) objects(r) : new Object[] { r };
		Object[] result = new Object[Array.getLength(a)];
		for (int i = 0; i < result.length; i++) {
			result[i] = Array.get(a, i);
			for (int j = 0; j < finds.length; j++) {
				if (compare(result[i], finds[j]) == 0) {
					result[i] = j < replacements.length ? replacements[j] : null;
					break;
				}
			}
		}
		return result;
	}

	private static Object objects(Object array) {
		Object[] o = new Object[Array.getLength(array)];
		for (int i = 0; i < o.length; i++) o[i] = Array.get(array, i);
		return o;
	}

	public static Object ArrayUnique(Object array) throws NotesException {
		return ArrayUnique(array, new Integer(0));
	}

	/** the array without repeated elements, the first of each kept; compMethod 1 ignores case */
	public static Object ArrayUnique(Object array, Object compMethod) throws NotesException {
		Object a = array(array);
		boolean ignoreCase = (CLng(compMethod) & 1) != 0;
		List kept = new ArrayList();
		for (int i = 0; i < Array.getLength(a); i++) {
			Object e = Array.get(a, i);
			boolean seen = false;
			for (int j = 0; j < kept.size() && !seen; j++)
				seen = ignoreCase ? CStr(kept.get(j)).equalsIgnoreCase(CStr(e)) : compare(kept.get(j), e) == 0;
			if (!seen) kept.add(e);
		}
		Class type = a.getClass().getComponentType();
		if (type.isPrimitive()) {
			Object typed = Array.newInstance(type, kept.size());
			for (int i = 0; i < kept.size(); i++) Array.set(typed, i, kept.get(i));
			return typed;
		}
		return toArray(kept, type);
	}

	// ---------------------------------------------------------------- environment and files

	public static String Environ(Object name) {
		Object o = value(name);
		if (o instanceof Number) {
			Object[] all = System.getenv().entrySet().toArray();
			int n = ((Number) o).intValue();
			return n >= 1 && n <= all.length ? all[n - 1].toString() : "";
		}
		String v = System.getenv(CStr(o));
		return v == null ? "" : v;
	}

	public static String CurDir() {
		return System.getProperty("user.dir");
	}

	private static File file(Object name) {
		File f = new File(CStr(name));
		return f.isAbsolute() ? f : new File(CurDir(), f.getPath());
	}

	public static int FileLen(Object name) throws NotesException {
		File f = file(name);
		if (!f.exists()) throw error(NotesException.ErrFileNotFound, "File not found");
		return (int) f.length();
	}

	public static Calendar FileDateTime(Object name) throws NotesException {
		File f = file(name);
		if (!f.exists()) throw error(NotesException.ErrFileNotFound, "File not found");
		Calendar c = calendar(f.lastModified());
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static void Kill(Object name) throws NotesException {
		File f = file(name);
		if (!f.isFile()) throw error(NotesException.ErrFileNotFound, "File not found");
		if (!f.delete()) throw error(NotesException.ErrPathFileAccessError, "Path/File access error");
	}

	public static void FileCopy(Object source, Object target) throws NotesException {
		File from = file(source);
		if (!from.isFile()) throw error(NotesException.ErrFileNotFound, "File not found");
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(file(target));
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
	}

	/** an open file: its mode and record length */
	private static class OpenFile {
		RandomAccessFile data;
		int mode;
		int recordLength;
	}

	/** the files open by their file number */
	private static final Map files = new HashMap();

	private static OpenFile openFile(Object fileNumber) throws NotesException {
		synchronized (files) {
			OpenFile f = (OpenFile) files.get(new Integer(CLng(fileNumber)));
			if (f == null) throw error(NotesException.ErrBadFileNameOrNumber, "Bad file name or number");
			return f;
		}
	}

	public static int FreeFile() {
		synchronized (files) {
			int n = 1;
			while (files.containsKey(new Integer(n))) n++;
			return n;
		}
	}

	public static void Open(Object fileName, Object fileNumber, Object recordLength) throws NotesException {
		Open(fileName, MODE_UNKNOWN, fileNumber, recordLength);
	}

	/** Open: For Input reads an existing file, For Output starts it empty, For Append writes after its end, the other modes read and write it */
	public static void Open(Object fileName, int mode, Object fileNumber, Object recordLength) throws NotesException {
		Integer number = new Integer(CLng(fileNumber));
		File path = file(fileName);
		synchronized (files) {
			if (files.containsKey(number)) throw error(NotesException.ErrFileAlreadyOpen, "File already open");
			if (mode == MODE_INPUT && !path.isFile()) throw error(NotesException.ErrFileNotFound, "File not found");
			OpenFile f = new OpenFile();
			try {
				f.data = new RandomAccessFile(path, mode == MODE_INPUT ? "r" : "rw");
				if (mode == MODE_OUTPUT) f.data.setLength(0);
				if (mode == MODE_APPEND) f.data.seek(f.data.length());
			} catch (IOException e) {
				throw new NotesException(NotesException.ErrPathFileAccessError, e.getMessage(), e);
			}
			f.mode = mode;
			f.recordLength = CLng(recordLength);
			files.put(number, f);
		}
	}

	/** closes all open files */
	public static void Close() throws NotesException {
		Object[] numbers;
		synchronized (files) {
			numbers = files.keySet().toArray();
		}
		for (int i = 0; i < numbers.length; i++) Close(numbers[i]);
	}

	public static void Close(Object fileNumber) throws NotesException {
		OpenFile f = openFile(fileNumber);
		synchronized (files) {
			files.remove(new Integer(CLng(fileNumber)));
		}
		try {
			f.data.close();
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
	}

	public static boolean EOF(Object fileNumber) throws NotesException {
		OpenFile f = openFile(fileNumber);
		try {
			return f.data.getFilePointer() >= f.data.length();
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
	}

	public static int LOF(Object fileNumber) throws NotesException {
		try {
			return (int) openFile(fileNumber).data.length();
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
	}

	/** Line Input: the next line of the file, without its end of line */
	public static String getLineInput(Object fileNumber) throws NotesException {
		if (EOF(fileNumber)) throw error(NotesException.ErrInputPastEndOfFile, "Input past end of file");
		StringBuffer line = new StringBuffer();
		try {
			RandomAccessFile in = openFile(fileNumber).data;
			for (int c; (c = readChar(in)) >= 0 && c != '\n';) {
				if (c == '\r') {
					long at = in.getFilePointer();
					if (in.read() != '\n') in.seek(at);
					break;
				}
				line.append((char) c);
			}
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
		return line.toString();
	}

	/** the next character of the file in UTF-8, -1 at its end */
	private static int readChar(RandomAccessFile in) throws IOException {
		int b = in.read();
		if (b < 0x80) return b;
		int more = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : 1;
		int c = b & (0x3F >> more);
		for (int i = 0; i < more; i++) c = (c << 6) | (in.read() & 0x3F);
		return c;
	}

	/** Input #: the next count values of the file, separated by commas or lines, texts in double quotes */
	public static Nullable[] InputData(Object fileNumber, int count) throws NotesException {
		Nullable[] values = new Nullable[count];
		try {
			RandomAccessFile in = openFile(fileNumber).data;
			for (int i = 0; i < count; i++) {
				if (EOF(fileNumber)) throw error(NotesException.ErrInputPastEndOfFile, "Input past end of file");
				int c;
				while ((c = readChar(in)) == ' ' || c == '\t' || c == '\r' || c == '\n')
					;
				StringBuffer item = new StringBuffer();
				boolean quoted = c == '"';
				if (quoted) {
					while ((c = readChar(in)) >= 0 && c != '"') item.append((char) c);
					c = readChar(in);
				}
				while (c >= 0 && c != ',' && c != '\n' && c != '\r') {
					if (!quoted) item.append((char) c);
					c = readChar(in);
				}
				String text = quoted ? item.toString() : item.toString().trim();
				Double number = quoted ? null : parseNumber(text);
				Register r = new Register("Input");
				values[i] = number == null ? r.load(text) : r.load(number.doubleValue() == Math.rint(number.doubleValue()) && text.indexOf('.') < 0
					? (Object) new Long(number.longValue()) : (Object) number);
			}
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
		return values;
	}

	/** Input(count, #file): the next count characters of the file */
	public static String Input(Object count, Object fileNumber) throws NotesException {
		int n = CLng(count);
		StringBuffer b = new StringBuffer();
		try {
			RandomAccessFile in = openFile(fileNumber).data;
			for (int c; b.length() < n && (c = readChar(in)) >= 0;) b.append((char) c);
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
		if (b.length() < n) throw error(NotesException.ErrInputPastEndOfFile, "Input past end of file");
		return b.toString();
	}

	/** moves to the record (1 is the first) of a file with a record length, to the byte of another; null keeps the place */
	private static RandomAccessFile seek(Object fileNumber, Object record) throws NotesException, IOException {
		OpenFile f = openFile(fileNumber);
		if (record != null) {
			long n = CLng(record);
			if (n < 1) throw error(NotesException.ErrBadRecordNumber, "Bad record number");
			f.data.seek((n - 1) * Math.max(f.recordLength, 1));
		}
		return f.data;
	}

	public static void Put(Object fileNumber, Object value) throws NotesException {
		Put(fileNumber, null, value);
	}

	/** Put: writes the value (its text in UTF-8, padded with blanks to the record length, which it must not exceed) at the record */
	public static void Put(Object fileNumber, Object record, Object value) throws NotesException {
		OpenFile f = openFile(fileNumber);
		if (f.mode == MODE_INPUT) throw error(NotesException.ErrBadFileMode, "Bad file mode");
		try {
			byte[] bytes = CStr(value).getBytes("UTF-8");
			RandomAccessFile out = seek(fileNumber, record);
			if (f.recordLength > 0 && bytes.length > f.recordLength) throw error(NotesException.ErrBadRecordLength, "Bad record length");
			out.write(bytes);
			for (int i = bytes.length; i < f.recordLength; i++) out.write(' ');
		} catch (IOException e) {
			throw new NotesException(NotesException.ErrDeviceIOError, e.getMessage(), e);
		}
	}

	public static void Get(Object fileNumber, Object variable) throws Exception {
		Get(fileNumber, null, variable);
	}

	/** Get: reads the record (record length bytes, the blanks that pad it taken off) into a Notes variable */
	public static void Get(Object fileNumber, Object record, Object variable) throws Exception {
		OpenFile f = openFile(fileNumber);
		if (f.mode == MODE_OUTPUT) throw error(NotesException.ErrBadFileMode, "Bad file mode");
		byte[] bytes;
		RandomAccessFile in = seek(fileNumber, record);
		bytes = new byte[(int) Math.max(0, Math.min(Math.max(f.recordLength, 1), in.length() - in.getFilePointer()))];
		in.readFully(bytes);
		if (!(variable instanceof Nullable)) throw typeMismatch();
		((Nullable) variable).assign(new Register("Get").load(RTrim(new String(bytes, "UTF-8"))));
	}
}
