package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that shows a button drawn as an image; its colours, font and visibility may be kept per record.
 */
public class NXJImageButtonImpl extends NXJFontAwareControlImpl implements NXJImageButtonControl {

	/**
	 * With multiValued true, the button's colours, font and visibility are kept per record.
	 */
	public NXJImageButtonImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
