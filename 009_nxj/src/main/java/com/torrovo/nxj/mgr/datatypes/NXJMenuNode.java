package com.torrovo.nxj.mgr.datatypes;

import java.io.Serializable;

/**
 * An entry of a menu: a sub menu, an item or a separator.
 */
public abstract class NXJMenuNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;

	private final String icon;

	/**
	 * Title and icon are fixed once built; a separator passes null for both.
	 */
	protected NXJMenuNode(String theTitle, String theIcon) {
		title = theTitle;
		icon = theIcon;
	}

	public String getTitle() { return title; }

	public String getIcon() { return icon; }
}
