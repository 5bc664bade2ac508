package com.torrovo.nxj.mgr.datatypes;

/**
 * A field of type AMOUNT.
 */
public interface NullableAmountField extends NullableField, NullableAmountVariable {
}
