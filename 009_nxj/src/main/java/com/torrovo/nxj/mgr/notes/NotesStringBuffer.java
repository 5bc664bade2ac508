package com.torrovo.nxj.mgr.notes;

/**
 * The line a converted LotusScript Print statement builds: each value is appended the way
 * LotusScript prints it (numbers without a trailing ".0", True/False, dates in the date format),
 * then the whole line goes to NotesFunction.Print.
 */
public class NotesStringBuffer {

	private final StringBuffer buffer = new StringBuffer();

	public NotesStringBuffer append(Object value) {
		// NotesFunction.CStr turns each value into text as it is appended; the buffer keeps no
		// values.
		buffer.append(NotesFunction.CStr(value));
		return this;
	}

	public int length() { return buffer.length(); }

	public String toString() { return buffer.toString(); }
}
