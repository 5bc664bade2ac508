package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.graphics.AboutDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the About box; OK closes it.
 */
public class AboutDialogAdapter implements ActionListener {

	private AboutDialog dialog;

	public AboutDialogAdapter() {
	}

	public void showDialog() {
		dialog = new AboutDialog(DesignerFrameListener.getFrame(), DesignerMsg.getMessage("menu_help_about_txt"), true, this);
		dialog.setLocationRelativeTo(DesignerFrameListener.getFrame());
		dialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Any action of the About box closes it; each showDialog builds a fresh dialog.
		dialog.dispose();
	}
}
