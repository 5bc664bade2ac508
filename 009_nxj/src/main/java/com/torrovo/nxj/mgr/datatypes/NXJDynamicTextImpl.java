package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that shows a text the application sets while it runs; its colours, font and visibility may be kept per record.
 */
public class NXJDynamicTextImpl extends NXJFontAwareControlImpl implements NXJDynamicTextControl {

	/**
	 * With multiValued true, the text's colours, font and visibility are kept per record.
	 */
	public NXJDynamicTextImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
