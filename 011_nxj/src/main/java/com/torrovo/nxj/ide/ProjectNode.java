package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Browser node that opens the project properties dialog.
 */
public class ProjectNode extends BrowserNode
{
	private AbstractAction openAction = new OpenAction();

	private static final String[] menuCommands = {
		IDE.OPEN_NODE_ACTION
		};

	ProjectNode()
	{
		super(Project.currentProject.path, IDEMsg.getMessage("ProjectProperties"), "images/project.gif",
			false);
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		super.setPopupMenu(menuCommands);
	}

	public void doDefaultAction()
	{
		openAction.actionPerformed(null);
	}

	public String getRelativePath()
	{
		String path = getFilePath().replace('\\', '/');
		// Returns the last path segment; a path with no separator is returned whole, because
		// lastIndexOf returns -1.
		return path.substring(path.lastIndexOf('/') + 1);
	}
	
	/**
	 * Overrides the default implementation.
	 * 
	 * @return false -- the file extension is not part of the node name.
	 */		
	boolean isExtensionPartOfNodeName()
	{
		return false;
	}
	
	/**
	 * Overrides the default window title.
	 * 
	 * @return the fixed title "Project Properties"
	 * 
	 */		
	String getWindowTitle()
	{
		return "Project Properties";
	}	

	class OpenAction extends AbstractAction
	{
		OpenAction()
		{
			super(IDE.OPEN_NODE_ACTION);
		}

		public void actionPerformed(ActionEvent e)
		{
			ProjectDialog.display();
		}

		/**
		 * Forced to true, so setEnabled has no effect on this action.
		 */
		public boolean isEnabled()
		{
			return true;
		}
	}
}
