package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type TIME.
 */
public interface NullableTimeField extends NullableField, NullableTimeVariable {
}
