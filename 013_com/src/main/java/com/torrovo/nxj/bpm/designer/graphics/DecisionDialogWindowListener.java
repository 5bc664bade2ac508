/*
 * Hides and disposes the decision dialog when the user closes its window.
 */
package com.torrovo.nxj.bpm.designer.graphics;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DecisionDialogWindowListener extends WindowAdapter {

    private final EditDecisionDialog dialog;

    DecisionDialogWindowListener(EditDecisionDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
