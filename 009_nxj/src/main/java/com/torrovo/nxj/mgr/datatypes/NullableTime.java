package com.torrovo.nxj.mgr.datatypes;

/**
 * A nullable TIME value.
 */
public interface NullableTime extends Nullable {
	/** @return a copy of the value, or null when null */
	NXJTimestamp us$getNXJTimestamp();
}
