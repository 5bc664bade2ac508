/*
 * Handles a window's close request by running the given action with a null event, or, when no
 * action was given, by disposing the window.
 */
package com.torrovo.nxj.ide;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

public class WindowCloser extends WindowAdapter
{
	AbstractAction action;

	public WindowCloser(AbstractAction action)
	{
		this.action = action;
	}

	public void windowClosing(WindowEvent we)
	{
		Window w = we.getWindow();
		if (action == null)
		{
			if (w != null)
				w.dispose();
		}
		else
		{
			action.actionPerformed(null);
		}
	}
}
