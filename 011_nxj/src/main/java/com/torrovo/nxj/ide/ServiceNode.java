/*
 * A browser node for a service source file. It registers open and make actions plus a popup menu,
 * opens the file in a ServiceInternalFrame (activating an editor already open for the path
 * instead, if one is found), and keeps that frame's Make command in step with the node's hidden
 * state. Its source files are built by replacing the path's extension with each service extension.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.make.Make;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * A node for a service file (.fx, .fj)
 */
public class ServiceNode extends BrowserNode {
	/** actions **/
	private AbstractAction openAction = new OpenAction();
	
	/** menu commands */
	private static final String [] menuCommands = {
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
	
	/** such files extensions */
	private static final String [] extensions = {
		".fx",
		".fj"
	};
	
	/**
	 * Create a node.  
	 */
	ServiceNode(String name, String path) {
		// The delegated constructor already registers both actions and the menu, so these calls
		// replace its MakeAction with a new instance and set the same menu again.
		this(name, path, "images/service_tree.gif", false);
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		actions.put(IDE.MAKE_ACTION, new MakeAction());
		
		super.setPopupMenu(menuCommands);
	}
	
	/**
	 * Create a node.  
	 */
	protected ServiceNode(String name, String path, String iconPath, 
		boolean baseName) {
		// When baseName is false, the path is first reduced with BrowserNode.getBaseName before
		// reaching the superclass.
		super(name, baseName ? path : BrowserNode.getBaseName(path), iconPath, false);
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		actions.put(IDE.MAKE_ACTION, new MakeAction());
		
		super.setPopupMenu(menuCommands);
	}
	
	/**
	 * Perform default action: open service editor
	 */
	public void doDefaultAction() {
		openAction.actionPerformed(null);
	}
	
	/**
	 * Return the source files of this node.
	 */
	public String [] getSourceFiles() {
		if (Project.currentProject == null)
			return new String[0];
		
		// The path must contain a dot: with none, lastIndexOf gives -1 and substring(0, -1)
		// throws. For example, "/src/Pay.fx" yields "/src/Pay.fx" and "/src/Pay.fj".
		int dot = path.lastIndexOf('.');
		String basePath = path.substring(0, dot);
		
		String [] files = new String[extensions.length];
		
		for (int i = 0; i < extensions.length; i++) {
			files[i] = basePath + extensions[i];
		}
		
		return files;
	}
	
	boolean isExtensionPartOfNodeName() {
		return false;
	}
	
	/**
	 * Set the flags, and change the icon as needed.
	 */
	public void setFlags(int flags, boolean setIcon) {
		super.setFlags(flags, setIcon);
		// The icon is refreshed even when setIcon is false.
		setIcon();
	}

	/**
	 * Set hidden state.
	 */
	public void setHidden(boolean value) {
		super.setHidden(value);
		// The cast expects any editor found for this path to be a ServiceInternalFrame; null means
		// none is open.
		ServiceInternalFrame frame = 
			(ServiceInternalFrame) IDE.theFrame.findEditorForFile(path);
		if (frame != null) {
			frame.setMakeCommandEnabled(!value);
		}
	}
	
	/**
	 * Action to open a service
	 */
	class OpenAction extends AbstractAction {
		OpenAction() {
			super(IDE.OPEN_NODE_ACTION);
		}
		
		public boolean isEnabled() {
			return true;
		}
		
		public void actionPerformed(ActionEvent evt) {
			InternalFrame frame = 
				IDE.theFrame.findAndActivateEditorForFile(path);
			
			// A non-null frame was already activated by the lookup, so nothing more is done.
			if (frame == null) {
	            File file = new File(path);
	            
	            // make sure we can read this file
	            if (!file.exists() || !file.canRead()) {
					IDE.theFrame.displayError(IDEMsg.getMessage("ReadError", 
						new Object[] {path}));
	            	return;
	            }
	            
	            try {
	            	// The constructor loads the source and form info; an IOException is only
	            	// reported, and no frame is added.
	            	frame = new ServiceInternalFrame(ServiceNode.this);
	    			IDE.theFrame.addInternalFrame(frame);
	            }
	            catch (IOException e) {
	            	IDE.theFrame.displayError(e.getMessage());
	            }
			}
		}
	}
	
	/**
	 * Action to compile a service
	 */
	class MakeAction extends AbstractAction {
		MakeAction() {
			super(IDE.MAKE_ACTION);
		}
		
		public boolean isEnabled() {
			return true;
		}
		
		public void actionPerformed(ActionEvent evt) {
			// All open editors are saved first, then this node's file path is handed to Make.
			IDE.theFrame.saveAll();
			Make.makeFile(getFilePath());
		}
	}
}
