package com.torrovo.nxj.mgr.datatypes;

/**
 * A nullable DATE value.
 */
public interface NullableDate extends Nullable {
	/** @return a copy of the value, or null when null */
	NXJTimestamp us$getNXJTimestamp();
}
