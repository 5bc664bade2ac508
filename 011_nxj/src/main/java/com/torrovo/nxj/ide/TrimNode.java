/*
 * Represents a trim file in the project browser, with the same popup commands as the other form
 * nodes. Its open action, also used as the default action, activates an existing editor for the
 * path or creates a form editor frame and reports any IOException from that as an error.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Browser node for representing a Trim in a project.
 */
public class TrimNode extends BrowserNode {
    private AbstractAction openAction = new OpenAction();

    private static final String[] menuCommands = {
            IDE.OPEN_NODE_ACTION,
            null,
            IDE.CUT_ACTION,
            IDE.COPY_ACTION,
            IDE.PASTE_ACTION,
            null,
            IDE.DELETE_ACTION,
            IDE.REMOVE_ACTION,
            IDE.RENAME_ACTION,

            null,

            IDE.IMPORT_OBJECT_ACTION,
            IDE.EXPORT_OBJECT_ACTION,
                };

    TrimNode(String type, String name) {
        super(type, BrowserNode.getBaseName(name), "images/trim.gif", false);
        // Registered before setPopupMenu so the open command in the menu resolves to this action.
        actions.put(IDE.OPEN_NODE_ACTION, openAction);
        super.setPopupMenu(menuCommands);
    }

    public void doDefaultAction() {
        openAction.actionPerformed(null);
    }

    class OpenAction extends AbstractAction {
        OpenAction() {
            super(IDE.OPEN_NODE_ACTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Unlike the toolbar node, the file is not checked first; a failure to read it shows
            // up as the IOException caught below.
            if (IDE.theFrame.findAndActivateEditorForFile(TrimNode.this.path) == null) {
                try {
                    FormInternalFrame frame = new FormInternalFrame(TrimNode.this);
                    IDE.theFrame.addInternalFrame(frame);
                } catch (IOException ex) {
                    IDE.theFrame.displayError(ex.getMessage());
                }
            }
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }
}
