package com.torrovo.nxj.mgr.datatypes;

/**
 * A separator line between the entries of a menu.
 */
public class NXJMenuSeparator extends NXJMenuNode {

	private static final long serialVersionUID = 1L;

	public NXJMenuSeparator() {
		// A separator has neither a title nor an icon.
		super(null, null);
	}
}
