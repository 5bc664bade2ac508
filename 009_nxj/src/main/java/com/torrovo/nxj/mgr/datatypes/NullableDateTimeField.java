package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type DATE_TIME.
 */
public interface NullableDateTimeField extends NullableField, NullableDateTimeVariable {
}
