package com.torrovo.nxj.mgr.datatypes;

/**
 * A nullable DATE_TIME value.
 */
public interface NullableDateTime extends Nullable {
	/** @return a copy of the value, or null when null */
	NXJTimestamp us$getNXJTimestamp();
}
