package com.torrovo.nxj.mgr.datatypes;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * A menu (or sub menu) of a menu control: its entries in order.
 */
public class NXJMenu extends NXJMenuNode {

	private static final long serialVersionUID = 1L;

	private final ArrayList entries = new ArrayList();

	public NXJMenu(String title, String icon) {
		super(title, icon);
	}

	/**
	 * Adding an entry does not mark the menu control modified; only replacing the menu through
	 * setMenuItems does.
	 */
	public void add(NXJMenuNode entry) { entries.add(entry); }

	public ListIterator listIterator() { return entries.listIterator(); }
}
