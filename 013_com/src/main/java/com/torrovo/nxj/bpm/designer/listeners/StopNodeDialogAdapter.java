package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.drawing.graphics.StopFig;
import com.torrovo.nxj.bpm.designer.graphics.EditStopNodeDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits the label of a stop node in the stop node dialog.
 */
public class StopNodeDialogAdapter implements ActionListener {

	private EditStopNodeDialog dialog;
	private StopFig stopFig;

	public StopNodeDialogAdapter() {
	}

	public void showDialog(StopFig fig) {
		stopFig = fig;
		dialog = new EditStopNodeDialog(DesignerFrameListener.getFrame(), true, this);
		dialog.setLabel(fig.getLabel());
		dialog.setLocationRelativeTo(DesignerFrameListener.getFrame());
		dialog.setVisible(true);
	}

	/** OK: the stop takes the label. */
	public void actionPerformed(ActionEvent e) {
		// Every action command is taken as OK. A null label becomes empty, and unlike status
		// labels it is not validated.
		stopFig.setLabel(dialog.getLabel() == null ? "" : dialog.getLabel().trim());
		// damage() makes the figure repaint with its new label.
		stopFig.damage();
		if (DesignerFrameListener.getCurrentDrawingPanel() != null)
			DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		dialog.dispose();
	}
}
