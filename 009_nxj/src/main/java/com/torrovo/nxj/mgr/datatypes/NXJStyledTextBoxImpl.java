package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A control of a form that shows a box of formatted (HTML) text; its colours, font and visibility may be kept per record.
 */
public class NXJStyledTextBoxImpl extends NXJFontAwareControlImpl implements NXJStyledTextBoxControl {

	/**
	 * Adds nothing to NXJFontAwareControlImpl; the interface lets callers tell a styled text box
	 * apart.
	 */
	public NXJStyledTextBoxImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}
}
