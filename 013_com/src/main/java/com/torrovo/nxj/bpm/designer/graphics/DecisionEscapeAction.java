/*
 * Swing action that passes the decision dialog's Escape keystroke on to the dialog's
 * doEscapeKeyPressed handler.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DecisionEscapeAction extends AbstractAction {

    private final EditDecisionDialog dialog;

    DecisionEscapeAction(EditDecisionDialog dlg, String str) {
        super(str);
        dialog = dlg;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.doEscapeKeyPressed();
    }
}
