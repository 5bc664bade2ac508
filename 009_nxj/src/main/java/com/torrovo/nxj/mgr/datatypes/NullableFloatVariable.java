package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type FLOAT.
 */
public interface NullableFloatVariable extends NullableVariable {
}
