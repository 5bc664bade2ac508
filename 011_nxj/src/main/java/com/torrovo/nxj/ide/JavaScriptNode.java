/*
 * A browser tree node for a JavaScript file. Opening it brings forward an editor already showing
 * its path, or else checks that the file exists and is readable and adds a new function editor
 * frame for this node.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public class JavaScriptNode extends FunctionNode {
	private AbstractAction openAction = new OpenAction();
	
	// Popup menu command list.
	private static final String menuCommands[] = {IDE.OPEN_NODE_ACTION, null, 
									IDE.CUT_ACTION, IDE.COPY_ACTION, IDE.PASTE_ACTION,null,
									IDE.DELETE_ACTION,
									IDE.REMOVE_ACTION,
									IDE.RENAME_ACTION,null,
									IDE.IMPORT_OBJECT_ACTION,
									IDE.EXPORT_OBJECT_ACTION,};

	JavaScriptNode(String path, String name) {
		super(path, name, "images/javascript.gif", false);
		actions.put(IDE.OPEN_NODE_ACTION,openAction);	
		super.setPopupMenu(menuCommands);
	}
	
	class OpenAction extends AbstractAction {
	    OpenAction() {super(IDE.OPEN_NODE_ACTION);}

		public void actionPerformed(ActionEvent e) {
			//Check if file is already open in an editor
			if (IDE.theFrame.findAndActivateEditorForFile(path) == null) {
				File aFile = new File(path);
				// A missing or unreadable file shows an error naming the path, and no frame is
				// created.
				if((!aFile.exists()) || (!aFile.canRead())) 
					IDE.theFrame.displayError(IDEMsg.getMessage("ReadError",new Object[]{path}));
				else {
					FunctionInternalFrame intf = new FunctionInternalFrame(JavaScriptNode.this);
					IDE.theFrame.addInternalFrame(intf);
				}
			}
		}

		public boolean isEnabled() {return true;}
	}
    
	public void doDefaultAction() {
		// Passes null as the event, which actionPerformed never reads.
		openAction.actionPerformed(null);
	}
}
