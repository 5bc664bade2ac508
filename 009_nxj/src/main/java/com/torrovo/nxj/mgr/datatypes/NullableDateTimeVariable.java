package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type DATE_TIME.
 */
public interface NullableDateTimeVariable extends NullableVariable, NullableDateTime {
}
