package com.torrovo.nxj.mgr.datatypes;

/**
 * A nullable NUMERIC value.
 */
public interface NullableNumeric extends Nullable {
	long getLongValue() throws NXJNullValueException;
	/**
	 * Register casts the long, so values outside the int range wrap.
	 */
	int getIntValue() throws NXJNullValueException;
}
