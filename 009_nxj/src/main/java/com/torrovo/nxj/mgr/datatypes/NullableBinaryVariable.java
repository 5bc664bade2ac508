package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type BINARY.
 */
public interface NullableBinaryVariable extends NullableVariable {
}
