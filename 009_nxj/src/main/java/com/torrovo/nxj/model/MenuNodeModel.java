package com.torrovo.nxj.model;

/**
 * An entry of a menu: a sub menu, an item or a separator (no title).
 */
public interface MenuNodeModel {
	/**
	 * A separator has no title. MenuNodeModelImpl also requires that it has no icon.
	 */
	String getTitle();
	String getIcon();
}
