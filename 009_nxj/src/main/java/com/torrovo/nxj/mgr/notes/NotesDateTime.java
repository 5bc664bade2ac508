package com.torrovo.nxj.mgr.notes;

import com.torrovo.nxj.mgr.datatypes.NXJDateTime;
import com.torrovo.nxj.mgr.datatypes.NXJTimestamp;
import com.torrovo.nxj.mgr.datatypes.Nullable;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A date and time of the Notes emulation (a document's created and modified times).
 */
public class NotesDateTime {

	private long millis;

	/** from a Date, a Timestamp, an NXJTimestamp, a date/time variable, a Number of milliseconds or a date-time text */
	public NotesDateTime(Object value) {
		// Timestamp is a Date, so it takes the first branch. A Nullable counts only when it holds
		// a Date, and any other non-null value is read from its text. null means now.
		if (value instanceof Date) millis = ((Date) value).getTime();
		else if (value instanceof NXJTimestamp) millis = ((NXJTimestamp) value).getValueInMillis();
		else if (value instanceof Number) millis = ((Number) value).longValue();
		else if (value instanceof Nullable && ((Nullable) value).getValueAsObject() instanceof Date) millis = ((Date) ((Nullable) value).getValueAsObject()).getTime();
		else if (value != null) millis = NXJDateTime.parseValueFromString(value.toString().trim(), null).getValueInMillis();
		else millis = System.currentTimeMillis();
	}

	public NotesDateTime(Date value) {
		this((Object) value);
	}

	/** from a date-time text in the default date-time format, or a JDBC timestamp text */
	public NotesDateTime(String value) {
		// A JDBC timestamp text (yyyy-mm-dd hh:mm:ss[.f...]) becomes a Timestamp; any other text
		// is parsed in the default date-time format.
		this(value == null ? null : parse(value));
	}

	private static Object parse(String value) {
		try {
			return Timestamp.valueOf(value.trim());
		} catch (IllegalArgumentException e) {
			// Not a JDBC timestamp: the text is kept for NXJDateTime to parse.
			return value;
		}
	}

	public long getTimeInMillis() { return millis; }

	public void setLocalTime(Timestamp ts) { millis = ts.getTime(); }

	public Date toJavaDate() { return new Date(millis); }

	/**
	 * The JDBC timestamp text, in the JVM's time zone.
	 */
	public String toString() { return new Timestamp(millis).toString(); }
}
