package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type STRING.
 */
public interface NullableStringField extends NullableField, NullableStringVariable {
}
