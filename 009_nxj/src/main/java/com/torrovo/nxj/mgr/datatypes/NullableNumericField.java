package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type NUMERIC.
 */
public interface NullableNumericField extends NullableField, NullableNumeric {
}
