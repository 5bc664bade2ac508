package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.graphics.CheckoutDialog;
import com.torrovo.nxj.bpm.designer.graphics.DrawingPanel;
import com.torrovo.nxj.bpm.engine.processMediation.Process;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Checks processes out of the server (the dialog lists the server's process definitions) and
 * checks the current drawing in under a label.
 */
public class CheckoutDialogAdapter implements ActionListener {

	private final DesignerFrameListener frameListener;
	private CheckoutDialog dialog;
	private Process chosen;

	public CheckoutDialogAdapter(DesignerFrameListener frameListener) {
		this.frameListener = frameListener;
	}

	/** Lets the user pick a server process; returns its designer XML, or null. */
	public String checkout() {
		// This is reset so that closing the dialog without OK returns null, not an earlier choice.
		chosen = null;
		dialog = new CheckoutDialog(DesignerFrameListener.getFrame(), true, this);
		dialog.addProcesses(frameListener.getServerMediator().getProcesses());
		// The chosen process is read after this returns, so the flow relies on the dialog blocking
		// until it is closed.
		dialog.showDialog(true);
		if (chosen == null)
			return null;
		try {
			return frameListener.getServerMediator().getProcessXML(chosen);
		} catch (Exception e) {
			// A server failure is shown to the user and then treated like a cancel.
			JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), e.getMessage(), DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/** OK of the dialog: remembers the process chosen. */
	public void actionPerformed(ActionEvent e) {
		chosen = dialog.getSelectedProcess();
		dialog.dispose();
	}

	/** Checks the current drawing's process in under the given label (asked for first). */
	public void checkinAs(String label) {
		DrawingPanel dp = DesignerFrameListener.getCurrentDrawingPanel();
		if (dp == null)
			return;
		String newLabel = JOptionPane.showInputDialog(DesignerFrameListener.getFrame(), DesignerMsg.getMessage("dialog_checkinAs_txt"), label);
		// Cancel or a blank label leaves the process and the server untouched.
		if (newLabel == null || newLabel.trim().length() == 0)
			return;
		Process root = dp.getDrawingMediator().getProcessTree().getRootProcess();
		// The label is set before the XML is built so the upload carries it. It stays set even if
		// the upload fails.
		root.setLabel(newLabel.trim());
		try {
			frameListener.getServerMediator().createProcess(dp.getDrawingMediator().getXML(false), null, false);
			JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), DesignerMsg.getMessage("UploadSuccess_fmt", new Object[] { newLabel }));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(DesignerFrameListener.getFrame(), e.getMessage(), DesignerMsg.getMessage("Error_title"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
