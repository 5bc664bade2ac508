package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that shows a hyperlink; its colours, font and visibility may be kept per record.
 */
public class NXJLinkImpl extends NXJFontAwareControlImpl implements NXJLinkControl {

	/**
	 * With multiValued true, the link's colours, font and visibility are kept per record.
	 */
	public NXJLinkImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
