/*
 * Toolbar button whose action property listener can come from its owning ToolBar; Swing's default
 * listener is used when the toolbar supplies none.
 */
package com.torrovo.nxj.ide;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;

class ToolBarButton extends ToolBar.MyButton {
	
	private final ToolBar toolBar;

	/* package */ ToolBarButton(ToolBar owner, String text, Icon icon) {
		// MyButton is an inner class of ToolBar, so its constructor must be called through the
		// owning instance.
		owner.super(text, icon);
		this.toolBar = owner;
	}

	protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
		PropertyChangeListener pcl = toolBar.createActionChangeListener(this);
		// A null from the toolbar falls back to the default listener for the action.
		if(pcl == null)
			pcl = super.createActionPropertyChangeListener(a);
		return pcl;
	}
}
