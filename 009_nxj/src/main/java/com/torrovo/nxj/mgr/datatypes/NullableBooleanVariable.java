package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type BOOLEAN.
 */
public interface NullableBooleanVariable extends NullableVariable {
}
