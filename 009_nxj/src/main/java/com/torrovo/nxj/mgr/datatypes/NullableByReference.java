package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable passed by reference to a prepared call or a data iterator, which store a value
 * into it (an OUT parameter, a fetched column).
 */
public interface NullableByReference {
}
