package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type ANY.
 */
public interface NullableAnyVariable extends NullableVariable {
}
