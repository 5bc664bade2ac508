package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that shows an inline frame showing another page; its colours, font and visibility may be kept per record.
 */
public class NXJIframeControlImpl extends NXJFontAwareControlImpl implements NXJIframeControl {

	/**
	 * With multiValued true, the frame's colours, font and visibility are kept per record.
	 */
	public NXJIframeControlImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
