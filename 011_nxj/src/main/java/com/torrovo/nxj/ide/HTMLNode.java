/*
 * A browser node for an HTML file. The constructor registers OpenAction under the open-node
 * command and builds the popup menu from menuCommands. Opening activates an editor already open on
 * the path. If none exists, it checks that the file exists and can be read, reporting ReadError
 * with the path if not, and then adds a new FunctionInternalFrame. The default action runs the
 * same open action.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.make.Make;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/*
 * An HTML file node, opened in a FunctionInternalFrame
 */
public class HTMLNode extends BrowserNode {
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

    HTMLNode(String displayedName, String path) {
	super(displayedName, path, "images/html.gif", false);
	actions.put(IDE.OPEN_NODE_ACTION, openAction);
	super.setPopupMenu(menuCommands);
    }

    public void doDefaultAction() {
	// The event is passed as null, because OpenAction never reads it.
	openAction.actionPerformed(null);
    }

    /**
     * Also refreshes the icon and repaints the browser
     */
    void enableEntryPointActions(boolean enable) {
	super.enableEntryPointActions(enable);
	if (Project.currentProject != null) {
	    Project.currentProject.getTargetDescriptor(path);
	}
	// The icon is recomputed after the superclass changes the entry-point state, and the browser
	// is repainted so the change shows at once.
	setIcon();
	Browser.theBrowser.repaint();
    }

    boolean isExtensionPartOfNodeName() {
	return true;
    }

    class MakeAction extends AbstractAction {
	MakeAction() {
	    super(IDE.MAKE_ACTION);
	}

	public void actionPerformed(ActionEvent e) {
	    // All editors are saved first, so make works on the current contents of the files.
	    IDE.theFrame.saveAll();
	    Make.makeFile(getFilePath());
	}

	public boolean isEnabled() {
	    return true;
	}
    }

    class OpenAction extends AbstractAction {
	OpenAction() {
	    super(IDE.OPEN_NODE_ACTION);
	}

	public void actionPerformed(ActionEvent e) {
	    // A null return means no editor is open for this path, so a new frame is needed.
	    if (IDE.theFrame.findAndActivateEditorForFile(path) == null) {
		File file = new File(path);
		if (!file.exists() || !file.canRead()) {
		    IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[] {path}));
		    return;
		}
		FunctionInternalFrame frm = new FunctionInternalFrame(HTMLNode.this);
		IDE.theFrame.addInternalFrame(frm);
	    }
	}

	public boolean isEnabled() {
	    return true; 
	}
    } // End of OpenAction
}
