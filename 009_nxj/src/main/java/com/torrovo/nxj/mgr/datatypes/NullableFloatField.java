package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type FLOAT.
 */
public interface NullableFloatField extends NullableField, NullableFloatVariable {
}
