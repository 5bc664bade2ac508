/*
 * Browser node for a function source file, showing open and make in its popup menu. Opening
 * activates an existing editor for the path or, after checking that the file exists and is
 * readable, adds a new FunctionInternalFrame; make saves every open editor before building the
 * file. Both actions report themselves enabled at all times.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.make.Make;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Represents a browser node for a function source file.
 */
public class FunctionNode extends BrowserNode {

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
		null,
		IDE.MAKE_ACTION
	};
	
	/**
	 * Create a new function node
	 */
	FunctionNode(String data, String name) {
		// The four-argument constructor already registers these actions and the menu; putting them
		// again leaves the make entry as a fresh MakeAction.
		this(data, name, "images/function.gif", false);
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		actions.put(IDE.MAKE_ACTION, new MakeAction());
		super.setPopupMenu(menuCommands);
	}

	/**
	 * Create a function node of a specified type.
	 */
	protected FunctionNode(String data, String name, String icon, boolean includeExtension) {
		// includeExtension decides whether the displayed name is the full name or the base name
		// from getBaseName.
		super(data, includeExtension ? name : BrowserNode.getBaseName(name), icon, false);
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		actions.put(IDE.MAKE_ACTION, new MakeAction());
		super.setPopupMenu(menuCommands);
	}

	public void doDefaultAction() {
		openAction.actionPerformed(null);
	}

	/**
	 * The extension is never part of the node name.
	 * 
	 * @return false
	 */
	boolean isExtensionPartOfNodeName() {
		return false;
	}

	class MakeAction extends AbstractAction {

		MakeAction() {
			super(IDE.MAKE_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			// Saving all editors first means make works on the current text as written to disk.
			IDE.theFrame.saveAll();
			com.torrovo.nxj.ide.make.Make.makeFile(getFilePath());
		}
		public boolean isEnabled() {
			return true;
		}
	}

	class OpenAction extends AbstractAction {

		OpenAction() {
			super(IDE.OPEN_NODE_ACTION);
		}

		public void actionPerformed(ActionEvent event) {
			// An existing editor for the path is only activated; otherwise the file is checked
			// before a new frame opens.
			if (IDE.theFrame.findAndActivateEditorForFile(path) == null) {
				File f = new File(path);
				if (!f.exists() || !f.canRead()) {
					IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", new Object[] {path}));
					return;
				}
				FunctionInternalFrame frame = new FunctionInternalFrame(FunctionNode.this);
				IDE.theFrame.addInternalFrame(frame);
			}
		}
		public boolean isEnabled() {
			return true;
		}
	}

}
