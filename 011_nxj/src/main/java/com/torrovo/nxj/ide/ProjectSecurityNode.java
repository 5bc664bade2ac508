package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Browser node for the project's security file; opening it shows SecurityManager.
 */
public class ProjectSecurityNode extends BrowserNode
{
	private AbstractAction openAction = new OpenAction();

	private static final String[] menuCommands =
		{IDE.OPEN_NODE_ACTION};

	ProjectSecurityNode()
	{
		// Binds to the project that is current when the node is built.
		this(Project.currentProject);
	}
	
	ProjectSecurityNode(Project project)
	{
		super(project.getSecurityPath(), "Security", "images/security_tree.gif", false);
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
		// Returns the file name after the last slash, after backslashes have been normalised to
		// slashes.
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
			// Calls display on the SecurityManager class in this package.
			SecurityManager.display();
		}

		public boolean isEnabled()
		{
			// Always enabled, regardless of any setEnabled call.
			return true;
		}
	}
}
