package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that shows a push button the user runs a command with; its colours, font and visibility may be kept per record.
 */
public class NXJButtonImpl extends NXJFontAwareControlImpl implements NXJButtonControl {

	/**
	 * With multiValued true, colours, font and visibility are kept per record rather than once for
	 * the control.
	 */
	public NXJButtonImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
