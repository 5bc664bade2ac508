/*
 * Swing action that passes the note dialog's Escape keystroke on to the dialog's
 * doEscapeKeyPressed handler.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoteEscapeAction extends AbstractAction {

    private final EditNoteDialog dialog;

    NoteEscapeAction(EditNoteDialog dlg, String str) {
        super(str);
        dialog = dlg;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.doEscapeKeyPressed();
    }
}
