/*
 * Browser node for a resource file that opens in the image viewer and refreshes the tag manager
 * after a delete, a remove or a successful rename. Files whose extension is a known image type,
 * compared case-insensitively, get a popup menu that starts with Open. Other resources get the
 * same menu without it.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.TagManager;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;

public class ResourceNode extends BrowserNode
{
	private AbstractAction openAction = new OpenAction();
	
	private static final String[] imageCommands = new String[] {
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
		IDE.EXPORT_OBJECT_ACTION
	};

	private static final String[] menuCommands = new String[] {
		IDE.CUT_ACTION,
		IDE.COPY_ACTION,
		IDE.PASTE_ACTION,
		null,
		IDE.DELETE_ACTION,
		IDE.REMOVE_ACTION,
		IDE.RENAME_ACTION,
		null,
		IDE.IMPORT_OBJECT_ACTION,
		IDE.EXPORT_OBJECT_ACTION
	};

	private static final HashSet imageExtensions = new HashSet();
	
	static
	{
		imageExtensions.add(".gif");
		imageExtensions.add(".jpeg");
		imageExtensions.add(".jpg");
		imageExtensions.add(".png");
		imageExtensions.add(".bmp");
	}
	
	ResourceNode(String path_, String name_)
	{
		super(path_, name_, "images/resource.gif", false);
		actions.put(IDE.OPEN_NODE_ACTION, openAction);
		
		// The extension includes the dot, and a path with no dot gives "", which matches no image
		// type. Example: "img/Logo.PNG" yields ".PNG", lowered to ".png", so the image menu is
		// used.
		int i = path_.lastIndexOf('.');

		String extension;
 		if (i == -1)
			extension = "";
		else
			extension = path_.substring(i);

		super.setPopupMenu(imageExtensions.contains(extension.toLowerCase()) ? imageCommands : menuCommands);
 	}
	public void doDefaultAction()
	{
      // The default action opens the viewer directly; the event is passed as null because
      // OpenAction does not read it.
      openAction.actionPerformed(null);
	}
	void enableEntryPointActions(boolean enable_)
	{
		super.enableEntryPointActions(enable_);

		TargetDescriptor descr = (Project.currentProject == null)
										 ? null
										 : Project.currentProject.getTargetDescriptor(path);
		setIcon();
	}
	void delete()
	{
		super.delete();
		TagManager.refresh();
	}
	public boolean rename()
	{
		// The tag manager is refreshed only when the base rename reports success.
		if (super.rename())
		{
			TagManager.refresh();
			return true;
		}
		return false;
	}
	void remove()
	{
		super.remove();
		TagManager.refresh();
	}
	class OpenAction extends AbstractAction
	{
		OpenAction()
		{
			super(IDE.OPEN_NODE_ACTION);
		}
		/**
		 * Called if the action is triggered.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			ImageViewer.display(ResourceNode.this);
		}
		/**
		 * Resource nodes are always enabled.
		 */
		public boolean isEnabled()
		{
			return true;
		}
	}
}
