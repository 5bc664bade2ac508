package com.torrovo.nxj.mgr.datatypes;

import java.io.Serializable;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The value of a DATE, TIME or DATE_TIME variable: a point in time in the local time zone,
 * with the calendar arithmetic the 4GL offers (add days, months, ...), the parts a format
 * leaves out taken from a base value, and the java.sql views of the value.
 */
public class NXJTimestamp implements Serializable, Comparable {

	/** A new timestamp holds the current time. */
	public NXJTimestamp() {
		// The calendar uses the default time zone and locale, so every value is a local time.
		calendar = new GregorianCalendar();
	}

	private Calendar calendar;

	/**
	 * The whole fraction of the second from a java.sql.Timestamp, eg 123456789 for .123456789, so
	 * it includes the milliseconds the calendar also holds; 0 when none was given.
	 */
	private int nanos;

	public NXJTimestamp cloneMe() {
		final NXJTimestamp t = new NXJTimestamp();
		// The calendar is cloned so the copy and the original change independently.
		t.calendar = (Calendar) calendar.clone();
		t.nanos = nanos;
		return t;
	}

	public long getValueInMillis() { return calendar.getTimeInMillis(); }

	public java.sql.Date getValueAsDate() { return new java.sql.Date(calendar.getTimeInMillis()); }

	public Time getValueAsTime() { return new Time(calendar.getTimeInMillis()); }

	public Timestamp getValueAsTimestamp() {
		final Timestamp ts = new Timestamp(calendar.getTimeInMillis());
		// setNanos replaces the whole fraction of the second, which is why nanos keeps the full
		// fraction and not only the digits below a millisecond.
		if (nanos != 0) ts.setNanos(nanos);
		return ts;
	}

	public int getHour() { return calendar.get(Calendar.HOUR_OF_DAY); }

	public int getMinute() { return calendar.get(Calendar.MINUTE); }

	public NXJTimestamp setTimestamp(long millis) {
		calendar.setTimeInMillis(millis);
		// Milliseconds carry no finer fraction, so an earlier nanosecond part is dropped.
		nanos = 0;
		return this;
	}

	public NXJTimestamp setTimestamp(Timestamp ts) {
		calendar.setTimeInMillis(ts.getTime());
		nanos = ts.getNanos();
		return this;
	}

	/** Stores a timestamp read from a data source, keeping its fraction of a second. */
	public void storeTimestamp(Timestamp ts) { setTimestamp(ts); }

	public NXJTimestamp setDate(Date d) { return setTimestamp(d.getTime()); }

	public NXJTimestamp setTime(Time t) { return setTimestamp(t.getTime()); }

	/** Sets the date (month 1 to 12) at midnight. */
	public NXJTimestamp setMDY(int month, int day, int year) {
		// clear resets the milliseconds and every other field, which the six-argument set leaves
		// as they were.
		calendar.clear();
		// Calendar months are 0 based, eg month 3 is stored as 2.
		calendar.set(year, month - 1, day, 0, 0, 0);
		nanos = 0;
		return this;
	}

	/** Drops the time of day (midnight). */
	public void stripTime() {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		nanos = 0;
	}

	/** Drops the date, keeping the time of day on 1 January 1970. */
	public void stripDate() {
		// Only year, month and day change; the time of day and nanos stay.
		calendar.set(1970, Calendar.JANUARY, 1);
	}

	public void addYears(int n) { calendar.add(Calendar.YEAR, n); }

	/**
	 * Calendar.add keeps the day within the month, eg 31 January plus one month gives the last day
	 * of February.
	 */
	public void addMonths(int n) { calendar.add(Calendar.MONTH, n); }

	public void addDays(int n) { calendar.add(Calendar.DATE, n); }

	public void addHours(int n) { calendar.add(Calendar.HOUR_OF_DAY, n); }

	public void addMinutes(int n) { calendar.add(Calendar.MINUTE, n); }

	public void addSeconds(int n) { calendar.add(Calendar.SECOND, n); }

	/**
	 * Parses a value with a SimpleDateFormat pattern.
	 * @exception IllegalArgumentException if the text does not match the format
	 */
	public NXJTimestamp setFromString(String src, String format) {
		return setFromString(src, format, null);
	}

