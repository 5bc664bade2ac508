package com.torrovo.nxj.bpm.designer.listeners;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the form conversion question; the dialog itself tells which choice was made.
 */
public class FormConversionDialogAdapter implements ActionListener {

	public static final int CONVERT_NONE = 0;
	public static final int CONVERT_THIS_ONLY = 1;
	public static final int CONVERT_ALL_IN_ALL = 2;

	private boolean confirmed = false;

	public void actionPerformed(ActionEvent e) {
		// Any command other than "btn.ok" counts as cancel; the window closes either way.
		confirmed = "btn.ok".equals(e.getActionCommand());
		Object src = e.getSource();
		// Closes the window that holds the button the event came from.
		Window w = src instanceof java.awt.Component ? javax.swing.SwingUtilities.getWindowAncestor((java.awt.Component) src) : null;
		if (w != null)
			w.dispose();
	}

	/** True when the dialog was closed with OK. */
	public boolean isConfirmed() {
		return confirmed;
	}
}
