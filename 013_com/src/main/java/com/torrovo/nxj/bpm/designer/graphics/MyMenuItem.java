package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.MenuItem;

/**
 * A menu item that carries the object it acts on.
 */
public class MyMenuItem extends MenuItem {

	/**
	 * An AWT item, not Swing; metaObject is null unless it is given or set.
	 */
	private Object metaObject;

	public MyMenuItem(String text) {
		super(text);
	}

	public MyMenuItem(String text, Object metaObject) {
		super(text);
		this.metaObject = metaObject;
	}

	public Object getMetaObject() {
		return metaObject;
	}

	public void setMetaObject(Object metaObject) {
		this.metaObject = metaObject;
	}
}
