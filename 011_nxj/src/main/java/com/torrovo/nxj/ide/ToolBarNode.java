/*
 * Represents a toolbar file in the project browser. The constructor registers an open action under
 * the open-node command and installs the popup menu commands; the default action runs that same
 * open action. setIcon picks the node icon from whether the current project has a target
 * descriptor for the node's path, then applies the hidden and state-based variants and repaints
 * the browser. Opening activates an existing editor for the file or creates a form editor frame
 * for it.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.make.Make;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Browser node for representing a ToolBar in a project.
 */
public class ToolBarNode extends BrowserNode {
    private AbstractAction openAction = new OpenAction();

    /**
     * Command names handed to setPopupMenu in this order; null entries are passed through as they
     * are.
     */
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

    ToolBarNode(String type, String name) {
        super(type, BrowserNode.getBaseName(name), "images/toolbar.gif", false);
        // The open action must be in the actions map before setPopupMenu so the menu can find it
        // under this command name.
        actions.put(IDE.OPEN_NODE_ACTION, openAction);
        super.setPopupMenu(menuCommands);
    }

    /**
     * Double-click and similar default actions go straight to the open action with no event.
     */
    public void doDefaultAction() {
        openAction.actionPerformed(null);
    }

    void enableEntryPointActions(boolean enabled) {
        super.enableEntryPointActions(enabled);
        // The icon is refreshed because whether the node is an entry point affects which icon
        // setIcon chooses.
        setIcon();
    }

    boolean isExtensionPartOfNodeName() {
        return false;
    }

    void setIcon() {
        // Before the browser exists there is nothing to repaint, so the icon is left as it is.
        if (Browser.theBrowser == null) {
            return;
        }
        TargetDescriptor d = null;
        if (Project.currentProject == null) {
            d = null;
        } else {
            d = Project.currentProject.getTargetDescriptor(path);
        }

        // Nodes that are entry points get a different icon
        ImageIcon icon = IconFactory.loadIcon(d == null ? "images/toolbar.gif" : "images/entryhtml.gif");

        if (isHidden()) {
            icon = IconFactory.getHiddenIcon(icon);
        }
        // When either bit of the 0x60 mask is set in state, the icon is shown lightly stippled.
        if ((state & 0x60) != 0) {
            icon = IconFactory.getSligthlyStippledIcon(icon);
        }
        setIcon(icon);
        Browser.theBrowser.repaint();
    }

    class MakeAction extends AbstractAction {
        MakeAction() {
            super(IDE.MAKE_ACTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // All open editors are saved first, and then the make runs on this node's file.
            IDE.theFrame.saveAll();
            Make.makeFile(ToolBarNode.this.getFilePath());
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    class OpenAction extends AbstractAction {
        OpenAction() {
            super(IDE.OPEN_NODE_ACTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // When an editor for the path is already open it is activated instead of opening a
            // second one.
            if (IDE.theFrame.findAndActivateEditorForFile(ToolBarNode.this.path) == null) {
                File f = new File(ToolBarNode.this.path);
                // A missing or unreadable file is reported with the FileError message and no frame
                // is created.
                if (!f.exists() || !f.canRead()) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("FileError", new Object[] {ToolBarNode.this.path}));
                    return;
                }
                try {
                    FormInternalFrame frame = new FormInternalFrame(ToolBarNode.this);
                    IDE.theFrame.addInternalFrame(frame);
                } catch (IOException ex) {
                    // A failure while building the form frame is shown to the user as an error,
                    // and the IDE keeps running.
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
