/*
 * Swing action that passes the decision dialog's Enter keystroke on to the dialog's
 * doEnterKeyPressed handler.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DecisionEnterAction extends AbstractAction {

    private final EditDecisionDialog dialog;

    DecisionEnterAction(EditDecisionDialog dlg, String str) {
        super(str);
        dialog = dlg;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.doEnterKeyPressed();
    }
}
