package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.Nullable;

/**
 * The value a detail row takes in a column from its master when it is added (generated from
 * the detail's master relationship).
 */
public interface NXJMasterAddExpression {
	/**
	 * The detail column that takes the evaluated value.
	 */
	String getColumnName();
	Nullable evaluate() throws Exception;
}
