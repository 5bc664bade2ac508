/*
 * Swing action that passes the note dialog's Enter keystroke on to the dialog's doEnterKeyPressed
 * handler.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoteEnterAction extends AbstractAction {

    private final EditNoteDialog dialog;

    NoteEnterAction(EditNoteDialog dlg, String str) {
        super(str);
        dialog = dlg;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.doEnterKeyPressed();
    }
}
