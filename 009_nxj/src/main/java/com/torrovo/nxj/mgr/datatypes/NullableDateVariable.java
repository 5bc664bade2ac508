package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type DATE.
 */
public interface NullableDateVariable extends NullableVariable, NullableDate {
}
