/*
 * A browser node for a header file, opened the same way as an HTML node. An editor already open on
 * the path is reactivated. Otherwise a readable file gets a new FunctionInternalFrame, and a
 * missing or unreadable one produces a ReadError message naming the path. Its popup menu has no
 * cut, copy or paste entries.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/*
 * A header file node, opened in a FunctionInternalFrame
 */
public class HeaderNode extends FunctionNode {
    private AbstractAction openAction    = new OpenAction();

    private static final String menuCommands[] = {
	IDE.OPEN_NODE_ACTION,
	null, 
	IDE.DELETE_ACTION, IDE.REMOVE_ACTION, IDE.RENAME_ACTION,
	null,
	IDE.IMPORT_OBJECT_ACTION, IDE.EXPORT_OBJECT_ACTION
    };

    HeaderNode(String displayedName, String path) {
	super(displayedName, path, "images/header.gif", false);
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

	public void actionPerformed(ActionEvent e) {
	    if (IDE.theFrame.findAndActivateEditorForFile(path) == null) {
		File file = new File(path);
		// Checking existence and readability here means an error is reported before any frame is
		// created.
		if (!file.exists() || !file.canRead()) {
		    IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[] {path}));
		    return;
		}
		FunctionInternalFrame frm = new FunctionInternalFrame(HeaderNode.this);
		IDE.theFrame.addInternalFrame(frm);
	    }
	}

	public boolean isEnabled() {
	    return true;
	}
    } // End of OpenAction
}
