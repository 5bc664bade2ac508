package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type STRING.
 */
public interface NullableStringVariable extends NullableVariable, NullableString {
}
