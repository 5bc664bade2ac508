package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type TIME.
 */
public interface NullableTimeVariable extends NullableVariable, NullableTime {
}
