package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type BINARY.
 */
public interface NullableBinaryField extends NullableField, NullableBinaryVariable {
}
