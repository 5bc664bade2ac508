package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type BOOLEAN.
 */
public interface NullableBooleanField extends NullableField, NullableBooleanVariable {
}
