package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJDataView;

/**
 * A control of a form (image, line, tree, menu, file chooser ...): a named, possibly
 * multi-valued part of a data view's layout that is not a field.
 */
public interface NXJControl {
	String getName();
	String getQualifiedName();
	NXJDataView getContainingDataView();
	/**
	 * True when the control keeps its state per record of the data view's selected set.
	 */
	boolean isMultiValued();
	boolean isVisible();
}
