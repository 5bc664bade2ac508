package com.torrovo.nxj.mgr.dataConnection.spi;

import com.torrovo.nxj.mgr.datatypes.Nullable;

/**
 * A search range on a column as a custom data source receives it: an operator (-1 equal,
 * 0 less than, 2 greater than, 4 not equal, 5 between) and its operands.
 */
public interface NXJColumnSearchRange {
	/**
	 * One of the codes listed above; the codes are not contiguous, so do not test them as a range.
	 */
	int getOperator();
	Nullable getFirstOperand();
	Nullable getSecondOperand();
}
