package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type TEXT.
 */
public interface NullableTextVariable extends NullableVariable, NullableStringVariable {
}
