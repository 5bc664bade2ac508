package com.torrovo.nxj.mgr.datatypes;

public interface NullableStringVariable {
}
