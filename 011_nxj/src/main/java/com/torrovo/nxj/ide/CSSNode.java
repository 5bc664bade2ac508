/*
 * Represents a CSS file as a browser-tree node. Its single OpenAction is registered under
 * IDE.OPEN_NODE_ACTION and is also run by doDefaultAction, so both paths show CSSDialog with this
 * node's window title and file path. The constructor passes the name through
 * BrowserNode.getBaseName before handing it up, and installs a fixed popup command list with null
 * entries between groups of commands.
 */
package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//========================================================================
//----------------------------- CSSNode --------------------------------
//========================================================================
public class CSSNode extends BrowserNode {
	
	/**
	 * Built once per node, so the actions map and doDefaultAction both use this same instance.
	 */
	private AbstractAction openAction = new OpenAction();
	
	private static final String[] menuCommands = {
		IDE.OPEN_NODE_ACTION, null,
		IDE.CUT_ACTION,
		IDE.COPY_ACTION,
		IDE.PASTE_ACTION, null,
		IDE.DELETE_ACTION,
		IDE.REMOVE_ACTION,
		IDE.RENAME_ACTION, null,
		IDE.IMPORT_OBJECT_ACTION,
		IDE.EXPORT_OBJECT_ACTION
	};

	CSSNode(String user, String name) {
		super(user, BrowserNode.getBaseName(name), "images/css.gif", false);
		// Stored in the inherited actions map under the same key that heads menuCommands.
		this.actions.put(IDE.OPEN_NODE_ACTION, openAction);
		super.setPopupMenu(menuCommands);
	}
	
	//----------------------------------------------------------------------------------------------
	public void doDefaultAction() {
		// A null event is enough, because actionPerformed never reads its argument.
		this.openAction.actionPerformed(null);
	}
	
	//----------------------------------------------------------------------------------------------
	boolean isExtensionPartOfNodeName() {
		return false;
	}
	
	//=====================================================================
	//------------------------------ OpenAction ---------------------------
	//=====================================================================
	class OpenAction extends AbstractAction {
		
		//-------------------------------------------------------------------------------------
		OpenAction() {
			super(IDE.OPEN_NODE_ACTION);
		}
		
		//-------------------------------------------------------------------------------------
		public void actionPerformed(ActionEvent e) {
			// Title and path are read from the enclosing node each time the action runs, not
			// captured when it is built.
			CSSDialog.display(CSSNode.this.getWindowTitle(), CSSNode.this.getFilePath());
		}
				
		//-------------------------------------------------------------------------------------
		public boolean isEnabled() {
			// Overrides AbstractAction's enabled flag, so setEnabled(false) has no effect here.
			return true;
		}
	}
}
