package com.torrovo.nxj.mgr.datatypes;

/**
 * A control that shows a menu.
 */
public interface NXJMenuControl extends NXJFontAwareControl {
	NXJMenu getMenuItems();
	/**
	 * Stays true until us$clearModified is called; the implementation starts it true.
	 */
	boolean us$isModified();
	void us$clearModified();
}
