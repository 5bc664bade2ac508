/*
 * A browser node for a help file, whose name passed to the superclass is the base name of the
 * given path. Opening reuses an editor already open on the path, or else creates a
 * FormInternalFrame. Any IOException from building that frame is shown as an error message.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/*
 * A help file node, opened in a FormInternalFrame
 */
public class HelpNode extends BrowserNode {
    private AbstractAction openAction    = new OpenAction();

    private static final String menuCommands[] = {
	IDE.OPEN_NODE_ACTION,
	null, 
	IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION,
	null, 
	IDE.DELETE_ACTION, IDE.REMOVE_ACTION, IDE.RENAME_ACTION,
	null,
	IDE.IMPORT_OBJECT_ACTION, IDE.EXPORT_OBJECT_ACTION
    };

    HelpNode(String displayedName, String path) {
	super(displayedName, BrowserNode.getBaseName(path), "images/help.gif", false);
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
		try {
		    // There is no readability check here; read failures surface as the IOException caught
		    // below.
		    FormInternalFrame frm = new FormInternalFrame(HelpNode.this);
		    IDE.theFrame.addInternalFrame(frm);
		} catch (IOException ex) {
		    IDE.theFrame.displayError(ex.getMessage());
		}
	    }
	}

	public boolean isEnabled() {
	    return true;
	}
    } // End of OpenAction
}
