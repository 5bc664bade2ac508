package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.notes.NotesFunction;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A Variant of converted LotusScript: a register that takes a value of any type (a number, a
 * text, a date, the value of another Nullable; null is Empty) and shows it as LotusScript does.
 */
public class NullableAny extends Register {

	private static final long serialVersionUID = 1L;

	public NullableAny(Object v) {
		// A Calendar is neither a java.util.Date nor a Nullable, so load(Object) would store its
		// toString text. Turning it into a Timestamp makes it a DATE_TIME instead.
		load(v instanceof Calendar ? new Timestamp(((Calendar) v).getTimeInMillis()) : v);
	}

	public String getDisplayValue() { return NotesFunction.CStr(getValueAsObject()); }

	public String toString() { return getDisplayValue(); }
}
