package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that shows a fixed text; its colours, font and visibility may be kept per record.
 */
public class NXJLabelImpl extends NXJFontAwareControlImpl implements NXJLabelControl {

	/**
	 * With multiValued true, the label's colours, font and visibility are kept per record.
	 */
	public NXJLabelImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
