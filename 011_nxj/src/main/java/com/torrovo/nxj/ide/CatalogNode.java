/*
 * Represents a catalog as a browser-tree node backed by several source files. These share one base
 * path and differ only in one of five fixed extensions, which getSourceFiles lists. Its default
 * action does nothing, and its popup menu offers editing, delete, rename and import/export but no
 * open command.
 */
package com.torrovo.nxj.ide;

//========================================================================
//--------------------------- CatalogNode --------------------------------
//========================================================================

public class CatalogNode extends FunctionNode {
	
	private static final String[] menuCommands = {
		IDE.CUT_ACTION,
		IDE.COPY_ACTION,
		IDE.PASTE_ACTION, null,
		IDE.DELETE_ACTION,
		IDE.REMOVE_ACTION,
		IDE.RENAME_ACTION, null,
		IDE.IMPORT_OBJECT_ACTION,
		IDE.EXPORT_OBJECT_ACTION
	};
	
	/**
	 * This order sets the order of the array getSourceFiles returns.
	 */
	private static final String[] extensions = { ".cat", ".cmap", ".fml", ".pre", ".stl" };

	CatalogNode(String user, String name) {
		super(user, BrowserNode.getBaseName(name), "images/catalog_tree.gif", true);
		super.setPopupMenu(CatalogNode.menuCommands);
		setIcon();
	}
	
	//----------------------------------------------------------------------------------------------
	public void doDefaultAction() {

	}
	
	//----------------------------------------------------------------------------------------------
	public String[] getSourceFiles() {
		// Example: "/p/sales.cat" becomes "/p/sales", giving "/p/sales.cat", "/p/sales.cmap" and
		// so on. The path must contain a '.', or substring(0, -1) throws. A dot inside a directory
		// name is cut there instead if the file name has none.
		String filePath = getFilePath();
		String name = filePath.substring(0, filePath.lastIndexOf('.'));
		String[] sources = new String[CatalogNode.extensions.length];		
		for(int i = 0; i < CatalogNode.extensions.length; i++) {
			sources[i] = name + CatalogNode.extensions[i];
		}
		return sources;
	}
}
