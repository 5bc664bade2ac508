/*
 * Browser node for a report, with a fixed popup menu that adds a create-launcher entry and a
 * default action that does nothing. A report is backed by three files sharing one base path, and
 * getSourceFiles rebuilds their paths from the node's own file path.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.layout.CreateLauncherDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ReportNode extends FunctionNode
{
	private static final String[] menuCommands = {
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
		IDE.CREATE_LAUNCHER_ACTION
	};
	
	/**
	 * The order here is the order of the array that getSourceFiles returns.
	 */
	private static final String[] extensions = { ".cls", ".param", ".paramdesc" };
	
	ReportNode(String path_, String name_)
	{
		super(path_, BrowserNode.getBaseName(name_), "images/rpt_tree.gif", true);
		actions.put(IDE.CREATE_LAUNCHER_ACTION, new CreateLauncherAction());
		super.setPopupMenu(menuCommands);
		super.getActions();
		setIcon();
	}
	public void doDefaultAction()
	{}
	/**
	 * Example: "rpt/Sales.param" is cut at its last dot to "rpt/Sales", which gives rpt/Sales.cls,
	 * rpt/Sales.param and rpt/Sales.paramdesc.
	 */
	public String[] getSourceFiles()
	{
		String path = getFilePath();
		// chop the file extension - .cls, .param, .paramdesc.
		int j = path.lastIndexOf('.');
		path = path.substring(0, j);
		// and return the 3 files
		String[] paths = new String[extensions.length];
		for (int i=0; i < extensions.length; ++i)
		{
			paths[i] = path + extensions[i];
		}
		return paths;
	}
	class CreateLauncherAction extends AbstractAction
	{
		CreateLauncherAction()
		{
			super(IDE.CREATE_LAUNCHER_ACTION);
		}
		public void actionPerformed(ActionEvent evt)
		{
			// Opens the launcher dialog for this report's own file path.
			CreateLauncherDialog.display(getFilePath());
		}
	}
}
