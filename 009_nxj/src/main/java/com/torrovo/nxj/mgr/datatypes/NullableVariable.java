package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJDataView;
import com.torrovo.nxj.mgr.NXJMasterAddExpression;

/**
 * A named variable of a data view (or form): its value may be kept per record, it may be bound
 * to a column of the data view's target table, and in find mode it holds search ranges.
 */
public interface NullableVariable extends Nullable {
	String getName();
	String getQualifiedName();
	NXJDataView getContainingDataView();
	boolean isMultiValued();
	/** @return true for an ANY variable that has no type yet */
	boolean isUndefined();
	int us$getMultivaluePosition();
	/** @return true if the variable is bound to a column of the target table */
	boolean us$isTarget();
	/** @return the search ranges as entered, or null */
	String getSearchRanges();
	/** Sets the search ranges of find mode from their text, eg "&gt;10" or "a..f|x". */
	void setSearchRanges(String ranges);
	/** Sets the value an added detail row takes from its master. */
	void us$setMasterRelationshipAddExpr(NXJMasterAddExpression expression);
	/**
	 * Starts a change of the value by a script: returns whether a change was already under way,
	 * to be given to us$endValueChange, which then notifies the dependants once.
	 */
	boolean us$beginValueChange();
	/**
	 * Pass back exactly the flag the matching us$beginValueChange returned. Only the outermost
	 * change, which got false, notifies.
	 */
	void us$endValueChange(boolean changeWasUnderWay);
}
