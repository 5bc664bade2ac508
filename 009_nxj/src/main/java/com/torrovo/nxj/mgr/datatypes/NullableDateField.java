package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type DATE.
 */
public interface NullableDateField extends NullableField, NullableDateVariable {
}
