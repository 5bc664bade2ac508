package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.util.Collection;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Browses the process definitions on the server (logging in first when needed) and opens the
 * one chosen.
 */
public class ProcessBrowserDialogAdapter {

	private final DesignerFrameListener frameListener;
	private final LoginDialogAdapter loginDialogAdapter;

	public ProcessBrowserDialogAdapter(DesignerFrameListener frameListener, LoginDialogAdapter loginDialogAdapter) {
		this.frameListener = frameListener;
		this.loginDialogAdapter = loginDialogAdapter;
	}

	public void showDialog() {
		// Login is offered only when there is no session yet.
		if (!frameListener.getServerMediator().isLoggedIn())
			loginDialogAdapter.showDialog(false);
		// Checked again because the login dialog may be cancelled or may fail; without a session
		// there is nothing to browse.
		if (!frameListener.getServerMediator().isLoggedIn())
			return;
		Collection processes = frameListener.getServerMediator().getProcesses();
		JList list = new JList(processes.toArray());
		// Cancel, closing the dialog, or OK with nothing selected all end here without opening
		// anything.
		if (JOptionPane.showConfirmDialog(DesignerFrameListener.getFrame(), new JScrollPane(list), DesignerMsg.getMessage("dialog_browse_title"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || list.getSelectedValue() == null)
			return;
		try {
			frameListener.createNewDrawingPanel(frameListener.getServerMediator().getProcessXML((Process) list.getSelectedValue()), false);
		} catch (Exception e) {
			// Any failure while fetching or opening the definition is shown as a message, and the
			// open drawings stay as they were.
			JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), e.getMessage(), DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
