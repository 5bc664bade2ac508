package com.torrovo.nxj.mgr.datatypes;

/**
 * A variable of type AMOUNT.
 */
public interface NullableAmountVariable extends NullableVariable {
}
