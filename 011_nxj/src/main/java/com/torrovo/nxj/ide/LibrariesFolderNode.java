package com.torrovo.nxj.ide;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 *  Node used to represent the folder that holds library files.
 */

public class LibrariesFolderNode extends FolderNode {

    private static final String LIBRARIES = "Libraries";
    private UJPopupMenu popup;

    /**
     *  Creates the libraries folder node.
     */

    LibrariesFolderNode ()
    {
        // Folder node with an empty name and LIBRARIES as its path.
        super("", LIBRARIES);
    }

	protected JPopupMenu getNormalPopupMenu() {
		// The popup is built once on first request and reused afterwards.
		if (popup == null) {
            IDEActions.getActions();

			popup = new UJPopupMenu();
			popup.add(new AddLibraryAction());
		}

		return popup;
	}

    /**
     *  Adds a library to the project that owns this folder.
     */

    class AddLibraryAction extends AbstractAction
    {
        AddLibraryAction () {
            super(IDE.ADD_LIBRARY_ACTION);
        }

        public void actionPerformed (ActionEvent e) {
            // The parent is the project folder node; its file path picks the project that receives
            // the library.
            String projectPath = ((BrowserNode) getParent()).getFilePath();
            IDEActions.addLibrary(Project.currentProject.getProject(projectPath));
        }
    }
}
