package com.torrovo.nxj.model;

import java.io.Serializable;

/**
 * An entry of a menu; with neither title nor icon, a separator.
 */
public class MenuNodeModelImpl implements MenuNodeModel, Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;

	private final String icon;

	public MenuNodeModelImpl(String theTitle, String theIcon) {
		title = theTitle;
		icon = theIcon;
	}

	public String getTitle() { return title; }

	public String getIcon() { return icon; }

	/**
	 * Both must be null. An empty title, or an icon alone, makes an ordinary entry.
	 */
	public boolean isSeparator() { return title == null && icon == null; }
}
