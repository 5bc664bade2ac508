/*
 * Project tree node for an XML file. Its open action is used both from the popup menu and on
 * double-click. It reuses an editor already showing the file, or else checks that the file exists
 * and is readable before opening a new internal frame for it.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public class XMLNode extends FunctionNode
{
	private AbstractAction openAction=new OpenAction();

	private static final String[] menuCommands={IDE.OPEN_NODE_ACTION,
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
																							IDE.EXPORT_OBJECT_ACTION};


/**
 *	Create a new project tree node
 */
	XMLNode(String name, String path) {
		super(name,path, "images/xml.gif", false);
		// Registers the same open action that doDefaultAction calls, under the key listed first in
		// menuCommands.
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		super.setPopupMenu(menuCommands);
	}

	// what to do when the node is double clicked
	public void doDefaultAction() {
		openAction.actionPerformed(null);
	}


	//
	// inner classes for actions
	//

	/* open the XML file */
	class OpenAction extends AbstractAction {
		OpenAction() {
			super(IDE.OPEN_NODE_ACTION);
		}

		public void actionPerformed(ActionEvent e) {
			// If an editor for this path is already open, it is activated and no second frame is
			// opened.
			if (IDE.theFrame.findAndActivateEditorForFile(path)!=null)
				return;
			File f=new File(path);
			// A missing or unreadable file shows a ReadError message with the path and opens
			// nothing.
			if (!f.exists() || !f.canRead()) {
				IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[]{path}));
				return;
			}
			FunctionInternalFrame newDoc = new FunctionInternalFrame(XMLNode.this);
			IDE.theFrame.addInternalFrame(newDoc);            
		}

		/**
		 * Reports enabled every time, whatever setEnabled may have set.
		 */
		public boolean isEnabled() {
			return true;
		}
	}
}
