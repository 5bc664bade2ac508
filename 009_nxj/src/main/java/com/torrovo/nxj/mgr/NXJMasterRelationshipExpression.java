package com.torrovo.nxj.mgr;

import com.torrovo.nxj.mgr.datatypes.NXJSearchRange;

/**
 * A condition a master data view puts on a column of its detail data view's target table
 * (generated from the detail's master relationship): evaluated at find time, it gives the
 * search ranges of the column.
 */
public interface NXJMasterRelationshipExpression {
	String getColumnName();
	/**
	 * Evaluated at find time, not when built; it may give one or more ranges for the column.
	 */
	NXJSearchRange[] evaluate() throws Exception;
}
