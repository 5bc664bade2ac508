package com.torrovo.nxj.mgr.datatypes;

/**
 * A nullable STRING value and the 4GL string functions on it; the results are null for a
 * null value.
 */
public interface NullableString extends Nullable {
	String getStringValue() throws NXJNullValueException;
	NullableNumeric length();
	NullableString substring(int beginIndex);
	/**
	 * Indexes work as in String.substring and bad ones throw. A null value skips the call and
	 * gives a null result.
	 */
	NullableString substring(int beginIndex, int endIndex);
	NullableString trim();
}
