package com.torrovo.nxj.mgr.dataConnection.bpm;

import com.torrovo.nxj.bpm.engine.client.BPMProxy;
import com.torrovo.nxj.bpm.engine.LabelPath;
import com.torrovo.nxj.bpm.engine.processMediation.Operand;
import com.torrovo.nxj.mgr.datatypes.NXJType;
import com.torrovo.nxj.mgr.dataConnection.spi.NXJTargetColumnMetaData;

import java.sql.ResultSetMetaData;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * One column of the BPM table: a process operand. Values are kept as the operand text;
 * dates, times and timestamps are written in JDBC escape form (yyyy-mm-dd, hh:mm:ss,
 * yyyy-mm-dd hh:mm:ss.f) and read back in that form or in the short form of the session locale.
 */
public class BPMColumnMetaData implements NXJTargetColumnMetaData {

	/** Longest operand value kept in the index value. */
	public static final int MAX_DISPLAY_SIZE = 4000;

	private final String name;
	private final LabelPath operandPath;
	private Operand operand;
	private boolean updated;

	/**
	 * @param name         the column name (the operand label)
	 * @param operandPath  the label path the operand is read from on refresh (may be null)
	 * @param operand      the operand read from the engine
	 */
	public BPMColumnMetaData(String name, LabelPath operandPath, Operand operand) {
		this.name = name;
		this.operandPath = operandPath;
		this.operand = operand;
	}

	/** @return the operand value of a list or parameter operand: its full text (null if unset). */
	public static String getParameterValue(Operand operand) {
		// A null operand reads as null, like an operand with no text.
		return operand == null ? null : operand.getText();
	}

	public Operand getOperand() {
		return operand;
	}

	public LabelPath getOperandPath() {
		return operandPath;
	}

	/** Re-read the operand from the engine and forget local changes. */
	public void refreshOperand(BPMProxy bpmProxy) throws Exception {
		// Without a label path (an operand found nowhere) the column keeps the operand it already
		// has.
		if (operandPath != null) {
			Operand fresh = (Operand) bpmProxy.get(operandPath);
			// If the engine returns nothing, the old operand stays, but the update flag is still
			// cleared below.
			if (fresh != null) {
				operand = fresh;
			}
		}
		updated = false;
	}

	/** @return true when a value was set since the last refresh. */
	public boolean wasUpdated() {
		return updated;
	}

	public String getValue() {
		return operand == null ? null : operand.getText();
	}

	public void setValue(String value) {
		// A column whose operand was found nowhere gets a new operand labelled with the column
		// name on its first write.
		if (operand == null) {
			operand = new Operand();
			operand.setLabel(name);
		}
		if (value == null) {
			operand.setValue(null);
			operand.setLongText(null);
		} else if (value.length() > MAX_DISPLAY_SIZE) {
			operand.setLongText(value);
		} else {
			operand.setValue(value);
			operand.setLongText(null);
		}
		updated = true;
	}

	public void setDateValue(java.sql.Date value) {
		setValue(value == null ? null : value.toString());
	}

	public void setTimeValue(java.sql.Time value) {
		setValue(value == null ? null : value.toString());
	}

	public void setTimestampValue(java.sql.Timestamp value) {
		setValue(value == null ? null : value.toString());
	}

	public java.sql.Date getValueAsDate(Locale locale) throws ParseException {
		// Blank or all-space text reads as null, not as a parse error.
		String value = trimmed();
		if (value == null) return null;
		// The JDBC escape form yyyy-mm-dd is tried first; the locale's short date form is tried
		// only when it fails.
		try {
			return java.sql.Date.valueOf(value);
		} catch (IllegalArgumentException e) {
			return new java.sql.Date(parse(value, DateFormat.getDateInstance(DateFormat.SHORT, locale(locale))).getTime());
		}
	}

	public java.sql.Time getValueAsTime(Locale locale) throws ParseException {
		String value = trimmed();
		if (value == null) return null;
		try {
			return java.sql.Time.valueOf(value);
		} catch (IllegalArgumentException e) {
			return new java.sql.Time(parse(value, DateFormat.getTimeInstance(DateFormat.SHORT, locale(locale))).getTime());
		}
	}

	public java.sql.Timestamp getValueAsTimestamp(Locale locale) throws ParseException {
		String value = trimmed();
		if (value == null) return null;
		try {
			return java.sql.Timestamp.valueOf(value);
		} catch (IllegalArgumentException e) {
			// A date alone in escape form (yyyy-mm-dd) is taken as midnight of that day before the
			// locale's short form is tried.
			try {
				return new java.sql.Timestamp(java.sql.Date.valueOf(value).getTime());
			} catch (IllegalArgumentException e2) {
				return new java.sql.Timestamp(parse(value, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale(locale))).getTime());
			}
		}
	}

	private String trimmed() {
		String value = getValue();
		if (value == null) return null;
		value = value.trim();
		return value.length() == 0 ? null : value;
	}

	private static Locale locale(Locale locale) {
		return locale == null ? Locale.getDefault() : locale;
	}

	private static java.util.Date parse(String value, DateFormat format) throws ParseException {
		// Non-lenient, so out-of-range fields are rejected instead of rolled over.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		java.util.Date d = format.parse(value, pos);
		// All of the text must be consumed; trailing characters after a valid date fail. The error
		// offset is the error index if set, otherwise where parsing stopped.
		if (d == null || pos.getIndex() != value.length()) {
			throw new ParseException(value, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		}
		return d;
	}

	/* NXJTargetColumnMetaData */

	public String getName() {
		return name;
	}

	public short getNXJType() {
		// Every column is a string, whatever the operand holds; dates and times are converted by
		// the value methods above.
		return NXJType.STRING;
	}

	public String getClassName() {
		return String.class.getName();
	}

	public int getDisplaySize() {
		return MAX_DISPLAY_SIZE;
	}

	public int getPrecision() {
		return MAX_DISPLAY_SIZE;
	}

	public int getScale() {
		return 0;
	}

	public int getNullableState() {
		return ResultSetMetaData.columnNullable;
	}

	public int getWritableState() {
		// Writable (1) when there is no operand yet or its access level is at least READ_WRITE;
		// otherwise 0.
		return operand == null || operand.getAccessLevel() >= Operand.READ_WRITE ? 1 : 0;
	}

	public boolean isCaseSensitive() {
		return true;
	}

	public boolean isCurrency() {
		return false;
	}

	public boolean isPartOfPrimaryKey() {
		return false;
	}

	public boolean isSearchable() {
		return false;
	}

	public boolean isSigned() {
		return false;
	}

}
