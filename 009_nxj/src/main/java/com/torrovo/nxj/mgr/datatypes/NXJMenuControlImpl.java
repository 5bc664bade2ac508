package com.torrovo.nxj.mgr.datatypes;

import com.torrovo.nxj.mgr.NXJContainer;

/**
 * A menu control of a form (or of a frame of the window): the menu it shows, which the
 * application may replace while it runs.
 */
public class NXJMenuControlImpl extends NXJFontAwareControlImpl implements NXJMenuControl {

	private NXJMenu menu;

	/**
	 * Starts true, so a new control reports itself modified even if its menu is never set.
	 */
	private boolean modified = true;

	public NXJMenuControlImpl(NXJContainer container, String name, boolean multiValued) {
		super(container, name, multiValued);
	}

	public NXJMenu getMenuItems() { return menu; }

	public NXJMenu setMenuItems(NXJMenu theMenu) {
		// Compared by identity: passing the same menu object again does not mark it modified, even
		// if its entries changed.
		if (menu != theMenu) modified = true;
		menu = theMenu;
		return theMenu;
	}

	public boolean us$isModified() { return modified; }

	public void us$clearModified() { modified = false; }
}
