package com.torrovo.nxj.bpm.designer.listeners;

import com.torrovo.nxj.bpm.designer.DesignerMsg;
import com.torrovo.nxj.bpm.designer.drawing.graphics.NoteFig;
import com.torrovo.nxj.bpm.designer.graphics.EditNoteDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edits the text of a note in the note dialog.
 */
public class NoteEditorDialogAdapter implements ActionListener {

	private EditNoteDialog dialog;
	private NoteFig noteFig;

	public NoteEditorDialogAdapter(DesignerFrameListener frameListener, NoteFig noteFig) {
		this.noteFig = noteFig;
	}

	public void showDialog(NoteFig fig) {
		noteFig = fig;
		dialog = new EditNoteDialog(DesignerFrameListener.getFrame(), DesignerMsg.getMessage("dialog_noteEditor_title"), true, this);
		dialog.setNote(fig.getPrivateData());
		dialog.setLocationRelativeTo(DesignerFrameListener.getFrame());
		dialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Any other command closes the dialog and leaves the note as it was.
		if ("dialog.noteEditor.ok".equals(e.getActionCommand())) {
			noteFig.setPrivateData(dialog.getNote());
			// Marks the note for repainting so the new text appears.
			noteFig.damage();
			if (DesignerFrameListener.getCurrentDrawingPanel() != null)
				DesignerFrameListener.getCurrentDrawingPanel().setShouldSave(true);
		}
		dialog.dispose();
	}
}