	/**
	 * Parses a value with a SimpleDateFormat pattern; the parts the format has no letters for
	 * (eg the year of "MM/dd") are taken from base when it is given.
	 * @exception IllegalArgumentException if the text does not match the format
	 */
	public NXJTimestamp setFromString(String src, String format, NXJTimestamp base) {
		if (src == null) throw new IllegalArgumentException("null");
		// Letters inside quotes are literal text, so a quoted 'yy' does not count as a year field.
		final String letters = unquotedLetters(format);
		final String text = src.trim();
		// Without a base, parts the format lacks take SimpleDateFormat's defaults, eg 1 January
		// 1970 for a time only format.
		String pattern = format, parsed = text;
		if (base != null) {
			// the base's year and month are parsed with the text, so the date typed is checked in them
			if (letters.indexOf('y') < 0 && letters.indexOf('Y') < 0) {
				// eg format "MM/dd" parses "02/29" as "02/29 yyyy" with the base's year, so the
				// non-lenient formatter accepts 29 February only in a leap year of the base.
				pattern += " yyyy";
				parsed += " " + base.calendar.get(Calendar.YEAR);
			}
			if (letters.indexOf('M') < 0) {
				pattern += " MM";
				// One is added because the pattern's MM counts months from 1.
				parsed += " " + (base.calendar.get(Calendar.MONTH) + 1);
			}
		}
		// Not lenient, so an out-of-range part such as month 13 is rejected rather than rolled
		// into the next year.
		final SimpleDateFormat f = NXJType.getDateFormatter(pattern);
		final ParsePosition pos = new ParsePosition(0);
		final Date d = f.parse(parsed, pos);
		// A parse that stops early, eg at the x of "12/31x", fails too, so trailing text is never
		// ignored.
		if (d == null || pos.getIndex() != parsed.length()) throw new IllegalArgumentException(src);
		// The parsed value replaces the whole calendar; eg with a base day of 31 and a parsed
		// April, the day set below becomes 30.
		calendar.setTime(d);
		nanos = 0;
		// the base's day, kept within the month of the date
		if (base != null && letters.indexOf('d') < 0)
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(base.calendar.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return this;
	}

	private static String unquotedLetters(String format) {
		final StringBuffer b = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < format.length(); i++) {
			final char c = format.charAt(i);
			// Each quote toggles literal text; two quotes in a row, a literal quote, toggle twice
			// and leave the state unchanged.
			if (c == '\'') quoted = !quoted;
			else if (!quoted) b.append(c);
		}
		return b.toString();
	}

	/**
	 * A two digit year ("yy") stands only for the years of the formatter's century window (the
	 * 80 years before and 20 after now); for a year outside it the format is widened to four
	 * digits so the year reads back unchanged.
	 */
	public String adjustYearFormat(String format) {
		final int at = format.indexOf("yy");
		// Three or more y already show the full year, eg "yyyy" is returned as is.
		if (at < 0 || format.indexOf("yyy") >= 0) return format;
		final int year = calendar.get(Calendar.YEAR);
		final int now = new GregorianCalendar().get(Calendar.YEAR);
		// eg with the current year N, years N-79 to N+20 keep "yy", while N-80 or N+21 turn
		// "MM/dd/yy" into "MM/dd/yyyy".
		if (year > now - 80 && year <= now + 20) return format;
		return format.substring(0, at) + "yyyy" + format.substring(at + 2);
	}

	public int compareTo(Object o) {
		final long a = getValueInMillis(), b = ((NXJTimestamp) o).getValueInMillis();
		// Equal milliseconds are ordered by the fraction of a second; the difference fits in an
		// int since nanos lie within 0 to 999999999.
		return a < b ? -1 : (a > b ? 1 : nanos - ((NXJTimestamp) o).nanos);
	}

	public boolean equals(Object o) {
		// instanceof also makes null and other classes never equal.
		return o instanceof NXJTimestamp && compareTo(o) == 0;
	}

	/**
	 * Hashes only the milliseconds, so values equal under compareTo always share a hash.
	 */
	public int hashCode() { return (int) (getValueInMillis() ^ (getValueInMillis() >>> 32)); }

	public String toString() { return getValueAsTimestamp().toString(); }
}
