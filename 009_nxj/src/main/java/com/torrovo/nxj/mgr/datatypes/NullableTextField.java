package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type TEXT.
 */
public interface NullableTextField extends NullableField, NullableTextVariable {
}
